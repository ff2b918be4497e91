/*
 * Dialog button handler with an empty body; a click has no effect beyond the dialog's own
 * dismissal.
 */
package com.calsania.ui;

import android.content.DialogInterface;

class HomeCancelDialogListener implements DialogInterface.OnClickListener {
    final HomeActivity activity;

    HomeCancelDialogListener(HomeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
    }

}
