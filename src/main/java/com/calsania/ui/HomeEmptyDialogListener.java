package com.calsania.ui;

import android.content.DialogInterface;

/**
 * Another dialog button handler whose click does nothing beyond the dialog closing itself.
 */
class HomeEmptyDialogListener implements DialogInterface.OnClickListener {
    final HomeActivity activity;

    HomeEmptyDialogListener(HomeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
    }
}
