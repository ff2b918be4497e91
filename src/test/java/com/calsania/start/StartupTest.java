/*
 * Follows the home screen from launch. A first launch shows the startup logo, then the welcome
 * pages and guide once; later launches fade the logo and sync a card; a double back press exits.
 * setUp resets the stub servers, the database name, the guide settings and the static activity
 * instance, so each test begins as a first launch. welcomeSeen() stores settings that skip the
 * welcome. Screens the home screen starts are built from the intents it recorded, and their
 * results are fed back with receiveResult.
 */
package com.calsania.start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.NetworkInfo.DetailedState;
import android.net.NetworkInfo.State;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.TextView;


import com.calsania.account.AppConfig;
import com.calsania.database.AccountDatabase;
import com.calsania.ui.GuideActivity;
import com.calsania.ui.HomeActivity;
import com.calsania.ui.R;
import com.calsania.ui.WelcomeActivity;

import java.util.concurrent.TimeUnit;
import java.util.Calendar;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import stubs.StubServers;

@RunWith(RobolectricTestRunner.class)
public class StartupTest {

	@Before
	public void setUp() throws Exception {
		// The stub servers are started and cleared so card queries from an earlier test do not
		// count here.
		StubServers.start();
		StubServers.reset();
		AccountDatabase.setDbName("calsania.db");
		HomeActivity.guideSettings = new AppConfig();
		HomeActivity.activityInstance = null;
	}

	private static ActivityController<HomeActivity> launch() {
		ActivityController<HomeActivity> c = Robolectric.buildActivity(HomeActivity.class).setup();
		// One second of looper time covers the startup task, so the home screen is built when this
		// returns.
		ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
		return c;
	}

	/** A later launch: the welcome was already shown and calsaniaIni.xml says so. */
	private static void welcomeSeen() {
		HomeActivity.guideSettings.setEnabled(false);
		AppConfig.saveConfig(RuntimeEnvironment.getApplication());
	}

	private static int imageRes(ImageView v) {
		// Robolectric records the resource a drawable was created from, so an image is checked by
		// its resource id.
		return shadowOf(v.getDrawable()).getCreatedFromResId();
	}

	@Test
	public void launchShowsLogoThenBuildsHome() {
		AccountDatabase db = new AccountDatabase(RuntimeEnvironment.getApplication());
		assertTrue(db.open());
		// One 12.50 expense dated now, so today's group shows it as its only child.
		db.insertOutAccount(12.5, "餐饮", 0, "午饭", "", "");
		db.close();
		welcomeSeen();

		HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
		ExpandableListView list = (ExpandableListView) home.findViewById(R.id.expandableListView);
		// Right after setup only the logo shows and the list has no adapter; both change once a
		// second of looper time has run.
		assertEquals(View.VISIBLE, home.findViewById(R.id.startup_logo).getVisibility());
		assertEquals(View.GONE, home.findViewById(R.id.main_application).getVisibility());
		assertNull(list.getExpandableListAdapter());

		ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
		// Seven groups are built, the first holding today's expense.
		assertEquals(7, list.getExpandableListAdapter().getGroupCount());
		View today = list.getExpandableListAdapter().getGroupView(0, false, null, list);
		assertEquals("￥12.50", ((TextView) today.findViewById(R.id.textDayMoney)).getText().toString());
		assertEquals(1, list.getExpandableListAdapter().getChildrenCount(0));
		assertTrue(home.findViewById(R.id.button_menu).hasOnClickListeners());
		assertNotNull(home.findViewById(R.id.my_slip_button));
	}

	@Test
	public void firstLaunchWelcomeThenGuideThenHome() {
		ActivityController<HomeActivity> homeC = launch();
		HomeActivity home = homeC.get();
		// With fresh guide settings the launch starts the welcome screen for a result.
		IntentForResult welcomeIntent = shadowOf(home).getNextStartedActivityForResult();
		assertEquals(WelcomeActivity.class.getName(), welcomeIntent.intent.getComponent().getClassName());

		WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class, welcomeIntent.intent).setup().get();
		ViewPager pager = (ViewPager) welcome.findViewById(R.id.welcomePager);
		ImageView dot = (ImageView) welcome.findViewById(R.id.welcomeImageView);
		assertEquals(4, pager.getAdapter().getCount());
		// The dot image follows the page: page 1 shows the second dot and page 3 the fourth. The
		// looper runs after the last change, before the check.
		pager.setCurrentItem(1);
		assertEquals(R.drawable.start_dot_2, imageRes(dot));
		pager.setCurrentItem(3);
		ShadowLooper.idleMainLooper();
		assertEquals(R.drawable.start_dot_4, imageRes(dot));
		welcome.findViewById(R.id.btn_finish_welcome).performClick();
		assertTrue(welcome.isFinishing());

		// After the welcome finishes, the home screen starts the guide with request code 10000.
		// The guide's button finishes it with RESULT_OK.
		IntentForResult guideIntent = shadowOf(home).getNextStartedActivityForResult();
		assertEquals(GuideActivity.class.getName(), guideIntent.intent.getComponent().getClassName());
		assertEquals(10000, guideIntent.requestCode);
		GuideActivity guide = Robolectric.buildActivity(GuideActivity.class, guideIntent.intent).setup().get();
		assertEquals(R.drawable.guide_home, imageRes((ImageView) guide.findViewById(R.id.image_guide)));
		guide.findViewById(R.id.btn_know).performClick();
		assertTrue(guide.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(guide).getResultCode());

		// Handing the guide's result back to the home screen hides the logo and shows the main
		// view.
		shadowOf(home).receiveResult(guideIntent.intent, shadowOf(guide).getResultCode(), shadowOf(guide).getResultIntent());
		assertEquals(View.GONE, home.findViewById(R.id.startup_logo).getVisibility());
		assertEquals(View.VISIBLE, home.findViewById(R.id.main_application).getVisibility());

		// After the first screen is destroyed, a new launch with the saved settings starts no
		// welcome and shows the main view at once.
		homeC.pause().stop().destroy();
		HomeActivity again = launch().get();
		assertNull(shadowOf(again).getNextStartedActivityForResult());
		assertEquals(View.VISIBLE, again.findViewById(R.id.main_application).getVisibility());
	}

	@Test
	public void backOnWelcomeAndGuideAlsoLeadHome() {
		HomeActivity home = launch().get();
		Intent welcomeIntent = shadowOf(home).getNextStartedActivityForResult().intent;
		WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class, welcomeIntent).setup().get();
		pressBack(welcome);
		assertTrue(welcome.isFinishing());

		IntentForResult guideIntent = shadowOf(home).getNextStartedActivityForResult();
		assertEquals(10000, guideIntent.requestCode);
		// The -1 default shows the extra is present and is 0 on this path.
		assertEquals(0, guideIntent.intent.getIntExtra("guide", -1));
		GuideActivity guide = Robolectric.buildActivity(GuideActivity.class, guideIntent.intent).setup().get();
		pressBack(guide);
		assertTrue(guide.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(guide).getResultCode());
	}

	@Test
	public void laterLaunchFadesLogoAndSyncsOnEveryReturn() throws Exception {
		welcomeSeen();
		NetworkInfo wifi = ShadowNetworkInfo.newInstance(DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, State.CONNECTED);
		ReflectionHelpers.setField(wifi, "mTypeName", "WIFI");    // Robolectric leaves the type name null
		shadowOf((ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE))
				.setActiveNetworkInfo(wifi);
		ActivityController<HomeActivity> homeC = launch();
		HomeActivity home = homeC.get();
		assertNull(shadowOf(home).getNextStartedActivityForResult());
		assertEquals(View.VISIBLE, home.findViewById(R.id.main_application).getVisibility());
		View logo = home.findViewById(R.id.startup_logo);
		// A later launch starts a 1500 ms animation on the logo. 1600 ms of looper time lets it
		// end, leaving the logo gone.
		assertEquals(1500, logo.getAnimation().getDuration());
		ShadowLooper.idleMainLooper(1600, TimeUnit.MILLISECONDS);
		assertEquals(View.GONE, logo.getVisibility());
		assertTrue(StubServers.cardQueries().isEmpty());    // no card bound: nothing to sync

		AccountDatabase db = new AccountDatabase(home);
		assertTrue(db.open());
		// Saving a card and then returning to the screen through restart and resume leads to one
		// query to the stub server and one stored expense.
		db.saveCardInfo("********", "ecnu-token-2016", R.drawable.ic_launcher, "华东师范",
				"https://campus.example/", "https://campus.example/Home/GetXFJL", Calendar.getInstance());
		homeC.pause().stop().restart().resume();    // back to the screen
		// The loop alternates running queued main-looper work with 50 ms real sleeps until the
		// expense row appears, for at most 200 rounds or about 10 s.
		for (int i = 0; i < 200 && db.countOutAccounts() == 0; i++) {
			ShadowLooper.idleMainLooper();
			Thread.sleep(50);
		}
		assertEquals(1, StubServers.cardQueries().size());
		assertEquals(1, db.countOutAccounts());
		db.close();
	}

	@Test
	public void exitNeedsSecondBackWithinTwoSeconds() throws Exception {
		welcomeSeen();
		HomeActivity home = launch().get();
		pressBack(home);
		// A first back only shows the press-again toast.
		assertEquals("再按一次退出程序", ShadowToast.getTextOfLatestToast());
		assertFalse(home.isFinishing());

		// Waiting 2.1 s lets the two-second window lapse, so this back again only warns. The toast
		// record is cleared so the assertion sees the new toast.
		Thread.sleep(2100);
		ShadowToast.reset();
		pressBack(home);
		assertEquals("再按一次退出程序", ShadowToast.getTextOfLatestToast());
		assertFalse(home.isFinishing());

		// A back within two seconds of the previous one finishes the screen.
		pressBack(home);
		assertTrue(home.isFinishing());
	}

	private static void pressBack(Activity a) {
		a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
	}
}
