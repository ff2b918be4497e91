/*
 * Backspace key for the amount entry in OutAccountActivity. It works on whichever of amountInput
 * or addendInput is active and redraws moneyView to match.
 */
package com.calsania.ui;

import android.view.View;
import android.widget.ImageButton;

class ClearClickListener implements View.OnClickListener {
    final OutAccountActivity activity;
    private final ImageButton clearButton;

    ClearClickListener(OutAccountActivity activity, ImageButton clearButton) {
        this.activity = activity;
        this.clearButton = clearButton;
    }

    public void onClick(View v) {
        if (!activity.plusPending) {
            activity.amountInput.backspace();
            activity.moneyView.setText(activity.amountInput.formatValue());
        } else if (activity.addendInput.getValue() == 0) {
            activity.plusPending = false;
            clearButton.setImageResource(R.drawable.image_button_ok);
            activity.addendInput.clear();
            activity.moneyView.setText(activity.amountInput.formatValue());
        } else {
            activity.addendInput.backspace();
            // Example: amount 12, addend 3. If backspace leaves the addend at 0, the display keeps
            // the trailing '+', and the next press removes it.
            if (activity.addendInput.getValue() == 0)
                activity.moneyView.setText(activity.amountInput.formatValue() + "+");
            else
                activity.moneyView.setText(activity.amountInput.formatValue() + "+"
                        + activity.addendInput.formatValue());
        }
    }
}
