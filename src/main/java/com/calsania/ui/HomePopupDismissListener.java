package com.calsania.ui;

import android.widget.PopupWindow;

class HomePopupDismissListener implements PopupWindow.OnDismissListener {
    final HomeActivity activity;

    HomePopupDismissListener(HomeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onDismiss() {
        // Cancel the slide-back too, so no pending step runs against the cleared menuView.
        this.activity.menuView = null;
        this.activity.handler.removeCallbacks(this.activity.delayedTask);
    }

}
