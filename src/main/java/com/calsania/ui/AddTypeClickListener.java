/*
 * Opens NewTypeSettingActivity for a result with request code 101. When getItemBundle returns a
 * bundle for activity.typeIndex, the selected type's fields from the shared typeStore go along as
 * extras.
 */
package com.calsania.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

class AddTypeClickListener implements View.OnClickListener {
    final OutAccountActivity activity;

    AddTypeClickListener(OutAccountActivity activity) {
        this.activity = activity;
    }

    public void onClick(View v) {
        Intent intent = new Intent(activity, NewTypeSettingActivity.class);
        Bundle bundle = OutaccountTypeSettingActivity.typeStore.getItemBundle(activity.typeIndex);
        if (bundle != null) intent.putExtras(bundle);
        activity.startActivityForResult(intent, 101);
    }
}
