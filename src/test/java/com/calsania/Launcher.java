package com.calsania;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.calsania.ui.HomeActivity;
import com.calsania.ui.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

import stubs.StubServers;

/**
 * The start under Robolectric (the Android host here): `mvn -q test -Dtest=Launcher`. Starts the
 * stub servers, builds HomeActivity (create, start, resume), lets its 1 s startup task run and
 * prints what the home screen shows.
 */
@RunWith(RobolectricTestRunner.class)
public class Launcher {
	@Test
	public void launch() {
		StubServers.start();
		HomeActivity home = Robolectric.buildActivity(HomeActivity.class).create().start().resume().visible().get();
		ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
		System.out.println("HomeActivity: main_application "
				+ (home.findViewById(R.id.main_application).getVisibility() == View.VISIBLE ? "shown" : "hidden"));
		ExpandableListView list = (ExpandableListView) home.findViewById(R.id.expandableListView);
		for (int g = 0; g < list.getExpandableListAdapter().getGroupCount(); g++) {
			View group = list.getExpandableListAdapter().getGroupView(g, false, null, list);
			System.out.println("  day " + g + ": spent " + ((TextView) group.findViewById(R.id.textDayMoney)).getText()
					+ ", income " + ((TextView) group.findViewById(R.id.textDayRevenue)).getText());
		}
		System.out.println("Next screen: " + org.robolectric.Shadows.shadowOf(home).peekNextStartedActivity());
	}
}
