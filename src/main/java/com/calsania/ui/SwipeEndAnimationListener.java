/*
 * Runs when the swipe-to-end TranslateAnimation finishes. It reads selectedGroup, which
 * HomeSwipeTouchListener left set, passes it to openOutAccount, resets it to -1 and delays the row
 * reset by 200 ms.
 */
package com.calsania.ui;

import android.os.Handler;
import android.view.View;
import android.view.animation.Animation;

/**
 * Handles the selected row once the swipe animation ends, then resets the row.
 */
class SwipeEndAnimationListener implements Animation.AnimationListener {
        /**
         * Copied from touchedView at construction because the touch listener nulls that field
         * right afterwards. It is package-private so SwipeDelayedResetRunnable can read and clear
         * it.
         */
        View pendingView;
        final HomeSwipeTouchListener owner;

        SwipeEndAnimationListener(HomeSwipeTouchListener owner) {
            this.owner = owner;
            this.pendingView = owner.touchedView;
        }

        @Override
        public void onAnimationEnd(Animation animation) {
            owner.activity.openOutAccount(owner.activity.treeAdapter.getSelectedGroup());
            owner.activity.treeAdapter.setSelectedGroup(-1);
            new Handler().postDelayed(new SwipeDelayedResetRunnable(this), 200);
        }

        @Override
        public void onAnimationRepeat(Animation animation) {
        }

        @Override
        public void onAnimationStart(Animation animation) {
        }
    }
