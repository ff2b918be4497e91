// A plain stand-in for the cloud speech SDK's RecognizerDialogListener, which no registry serves.
package com.iflytek.cloud.ui;

import com.iflytek.cloud.speech.RecognizerResult;
import com.iflytek.cloud.speech.SpeechError;

public interface RecognizerDialogListener {

	void onResult(RecognizerResult results, boolean isLast);

	void onError(SpeechError error);
}
