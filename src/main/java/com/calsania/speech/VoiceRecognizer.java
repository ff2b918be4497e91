/*
 * Wraps the speech SDK for voice entry. login registers the app id once, and startDialog clears
 * the accumulated text and opens a recognizer dialog. Its DialogListener appends partial results,
 * and parseResult turns the final JSON into a single onSemanticResult call. resultText and
 * listener are package-visible so the listener classes in this package can read and write them,
 * and logout lets a later login run again.
 */
package com.calsania.speech;

import android.content.Context;

import com.iflytek.cloud.speech.SpeechUser;
import com.iflytek.cloud.ui.RecognizerDialog;

import org.json.JSONObject;

/**
 * 语音识别封装类
 *
 */
public class VoiceRecognizer {
	
	/**
	 * 语义识别结果监听器
	 * 
	 */
	public void setListener(ResultListener listener) {
		this.listener = listener;
	}

	/**
	 * 登录讯飞AppId
	 * 
	 * @param context
	 */
	public void login(Context context) {
		// The user field guards against a second login; only logout resets it to null.
		if(user == null) {
			user = SpeechUser.getUser();
			user.login(context, null, null, "appid="+APP_ID, new LoginListener(this));
		}
	}
	
	/**
	 * 退出讯飞AppId
	 */
	public void logout() {
		if(user != null) {
			user.logout();
			user = null;
		}
	}
	
	/**
	 * 显示会话框
	 * 
	 * @param context
	 */
	public void startDialog(Context context) {
		// Cleared before each dialog because DialogListener only appends; otherwise text from an
		// earlier session would be prepended to the new result.
		resultText = "";
		
		// 创建RecognizerDialog对象
		RecognizerDialog dialog = new RecognizerDialog(context);
		dialog.setParameter("cloud_grammar", null);
		dialog.setParameter("domain", "iat");
		dialog.setParameter("language", "zh_cn");// 中文
		dialog.setParameter("accent", "accent");
		dialog.setParameter("params","asr_sch=1,rst=json,plain_result=1,nlp_version=2.0");//支持语义结果JSON格式
		
		// 注册监听
		dialog.setListener(new DialogListener(this));

		// 显示
		dialog.show();
	}
	
	/**
	 * 语音识别错误代码
	 * 
	 * @param errorId
	 * @return
	 */
	public static String getErrorMessage(int errorId) {
		// Ids other than 0 to 4 keep this default message.
		String errorMsg = "异常错误?";
		switch(errorId) {
		case 0:
			errorMsg = "ok";
			break;
		case 1:
			errorMsg = "无效参数请求。";
			break;
		case 2:
			errorMsg = "语音服务器内部错误。";
			break;
		case 3:
			errorMsg = "语义业务解析失败。";
			break;
		case 4:
			errorMsg = "抱歉，小露露没能理解…";
			break;
		}
		return errorMsg;
	}
	
	/**
	 * 解析语义识别结果
	 * 
	 */
	void parseResult(String resultString) {
		ResultListener listener = this.listener;
		try {
			if(listener != null) {
				JSONObject resultJson = new JSONObject(resultString);
				// rc and text are required, so a missing key throws and is reported through
				// onRecognitionError; slots are read only when rc is 0.
				int rc = resultJson.getInt("rc");
				String text = resultJson.getString("text");
				double money = 0.0;
				String want = null, thing = null, where = null, verb = null;
				if(rc == 0) {
					if(resultJson.has("semantic")) {
						JSONObject semanticJson = resultJson.getJSONObject("semantic");
						if(semanticJson.has("slots")) {
							JSONObject slotsJson =  semanticJson.getJSONObject("slots");
							// A money slot wins; otherwise yuan, jiao and fen are summed, e.g.
							// parsed values 3, 5 and 2 give 3 + 0.5 + 0.02 = 3.52.
							if(slotsJson.has("money")) {
								money = ChineseNumberParser.parseNumber(slotsJson.getString("money"));
							} else {
								if(slotsJson.has("yuan")) {
									money = ChineseNumberParser.parseNumber(slotsJson.getString("yuan"));
								}
								
								if(slotsJson.has("jiao")) {
									money += ChineseNumberParser.parseNumber(slotsJson.getString("jiao")) / 10.0;
								}
								
								if(slotsJson.has("fen")) {
									money += ChineseNumberParser.parseNumber(slotsJson.getString("fen")) / 100.0;
								}
							}
							
							if(slotsJson.has("want")) {
								want = slotsJson.getString("want");
							}
							
							if(slotsJson.has("thing")) {
								thing = slotsJson.getString("thing");
							}
							
							if(slotsJson.has("where")) {
								where = slotsJson.getString("where");
							}
							
							if(slotsJson.has("verb")) {
								verb = slotsJson.getString("verb");
							}
						}
					}
				}
				// Absent slots arrive as null strings and money 0.0, so a non-zero rc still
				// reports the heard text with no semantic fields.
				listener.onSemanticResult(rc, text, money, want, verb, thing, where);
			}
		} catch(Exception e) {
			e.printStackTrace();
			// Any parsing or callback exception is logged and reported as the exception's string.
			this.listener.onRecognitionError(e.toString());
		}
	}
	
	
	/**
	 * Raw JSON parts of the current dialog, appended to by DialogListener.
	 */
	String resultText;
	/**
	 * Read by both listener classes; while null, login outcomes and results are dropped.
	 */
	ResultListener listener = null;

	private SpeechUser user = null;
	
	private static final String APP_ID = "YOUR_APP_ID";
}
