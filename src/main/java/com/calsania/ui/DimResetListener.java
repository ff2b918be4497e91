/*
 * Returns the activity window to full opacity with no dimming when the popup menu closes. The
 * window is reached through the owning listener's activity.
 */
package com.calsania.ui;

import android.view.Window;
import android.view.WindowManager;
import android.widget.PopupMenu;

class DimResetListener implements PopupMenu.OnDismissListener{
	final MenuPopupClickListener owner;
	DimResetListener(MenuPopupClickListener owner){
		this.owner = owner;
	}
	@Override
	public void onDismiss(PopupMenu menu) {
		Window window = owner.activity.getWindow();
		WindowManager.LayoutParams layoutParameters = window.getAttributes();
		layoutParameters.alpha = 1f;
		layoutParameters.dimAmount = 0f;
		window.setAttributes(layoutParameters);
	}
}
