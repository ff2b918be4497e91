/*
 * Handles swipe gestures on the home list rows, using state kept in the activity's treeAdapter.
 * That state covers whether a drag is active, the dragged row view, a pending and a revealed
 * delete button, and the selected group and child. A rightward drag past a threshold passes the
 * selected group to openOutAccount, either at once or after an animation, and a shorter drag snaps
 * back. Without a drag, a leftward swipe over 100 px reveals the pending delete button, and an
 * exact tap calls the adapter's child action listener.
 */
package com.calsania.ui;

import android.os.Handler;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;

/**
 * Handles swipe gestures on the list rows, using the swipe state kept in the adapter.
 */
class HomeSwipeTouchListener implements View.OnTouchListener {
    /**
     * Raw press, release and last-move coordinates, in pixels, from MotionEvent.getX and getY.
     */
    private float downX = 0;
    private float upX = 0;
    private float downY = 0;
    private float upY = 0;
    private float lastX = 0;
    /**
     * Package-private because SwipeResetRunnable, SwipeEndAnimationListener and
     * SwipeSettleAnimationListener copy it in their constructors.
     */
    View touchedView = null;
    final HomeActivity activity;

    HomeSwipeTouchListener(HomeActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Hide any previously revealed delete button when touching a new row
                if (this.activity.treeAdapter.getRevealedButton() != null) {
                    this.activity.treeAdapter.getRevealedButton().setVisibility(View.GONE);
                    this.activity.treeAdapter.setRevealedButton(null);
                }

                // Only intercept while swiping or when a delete button is pending
                if (!this.activity.treeAdapter.isDragging() && this.activity.treeAdapter.getTouchedButton() == null) {
                    // Returning false leaves this touch to the row's own handling.
                    return false;
                }
                this.downX = event.getX();
                this.downY = event.getY();

                // Swipe mode: start tracking from the touch point
                if (this.activity.treeAdapter.isDragging()) {
                    this.lastX = this.downX;
                    return true;
                }
                break;

            case MotionEvent.ACTION_MOVE:
                // The dragged view is read from the adapter on every move rather than kept from
                // the press.
                this.touchedView = this.activity.treeAdapter.getDraggedView();
                // Active swipe gesture
                if (this.touchedView != null) {
                    float dX = event.getX() - this.lastX;
                    // Only moves that keep the row at or right of its start are applied. A
                    // rejected move leaves lastX unchanged, so the next delta is measured from the
                    // last applied point.
                    if (this.touchedView.getLeft() + dX >= 0) {
                        this.touchedView.offsetLeftAndRight((int) dX);
                        this.lastX = event.getX();
                    }
                    return true;
                }
                break;

            case MotionEvent.ACTION_UP:
                this.touchedView = this.activity.treeAdapter.getDraggedView();
                if (this.touchedView != null) {
                    // Restores the week-day icon to full opacity on release, whatever the swipe
                    // ends up doing.
                    ImageView day = (ImageView) this.touchedView.findViewById(R.id.image_week_day);
                    if (day != null) {
                        day.setAlpha(1.0f);
                    }
                }

                this.upX = event.getX();
                this.upY = event.getY();
                if (this.activity.treeAdapter.isDragging()) {
                    if (this.touchedView != null) {
                        // Both thresholds go through dpToPx. If it gives 150 and 490 px, a row
                        // released at left 100 snaps back, one at 200 animates the remaining 290
                        // px, and one at 490 or more is handled at once.
                        if (this.touchedView.getLeft() > this.activity.dpToPx(this.activity, 75f)) {
                            if (this.touchedView.getLeft() >= this.activity.dpToPx(this.activity, 245f)) {
                                // Swiped far enough: handle the selected row right away
                                this.activity.openOutAccount(this.activity.treeAdapter.getSelectedGroup());
                                this.activity.treeAdapter.setSelectedGroup(-1);
                                // SwipeResetRunnable copies touchedView in its constructor, so it
                                // must be built before touchedView is nulled; 200 ms later it
                                // moves the row back to left 0.
                                new Handler().postDelayed(new SwipeResetRunnable(this), 200);
                                this.touchedView = null;
                            } else {
                                // Animate the rest of the way, then handle the selected row
                                Animation animation = new TranslateAnimation(0, this.activity.dpToPx(this.activity, 245f) - this.touchedView.getLeft(), 0, 0);
                                animation.setDuration(300);
                                animation.setFillBefore(false);
                                animation.setFillAfter(true);
                                animation.setInterpolator(new DecelerateInterpolator());
                                // SwipeEndAnimationListener also captures touchedView when it is
                                // built. selectedGroup stays set on this path so the listener can
                                // read it when the animation ends.
                                animation.setAnimationListener(new SwipeEndAnimationListener(this));
                                // Drops any animation still attached to the row before this one
                                // starts.
                                this.touchedView.clearAnimation();
                                this.touchedView.startAnimation(animation);
                                this.touchedView = null;
                            }
                        } else {
                            // Not far enough: snap back to the original position
                            if (this.touchedView.getLeft() <= 5) {
                                // Within 5 px the row is moved straight back, with no animation.
                                this.touchedView.offsetLeftAndRight(-this.touchedView.getLeft());
                            } else {
                                // Runs for 800 ms without fill-after; SwipeSettleAnimationListener
                                // then clears selectedGroup and offsets the row back to 0.
                                Animation animation = new TranslateAnimation(0, 0 - this.touchedView.getLeft(), 0, 0);
                                animation.setDuration(800);
                                animation.setFillBefore(false);
                                animation.setFillAfter(false);
                                animation.setInterpolator(new DecelerateInterpolator());
                                animation.setAnimationListener(new SwipeSettleAnimationListener(this));
                                this.touchedView.clearAnimation();
                                this.touchedView.startAnimation(animation);
                                this.touchedView = null;
                            }
                        }
                    }
                    // Drag state is cleared right away, but selectedGroup is not touched here, so
                    // the animated paths can still read it.
                    this.activity.treeAdapter.setTouchedButton(null);
                    this.activity.treeAdapter.setSelectedChild(-1);
                    this.activity.treeAdapter.setDragging(false);
                    this.activity.treeAdapter.setDraggedView(null);
                    // Returning true consumes a release that ended a drag.
                    return true;
                } else if (this.activity.treeAdapter.getTouchedButton() != null) {
                    // Press x minus release x over 100 px means a leftward swipe: a press at 300
                    // and a release at 180 give 120, which reveals the button.
                    if (this.downX - this.upX > 100) {
                        // Swiped from right to left: show the pending delete button
                        this.activity.treeAdapter.getTouchedButton().setVisibility(View.VISIBLE);
                        this.activity.treeAdapter.setRevealedButton(this.activity.treeAdapter.getTouchedButton());
                    } else {
                        // A plain tap: notify the child action listener
                        if (this.downX == this.upX && this.downY == this.upY && this.activity.treeAdapter.getActionListener() != null) {
                            // A tap needs identical press and release coordinates. Smaller
                            // leftward moves, and any rightward move, neither reveal the button
                            // nor fire the action.
                            this.activity.treeAdapter.getActionListener().onChildAction(this.activity.treeAdapter.getSelectedGroup(), this.activity.treeAdapter.getSelectedChild());
                        }
                    }
                    // Cleared only after the action listener call, which reads the selected group
                    // first.
                    this.activity.treeAdapter.setSelectedGroup(-1);
                }
                // Reached only by a release outside drag mode, because the drag path returns
                // earlier.
                this.activity.treeAdapter.setTouchedButton(null);
                this.activity.treeAdapter.setSelectedChild(-1);
                this.activity.treeAdapter.setDragging(false);
                this.activity.treeAdapter.setDraggedView(null);
                break;
        }
        // Move and release events outside the drag cases fall through to false.
        return false;
    }
}
