/*
 * Checks the account form and starts a single submit task against the register or login endpoint,
 * chosen by the activity's loginMode. Both paths apply the same limits: an email of 6 to 32
 * characters and a password of 6 to 16. The first check that fails shows a toast. While a submit
 * task is still set on the activity, further clicks send nothing.
 */
package com.calsania.ui;

import android.content.Context;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.calsania.ui.widget.SwitchButton;

class LoginRegisterClickListener implements View.OnClickListener{
	private final EditText emailField,  passwordField;
	final AccountActivity activity;
	private final SwitchButton sexSwitch;
	LoginRegisterClickListener(AccountActivity activity,EditText emailField, EditText passwordField, SwitchButton sexSwitch){
		this.activity = activity;
		this.emailField = emailField;
		this.passwordField = passwordField;
		this.sexSwitch = sexSwitch;
	}
	@Override
	public void onClick(View v) {
		// When loginMode is false this registers an account, sending sex and a code derived from
		// the device ID. Otherwise it logs in with email and password only.
		if (!activity.loginMode) {
			TelephonyManager telephonyManager = (TelephonyManager)activity.getSystemService(Context.TELEPHONY_SERVICE);
			String deviceId = telephonyManager.getDeviceId();
			String email = emailField.getText().toString();
			String password = passwordField.getText().toString();
			boolean sex = sexSwitch.isChecked();
			if (email.length() < 6 || email.length() > 32) {
				Toast.makeText(activity, "请输入正确的邮箱。", Toast.LENGTH_SHORT).show();
			} else if (password.length() < 6 || password.length() > 16) {
				Toast.makeText(activity, "密码必须是6至16位的英文字母或数字的组合。", Toast.LENGTH_SHORT).show();
			} else {
				// A non-null task means a request is already out, so this click sends nothing.
				if (activity.submitTask == null) {
					// The device ID is sent only as its MD5 hex digest.
					String hardCode = AccountActivity.md5Hex(deviceId);
					String url = "https://api.example:9999/users/register.php";
					// Field values are URL-encoded, so separators in them stay part of the value.
					String parameters = "calsania_email=" + UserActivity.encodeParam(email) + "&calsania_password=" + UserActivity.encodeParam(password) +
										"&calsania_sex=" + sex + "&calsania_hardcode=" + hardCode;
					activity.submitTask = activity.new SubmitTask();
					activity.submitTask.execute(url, parameters);
				}
			}
		} else {
			String email = emailField.getText().toString();
			String password = passwordField.getText().toString();
			if (email.length() < 6 || email.length() > 32) {
				Toast.makeText(activity, "请输入正确的邮箱。", Toast.LENGTH_SHORT).show();
			} else if (password.length() < 6 || password.length() > 16) {
				Toast.makeText(activity, "密码必须是6至16位的英文字母或数字的组合。", Toast.LENGTH_SHORT).show();
			} else {
				// Uses the same single-request guard as registration.
				if (activity.submitTask == null) {
					String url = "https://api.example:9999/users/login.php";
					String parameters = "calsania_email=" + UserActivity.encodeParam(email) + "&calsania_password=" + UserActivity.encodeParam(password);
					activity.submitTask = activity.new SubmitTask();
					activity.submitTask.execute(url, parameters);
				}

			}
		}
	}
}
