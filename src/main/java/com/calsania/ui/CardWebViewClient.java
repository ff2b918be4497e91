/*
 * Intercepts every navigation in the card login WebView to catch callback URLs that carry a code.
 * A card code starts a sync through HomeActivity, and an AlipayAuth code starts binding. In either
 * case bindSort records which kind it was, the activity is kept in CardWebActivity.instance, and
 * cookies are cleared so the next login starts fresh.
 */
package com.calsania.ui;

import android.net.http.SslError;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.calsania.account.AlipayAuth;

import java.util.Calendar;

class CardWebViewClient extends WebViewClient {
	final CardWebActivity cardWebActivity;

	CardWebViewClient(CardWebActivity cardWebActivity) {
		this.cardWebActivity = cardWebActivity;
	}

	// 证书无效时中止加载
	@Override
	public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
		handler.cancel();
	}

	@Override
	public boolean shouldOverrideUrlLoading(WebView view, String url) {
		// A non-null result is taken as the code that follows the prefix. Any other URL yields
		// null and skips this branch.
		String code = cardWebActivity.stripPrefix(url, "http://www.cardsync.example/oauth.php?code=");
		// The sync only starts when the home screen instance exists, because it runs through that
		// object.
		if (code != null && HomeActivity.activityInstance != null) {
			cardWebActivity.bindSort = 0;
			Calendar today = Calendar.getInstance();
			Calendar weekAgo = Calendar.getInstance();
			// weekAgo holds the date seven days back, so the sync covers the
			// past week up to today.
			weekAgo.add(Calendar.DAY_OF_YEAR, -7);// 一星期

			HomeActivity.activityInstance.runCardSync(cardWebActivity, code, cardWebActivity.imageId,
					cardWebActivity.cardName, cardWebActivity.loginUrl, cardWebActivity.dataUrl, weekAgo, today,
					true, false);

			CardWebActivity.instance = cardWebActivity;
			// 指定Cookies同步manager
			CookieSyncManager.createInstance(cardWebActivity);
			CookieSyncManager.getInstance().startSync();
			CookieManager cookieManager = CookieManager.getInstance();
			cookieManager.removeAllCookie();
		}
		String alipayCode = cardWebActivity.stripPrefix(url, "http://www.cardsync.example/alipayoauth.php?code=");
		if (alipayCode != null) {
			cardWebActivity.bindSort = 1;
			AlipayAuth.startBinding(cardWebActivity, alipayCode);
			CardWebActivity.instance = cardWebActivity;	
			CookieSyncManager.createInstance(cardWebActivity);
			CookieSyncManager.getInstance().startSync();
			CookieManager cookieManager = CookieManager.getInstance();
			cookieManager.removeAllCookie();
		}
		// Loading the URL here and returning true keeps all navigation inside this WebView instead
		// of handing it to another app.
		view.loadUrl(url);
		return true;
	}
}
