/*
 * Shows the soft keyboard for the amount field as soon as the asset dialog is displayed.
 */
package com.calsania.ui;

import android.content.Context;
import android.content.DialogInterface;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

class AssetEditShowListener implements DialogInterface.OnShowListener {
    private final EditText input;
    final AssetEditClickListener owner;

    AssetEditShowListener(AssetEditClickListener owner, EditText input) {
        this.owner = owner;
        this.input = input;
    }

    @Override
    public void onShow(DialogInterface dialog) {
        // This runs on show rather than when the dialog is built, because the field must be in a
        // visible window for showSoftInput to take effect.
        InputMethodManager manager = (InputMethodManager) this.owner.activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        manager.showSoftInput(this.input, InputMethodManager.SHOW_IMPLICIT);
    }

}
