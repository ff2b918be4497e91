/*
 * Opens the about screen from the home side menu, closing the menu first.
 */
package com.calsania.ui;

import android.content.Intent;
import android.view.View;

class HomeAboutClickListener implements View.OnClickListener {
    final HomeActivity activity;

    HomeAboutClickListener(HomeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        // Clearing leftMenu as well as dismissing it matters, because HomeMenuClickListener only
        // opens a menu while leftMenu is null.
        if (this.activity.leftMenu != null && this.activity.leftMenu.isShowing()) {
            this.activity.leftMenu.dismiss();
            this.activity.leftMenu = null;
        }

        Intent intent = new Intent(this.activity.getApplicationContext(), AboutusActivity.class);
        this.activity.startActivityForResult(intent, 2001);
        this.activity.overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
    }
}
