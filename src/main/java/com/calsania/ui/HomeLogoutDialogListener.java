package com.calsania.ui;

import android.content.Context;
import android.content.DialogInterface;

import com.calsania.speech.ResultListener;
import com.calsania.speech.VoiceRecognizer;

class HomeLogoutDialogListener implements DialogInterface.OnClickListener {
    final HomeActivity activity;

    HomeLogoutDialogListener(HomeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Any earlier recognizer is logged out and dropped first, so only one is held.
        if (this.activity.recognizer != null) {
            this.activity.recognizer.logout();
            this.activity.recognizer = null;
        }

        this.activity.recognizer = new VoiceRecognizer();
        // The activity must implement ResultListener, or this cast throws.
        this.activity.recognizer.setListener((ResultListener) this.activity);
        this.activity.recognizer.login((Context) this.activity);
    }

}
