/*
 * Downloads a file from a URL on its own thread into "Calsania.apk" on external storage, pushing a
 * whole-number percent into the UpdateChecker's progress dialog as bytes arrive. After the copy it
 * calls dismissAndInstall, which posts the install step to the main-thread handler. On a protocol
 * or I/O failure it posts a canceler that closes the dialog instead.
 */
package com.calsania.account;

import android.os.Environment;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

class ApkDownloadThread extends Thread {

	final UpdateChecker updater;
	private final String downloadUrl;

	ApkDownloadThread(UpdateChecker updater, String downloadUrl) {
		super();
		this.updater = updater;
		this.downloadUrl = downloadUrl;
	}

	public void run() {
		HttpClient client = new DefaultHttpClient();
		Log.e("loon", "downfile:" + downloadUrl);
		HttpGet get = new HttpGet(downloadUrl);
		HttpResponse response;
		try {
			response = client.execute(get);
			HttpEntity entity = response.getEntity();
			// The declared content length is the denominator for the percent computed in the copy
			// loop.
			Long length = entity.getContentLength();
			InputStream is = entity.getContent();
			FileOutputStream fileOutputStream = null;
			if (is != null) {

				File file = new File(Environment.getExternalStorageDirectory(),
						"Calsania.apk");
				fileOutputStream = new FileOutputStream(file);
				byte[] buf = new byte[1024];
				Integer count = -1;
				Long downloaded = 0L;
				try {
					while ((count = is.read(buf)) != -1) {
						fileOutputStream.write(buf, 0, count);
						downloaded += count;
						// Percent is cumulative bytes over declared length times 100; e.g. 3072 of
						// 12288 bytes gives 25.0, which intValue truncates to 25.
						Double percent = ((downloaded.doubleValue() / length.doubleValue()) * 100d);
						updater.progressDialog.setProgress(percent.intValue());
					}
					fileOutputStream.flush();
				} finally {
					// Both streams are closed also when the download breaks off.
					fileOutputStream.close();
					is.close();
				}
				// Reached only after the copy loop finishes and both streams close without
				// throwing.
				updater.dismissAndInstall();
			}

		} catch (ClientProtocolException e) {
			e.printStackTrace();
			// 出现指定错误后，关闭进度条
			updater.handler.post(new ProtocolErrorCanceler(this));
		} catch (IOException e) {
			e.printStackTrace();
			updater.handler.post(new IoErrorCanceler(this));
		}
	}
}
