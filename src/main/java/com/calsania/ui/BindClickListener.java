/*
 * Clears the stored card binding when clicked, passing 1 to the delete, and then refreshes the
 * school status on the bind screen. If the account database cannot be opened, its last error is
 * shown in a toast instead.
 */
package com.calsania.ui;

import android.view.View;
import android.widget.Toast;

import com.calsania.database.AccountDatabase;

class BindClickListener implements View.OnClickListener{
	final BindActivity activity;
	BindClickListener(BindActivity activity){
		this.activity = activity;
	}
	@Override
	public void onClick(View v) {
		AccountDatabase accountDatabase = new AccountDatabase(activity);
		if (accountDatabase.open()) {
			accountDatabase.deleteCardInfo(1);
			accountDatabase.close();
			activity.loadSchoolStatus();
		} else {
			Toast.makeText(activity, accountDatabase.getLastError(), Toast.LENGTH_SHORT).show();
		}
	}
}
