// A plain stand-in for the cloud speech SDK's SpeechUser, which no registry serves.
package com.iflytek.cloud.speech;

import android.content.Context;

public class SpeechUser {

	private static final SpeechUser USER = new SpeechUser();

	public static SpeechUser getUser() {
		return USER;
	}

	/**
	 * Login always succeeds: the listener's onCompleted gets a null error right away.
	 */
	public void login(Context context, String user, String password, String params, SpeechListener listener) {
		if (listener != null) {
			listener.onCompleted(null);
		}
	}

	public void logout() {
	}
}
