/*
 * Sets the logo given at construction to GONE when its fade animation ends, so it also stops
 * taking layout space; the start and repeat callbacks do nothing.
 */
package com.calsania.ui;

import android.view.View;
import android.view.animation.Animation;
import android.widget.ImageView;

/**
 * Hides the startup logo once its fade-out ends.
 */
class StartupLogoFadeListener implements Animation.AnimationListener {
    final HomeStartupRunnable runnable;
    private final ImageView logo;

    StartupLogoFadeListener(HomeStartupRunnable runnable, ImageView logo) {
        this.runnable = runnable;
        this.logo = logo;
    }

    @Override
    public void onAnimationStart(Animation animation) {
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        logo.setVisibility(View.GONE);
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }
}
