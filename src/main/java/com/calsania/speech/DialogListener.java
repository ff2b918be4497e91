/*
 * Receives callbacks from the recognizer dialog. It appends each partial JSON result to the owning
 * VoiceRecognizer's resultText and passes the joined text to parseResult once the last part
 * arrives. Errors go to the registered listener.
 */
package com.calsania.speech;

import com.iflytek.cloud.speech.RecognizerResult;
import com.iflytek.cloud.speech.SpeechError;
import com.iflytek.cloud.ui.RecognizerDialogListener;

class DialogListener implements RecognizerDialogListener {

	DialogListener(VoiceRecognizer recognizer) {
		this.recognizer = recognizer;
	}
	
	// 当前类所在的语音识别封装类
	final VoiceRecognizer recognizer;

	/**
	 * 错误结果响应
	 */
	@Override
	public void onError(SpeechError error) {
		if(error != null && recognizer.listener != null) {
			recognizer.listener.onRecognitionError(error.getPlainDescription(true));
		}
	}

	/**
	 * 识别结果响应
	 */
	@Override
	public void onResult(RecognizerResult results, boolean isLast) {
		// 将该部分识别的JSON格式结果添加到字符串
		recognizer.resultText += results.getResultString();

		// 查看识别是否已完成
		if (isLast) {
			// Parsing waits for isLast, so parseResult sees the concatenation of every part
			// delivered in this session.
			recognizer.parseResult(recognizer.resultText);
		}
	}

}
