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
        // leftMenu is cleared as well, so the menu button opens the menu again after Back or a
        // touch outside it.
        this.activity.menuView = null;
        this.activity.leftMenu = null;
        this.activity.handler.removeCallbacks(this.activity.slideBackTask);
    }

}
