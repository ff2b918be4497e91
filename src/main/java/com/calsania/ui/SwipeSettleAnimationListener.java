/*
 * Completes the 800 ms snap-back that HomeSwipeTouchListener starts for a drag that stopped short
 * of the threshold.
 */
package com.calsania.ui;

import android.view.View;
import android.view.animation.Animation;

/**
 * Clears the selected group and moves the row back after the snap-back animation.
 */
class SwipeSettleAnimationListener implements Animation.AnimationListener {
        private View pendingView;
        final HomeSwipeTouchListener owner;

        SwipeSettleAnimationListener(HomeSwipeTouchListener owner) {
            this.owner = owner;
            // Captured now because the touch listener nulls touchedView right after creating this
            // listener.
            this.pendingView = owner.touchedView;
        }

        @Override
        public void onAnimationEnd(Animation animation) {
            owner.activity.treeAdapter.setSelectedGroup(-1);
            if (this.pendingView != null) {
                // The animation had no fill-after and never changed the layout, so the row's real
                // left is still the dragged offset. Subtracting getLeft puts it at 0, and nulling
                // pendingView makes any later call do nothing.
                this.pendingView.clearAnimation();
                this.pendingView.offsetLeftAndRight(-this.pendingView.getLeft());
                this.pendingView = null;
            }
        }

        @Override
        public void onAnimationRepeat(Animation animation) {
        }

        @Override
        public void onAnimationStart(Animation animation) {
        }
    }
