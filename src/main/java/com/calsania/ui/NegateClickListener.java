/*
 * Feeds inputDigit(-1) to the amount, or to the addend while a plus is pending, then redraws
 * moneyView the same way the digit keys do. Unlike those keys, it never leaves edit mode.
 */
package com.calsania.ui;

import android.view.View;

class NegateClickListener implements View.OnClickListener {
    final OutAccountActivity activity;

    NegateClickListener(OutAccountActivity activity) {
        this.activity = activity;
    }

    public void onClick(View v) {
        if (!activity.plusPending) {
            activity.amountInput.inputDigit(-1);
            activity.moneyView.setText(activity.amountInput.formatValue());
        } else {
            activity.addendInput.inputDigit(-1);
            activity.moneyView.setText(activity.amountInput.formatValue() + "+"
                    + activity.addendInput.formatValue());
        }
    }
}
