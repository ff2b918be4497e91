/*
 * Opens the feedback screen from the home side menu, dismissing and clearing the menu first so the
 * menu button can open it again.
 */
package com.calsania.ui;

import android.content.Intent;
import android.view.View;

class HomeFeedbackClickListener implements View.OnClickListener {
    final HomeActivity activity;

    HomeFeedbackClickListener(HomeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        if (this.activity.leftMenu != null && this.activity.leftMenu.isShowing()) {
            this.activity.leftMenu.dismiss();
            this.activity.leftMenu = null;
        }

        Intent intent = new Intent(this.activity.getApplicationContext(), FeedbackActivity.class);
        // HomeGuideRunnable uses the same request code, 10000, to start the guide screen.
        this.activity.startActivityForResult(intent, 10000);
        this.activity.overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
    }
}
