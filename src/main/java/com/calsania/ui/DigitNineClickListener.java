/*
 * Number key 9: appends the digit to amountInput, or to addendInput while a plus is pending.
 * moneyView is then redrawn as the amount alone or as amount+addend.
 */
package com.calsania.ui;

import android.view.View;

class DigitNineClickListener implements View.OnClickListener {
    final OutAccountActivity activity;

    DigitNineClickListener(OutAccountActivity activity) {
        this.activity = activity;
    }

    public void onClick(View v) {
        if (!activity.plusPending) {
            // In edit mode, the first digit replaces the loaded amount instead of extending it.
            if (activity.isEditMode) {
                activity.amountInput.clear();
                activity.isEditMode = false;
            }
            activity.amountInput.inputDigit(9);
            activity.moneyView.setText(activity.amountInput.formatValue());
        } else {
            activity.addendInput.inputDigit(9);
            activity.moneyView.setText(activity.amountInput.formatValue() + "+"
                    + activity.addendInput.formatValue());
        }
    }
}
