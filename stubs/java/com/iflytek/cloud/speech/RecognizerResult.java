// A plain stand-in for the cloud speech SDK's RecognizerResult, which no registry serves.
package com.iflytek.cloud.speech;

public class RecognizerResult {

	private final String resultString;

	public RecognizerResult(String resultString) {
		this.resultString = resultString;
	}

	public String getResultString() {
		return resultString;
	}
}
