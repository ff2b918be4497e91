/*
 * Runs on the main thread with the update-check response. It parses the response into key values
 * and remark lines, and puts a mobile-data warning first when Wi-Fi is not enabled. It then
 * inserts the signature and passes everything to showUpdateDialog. If parsing fails, nothing is
 * shown.
 */
package com.calsania.account;

import com.calsania.speech.NetworkUtil;
import com.calsania.speech.XmlParser;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

class UpdateResultHandler implements Runnable {

	final UpdateCheckThread checkThread;
	private final StringBuffer responseBody;

	UpdateResultHandler(UpdateCheckThread checkThread, StringBuffer responseBody) {
		this.checkThread = checkThread;
		this.responseBody = responseBody;
	}

	public void run() {
		Map<String, String> values = new HashMap<String, String>();
		List<String> remarks = new ArrayList<String>();

		if (XmlParser.parseResponse(responseBody.toString(), values, remarks)) {
			if (!NetworkUtil
					.isWifiEnabled(checkThread.updater.activity)) {
				remarks.add(0, "检测到您正在使用流量联网，建议在wifi下升级！");
			}
			// 签名作为第二项显示（列表为空时作为第一项）
			remarks.add(Math.min(1, remarks.size()), values.get("signature"));
			String[] remarksArray = remarks.toArray(new String[remarks.size()]);

			// Integer.parseInt throws NumberFormatException here for a missing or non-numeric
			// "version_code", before the version comparison runs.
			this.checkThread.updater.showUpdateDialog(
					Integer.parseInt(values.get("version_code")),
					values.get("version_name"), values.get("signature"),
					values.get("url"), remarksArray);
		}
	}
}
