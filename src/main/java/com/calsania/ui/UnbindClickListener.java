/*
 * Deletes the stored alipay binding, passing 1 to the delete, and reloads the alipay status. If
 * the account database cannot be opened, its last error is shown in a toast instead.
 */
package com.calsania.ui;

import android.view.View;
import android.widget.Toast;

import com.calsania.database.AccountDatabase;

class UnbindClickListener implements View.OnClickListener{
	final BindActivity activity;
	UnbindClickListener(BindActivity activity){
		this.activity = activity;
	}
	@Override
	public void onClick(View v) {
		AccountDatabase accountDatabase = new AccountDatabase(activity);
		if (accountDatabase.open()) {
			accountDatabase.deleteAlipayInfo(1);
			accountDatabase.close();
			activity.loadAlipayStatus();
		} else {
			Toast.makeText(activity, accountDatabase.getLastError(), Toast.LENGTH_SHORT).show();
		}
	}
}
