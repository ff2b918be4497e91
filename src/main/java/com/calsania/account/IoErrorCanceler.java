/*
 * Posted to the main thread after a download I/O failure; closes the progress dialog.
 */
package com.calsania.account;

class IoErrorCanceler implements Runnable {

	final ApkDownloadThread downloader;

	IoErrorCanceler(ApkDownloadThread downloader) {
		this.downloader = downloader;
	}

	public void run() {
		this.downloader.updater.progressDialog.cancel();
	}
}
