/*
 * On confirm, logs out any existing VoiceRecognizer and replaces it with a new one that reports to
 * HomeActivity and then logs in.
 */
package com.calsania.ui;

import android.content.DialogInterface;

import com.calsania.speech.VoiceRecognizer;

class HomeLogoutDialogListener implements DialogInterface.OnClickListener {
    final HomeActivity activity;

    HomeLogoutDialogListener(HomeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        if (this.activity.recognizer != null) {
            this.activity.recognizer.logout();
            this.activity.recognizer = null;
        }

        this.activity.recognizer = new VoiceRecognizer();
        // The listener is set before login so the activity is registered before the new session
        // starts.
        this.activity.recognizer.setListener(this.activity);
        this.activity.recognizer.login(this.activity);
    }

}
