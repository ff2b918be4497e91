/*
 * Plus key for the amount entry. The first press with a nonzero amount starts a pending addition.
 * Later presses with a nonzero addend fold the addend into the amount and keep the addition
 * pending, so sums chain. A press with a zero operand does nothing.
 */
package com.calsania.ui;

import android.view.View;
import android.widget.ImageButton;

class PlusClickListener implements View.OnClickListener {
    final OutAccountActivity activity;
    private final ImageButton equalButton;

    PlusClickListener(OutAccountActivity activity, ImageButton equalButton) {
        this.activity = activity;
        this.equalButton = equalButton;
    }

    public void onClick(View v) {
        if (!activity.plusPending && activity.amountInput.getValue() != 0.0) {
            activity.plusPending = true;
            equalButton.setImageResource(R.drawable.btn_equal);
            activity.moneyView.setText(activity.amountInput.formatValue() + "+");
        } else if (activity.plusPending && activity.addendInput.getValue() != 0.0) {
            // Example: amount 12 and addend 3 give 15, shown as 15 followed by '+', with the
            // addend empty again.
            double val = activity.amountInput.getValue() + activity.addendInput.getValue();
            activity.amountInput.clear();
            activity.addendInput.clear();
            activity.amountInput.setValue(val);
            activity.moneyView.setText(activity.amountInput.formatValue() + "+");
        }
    }
}
