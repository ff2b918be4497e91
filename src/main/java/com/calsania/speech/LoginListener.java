package com.calsania.speech;

import android.os.Bundle;

import com.iflytek.cloud.speech.SpeechError;
import com.iflytek.cloud.speech.SpeechListener;

/**
 * Passes the SpeechUser login outcome to the recognizer's current listener.
 */
class LoginListener implements SpeechListener {

	LoginListener(VoiceRecognizer use) {
		this.use = use;
	}
	
	// 当前类所在的语音识别封装类
	final VoiceRecognizer use;

	/**
	 * 登录完成
	 */
	@Override
	public void onCompleted(SpeechError error) {
		// If no listener is set when login completes, the outcome is dropped.
		if(use.listener != null) {
			if(error != null) {
				use.listener.onLoginError(error.getPlainDescription(true));
			} else {
				use.listener.onLoginSuccess();
			}
		}
	}

	@Override
	public void onData(byte[] data) {
		
	}

	@Override
	public void onEvent(int eventType, Bundle params) {
		
	}

}
