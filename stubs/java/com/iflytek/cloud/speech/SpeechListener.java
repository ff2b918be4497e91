// A plain stand-in for the cloud speech SDK's SpeechListener, which no registry serves.
package com.iflytek.cloud.speech;

import android.os.Bundle;

public interface SpeechListener {

	void onCompleted(SpeechError error);

	void onData(byte[] data);

	void onEvent(int eventType, Bundle params);
}
