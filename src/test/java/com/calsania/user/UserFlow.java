package com.calsania.user;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.calsania.database.AccountDatabase;
import com.calsania.speech.HttpUtil;
import com.calsania.ui.HomeActivity;
import com.calsania.ui.R;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLooper;

import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.TimeUnit;

import stubs.StubServers;

/** Shared steps: a started home screen against a fresh stub backend, waiting, the left menu. */
final class UserFlow {
	private UserFlow() {}

	/** Starts HomeActivity past its 1 s startup; its update check reads updateXml (null: the served one). */
	static HomeActivity startHome(String updateXml) throws Exception {
		StubServers.start();
		StubServers.reset();
		AccountDatabase.setDbName("calsania.db");
		System.setProperty("stub.update.xml", updateXml == null ? "" : updateXml);
		HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
		ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
		for (Thread t : Thread.getAllStackTraces().keySet())
			if (t.getClass().getName().equals("com.calsania.account.UpdateCheckThread")) t.join(10000);
		ShadowLooper.idleMainLooper();
		System.clearProperty("stub.update.xml");
		shadowOf(home).clearNextStartedActivities();
		return home;
	}

	/** Opens the left menu and clicks one of its entries; returns the menu's view. */
	static View menu(HomeActivity home, int entry) {
		home.findViewById(R.id.button_menu).performClick();
		View menu = shadowOf(home.getApplication()).getLatestPopupWindow().getContentView();
		if (entry != 0) menu.findViewById(entry).performClick();
		return menu;
	}

	/** The screen the home activity started for a result, created and resumed. */
	static <T extends Activity> T next(HomeActivity home, Class<T> type) {
		Intent intent = shadowOf(home).getNextStartedActivityForResult().intent;
		assertTrue(intent.getComponent().getClassName().equals(type.getName()));
		return Robolectric.buildActivity(type, intent).setup().get();
	}

	/** An account on the server, made as the app's register request makes it. */
	static void serverUser(String email, String password) {
		assertTrue(HttpUtil.httpPost("https://api.example:9999/users/register.php", "calsania_email="
				+ URLEncoder.encode(email, StandardCharsets.UTF_8) + "&calsania_password="
				+ URLEncoder.encode(password, StandardCharsets.UTF_8) + "&calsania_sex=false&calsania_hardcode=0",
				new StringBuffer(), new Integer[1]));
	}

	/** The session the register job leaves: the e-mail in userToken, the server token in userAvatar. */
	static void logIn(HomeActivity home, String email) {
		serverUser(email, "secret1");
		home.getSession().setLoggedIn(true);
		home.getSession().setEmail(email);
		home.getSession().setToken(StubServers.userToken(email));
		AccountDatabase.setDbName(email + ".db");
	}
}
