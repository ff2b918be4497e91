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
    public void onClick(DialogInterface arg0, int arg1) {
        // Any earlier recognizer is logged out and dropped first, so only one is held.
        if (this.activity.pendingOperation != null) {
            this.activity.pendingOperation.logout();
            this.activity.pendingOperation = null;
        }

        this.activity.pendingOperation = new VoiceRecognizer();
        // The activity must implement ResultListener, or this cast throws.
        this.activity.pendingOperation.setListener((ResultListener) this.activity);
        this.activity.pendingOperation.login((Context) this.activity);
    }

}
