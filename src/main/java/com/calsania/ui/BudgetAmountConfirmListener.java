/*
 * Applies a confirmed budget entry: the text is rounded to two decimals, saved, shown after the
 * yuan sign, and the home slip state is reset to 0.
 */
package com.calsania.ui;

import android.content.DialogInterface;
import android.widget.EditText;
import android.widget.TextView;

import java.util.Locale;

class BudgetAmountConfirmListener implements android.content.DialogInterface.OnClickListener{
	final BudgetAmountClickListener parent;
	private final EditText inputField;
	private final TextView amountView;
	BudgetAmountConfirmListener(BudgetAmountClickListener parent,EditText inputField,TextView amountView){
		this.parent = parent;
		this.inputField = inputField;
		this.amountView = amountView;
	}
	@Override
	public void onClick(DialogInterface dialog, int which) {
		try {
			double amount = Double.parseDouble(inputField.getText().toString());
			// Rounding through the formatted text makes the stored value equal the shown one, e.g.
			// 3.456 becomes "3.46" and then 3.46. The English locale keeps the dot that
			// parseDouble needs.
			String amountString = String.format(Locale.ENGLISH, "%.2f", amount);
			amount = Double.parseDouble(amountString);
			HomeActivity.appSettings.setBudget(amount);
			amountView.setText("￥" + amountString);
			HomeActivity.activityInstance.setSlipState(0);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
