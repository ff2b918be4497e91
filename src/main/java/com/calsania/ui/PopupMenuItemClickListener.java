/*
 * Handles picks from the type-setting popup menu. Only type_setting_menu_initial is acted on:
 * typeStore is reset to its defaults, and the grid is redrawn and marked modified. Any other item
 * returns false, so PopupMenu treats it as not consumed.
 */
package com.calsania.ui;

import android.view.MenuItem;
import android.widget.PopupMenu;

class PopupMenuItemClickListener implements PopupMenu.OnMenuItemClickListener {
    final MenuPopupClickListener parent;

    PopupMenuItemClickListener(MenuPopupClickListener parent) {
        this.parent = parent;
    }

    @Override
    public boolean onMenuItemClick(MenuItem item) {
        boolean handled = true;
        switch (item.getItemId()) {
            case R.id.type_setting_menu_initial:
                OutaccountTypeSettingActivity.typeStore.resetDefaults();
                parent.activity.gridAdapter.notifyDataSetChanged();
                parent.activity.itemModified = true;
                break;
            default:
                handled = false;
        }
        return handled;
    }
}
