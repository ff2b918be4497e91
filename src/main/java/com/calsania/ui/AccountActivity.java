/*
 * Registration and login screen. onCreate wires the email, password and sex switch to listeners
 * that toggle the mode and submit the form. SubmitTask posts the form off the UI thread behind a
 * blocking spinner, then applies the server's JSON reply to the session held by HomeActivity. When
 * the reply's upload flag is set, the local database file is renamed to the user's email and the
 * home screen reloaded; otherwise a cloud download starts. The submitTask field tracks the running
 * request so onDestroy can cancel it.
 */
package com.calsania.ui;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.Toast;

import com.calsania.account.CloudSync;
import com.calsania.account.UserConfig;
import com.calsania.database.AccountDatabase;
import com.calsania.speech.HttpUtil;
import com.calsania.ui.widget.SwitchButton;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 注册和登陆界面
 * 
 * 
 */
public class AccountActivity extends Activity {
	
	boolean loginMode = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_account);
		
		ImageView statusImage = (ImageView) findViewById(R.id.image_register_or_login);
		EditText email = (EditText) findViewById(R.id.edit_email);
		EditText password = (EditText) findViewById(R.id.edit_password);
		ImageButton statusButton = (ImageButton) findViewById(R.id.btn_register_or_login_status);
		ImageButton submitButton = (ImageButton) findViewById(R.id.btn_register_or_login);
		SwitchButton switchButton = (SwitchButton) findViewById(R.id.switch_sex);
		
		switchButton.init(this, R.drawable.m01_switch_mask, R.drawable.m01_switch_onoff, R.drawable.m01_switch_btn_pressed, R.drawable.m01_switch_btn_unpressed, R.drawable.m01_switch_frame);
		switchButton.setChecked(false);		
		
		ImageButton backButton = (ImageButton) findViewById(R.id.btn_skip);
		backButton.setOnClickListener(new AccountBackClickListener(this));
		
		// 切换注册或登录模式
		statusButton.setOnClickListener(new LoginModeToggleListener(this, statusImage, statusButton, submitButton, switchButton, password));
		
		// 提交注册或登录
		submitButton.setOnClickListener(new LoginRegisterClickListener(this, email, password, switchButton));
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Cancelling makes AsyncTask call onCancelled instead of onPostExecute, which closes the
		// spinner and clears this field, so no reply is applied after the screen is gone.
		if(submitTask != null) {
			submitTask.cancel(true);
		}
	}
	
	/**
	 * Returns the lowercase hex MD5 of the input's UTF-8 bytes, 32 characters long, or null if the
	 * digest or encoding is unavailable.
	 */
	public static String md5Hex(String input) {
		String ret = null;
		try {
			byte[] data = MessageDigest.getInstance("MD5").digest(input.getBytes("UTF-8"));
			StringBuilder buf = new StringBuilder(data.length * 2);
			for (byte b : data) {
				// Pads bytes below 0x10 with a leading zero, e.g. 0x0a becomes 0a rather than a,
				// so every byte takes two characters.
				if ((b & 0xff) < 0x10) {
					buf.append("0");
				}
				buf.append(Integer.toHexString(b & 0xff));
			}
			ret = buf.toString();
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		return ret;
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean ret;
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
			overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
			ret = true;
		} else {
			ret = super.onKeyDown(keyCode, event);
		}
		return ret;
	}
	
	@Override
	public void onResume() {
		super.onResume();
		com.analytics.agent.StatAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		com.analytics.agent.StatAgent.onPause(this);
	}
	
	class SubmitTask extends AsyncTask<String, Integer, String> {

		@Override
		protected String doInBackground(String... params) {
			return request(params);
		}
		
		/**
		 * params[0] and params[1] go to httpPost, so at least two arguments are required; a failed
		 * post yields a JSON error object so handleResponse treats it like a server error.
		 */
		protected String request(String... params) {
			StringBuffer content = new StringBuffer();
			Integer[] values = new Integer[1];
			if(HttpUtil.httpPost(params[0], params[1], content, values)) {
				return content.toString();
			} else {
				return "{\"error\":\"链接服务器失败\"}";
			}
		}
		
		@Override
		protected void onCancelled() {
			super.onCancelled();
			dismissProgress();
			submitTask = null;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			
			progressDialog = new ProgressDialog(AccountActivity.this);
			progressDialog.setIcon(R.drawable.ic_launcher);
			progressDialog.setTitle("请稍后");
			progressDialog.setMessage("正在提交数据中……");
			progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
			progressDialog.setIndeterminate(true);
			// Not cancelable, so it closes only through dismissProgress when the task finishes or
			// is cancelled.
			progressDialog.setCancelable(false);
			progressDialog.show();
		}
		
		@Override
		protected void onPostExecute(String result) {
			handleResponse(result);
		}
		
		/**
		 * An error key is shown as a toast; otherwise sex, email, nickname, token, success and
		 * upload are all read, and a missing one throws JSONException and shows the protocol error
		 * toast instead.
		 */
		protected void handleResponse(String result) {
			super.onPostExecute(result);
			dismissProgress();
			
			try {
				JSONObject json = new JSONObject(result);
				if(json.has("error")) {
					Toast.makeText(AccountActivity.this, json.getString("error"), Toast.LENGTH_LONG).show();
				} else {
					// Requires HomeActivity's static instance to be set while this screen is open.
					UserConfig session = HomeActivity.activityInstance.getSession();
					session.setLoggedIn(true);
					session.setSex(json.getBoolean("sex"));
					session.setEmail(json.getString("email"));
					session.setUserName(json.getString("nickname"));
					session.setToken(json.getString("token"));
					Toast.makeText(AccountActivity.this, json.getString("success"), Toast.LENGTH_SHORT).show();
					
					if(json.getBoolean("upload")) {
						// The database name and the renamed file both use the e-mail, so
						// calsania.db becomes the e-mail plus .db. The name is set before
						// HomeActivity reloads.
						AccountDatabase.setDbName(session.getEmail() + ".db");
						// 将本地数据库重命名为该用户的数据库
						try {
							// getDatabasePath resolves both names inside the app's database
							// directory, so the rename stays in that directory.
							File fromFile = getDatabasePath("calsania.db");
							File toFile = getDatabasePath(session.getEmail() + ".db");
							fromFile.renameTo(toFile);
						} catch(Exception ex) {
							ex.printStackTrace();
						}
						
						// Runs after the database name change so HomeActivity reloads from the
						// renamed file.
						HomeActivity.activityInstance.refreshUserHeader(false);
						HomeActivity.activityInstance.reloadAndExpand(0);
						finish();
						overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
					} else {
						// Without upload the activity stays open while CloudSync downloads.
						CloudSync.startDownload(AccountActivity.this);
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
				Toast.makeText(AccountActivity.this, "解析协议时出错。", Toast.LENGTH_LONG).show();
			}
			// Cleared once the reply is handled, so onDestroy has nothing left to cancel.
			submitTask = null;
		}

		@Override
		protected void onProgressUpdate(Integer... values) {
			super.onProgressUpdate(values);
		}

		/**
		 * Created in onPreExecute and released by dismissProgress on completion or cancellation.
		 */
		private ProgressDialog progressDialog = null;
		
		public void dismissProgress() {
			if(progressDialog != null) {
				progressDialog.cancel();
				progressDialog = null;
			}
		}
	}
	
	/**
	 * Reset to null after the task completes or is cancelled; onDestroy cancels it only when
	 * non-null.
	 */
	SubmitTask submitTask = null;
}
