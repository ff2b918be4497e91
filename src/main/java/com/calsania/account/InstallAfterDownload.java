/*
 * Main-thread step that closes the download progress dialog, then launches the package installer.
 */
package com.calsania.account;

class InstallAfterDownload implements Runnable {

	final UpdateChecker updater;

	InstallAfterDownload(UpdateChecker updater) {
		this.updater = updater;
	}

	public void run() {
		updater.progressDialog.cancel();
		updater.installApk();
	}
}
