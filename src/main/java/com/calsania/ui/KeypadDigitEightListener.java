package com.calsania.ui;

import android.view.View;

// 监听按下了数值8
class KeypadDigitEightListener implements View.OnClickListener{

	final OutAccountActivity activity;
	
	KeypadDigitEightListener(OutAccountActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void onClick(View v) {
			// With an addend pending, digits build addendInput and the display reads
			// amount+addend, e.g. 12+8.
			if (activity.plusPending) {
				activity.addendInput.inputDigit(8);
				activity.moneyView.setText(activity.amountInput.formatValue() + "+" + activity.addendInput.formatValue());
			} else {
				// In edit mode the first digit replaces the amount; later digits append.
				if (activity.isEditMode) {
					// 如果isEditMode，则重置输入
					activity.amountInput.clear();
					// 并且置为false
					activity.isEditMode = false;
				}
				activity.amountInput.inputDigit(8);
				activity.moneyView
				.setText(activity.amountInput.formatValue());
			}
	}
}
