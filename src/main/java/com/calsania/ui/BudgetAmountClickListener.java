/*
 * Opens a dialog for entering the budget amount. The confirm button goes to
 * BudgetAmountConfirmListener, which saves the setting and updates the shown amount. A show
 * listener raises the keyboard once the dialog is on screen.
 */
package com.calsania.ui;

import android.app.AlertDialog;
import android.text.InputType;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

class BudgetAmountClickListener implements View.OnClickListener{
	private final TextView amountView;
	final BudgetActivity activity;
	BudgetAmountClickListener(BudgetActivity activity,TextView textView){
		this.activity = activity;
		amountView = textView;
	}
	@Override
	public void onClick(View v) {
		EditText amountInput = new EditText(activity);
		// Allows digits and a decimal point, though the text may still be empty when the confirm
		// listener parses it.
		amountInput.setRawInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
		amountInput.setMaxEms(10);
		AlertDialog amountDialog = new AlertDialog.Builder(activity).setIcon(R.drawable.ic_launcher)
				.setTitle("请输入金额").setView(amountInput)
					.setPositiveButton("确定", new BudgetAmountConfirmListener(this, amountInput, amountView))
					.setNegativeButton("取消", null).create();
		amountDialog.setOnShowListener(new BudgetAmountShowListener(this, amountInput));
		amountDialog.show();
	}
}
