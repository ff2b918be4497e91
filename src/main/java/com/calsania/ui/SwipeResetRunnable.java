/*
 * Moves a row that reached the far threshold back to left 0, 200 ms after HomeSwipeTouchListener
 * handled it, undoing only the layout offset.
 */
package com.calsania.ui;

import android.view.View;

class SwipeResetRunnable implements Runnable {
    private View pendingView;
    final HomeSwipeTouchListener owner;

    SwipeResetRunnable(HomeSwipeTouchListener owner) {
        this.owner = owner;
        // Captured here because the touch listener nulls touchedView right after building this
        // runnable.
        this.pendingView = owner.touchedView;
    }

    @Override
    public void run() {
        if (this.pendingView != null) {
            this.pendingView.offsetLeftAndRight(-this.pendingView.getLeft());
            this.pendingView = null;
        }
    }
}
