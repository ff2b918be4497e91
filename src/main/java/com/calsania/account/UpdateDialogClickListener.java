/*
 * Handles the update dialog's confirm button by replacing the checker's progressDialog with a
 * fresh horizontal one, then starting the download.
 */
package com.calsania.account;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.view.ContextThemeWrapper;

import com.calsania.ui.R;

class UpdateDialogClickListener implements DialogInterface.OnClickListener {

	final UpdateChecker updater;
	private final String downloadUrl;

	UpdateDialogClickListener(UpdateChecker updater, String downloadUrl) {
		this.updater = updater;
		this.downloadUrl = downloadUrl;
	}

	public void onClick(DialogInterface dialog, int which) {

		updater.progressDialog = new ProgressDialog(new ContextThemeWrapper(
				updater.activity, R.style.AppTheme));
		updater.progressDialog.setIcon(R.drawable.ic_launcher);
		updater.progressDialog.setTitle("正在下载");
		updater.progressDialog.setMessage("请稍候…");
		updater.progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
		// A maximum of 100 matches the whole-number percent reported by the download thread.
		updater.progressDialog.setMax(100);
		updater.progressDialog.setProgress(0);
		updater.progressDialog.setIndeterminate(false);
		// Not cancelable, so the dialog stays open until the install step or an error canceler
		// closes it.
		updater.progressDialog.setCancelable(false);
		updater.startDownload(downloadUrl);
	}
}
