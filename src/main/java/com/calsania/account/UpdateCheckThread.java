/*
 * Fetches the update-description URL off the main thread. Only when the request reports success
 * does it post the collected response body to the main thread for parsing.
 */
package com.calsania.account;

import com.calsania.speech.HttpUtil;

class UpdateCheckThread extends Thread {

	final UpdateChecker updater;
	private final String checkUrl;

	UpdateCheckThread(UpdateChecker updater, String checkUrl) {
		super();
		this.updater = updater;
		this.checkUrl = checkUrl;
	}

	public void run() {

		StringBuffer message = new StringBuffer();
		Integer[] returnCode = new Integer[1];
		// 检查通过
		if (HttpUtil.httpGet(checkUrl, message, returnCode)) {
			updater.handler.post(new UpdateResultHandler(this, message));
		}
	}
}
