/*
 * Opens the user profile screen when the session is logged in and the account screen otherwise,
 * both with the push-left transition.
 */
package com.calsania.ui;

import android.content.Intent;
import android.view.View;

class HomeUserClickListener implements View.OnClickListener {
    final HomeActivity activity;

    HomeUserClickListener(HomeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        if (this.activity.session.getLoggedIn()) {
            Intent intent = new Intent(this.activity.getApplicationContext(), UserActivity.class);
            // Both screens share request code 2002, so the result arrives under one code whichever
            // screen returned it.
            this.activity.startActivityForResult(intent, 2002);
            this.activity.overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
        } else {
            Intent intent = new Intent(this.activity.getApplicationContext(), AccountActivity.class);
            this.activity.startActivityForResult(intent, 2002);
            this.activity.overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
        }
    }
}
