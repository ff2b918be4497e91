/*
 * Robolectric tests of campus-card binding and syncing. The stub servers answer the schools'
 * requests and log every record query, and CardFlow supplies the home launch, the network switch
 * and the database. openBind reaches BindActivity through the home menu popup; bind picks a school
 * in the grid, plays the login redirect with the token as code, and passes the page's result back.
 * The assertions check each query URL with its date range, the toast with the import count, and
 * the rows stored for each day.
 */
package com.calsania.card;

import static com.calsania.card.CardFlow.db;
import static com.calsania.TestSteps.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.webkit.WebView;
import android.widget.GridView;
import android.widget.TextView;

import com.calsania.database.AccountDatabase;
import com.calsania.ui.BindActivity;
import com.calsania.ui.CardWebActivity;
import com.calsania.ui.HomeActivity;
import com.calsania.ui.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Map;

import stubs.StubServers;

@RunWith(RobolectricTestRunner.class)
public class CardBindTest {
	/**
	 * Positions in the school grid; bind passes the same number as position and as id.
	 */
	static final int SUFE = 2, ECNU = 3;
	HomeActivity home;

	@Before
	public void setUp() throws Exception {
		StubServers.start();
		StubServers.reset();
		CardFlow.network(true);
	}

	/** The left menu's bind button opens BindActivity. */
	private BindActivity openBind() {
		// One home screen is kept per test, so openBind can be called twice, as
		// unbindAndChangeShowTheGrid does.
		if (home == null) home = CardFlow.launchHome();
		home.findViewById(R.id.button_menu).performClick();
		// The menu opens as a popup window, so the bind button is looked up in the latest popup's
		// content view.
		shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.btn_bind).performClick();
		Intent intent = shadowOf(home).getNextStartedActivityForResult().intent;
		assertEquals(BindActivity.class.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(BindActivity.class, intent).setup().get();
	}

	/** Chooses a school in the grid; the test plays the login page, redirecting with the token as code. */
	private String bind(BindActivity bind, int school, String token) throws Exception {
		GridView grid = bind.findViewById(R.id.grid_school);
		grid.performItemClick(null, school, school);
		Intent intent = shadowOf(bind).getNextStartedActivityForResult().intent;
		CardWebActivity web = Robolectric.buildActivity(CardWebActivity.class, intent).setup().get();
		WebView view = web.findViewById(R.id.web_card_bind);
		// The first URL the page loads is the school's login address, returned so the caller can
		// check it.
		String login = shadowOf(view).getLastLoadedUrl();
		shadowOf(view).getWebViewClient().shouldOverrideUrlLoading(view, "http://www.cardsync.example/oauth.php?code=" + token);
		// await keeps idling the main looper, at most 10 s, until the page has finished.
		await(web::isFinishing);
		// receiveResult hands the page's result to the request that started it, as
		// onActivityResult would receive it.
		shadowOf(bind).receiveResult(intent, shadowOf(web).getResultCode(), shadowOf(web).getResultIntent());
		return login;
	}

	private static String text(BindActivity bind, int id) {
		return ((TextView) bind.findViewById(id)).getText().toString();
	}

	private static String day(int offset) {
		Calendar c = Calendar.getInstance();
		c.add(Calendar.DAY_OF_YEAR, offset);
		// Same yyyy-MM-dd form as param.begin and param.end, so expected URLs can be built for any
		// run date.
		return new SimpleDateFormat("yyyy-MM-dd").format(c.getTime());
	}

	/** Rows of the day `offset` days from today, as "time money type describe account". */
	private static List<String> rows(int offset) {
		List<Map<String, Object>> list = new ArrayList<>();
		// offset counts from today, so -6 is six days ago.
		db().queryOutAccountsByDay(offset, list);
		List<String> rows = new ArrayList<>();
		for (Map<String, Object> m : list)
			rows.add(m.get("out_time") + " " + m.get("money") + " " + m.get("out_type") + " " + m.get("out_describe") + " " + m.get("out_account"));
		return rows;
	}

	@Test
	public void bindSufeImportsLastWeek() throws Exception {
		BindActivity bind = openBind();
		assertTrue(bind(bind, SUFE, "sufe-token-2015").startsWith("https://login.sufe.edu.cn/oauth2/authorize?client_id=YOUR_CLIENT_ID&redirect_uri=http://www.cardsync.example/oauth.php&"));
		// A first bind asks for seven days back: begin is today minus 7 and end is today.
		assertEquals("[login.sufe.edu.cn/oauth2/rest?token=sufe-token-2015&method=ecard_deal&param.begin=" + day(-7)
				+ "&param.end=" + day(0) + "]", StubServers.cardQueries().toString());
		assertEquals("校园卡消费记录已更新！\n本次更新了:7条消费记录", ShadowToast.getTextOfLatestToast());
		// 08:10 and 08:12:30 at the same canteen merge; the top-up and the zero amount are skipped.
		assertEquals("[08:10 8.5 饮食 第一食堂 校园卡]", rows(-6).toString());
		assertEquals("[21:15 4.0 日常生活 男生浴室 校园卡]", rows(-3).toString());
		// Rows of one day come newest first: 11:58 before 11:50.
		assertEquals("[11:58 3.0 饮食 第二食堂 校园卡, 11:50 9.0 饮食 第二食堂 校园卡]", rows(-2).toString());
		assertEquals("[15:20 18.0 未分类 打印复印中心 校园卡]", rows(-1).toString());
		assertEquals(60.8, db().sumMoney(true), 1e-9);
		assertEquals("上海财经", text(bind, R.id.text_school_name));
		assertEquals("2015110001", text(bind, R.id.text_card_number));
	}

	@Test
	public void syncAgainAddsOnlyNewRecords() throws Exception {
		BindActivity bind = openBind();
		bind(bind, SUFE, "sufe-token-2015");
		// One new record for today at 00:00:01 makes the next sync add exactly one row; the
		// earlier records are not stored again, so the count goes from 7 to 8 and the sum from
		// 60.8 to 70.8.
		StubServers.addCardRecord("sufe-token-2015", 0, "00:00:01", "消费", "10.00", "教育超市");
		bind.findViewById(R.id.button_update_school_data).performClick();
		Dialog progress = ShadowDialog.getLatestDialog();
		// The sync shows a progress dialog, and its closing marks the end of the sync.
		await(() -> !progress.isShowing());
		assertEquals("校园卡消费记录已更新！\n本次更新了:1条消费记录", ShadowToast.getTextOfLatestToast());
		assertEquals(8, db().countOutAccounts());
		assertEquals("[08:10 8.5 饮食 第一食堂 校园卡]", rows(-6).toString());
		assertEquals(70.8, db().sumMoney(true), 1e-9);

		CardFlow.network(false);
		bind.findViewById(R.id.button_update_school_data).performClick();
		assertEquals("您的网络好像不给力，请稍后再试~", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		for (Dialog d : ShadowDialog.getShownDialogs())
			if (d instanceof ProgressDialog) assertFalse(d.isShowing());
		// With the network off, no query reaches the server, so the log still holds just the two
		// earlier ones.
		assertEquals(2, StubServers.cardQueries().size());

		// A record without its amount ends the import: the one before it is kept and the database released.
		CardFlow.network(true);
		StubServers.addCardRecord("sufe-token-2015", 0, "00:10:00", "消费", "5.00", "教育超市");
		StubServers.addCardRecord("sufe-token-2015", 0, "00:20:00", "消费", "", "教育超市");
		bind.findViewById(R.id.button_update_school_data).performClick();
		Dialog again = ShadowDialog.getLatestDialog();
		await(() -> !again.isShowing());
		// 8 rows before, plus one for the 5.00 record and none for the empty one, makes 9.
		assertEquals(9, db().countOutAccounts());
	}

	@Test
	public void bindEcnuUsesItsOwnFormat() throws Exception {
		// 4 min 47 s after the 07:05:03 breakfast: inside 华东师范's 5-minute window.
		StubServers.addCardRecord("ecnu-token-2016", 5, "07:09:50", "餐费", "1.00", "河西食堂");
		BindActivity bind = openBind();
		bind(bind, ECNU, "ecnu-token-2016");
		// This school's query goes to its own data host, with the same token and date parameters.
		assertEquals("[campus.example/Home/GetXFJL?token=ecnu-token-2016&method=ecard_deal&param.begin=" + day(-7)
				+ "&param.end=" + day(0) + "]", StubServers.cardQueries().toString());
		assertEquals("校园卡消费记录已更新！\n本次更新了:7条消费记录", ShadowToast.getTextOfLatestToast());
		// The merged breakfast row keeps the earlier time 07:05, and its sum includes the added
		// 1.00.
		assertEquals("[07:05 6.5 饮食 餐费 校园卡]", rows(-5).toString());
		assertEquals("[21:00 4.2 日常生活 淋浴 校园卡]", rows(-4).toString());
		assertEquals("[16:40 25.6 购物娱乐 购物 校园卡]", rows(-3).toString());
		assertEquals("[08:01 2.0 交通出行 公交 校园卡]", rows(-2).toString());
		assertEquals("[20:00 0.3 日常生活 开水 校园卡, 14:22 1.2 其它 复印 校园卡]", rows(-1).toString());
		assertEquals("华东师范", text(bind, R.id.text_school_name));
		assertEquals("10161000123", text(bind, R.id.text_card_number));
	}

	@Test
	public void unbindAndChangeShowTheGrid() throws Exception {
		BindActivity bind = openBind();
		bind(bind, SUFE, "sufe-token-2015");
		// Changing school shows the grid again but keeps the stored card; only deleting removes
		// it.
		bind.findViewById(R.id.button_changed_school).performClick();
		assertNotNull(bind.findViewById(R.id.grid_school));
		assertTrue(db().loadCardInfo(new Bundle()));

		bind = openBind();
		assertEquals("上海财经", text(bind, R.id.text_school_name));
		bind.findViewById(R.id.button_delete_school).performClick();
		assertNotNull(bind.findViewById(R.id.grid_school));
		assertNull(bind.findViewById(R.id.text_school_name));
		assertFalse(db().loadCardInfo(new Bundle()));
		// Deleting the card leaves the 7 imported rows in place.
		assertEquals(7, db().countOutAccounts());
	}

	private static String query(String data, String token, int from) {
		return data + "?token=" + token + "&method=ecard_deal&param.begin=" + day(from) + "&param.end=" + day(0);
	}

	/** A card bound earlier (as runCardSync stores it), last updated at the given time. */
	private static void storeCard(String token, int school, String name, String data, Calendar updated) {
		AccountDatabase db = db();
		db.deleteCardInfo(1);
		// Card number "0" is replaced by the number the server reports on the next sync, as
		// laterLaunchSyncsSinceLastUpdate checks.
		db.saveCardInfo("0", token, school, name, "https://login.example/", "https://" + data, updated);
	}

	@Test
	public void laterLaunchSyncsSinceLastUpdate() throws Exception {
		Calendar updated = Calendar.getInstance();
		updated.add(Calendar.DAY_OF_YEAR, -2);
		storeCard("sufe-token-2015", SUFE, "上海财经", "login.sufe.edu.cn/oauth2/rest", updated);
		home = CardFlow.launchHome();
		await(() -> ShadowToast.getTextOfLatestToast() != null);
		// The last update was two days ago, so the start-up sync asks from day(-2) instead of a
		// full week.
		assertEquals("[" + query("login.sufe.edu.cn/oauth2/rest", "sufe-token-2015", -2) + "]", StubServers.cardQueries().toString());
		assertEquals("校园卡消费记录已更新！\n本次更新了:4条消费记录", ShadowToast.getTextOfLatestToast());
		assertEquals(35.5, db().sumMoney(true), 1e-9);
		Bundle card = new Bundle();
		db().loadCardInfo(card);
		assertEquals("2015110001", card.getString("card_number"));
		// The sync also stamps update_time with today's date.
		assertTrue(card.getString("update_time").startsWith(day(0)));
	}

	@Test
	public void syncAtStartRules() throws Exception {
		// Other schools: today only, whenever the last update was.
		Calendar updated = Calendar.getInstance();
		updated.add(Calendar.DAY_OF_YEAR, -3);
		storeCard("ecnu-token-2016", ECNU, "华东师范", "campus.example/Home/GetXFJL", updated);
		CardFlow.launchHome();
		await(() -> ShadowToast.getTextOfLatestToast() != null);
		assertEquals("[" + query("campus.example/Home/GetXFJL", "ecnu-token-2016", 0) + "]", StubServers.cardQueries().toString());

		// 上海财经 last updated today before 06:10: once it is 06:10, from yesterday; before, not at all.
		StubServers.reset();
		updated = Calendar.getInstance();
		updated.set(Calendar.HOUR_OF_DAY, 6);
		updated.set(Calendar.MINUTE, 10);
		updated.set(Calendar.SECOND, 0);
		// due is true once the clock is at or past 06:10 today; the stored update time is then set
		// to 06:00, before that mark. Example: run at 09:00, one query from yesterday; run at
		// 05:30, no query at all.
		boolean due = !Calendar.getInstance().before(updated);
		updated.set(Calendar.MINUTE, 0);
		storeCard("sufe-token-2015", SUFE, "上海财经", "login.sufe.edu.cn/oauth2/rest", updated);
		CardFlow.launchHome();
		if (due) await(() -> !StubServers.cardQueries().isEmpty());
		else Thread.sleep(500);
		assertEquals(due ? "[" + query("login.sufe.edu.cn/oauth2/rest", "sufe-token-2015", -1) + "]" : "[]",
				StubServers.cardQueries().toString());
	}

	@Test
	public void errorReplyIsToastedAndNothingImported() throws Exception {
		bind(openBind(), SUFE, "expired-token");
		// The bind page still finishes, and the error appears only as this toast, with the table
		// left empty.
		assertEquals("授权已失效，请重新绑定校园卡。", ShadowToast.getTextOfLatestToast());
		assertEquals(0, db().countOutAccounts());
	}
}
