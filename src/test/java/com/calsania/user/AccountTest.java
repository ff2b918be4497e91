/*
 * Drives the account screen against the StubServers backend: registering a new e-mail, and logging
 * in to an account whose cloud backup is then installed. The setup opens the home screen, clicks
 * the account entry in its left menu and builds the AccountActivity that the home activity
 * started. submit fills the e-mail and password and presses the one button that both registers and
 * logs in. Each test checks the toast, the session flag, which database file exists and the
 * nickname shown in the menu.
 */
package com.calsania.user;

import static com.calsania.TestSteps.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.calsania.database.AccountDatabase;
import com.calsania.ui.AccountActivity;
import com.calsania.ui.HomeActivity;
import com.calsania.ui.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.nio.file.Files;
import java.util.Date;

import stubs.StubServers;

@RunWith(RobolectricTestRunner.class)
public class AccountTest {
	HomeActivity home;
	/**
	 * The left menu's content view, kept so a test can read the nickname it shows after the
	 * account screen has finished.
	 */
	View menu;
	AccountActivity account;

	@Before
	public void openAccountPage() throws Exception {
		home = UserFlow.startHome("/nonexistent");
		menu = UserFlow.menu(home, R.id.btn_account);
		account = UserFlow.next(home, AccountActivity.class);
		shadowOf((TelephonyManager) account.getSystemService(Context.TELEPHONY_SERVICE)).setDeviceId("860000000000001");
	}

	private void submit(String email, String password) {
		((EditText) account.findViewById(R.id.edit_email)).setText(email);
		((EditText) account.findViewById(R.id.edit_password)).setText(password);
		account.findViewById(R.id.btn_register_or_login).performClick();
	}

	@Test
	public void registerLogsInUnderTheEmail() throws Exception {
		submit("a@b.c", "secret1");
		assertEquals("请输入正确的邮箱。", ShadowToast.getTextOfLatestToast());
		assertNull(ShadowDialog.getLatestDialog());

		// A "+" in the e-mail reaches the server as typed.
		submit("reg+1@mail.example", "secret1");
		// The request's reply is handled off the test thread, so the test waits for the screen to
		// finish instead of asserting at once.
		await(account::isFinishing);
		assertEquals("注册成功，欢迎使用！", ShadowToast.getTextOfLatestToast());
		assertTrue(StubServers.hasUser("reg+1@mail.example"));
		assertTrue(home.getSession().getLoggedIn());
		// The registered user's data goes to a database named after the e-mail, and the default
		// calsania.db set by startHome is never created.
		assertTrue(home.getDatabasePath("reg+1@mail.example.db").exists());
		assertFalse(home.getDatabasePath("calsania.db").exists());
		assertEquals("reg+1@mail.example", ((TextView) menu.findViewById(R.id.text_nickname)).getText().toString());
	}

	@Test
	public void logInInstallsTheServersBackup() throws Exception {
		UserFlow.serverUser("back+1@mail.example", "se&cret+1");
		// Builds a backup as a real database file: writes one 12.5 expense under the name made.db
		// and closes it before its bytes are read. It then restores calsania.db so the app still
		// starts from the default name.
		AccountDatabase.setDbName("made.db");
		AccountDatabase db = new AccountDatabase(home);
		assertTrue(db.open());
		db.insertOutAccountAt(new Date(), 12.5, "餐饮", 1, "lunch", "", "");
		db.close();
		StubServers.putBackup("back+1@mail.example", Files.readAllBytes(home.getDatabasePath("made.db").toPath()));
		AccountDatabase.setDbName("calsania.db");

		// Switches the screen out of register mode, so the wrong password below gets a password
		// error instead of a new account.
		account.findViewById(R.id.btn_register_or_login_status).performClick();
		submit("back+1@mail.example", "wrong12");
		await(() -> "密码错误。".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(home.getSession().getLoggedIn());

		// "&" and "+" in the password and e-mail reach the server as typed, for the log-in and the download.
		submit("back+1@mail.example", "se&cret+1");
		await(account::isFinishing);
		assertEquals("数据已同步。", ShadowToast.getTextOfLatestToast());
		assertTrue(home.getSession().getLoggedIn());
		assertEquals("back+1@mail.example", ((TextView) menu.findViewById(R.id.text_nickname)).getText().toString());
		// Group 0 is today; "￥12.50" is the backed-up 12.5 expense, so the home list now reads the
		// downloaded database.
		ExpandableListView list = (ExpandableListView) home.findViewById(R.id.expandableListView);
		View today = list.getExpandableListAdapter().getGroupView(0, false, null, list);
		assertEquals("￥12.50", ((TextView) today.findViewById(R.id.textDayMoney)).getText().toString());
	}
}
