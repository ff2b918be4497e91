/*
 * Drags the side-menu view sideways. On release it either starts the stepped slide-back that the
 * activity's slideBackTask runs, or dismisses the menu. It shares handler, slideBackTask,
 * slideStep, menuView and leftMenu with HomeActivity.
 */
package com.calsania.ui;

import android.view.MotionEvent;
import android.view.View;

/**
 * Handles manual dragging of the left menu view.
 */
class HomeDrawerTouchListener implements View.OnTouchListener {
    /**
     * downX is where the press began; lastX is the x of the previous event, kept boxed as a Float.
     */
    private float downX;
    private Float lastX;
    final HomeActivity activity;

    HomeDrawerTouchListener(HomeActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Cancels any slide-back still pending so it cannot move the view while the finger
                // drags it.
                this.activity.handler.removeCallbacks(this.activity.slideBackTask);
                this.downX = event.getX();
                this.lastX = this.downX;
                break;
            case MotionEvent.ACTION_MOVE:
                Float delta = event.getX() - this.lastX;
                // Only move while the menu's left edge stays at or left of zero
                if (this.activity.menuView.getLeft() + delta <= 0) {
                    // A move that would push the left edge past zero is skipped rather than
                    // clamped, yet lastX still advances; intValue drops the fractional pixels.
                    this.activity.menuView.offsetLeftAndRight(delta.intValue());
                }
                this.lastX = event.getX();
                break;
            case MotionEvent.ACTION_UP:
                // Take a view that started at left 0 with width 300, released at left -120 after a
                // drag: the right edge is 180, at least 150, so it slides back with slideStep
                // 120/8 = 15. At left -40 the step would be 5 and is raised to 10. A press with no
                // move, or a drag past half the width, dismisses the menu instead.
                if (this.activity.menuView.getRight() >= this.activity.menuView.getWidth() / 2
                        && this.downX != this.lastX) {
                    // Slide back in steps of an eighth of the offset, at least 10 pixels
                    this.activity.slideStep = Math.abs(this.activity.menuView.getLeft()) / 8;
                    if (this.activity.slideStep < 10) {
                        this.activity.slideStep = 10;
                    }
                    this.activity.handler.postDelayed(this.activity.slideBackTask, 40);
                } else {
                    if (this.activity.leftMenu != null && this.activity.leftMenu.isShowing()) {
                        this.activity.leftMenu.dismiss();
                        this.activity.leftMenu = null;
                    }
                }
                break;
        }
        // Returning true consumes every event, so the menu view's own touch handling never runs.
        return true;
    }
}
