/*
 * Relays the outcome of the login started by VoiceRecognizer.login to its ResultListener: a
 * non-null error becomes onLoginError with the error's plain description, otherwise
 * onLoginSuccess. Data and event callbacks are ignored.
 */
package com.calsania.speech;

import android.os.Bundle;

import com.iflytek.cloud.speech.SpeechError;
import com.iflytek.cloud.speech.SpeechListener;

class LoginListener implements SpeechListener {

	LoginListener(VoiceRecognizer recognizer) {
		this.recognizer = recognizer;
	}
	
	// 当前类所在的语音识别封装类
	final VoiceRecognizer recognizer;

	/**
	 * 登录完成
	 */
	@Override
	public void onCompleted(SpeechError error) {
		if(recognizer.listener != null) {
			if(error != null) {
				recognizer.listener.onLoginError(error.getPlainDescription(true));
			} else {
				recognizer.listener.onLoginSuccess();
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
