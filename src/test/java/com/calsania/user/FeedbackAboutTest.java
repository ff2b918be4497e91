/*
 * Tests the feedback and about screens, both opened from the home screen's left menu. send fills
 * the contact and the message on a FeedbackActivity and presses send. The tests check the local
 * length and contact rules, that a refused message never reaches StubServers, and the text the
 * server stores.
 */
package com.calsania.user;

import static com.calsania.TestSteps.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;
import android.widget.TextView;

import com.calsania.ui.AboutusActivity;
import com.calsania.ui.FeedbackActivity;
import com.calsania.ui.HomeActivity;
import com.calsania.ui.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import stubs.StubServers;

@RunWith(RobolectricTestRunner.class)
public class FeedbackAboutTest {
	HomeActivity home;

	@Before
	public void startHome() throws Exception {
		home = UserFlow.startHome("/nonexistent");
	}

	private void send(FeedbackActivity page, String contact, String text) {
		((EditText) page.findViewById(R.id.edit_feed_email)).setText(contact);
		((EditText) page.findViewById(R.id.edit_feed_text)).setText(text);
		page.findViewById(R.id.btn_send).performClick();
	}

	@Test
	public void feedbackIsSentAndTheRepliesShown() throws Exception {
		UserFlow.menu(home, R.id.btn_feedback);
		FeedbackActivity page = UserFlow.next(home, FeedbackActivity.class);
		send(page, "fan@mail.example", "1234567890");
		// "1234567890" has exactly 10 characters and is refused, so a message needs at least 11.
		assertEquals("长度必须大于10个字符。", ShadowToast.getTextOfLatestToast());
		assertTrue(StubServers.feedback().isEmpty());

		send(page, "fan@mail.example", "记账很方便，希望增加导出&备份+同步");
		await(page::isFinishing);
		assertEquals("记账很方便，希望增加导出&备份+同步", StubServers.feedback().get(0).message);
		// The toast counts characters, not bytes: the message has 18. It is trimmed before
		// comparing, so whitespace around the toast text does not matter.
		assertEquals("感谢fan@mail.example的反馈，我们已收到您的18字留言！", ShadowToast.getTextOfLatestToast().trim());
	}

	@Test
	public void feedbackContactAndLengthRules() throws Exception {
		UserFlow.menu(home, R.id.btn_feedback);
		FeedbackActivity page = UserFlow.next(home, FeedbackActivity.class);
		// "fan@mail" is refused as a contact because it has no dot after the "@".
		send(page, "fan@mail", "a message long enough");
		assertEquals("请输入正确的邮箱或手机号。", ShadowToast.getTextOfLatestToast());
		// new char[200] is filled with '\0', and replace turns each one into 'x', giving exactly
		// 200 characters.
		String long200 = new String(new char[200]).replace('\0', 'x');
		// A 201-character message is refused and the page stays open, but the 200-character one
		// below is sent, so 200 is the largest length allowed.
		send(page, "13812345678", long200 + "x");
		assertEquals("长度必须小于200字符。", ShadowToast.getTextOfLatestToast());
		assertFalse(page.isFinishing());
		send(page, "13812345678", long200);
		await(() -> StubServers.feedback().size() == 1);
		assertEquals("13812345678", StubServers.feedback().get(0).contact);
	}

	@Test
	public void aboutShowsTheManifestVersion() {
		UserFlow.menu(home, R.id.btn_aboutus);
		AboutusActivity about = UserFlow.next(home, AboutusActivity.class);
		// Only the start of the text is checked: the label and the version 1.0, followed by a line
		// break.
		assertTrue(((TextView) about.findViewById(R.id.text_version)).getText().toString().startsWith("当前版本 1.0\n"));
	}
}
