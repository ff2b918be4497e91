/*
 * Opens the type-setting PopupMenu from type_setting_popup_menu, anchored to the clicked view.
 * PopupMenuItemClickListener handles item picks, and DimResetListener receives the dismiss.
 */
package com.calsania.ui;

import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.PopupMenu;

class MenuPopupClickListener implements View.OnClickListener {
    final OutaccountTypeSettingActivity activity;

    MenuPopupClickListener(OutaccountTypeSettingActivity activity) {
        this.activity = activity;
    }

    public void onClick(View v) {
        PopupMenu popupMenu = new PopupMenu(activity, v);
        popupMenu.getMenuInflater().inflate(R.menu.type_setting_popup_menu, popupMenu.getMenu());
        Window window = activity.getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        // While the menu is open, the activity window is drawn at half opacity. FLAG_DIM_BEHIND is
        // set, but dimAmount is 0, so nothing behind the window is darkened.
        params.alpha = 0.5f;
        params.dimAmount = 0.0f;
        window.setAttributes(params);
        window.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        popupMenu.setOnMenuItemClickListener(new PopupMenuItemClickListener(this));
        popupMenu.setOnDismissListener(new DimResetListener(this));
        popupMenu.show();
    }
}
