/*
 * Closes the side menu, then either opens cloud synchronisation under request code 3000 for a
 * logged-in session or shows an alert when not logged in.
 */
package com.calsania.ui;

import android.content.Intent;
import android.view.View;

class HomeSyncClickListener implements View.OnClickListener {
    final HomeActivity activity;

    HomeSyncClickListener(HomeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        if (this.activity.leftMenu != null && this.activity.leftMenu.isShowing()) {
            this.activity.leftMenu.dismiss();
            this.activity.leftMenu = null;
        }

        if (this.activity.session.getLoggedIn()) {
            Intent intent = new Intent(this.activity.getApplicationContext(), CloudSynchronizationActivity.class);
            this.activity.startActivityForResult(intent, 3000);
            this.activity.overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
        } else {
            // When not logged in, only the one-button alert appears and no activity is started.
            HomeActivity.showAlert(this.activity, "提示", "只有注册用户才能使用该功能哦~", "知道了", null);
        }
    }
}
