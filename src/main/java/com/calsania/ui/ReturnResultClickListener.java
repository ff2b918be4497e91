/*
 * Back button of the expense screen. When sortChanged is set, it returns RESULT_OK with tag fresh
 * and groupPosition as selectedPosition. Otherwise no result is set, and the caller receives
 * Android's default RESULT_CANCELED.
 */
package com.calsania.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

class ReturnResultClickListener implements View.OnClickListener {
    final OutAccountActivity activity;

    ReturnResultClickListener(OutAccountActivity activity) {
        this.activity = activity;
    }

    public void onClick(View v) {
        if (activity.sortChanged) {
            Intent intent = activity.getIntent();
            Bundle bundle = new Bundle();
            bundle.putString("tag", "fresh");
            bundle.putInt("selectedPosition", activity.groupPosition);
            intent.putExtras(bundle);
            activity.setResult(Activity.RESULT_OK, intent);
        }
        activity.finish();
        // overridePendingTransition has to follow finish to replace the closing animation.
        activity.overridePendingTransition(R.anim.push_left_in,
                R.anim.push_left_out);
    }
}
