/*
 * Runs a manual card sync that covers the last seven days. The static progress dialog on
 * BindActivity also serves as a busy flag. A click while it is non-null does nothing, and this
 * listener creates the dialog just before handing the stored card details to the home activity's
 * sync.
 */
package com.calsania.ui;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import com.calsania.database.AccountDatabase;

import java.util.Calendar;

class BindSyncClickListener implements View.OnClickListener{
	final BindActivity activity;
	BindSyncClickListener(BindActivity activity){
		this.activity = activity;
	}
	@Override
	public void onClick(View v) {
		// Guards against a second sync while the dialog from the first one still exists.
		if (BindActivity.progressDialog == null) {
			AccountDatabase accountDatabase = new AccountDatabase(activity);
			if (accountDatabase.open()) {
				Bundle bundle = new Bundle();
				// Without saved card info nothing is synced, but the database is still closed
				// below.
				if (accountDatabase.loadCardInfo(bundle)) {
					Integer img = bundle.getInt("img");
					String token = bundle.getString("token");
					String school = bundle.getString("school");
					String httpsLogin = bundle.getString("https_login");
					String httpsData = bundle.getString("https_data");
					// The window runs from seven days before the click to the moment of the call.
					// For example, a click at noon on the 10th covers from noon on the 3rd onward.
					Calendar fromTime = Calendar.getInstance();
					fromTime.add(Calendar.DAY_OF_YEAR, -7);
					// With no home activity instance no dialog is created, so a later click can
					// still start a sync.
					if (HomeActivity.activityInstance != null) {
						BindActivity.progressDialog = new ProgressDialog(activity);
						BindActivity.progressDialog.setIcon(R.drawable.ic_launcher);
						BindActivity.progressDialog.setTitle("同步中");
						BindActivity.progressDialog.setMessage("请耐心等待，这个过程可能持续半分钟……");
						BindActivity.progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
						BindActivity.progressDialog.setIndeterminate(true);
						BindActivity.progressDialog.setCancelable(false);
						BindActivity.progressDialog.show();
						HomeActivity.activityInstance.runCardSync(
								activity, token, img, school, httpsLogin, httpsData, fromTime, Calendar.getInstance(),false, false);
					}
				}
				accountDatabase.close();
			} else {
				Toast.makeText(activity, accountDatabase.getLastError(), Toast.LENGTH_SHORT).show();
			}
		}
	}
}
