/*
 * Number key 0: appends a zero to amountInput, or to addendInput while a plus is pending.
 * moneyView is then redrawn as the amount alone or as amount+addend.
 */
package com.calsania.ui;

import android.view.View;

class DigitZeroClickListener implements View.OnClickListener {
    final OutAccountActivity activity;

    DigitZeroClickListener(OutAccountActivity activity) {
        this.activity = activity;
    }

    public void onClick(View v) {
        if (!activity.plusPending) {
            // In edit mode, the first key clears the loaded amount, so typing starts a new value.
            if (activity.isEditMode) {
                activity.amountInput.clear();
                activity.isEditMode = false;
            }
            activity.amountInput.inputDigit(0);
            activity.moneyView.setText(activity.amountInput.formatValue());
        } else {
            activity.addendInput.inputDigit(0);
            activity.moneyView.setText(activity.amountInput.formatValue() + "+"
                    + activity.addendInput.formatValue());
        }
    }
}
