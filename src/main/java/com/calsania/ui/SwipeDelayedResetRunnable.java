/*
 * Posted 200 ms after the swipe-to-end animation is handled. It clears the fill-after animation on
 * the listener's pending row and moves the row back to left 0. It then nulls the field, so a
 * second run does nothing.
 */
package com.calsania.ui;

/**
 * Resets the translation and animation state after the swipe completes.
 */
class SwipeDelayedResetRunnable implements Runnable {
        final SwipeEndAnimationListener listener;

        SwipeDelayedResetRunnable(SwipeEndAnimationListener listener) {
            this.listener = listener;
        }

        @Override
        public void run() {
            if (listener.pendingView != null) {
                listener.pendingView.clearAnimation();
                listener.pendingView.offsetLeftAndRight(-listener.pendingView.getLeft());
                listener.pendingView = null;
            }
        }
    }
