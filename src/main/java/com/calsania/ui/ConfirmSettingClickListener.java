/*
 * Saves the shared typeStore with all pending grid edits, then finishes the type-setting screen
 * with RESULT_OK, returning the intent it was started with as result data.
 */
package com.calsania.ui;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

class ConfirmSettingClickListener implements View.OnClickListener {
    final OutaccountTypeSettingActivity activity;

    ConfirmSettingClickListener(OutaccountTypeSettingActivity activity) {
        this.activity = activity;
    }

    public void onClick(View v) {
        OutaccountTypeSettingActivity.typeStore.save(activity);
        Intent intent = activity.getIntent();
        activity.setResult(Activity.RESULT_OK, intent);
        activity.finish();
    }
}
