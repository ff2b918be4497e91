package com.calsania.card;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.calsania.account.AppConfig;
import com.calsania.database.AccountDatabase;
import com.calsania.ui.HomeActivity;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.util.ReflectionHelpers;

import java.util.concurrent.TimeUnit;

/** Small helpers shared by the card tests. */
public final class CardFlow {
	private CardFlow() {}

	/** NetworkUtil reads the active network's type name, which ShadowNetworkInfo leaves null: set it. */
	public static void network(boolean on) {
		NetworkInfo info = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
				ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED);
		ReflectionHelpers.setField(info, "mTypeName", "WIFI");
		shadowOf((ConnectivityManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(on ? info : null);
	}

	/** A launch past the welcome screen: the 1 s startup task runs (and with it the sync at start). */
	public static HomeActivity launchHome() {
		AccountDatabase.setDbName("calsania.db");
		HomeActivity.canOpenOutAccount = true;
		HomeActivity.guideSettings = new AppConfig();
		HomeActivity.guideSettings.setEnabled(false);
		AppConfig.saveConfig(RuntimeEnvironment.getApplication());
		HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
		ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
		return home;
	}

	public static AccountDatabase db() {
		AccountDatabase db = new AccountDatabase(RuntimeEnvironment.getApplication());
		db.open();
		return db;
	}

}
