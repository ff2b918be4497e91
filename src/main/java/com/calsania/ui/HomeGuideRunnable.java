/*
 * Launches the guide screen with a zoom transition and a Bundle whose guide extra is 3.
 */
package com.calsania.ui;

import android.content.Intent;
import android.os.Bundle;

class HomeGuideRunnable implements Runnable {
    final HomeActivity activity;

    HomeGuideRunnable(HomeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        Intent intent = new Intent(activity.getApplicationContext(), GuideActivity.class);

        Bundle data = new Bundle();
        data.putInt("guide", 3);
        intent.putExtras(data);

        // This starts through the static HomeActivity.activityInstance rather than the stored
        // activity, so the result under code 10000 goes to whichever instance that field holds.
        HomeActivity.activityInstance.startActivityForResult(intent, 10000);
        activity.overridePendingTransition(R.anim.zoomin, R.anim.zoomout);
    }
}
