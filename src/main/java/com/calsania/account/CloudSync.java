/*
 * Backs up and restores the user's account database against a remote server on background threads.
 * startUpload and startDownload read the e-mail and token from HomeActivity's session and launch
 * an AsyncTask. The static uploadTask and downloadTask fields allow one of each at a time and are
 * cleared when that task finishes or is cancelled. Both tasks turn the HTTP outcome into a JSON
 * string in the background and parse it on the UI thread. There a download switches the app to the
 * fetched database, and an upload with an activity logs the user out back to the default database.
 */
package com.calsania.account;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.widget.Toast;

import com.calsania.database.AccountDatabase;
import com.calsania.speech.HttpUtil;
import com.calsania.ui.HomeActivity;
import com.calsania.ui.OutaccountTypeSettingActivity;
import com.calsania.ui.R;
import com.calsania.ui.UserActivity;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class CloudSync {
	/**
	 * Non-null while an upload is in flight; startUpload ignores calls until handleResult or
	 * onCancelled resets it.
	 */
	private static CloudSync.UploadTask uploadTask = null;
	private static CloudSync.DownloadTask downloadTask = null;

	/**
	 * Toasts and the progress dialog use context. A non-null activity puts the upload in logout mode.
	 * Call this on the UI thread, and only while HomeActivity.activityInstance is set.
	 */
	public static void startUpload(Context context, Activity activity) {
		if (uploadTask == null) {
			// The e-mail and token are read here and passed as strings, so later changes to the
			// session don't affect the running request.
			UserConfig session = HomeActivity.activityInstance.getSession();
			uploadTask = new CloudSync.UploadTask();
			uploadTask.setContext(context);
			uploadTask.setActivity(activity);
			// runUpload reads index 1 as the database file name and form field, so the e-mail
			// must stay in that slot.
			uploadTask.execute(new String[] {
					"https://cloud.example:9999/users/upload.php",
					session.getEmail(), session.getToken() });
		}
	}

	/**
	 * Shows the progress dialog and toasts on activity. When it is null, the restore runs silently
	 * and the UI is not refreshed.
	 */
	public static void startDownload(Activity activity) {
		if (downloadTask == null) {
			UserConfig session = HomeActivity.activityInstance.getSession();
			downloadTask = new CloudSync.DownloadTask();
			downloadTask.setActivity(activity);
			downloadTask.execute(new String[] {
					"https://cloud.example:9999/users/download.php",
					session.getEmail(), session.getToken() });
		}
	}

	// Downloads the backed-up database and switches the app over to it.
	private static class DownloadTask extends AsyncTask {
		private Activity activity;
		private ProgressDialog progressDialog;

		private DownloadTask() {
			this.activity = null;
			this.progressDialog = null;
		}

		/**
		 * execute receives the String[] itself as its varargs array, so the cast back to String[]
		 * holds.
		 */
		@Override
		protected Object doInBackground(Object... params) {
			return this.runDownload((String[]) params);
		}

		@Override
		protected void onPostExecute(Object result) {
			this.handleResult((String) result);
		}

		@Override
		protected void onProgressUpdate(Object... values) {
			this.updateProgress((Integer[]) values);
		}

		/**
		 * httpResponseCodes is an out-parameter filled by HttpUtil.downloadFile. A failure becomes
		 * an error JSON chosen by status code: for example 404 has its own message, and any code
		 * not listed falls to the default. Success and failure share the JSON form, so
		 * handleResult parses both the same way.
		 */
		protected String runDownload(String... params) {
			Integer[] httpResponseCodes = new Integer[1];
			String email = params[1];
			String token = params[2];
			// The file is named from params[1], the session's e-mail, so handleResult can find
			// it again by the same e-mail.
			String filename = HomeActivity.activityInstance.getFilesDir() + "/"
					+ params[1] + ".db";
			String jsonResponse;
			if (HttpUtil.downloadFile(params[0], "calsania_email=" + UserActivity.encodeParam(email)
					+ "&calsania_token=" + UserActivity.encodeParam(token), filename, httpResponseCodes)) {
				jsonResponse = "{\"successDownload\":\"数据已同步。\"}";
			} else {
				switch (httpResponseCodes[0].intValue()) {
				case 200:
					jsonResponse = "{\"error\":\"写入本地数据库出错。\"}";
					break;
				case 400:
					jsonResponse = "{\"error\":\"向服务器提交请求失败。\"}";
					break;
				case 403:
					jsonResponse = "{\"error\":\"链接超时。\"}";
					break;
				case 404:
					jsonResponse = "{\"error\":\"云端没有备份的数据。\"}";
					break;
				case 500:
					jsonResponse = "{\"error\":\"服务器内部错误。\"}";
					break;
				default:
					jsonResponse = "{\"error\":\"链接服务器失败。\"}";
				}
			}

			return jsonResponse;
		}

		@Override
		protected void onCancelled() {
			super.onCancelled();
			// Cancelling a download also resets the session, as a failed download does in
			// handleResult.
			HomeActivity.activityInstance.getSession().reset();
			this.dismissDialog();
			CloudSync.downloadTask = null;
		}

		/**
		 * Runs on the UI thread. On an error key the session is reset. Otherwise the fetched file
		 * is moved into the database directory, and the app's database name is switched to it. The
		 * UI refresh and finishing the activity run only when an activity was given, so a silent
		 * restore still switches databases.
		 */
		protected void handleResult(String result) {
			super.onPostExecute(result);
			this.dismissDialog();

			try {
				JSONObject response = new JSONObject(result);
				UserConfig session = HomeActivity.activityInstance
						.getSession();
				if (response.has("error")) {
					session.reset();
					if (this.activity != null) {
						Toast.makeText(this.activity,
								response.getString("error"), Toast.LENGTH_SHORT)
								.show();
					}
				} else {
					// This must match the file name runDownload wrote: the e-mail plus ".db".
					String from = session.getEmail() + ".db";
					// moveFile takes the downloaded file's path and a target directory, the parent
					// of the path Android gives a database of that name.
					if (HttpUtil.moveFile(
							HomeActivity.activityInstance.getFilesDir() + "/" + from,
							HomeActivity.activityInstance.getDatabasePath(from).getParent())) {
						AccountDatabase.setDbName(from);
						if (this.activity != null) {
							Toast.makeText(this.activity,
									response.getString("successDownload"),
									Toast.LENGTH_SHORT).show();

							OutaccountTypeSettingActivity.typeStore.restore(this.activity);
							HomeActivity.activityInstance.refreshUserHeader(false);
							HomeActivity.activityInstance.reloadAndExpand(0);
							this.activity.finish();
							this.activity.overridePendingTransition(
									R.anim.push_right_in,
									R.anim.push_right_out);
						}
					} else {
						session.reset();
						if (this.activity != null) {
							Toast.makeText(this.activity,
									"移动零食数据库出错。",
									Toast.LENGTH_SHORT).show();
						}
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
				if (this.activity != null) {
					Toast.makeText(this.activity, "解析协议时出错。",
							Toast.LENGTH_SHORT).show();
				}
			}

			// Cleared on every path through this method, including a parse error, so a later
			// startDownload can run.
			CloudSync.downloadTask = null;
		}

		protected void updateProgress(Integer... progress) {
			super.onProgressUpdate(progress);
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			if (this.activity != null) {
				this.progressDialog = new ProgressDialog(this.activity);
				this.progressDialog
						.setIcon(R.drawable.ic_launcher);
				this.progressDialog.setTitle("请稍后");
				this.progressDialog.setMessage("正在初始化同步数据中……");
				this.progressDialog
						.setProgressStyle(ProgressDialog.STYLE_SPINNER);
				this.progressDialog.setIndeterminate(true);
				// The user can't dismiss the dialog; only handleResult or onCancelled closes it.
				this.progressDialog.setCancelable(false);
				this.progressDialog.show();
			}
		}

		public void dismissDialog() {
			if (this.progressDialog != null) {
				this.progressDialog.cancel();
				this.progressDialog = null;
			}

		}

		public void setActivity(Activity activity) {
			this.activity = activity;
		}
	}

	// Uploads the local database; with an activity set it also logs out afterwards.
	private static class UploadTask extends AsyncTask {
		private Context context;
		private Activity activity;
		private ProgressDialog progressDialog;

		private UploadTask() {
			this.context = null;
			this.activity = null;
			this.progressDialog = null;
		}

		@Override
		protected Object doInBackground(Object... params) {
			return this.runUpload((String[]) params);
		}

		@Override
		protected void onPostExecute(Object result) {
			this.handleResult((String) result);
		}

		@Override
		protected void onProgressUpdate(Object... values) {
			this.updateProgress((Integer[]) values);
		}

		/**
		 * Sends the e-mail and token as form fields and the database file named by the e-mail as
		 * the multipart file. The server's body is returned unchanged and must parse as JSON in
		 * handleResult; a failed post returns a fixed error JSON instead.
		 */
		protected String runUpload(String... params) {
			StringBuffer response = new StringBuffer();
			Integer[] httpResponseCode = new Integer[1];
			Map formParams = new HashMap();
			formParams.put("calsania_email", params[1]);
			formParams.put("calsania_token", params[2]);
			String filePath = HomeActivity.activityInstance.getDatabasePath(params[1] + ".db").getPath();
			boolean res = HttpUtil.postMultipart(params[0], formParams,
					filePath, response, httpResponseCode);
			return res ? response.toString()
					: "{\"error\":\"链接服务器失败\"}";
		}

		@Override
		protected void onCancelled() {
			super.onCancelled();
			this.dismissDialog();
			CloudSync.uploadTask = null;
		}

		/**
		 * With no error, the outcome depends on the setters. With an activity the upload was a
		 * logout: the database name goes back to calsania.db, the session is reset and the home
		 * screen redraws. With only a context, the server's successUpload text is toasted. Without
		 * a context nothing is shown and the logout steps don't run.
		 */
		protected void handleResult(String result) {
			super.onPostExecute(result);
			this.dismissDialog();

			try {
				JSONObject response = new JSONObject(result);
				if (response.has("error")) {
					if (this.context != null) {
						Toast.makeText(this.context,
								response.getString("error"), Toast.LENGTH_SHORT)
								.show();
					}
				} else if (this.context != null) {
					if (this.activity != null) {
						AccountDatabase.setDbName("calsania.db");
						HomeActivity.activityInstance.getSession().reset();
						OutaccountTypeSettingActivity.typeStore.restore(this.activity);
						HomeActivity.activityInstance.refreshUserHeader(true);
						HomeActivity.activityInstance.reloadAndExpand(0);
						this.activity.finish();
						this.activity.overridePendingTransition(
								R.anim.push_right_in, R.anim.push_right_out);
					} else {
						Toast.makeText(this.context,
								response.getString("successUpload"),
								Toast.LENGTH_SHORT).show();
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
				if (this.context != null) {
					Toast.makeText(this.context, "解析协议时出错。",
							Toast.LENGTH_SHORT).show();
				}
			}

			CloudSync.uploadTask = null;
		}

		protected void updateProgress(Integer... progress) {
			super.onProgressUpdate(progress);
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// Without a context no dialog appears; the message distinguishes a logout from a plain
			// sync.
			if (this.context != null) {
				this.progressDialog = new ProgressDialog(this.context);
				this.progressDialog
						.setIcon(R.drawable.ic_launcher);
				this.progressDialog.setTitle("请稍后");
				if (this.activity != null) {
					this.progressDialog.setMessage("正在连接网络注销中……");
				} else {
					this.progressDialog.setMessage("正在同步中……");
				}

				this.progressDialog
						.setProgressStyle(ProgressDialog.STYLE_SPINNER);
				this.progressDialog.setIndeterminate(true);
				this.progressDialog.setCancelable(false);
				this.progressDialog.show();
			}

		}

		public void dismissDialog() {
			if (this.progressDialog != null) {
				this.progressDialog.cancel();
				this.progressDialog = null;
			}

		}

		public void setContext(Context context) {
			this.context = context;
		}

		public void setActivity(Activity activity) {
			this.activity = activity;
		}
	}
}
