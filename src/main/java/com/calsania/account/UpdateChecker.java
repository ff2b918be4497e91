/*
 * Coordinates the in-app update flow. checkUpdate stores the activity and a Handler, then starts a
 * background check whose result comes back to showUpdateDialog. That dialog appears only when the
 * offered version code exceeds the installed one. Accepting it builds the progress dialog and
 * calls startDownload; the download thread reports progress into progressDialog and finally posts
 * installApk through handler. checkUpdate must run first, on a thread with a Looper, because
 * activity and handler start null and every later step uses them.
 */
package com.calsania.account;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.view.ContextThemeWrapper;

import com.calsania.ui.R;

import java.io.File;

/**
 * 应用程序更新工具包
 */
public class UpdateChecker {

	ProgressDialog progressDialog = null;
	Activity activity = null;
	// 用于向主线程投递任务的handler
	Handler handler = null;

	public void showUpdateDialog(final Integer versionCode,
			final String versionName, final String signature,
			final String downloadUrl, final String[] remarks) {

		// A missing version code, or one not above the installed code (e.g. 12 offered against 12
		// installed), ends here with no dialog.
		if (versionCode == null || versionCode.intValue() <= getVersionCode(activity)) {
			return;
		}

		new AlertDialog.Builder(new ContextThemeWrapper(activity,
				R.style.AppTheme))
				.setIcon(R.drawable.ic_launcher)
				.setTitle("LOON.ME " + versionName)
				.setItems(remarks, null)
				.setPositiveButton("立即升级",
						new UpdateDialogClickListener(this, downloadUrl))
				.setNegativeButton("稍后提醒", null).create().show();
	}

	/**
	 * progressDialog must already be assigned; the dialog's click listener does this before
	 * calling here.
	 */
	void startDownload(String downloadUrl) {
		progressDialog.show();
		new ApkDownloadThread(this, downloadUrl).start();
	}

	/**
	 * 完成下载后，安装
	 */
	final void dismissAndInstall() {
		handler.post(new InstallAfterDownload(this));
	}

	/**
	 * 调用安装程序
	 */
	final void installApk() {
		Intent intent = new Intent(Intent.ACTION_VIEW);
		// This is the same external-storage path the download thread writes to, so the two must
		// stay in step.
		intent.setDataAndType(Uri.fromFile(new File(Environment
				.getExternalStorageDirectory().getPath() + File.separator
				+ "Calsania.apk")), "application/vnd.android.package-archive");
		activity.startActivity(intent);
	}

	public void checkUpdate(String checkUrl, Activity activity) {

		// 记录主Activity
		this.activity = activity;
		// 使创建的Handler与主Activity同步
		handler = new Handler();
		// 启动查询线程
		new UpdateCheckThread(this, checkUrl).start();
	}

	/**
	 * 获取版本号，对应AndroidManifest.xml下android:versionCode
	 */
	public static int getVersionCode(Context context) {
		int versionCode = 0;
		try {
			// 获取软件版本号
			versionCode = context.getPackageManager().getPackageInfo(
					context.getPackageName(), 0).versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return versionCode;
	}

	/**
	 * 获取版本名称，对应AndroidManifest.xml下android:versionName
	 */
	public static String getVersionName(Context context) {
		String versionName;
		try {
			// 获取软件版本名称
			versionName = context.getPackageManager().getPackageInfo(
					context.getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
			versionName = "未知版本";
		}
		return versionName;
	}
}
