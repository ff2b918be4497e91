/*
 * Opens the side menu below the title bar only when no menu is held; a tap while leftMenu is set
 * does nothing.
 */
package com.calsania.ui;

import android.view.View;

class HomeMenuClickListener implements View.OnClickListener {
    final HomeActivity activity;

    HomeMenuClickListener(HomeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        if (this.activity.leftMenu == null) {
            this.activity.toggleLeftMenu();
            // If leftMenu is still null after toggleLeftMenu, nothing is shown.
            if (this.activity.leftMenu != null) {
                this.activity.leftMenu.showAsDropDown(this.activity.findViewById(R.id.app_title));
            }
        }
    }
}
