/*
 * Shows the signed-in user's profile from HomeActivity's session: an avatar picked by the sex
 * flag, a sex switch, the email, the nickname and a log-off button. All of these read the shared
 * UserConfig. When the back key is pressed, pushUserChanges can post the profile to the sync
 * server as a URL-encoded form through ProfileSyncTask, and the home screen's header is then
 * refreshed. The post runs off the main thread. Only an error reply, or a reply that is not valid
 * JSON, produces a toast.
 */
package com.calsania.ui;

import android.app.Activity;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.Window;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.calsania.account.UserConfig;
import com.calsania.speech.HttpUtil;
import com.calsania.ui.widget.SwitchButton;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class UserActivity extends Activity {

	UserConfig userInfo;

	/**
	 * Gate for pushUserChanges. Nothing in this class sets it to true, so an upload happens only
	 * once something else has set it.
	 */
	boolean syncPending = false;

	/**
	 * Assigned once and never reset here, so each instance of this screen posts at most one
	 * update.
	 */
	private ProfileSyncTask syncTask = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_user);

		// Depends on HomeActivity's static instance being set before this screen is created.
		userInfo = HomeActivity.activityInstance.getSession();

		ImageButton closeButton = (ImageButton) findViewById(R.id.button_back_home);
		closeButton.setOnClickListener(new LogoutClickListener(this));

		ImageView userFaceImageView = (ImageView) findViewById(R.id.image_user_face);
		if (userInfo.getSex()) {
			userFaceImageView.setImageResource(R.drawable.b00_2);
		} else {
			userFaceImageView.setImageResource(R.drawable.b00_3);
		}

		SwitchButton sexSwitch = (SwitchButton) findViewById(R.id.switch_sex);
		sexSwitch.init(this, R.drawable.m01_switch_mask, R.drawable.m01_switch_onoff,
				R.drawable.m01_switch_btn_pressed,
				R.drawable.m01_switch_btn_unpressed,
				R.drawable.m01_switch_frame);
		sexSwitch.setChecked(userInfo.getSex());
		sexSwitch.setOnCheckedChangeListener(new SwitchCheckListener(this,
				userFaceImageView));

		TextView userEmailTextView = (TextView) findViewById(R.id.text_user_email);
		String email = userInfo.getEmail();
		userEmailTextView.setText(email);

		TextView userNameTextView = (TextView) findViewById(R.id.text_user_nickname);
		String name = userInfo.getUserName();
		// An empty nickname leaves the layout's default text and color. name must not be null.
		if (!name.equals("")) {
			userNameTextView.setText(name);
			userNameTextView.setTextColor(Color.rgb(102, 102, 102));
		}
		LinearLayout modifyUserName = (LinearLayout) findViewById(R.id.linear_user_nickname);
		modifyUserName.setOnClickListener(new NicknameClickListener(this,
				userNameTextView));

		ImageButton logoffButton = (ImageButton) findViewById(R.id.btn_user_logoff);
		logoffButton.setOnClickListener(new ActionClickListener(this));
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// 按下键盘上返回按钮
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// The upload is queued before the header refresh and finish, and the task keeps
			// running after this screen closes.
			pushUserChanges();
			HomeActivity.activityInstance.refreshUserHeader(false);
			finish();
			overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	final void pushUserChanges() {
		// 判断用户个人信息是否改变需要同步
		if (syncPending && syncTask == null) {
			// Sex is appended without encoding, as the literal true or false.
			String email = encodeParam(userInfo.getEmail());
			String token = encodeParam(userInfo.getToken());
			String nick = encodeParam(userInfo.getUserName());
			boolean sex = userInfo.getSex();

			syncTask = new ProfileSyncTask();
			syncTask.execute(
					"https://sync-server.example:9999/users/changedUser.php",
					"calsania_email=" + email + "&calsania_token=" + token
							+ "&calsania_nickname=" + nick + "&calsania_sex=" + sex);
		}
	}

	// 表单参数需URL编码，避免昵称等中的&、=破坏请求
	public static String encodeParam(String value) {
		// Null input gives null.
		if (value == null) {
			return null;
		}
		try {
			// Every Java platform must support UTF-8, so the fallback that returns the raw value
			// is not expected to run.
			return URLEncoder.encode(value, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			return value;
		}
	}

	private class ProfileSyncTask extends
			AsyncTask<String, Integer, String> {

		@Override
		protected String doInBackground(String... params) {
			// Runs off the main thread. params[0] is the endpoint and params[1] is the form body.
			return requestProfileUpdate(params);
		}

		@Override
		protected void onPostExecute(String result) {
			showSyncResult(result);
		}

		@Override
		protected void onProgressUpdate(Integer... values) {
			onSyncProgress(values);
		}

		protected String requestProfileUpdate(String... params) {
			StringBuffer response = new StringBuffer();
			Integer[] resp = new Integer[1];
			// httpPost fills response with the reply body. On failure a JSON error object is built
			// here instead, so onPostExecute parses both outcomes the same way.
			boolean result = HttpUtil.httpPost(params[0], params[1], response,
					resp);
			if (result) {
				return response.toString();
			} else {
				return "{\"error\":\"链接服务器失败，更新个人资料失败。\"}";
			}
		}

		@Override
		protected void onCancelled() {
			super.onCancelled();
		}

		protected void showSyncResult(String result) {
			// Runs on the main thread, so toasts can be shown. A reply with an "error" key shows
			// that message, any other valid JSON is accepted without feedback, and text that does
			// not parse shows a parse-failure toast.
			super.onPostExecute(result);

			// 解析返回报文
			try {
				JSONObject jsonObj = new JSONObject(result);
				if (jsonObj.has("error")) {
					Toast.makeText(UserActivity.this,
							jsonObj.getString("error"), Toast.LENGTH_LONG)
							.show();
					return;
				}
			} catch (JSONException e) {
				e.printStackTrace();
				Toast.makeText(UserActivity.this, "解析协议时出错。",
						Toast.LENGTH_LONG).show();
			}
		}

		protected void onSyncProgress(Integer... progress) {
			super.onProgressUpdate(progress);
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}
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
}
