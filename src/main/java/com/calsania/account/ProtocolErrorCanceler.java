/*
 * Posted to the main thread when the download request fails with a protocol error; closes the
 * progress dialog.
 */
package com.calsania.account;

class ProtocolErrorCanceler implements Runnable {

	final ApkDownloadThread downloader;

	ProtocolErrorCanceler(ApkDownloadThread downloader) {
		this.downloader = downloader;
	}

	public void run() {
		this.downloader.updater.progressDialog.cancel();
	}
}
