/*
 * Completes home-screen startup by building the main view first. On a launch with the guide flag
 * set, it clears the flag and opens the welcome screen. Otherwise it fades the logo, reveals the
 * main layout and syncs card records. Both paths end by setting shouldSyncOnStart.
 */
package com.calsania.ui;

import android.content.Intent;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;

/**
 * Deferred startup task: shows the welcome screen once, otherwise fades out
 * the startup logo and shows the main layout.
 */
class HomeStartupRunnable implements Runnable {
    final HomeActivity activity;

    HomeStartupRunnable(HomeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.initMainView();

        if (HomeActivity.guideSettings.isEnabled()) {
            // Show the welcome screen only once
            HomeActivity.guideSettings.setEnabled(false);
            Intent intent = new Intent(activity.getApplicationContext(), WelcomeActivity.class);
            activity.startActivityForResult(intent, 10001);
            activity.overridePendingTransition(R.anim.zoomin, R.anim.zoomout);
        } else {
            // Fade out the startup logo
            ImageView logo = (ImageView) activity.findViewById(R.id.startup_logo);
            // Each view lookup is null-checked, so a layout without the logo or the main content
            // simply skips that step.
            if (logo != null) {
                // Fades from fully opaque to transparent over 1500 ms. Fill-after keeps the logo
                // invisible once the fade ends, and StartupLogoFadeListener receives the animation
                // callbacks.
                AlphaAnimation alpha = new AlphaAnimation(1.0f, 0.0f);
                alpha.setDuration(1500);
                alpha.setFillBefore(false);
                alpha.setFillAfter(true);
                alpha.setAnimationListener(new StartupLogoFadeListener(this, logo));
                logo.startAnimation(alpha);
            }

            LinearLayout mainContent = (LinearLayout) activity.findViewById(R.id.main_application);
            if (mainContent != null) {
                mainContent.setVisibility(View.VISIBLE);
            }

            // Only the path without the welcome screen syncs card records here.
            activity.syncCardRecords();
        }

        activity.shouldSyncOnStart = true;
    }
}
