/*
 * Tests the signed-in user's pages. The setup starts the home screen and uses UserFlow.logIn to
 * create the server account and to set the session and the per-user database name. It then writes
 * one expense of 3 dated now, which gives the logged-out case something to lose. The tests cover
 * editing the nickname and sex, which reach the server when the page is left, uploading a backup,
 * and logging out with a valid or an expired token.
 */
package com.calsania.user;

import static com.calsania.TestSteps.await;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.view.View;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.calsania.database.AccountDatabase;
import com.calsania.ui.CloudSynchronizationActivity;
import com.calsania.ui.HomeActivity;
import com.calsania.ui.R;
import com.calsania.ui.UserActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.nio.file.Files;
import java.util.Date;
import java.util.concurrent.TimeUnit;

import stubs.StubServers;

@RunWith(RobolectricTestRunner.class)
public class UserPageTest {
	static final String EMAIL = "me@mail.example";
	HomeActivity home;

	@Before
	public void logIn() throws Exception {
		home = UserFlow.startHome("/nonexistent");
		UserFlow.logIn(home, EMAIL);
		// Made after logIn, so it opens the per-user file rather than calsania.db.
		AccountDatabase db = new AccountDatabase(home);
		assertTrue(db.open());
		db.insertOutAccountAt(new Date(), 3, "餐饮", 1, "tea", "", "");
		db.close();
	}

	/**
	 * Reads today's total, which is group 0 of the home list, as the screen formats it, for
	 * example "￥3.00".
	 */
	private String todaySpent() {
		ExpandableListView list = (ExpandableListView) home.findViewById(R.id.expandableListView);
		View today = list.getExpandableListAdapter().getGroupView(0, false, null, list);
		return ((TextView) today.findViewById(R.id.textDayMoney)).getText().toString();
	}

	@Test
	public void nicknameAndSexAreSentOnLeaving() throws Exception {
		View menu = UserFlow.menu(home, R.id.btn_account);
		UserActivity user = UserFlow.next(home, UserActivity.class);
		// The empty name and the 21-character name each get the same refusal toast; only "小明" is
		// accepted.
		for (String name : new String[] {"", "123456789012345678901", "小明"}) {
			user.findViewById(R.id.linear_user_nickname).performClick();
			AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
			((EditText) shadowOf(dialog).getView()).setText(name);
			dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
			// Runs the work posted after the click, so the toast exists before it is read.
			ShadowLooper.idleMainLooper();
			if (!name.equals("小明")) assertEquals("昵称不能为空。", ShadowToast.getTextOfLatestToast());
		}
		user.findViewById(R.id.switch_sex).performClick();
		// Advances the main looper by 2 s of clock time, so work posted with a delay after the
		// switch click has run before the session is checked.
		ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
		assertTrue(home.getSession().getSex());

		// Nothing is sent while editing. Leaving the page sends it, in the background, hence the
		// wait.
		user.findViewById(R.id.button_back_home).performClick();
		await(() -> "小明".equals(StubServers.userNickname(EMAIL)));
		assertTrue(StubServers.userSex(EMAIL));
		assertEquals("小明", ((TextView) menu.findViewById(R.id.text_nickname)).getText().toString());
	}

	@Test
	public void backupUploadsTheUsersDatabase() throws Exception {
		UserFlow.menu(home, R.id.btn_backup);
		CloudSynchronizationActivity sync = UserFlow.next(home, CloudSynchronizationActivity.class);
		sync.findViewById(R.id.btn_backup_save).performClick();
		await(() -> StubServers.hasBackup(EMAIL));
		await(() -> String.valueOf(ShadowToast.getTextOfLatestToast()).startsWith("数据已备份到云端"));
		// The uploaded bytes must equal the user's whole database file.
		assertArrayEquals(Files.readAllBytes(home.getDatabasePath(EMAIL + ".db").toPath()), StubServers.backup(EMAIL));
	}

	@Test
	public void logOutUploadsAndReturnsToTheDefaultDatabase() throws Exception {
		// Reloads the list, so the expense written in setup shows as today's ￥3.00.
		home.reloadAndExpand(0);
		assertEquals("￥3.00", todaySpent());
		View menu = UserFlow.menu(home, R.id.btn_account);
		UserActivity user = UserFlow.next(home, UserActivity.class);
		// Logging off uploads the user's data before the session ends. Afterwards the menu shows
		// the register or login prompt again and today reads ￥0.00, because the default database
		// holds no expenses.
		user.findViewById(R.id.btn_user_logoff).performClick();
		await(user::isFinishing);
		assertTrue(StubServers.hasBackup(EMAIL));
		assertFalse(home.getSession().getLoggedIn());
		assertEquals("点击注册/登录", ((TextView) menu.findViewById(R.id.text_nickname)).getText().toString());
		assertEquals("￥0.00", todaySpent());
	}

	@Test
	public void logOutWithAnExpiredTokenKeepsTheSession() throws Exception {
		// "expired" is not a token the server issued. The server refuses the log-off, so the page
		// stays open, nothing is uploaded and the session stays logged in.
		home.getSession().setToken("expired");
		UserFlow.menu(home, R.id.btn_account);
		UserActivity user = UserFlow.next(home, UserActivity.class);
		user.findViewById(R.id.btn_user_logoff).performClick();
		await(() -> "登录已失效，请重新登录。".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(user.isFinishing());
		assertFalse(StubServers.hasBackup(EMAIL));
		assertTrue(home.getSession().getLoggedIn());
	}
}
