/*
 * Logs out of the card web page by wiping every WebView cookie, then closes the activity.
 */
package com.calsania.ui;

import android.view.View;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;

class CardWebLogoutListener implements View.OnClickListener {
	final CardWebActivity cardWebActivity;

	CardWebLogoutListener(CardWebActivity cardWebActivity) {
		this.cardWebActivity = cardWebActivity;
	}

	@Override
	public void onClick(View v) {
		// CookieSyncManager.getInstance fails unless createInstance has run first, so this order
		// matters.
		CookieSyncManager.createInstance(cardWebActivity);
		CookieSyncManager.getInstance().startSync();
		CookieManager.getInstance().removeAllCookie();
		cardWebActivity.finish();
	}
}
