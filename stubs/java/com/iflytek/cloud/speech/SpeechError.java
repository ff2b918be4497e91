// A plain stand-in for the cloud speech SDK's SpeechError, which no registry serves.
package com.iflytek.cloud.speech;

public class SpeechError {

	/**
	 * The stand-in never fails, so no error is ever handed out; this is its fixed wording.
	 */
	public String getPlainDescription(boolean withCode) {
		return withCode ? "语音服务错误(0)" : "语音服务错误";
	}
}
