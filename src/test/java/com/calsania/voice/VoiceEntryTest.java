/*
 * Tests voice entry on the home screen. A left swipe on the slip button opens the listening
 * dialog, with a speaking guide shown first the first time. say types a sentence into that dialog
 * and confirms it; heard instead calls the dialog's listener with a built engine result. shown and
 * last filter every dialog shown so far: a null title selects listening dialogs, and any other
 * title selects non-listening dialogs with that title. The tests cover the guide, an expense entry
 * filled in from speech, parsing of spoken amounts, and the question asked when a sentence holds
 * no amount.
 */
package com.calsania.voice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.calsania.card.CardFlow;
import com.calsania.ui.GuideActivity;
import com.calsania.ui.HomeActivity;
import com.calsania.ui.OutAccountActivity;
import com.calsania.ui.R;
import com.iflytek.cloud.speech.RecognizerResult;
import com.iflytek.cloud.ui.RecognizerDialog;
import com.iflytek.cloud.ui.RecognizerDialogListener;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class VoiceEntryTest {
	HomeActivity home;

	@Before
	public void setUp() {
		home = CardFlow.launchHome();
	}

	/**
	 * The "+" button's left gesture: press in the centre, slide to the left wedge, release (points
	 * that hold in the 320x270 design grid whether or not the button has been drawn and scaled).
	 */
	private void swipeLeft() {
		View slip = home.findViewById(R.id.my_slip_button);
		// All three events share one timestamp; the press starts at x 180 and moves 170 pixels
		// left to x 10 on the same row before it is released.
		long t = SystemClock.uptimeMillis();
		slip.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 180, 100, 0));
		slip.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 10, 100, 0));
		slip.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 10, 100, 0));
	}

	/** Shown dialogs of a kind, oldest first (other dialogs, such as the update notice, may show too). */
	private static List<AlertDialog> shown(String title) {
		List<AlertDialog> list = new ArrayList<>();
		// getShownDialogs keeps dismissed dialogs too, so the counts below include listening
		// dialogs that have already closed.
		for (Dialog d : ShadowDialog.getShownDialogs())
			if (title == null ? d instanceof RecognizerDialog : !(d instanceof RecognizerDialog) && title.equals(String.valueOf(shadowOf(d).getTitle())))
				list.add((AlertDialog) d);
		return list;
	}

	private static AlertDialog last(String title) {
		List<AlertDialog> list = shown(title);
		// Null when no dialog of that kind has been shown.
		return list.isEmpty() ? null : list.get(list.size() - 1);
	}

	/** Types the sentence into the listening dialog and confirms it. */
	private static void say(String sentence) {
		// The newest listening dialog; its text field is android.R.id.input.
		AlertDialog listening = last(null);
		((EditText) listening.findViewById(android.R.id.input)).setText(sentence);
		listening.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// Runs the handling of the confirmed text posted to the main looper, so the next screen or
		// question exists before the test checks it.
		ShadowLooper.idleMainLooper();
	}

	@Test
	public void firstGestureShowsSpeakGuideThenListens() {
		swipeLeft();
		Intent guide = shadowOf(home).getNextStartedActivityForResult().intent;
		assertEquals(GuideActivity.class.getName(), guide.getComponent().getClassName());
		assertEquals(2, guide.getIntExtra("guide", -1));
		// While the guide is open, nothing is listening yet.
		assertTrue(shown(null).isEmpty());
		// Pressing the guide's button opens the listening dialog.
		Robolectric.buildActivity(GuideActivity.class, guide).setup().get().findViewById(R.id.btn_know).performClick();
		assertTrue(last(null).isShowing());
		last(null).dismiss();

		swipeLeft();
		// The second swipe skips the guide. The count of 2 includes the first listening dialog,
		// dismissed above.
		assertNull(shadowOf(home).getNextStartedActivityForResult());
		assertEquals(2, shown(null).size());
		assertTrue(last(null).isShowing());
	}

	@Test
	public void lunchFifteenOpensPrefilledEntry() {
		// Turned off so the swipe goes straight to listening, as the second swipe in the first
		// test does.
		HomeActivity.guideSettings.setNotifyEnabled(false);
		swipeLeft();
		say("午饭十五");
		Intent entry = shadowOf(home).getNextStartedActivityForResult().intent;
		assertEquals(OutAccountActivity.class.getName(), entry.getComponent().getClassName());
		assertEquals(3, entry.getIntExtra("tag", 0));
		OutAccountActivity out = Robolectric.buildActivity(OutAccountActivity.class, entry).setup().get();
		// "十五" becomes 15 and the rest of the sentence becomes the description.
		assertEquals("￥15", ((TextView) out.findViewById(R.id.edit_money)).getText().toString());
		assertEquals("午饭", ((TextView) out.findViewById(R.id.edit_describe)).getText().toString());
		out.findViewById(R.id.button_ok).performClick();
		List<Map<String, Object>> rows = new ArrayList<>();
		CardFlow.db().queryOutAccountsByDay(0, rows);
		assertEquals(1, rows.size());
		assertEquals(15.0, (Double) rows.get(0).get("money"), 1e-9);
		// The stored category is "饮食", although the description is "午饭".
		assertEquals("饮食", rows.get(0).get("out_type"));
		assertEquals("午饭", rows.get(0).get("out_describe"));
	}

	/** An engine result whose money slot holds the spoken numerals reaches the entry screen as this amount. */
	private double heard(String numerals) {
		swipeLeft();
		// Reads the dialog's private "listener" field by reflection, so a result can be handed to
		// it as the engine would.
		RecognizerDialogListener listener = ReflectionHelpers.getField(last(null), "listener");
		// The result has rc 0, the full text, and slots for the money as numerals and for the
		// thing bought.
		listener.onResult(new RecognizerResult("{\"rc\":0,\"text\":\"午饭" + numerals + "\",\"semantic\":{\"slots\":{\"money\":\""
				+ numerals + "\",\"thing\":\"午饭\"}}}"), true);
		ShadowLooper.idleMainLooper();
		// -1 is returned if the entry intent carries no money extra.
		return shadowOf(home).getNextStartedActivityForResult().intent.getDoubleExtra("money", -1);
	}

	@Test
	public void spokenDecimalAndYiAmounts() {
		HomeActivity.guideSettings.setNotifyEnabled(false);
		// "十二点五" is 12.5. "一亿零五" is 100000000 plus 5; the "零" marks the empty places between them.
		assertEquals(12.5, heard("十二点五"), 1e-9);
		assertEquals(100000005, heard("一亿零五"), 1e-9);
	}

	@Test
	public void sentenceWithoutAmountAsksAgain() {
		HomeActivity.guideSettings.setNotifyEnabled(false);
		swipeLeft();
		say("今天天气不错");
		AlertDialog ask = last("询问");
		// The question echoes the misunderstood sentence back as its second line.
		assertEquals("[抱歉，小露露没能理解…, 你说的是“今天天气不错”吗？]", Arrays.toString(shadowOf(ask).getItems()));
		// The positive button closes the question and opens a new listening dialog, which makes
		// two in all.
		ask.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		ShadowLooper.idleMainLooper();
		assertFalse(ask.isShowing());
		assertEquals(2, shown(null).size());
		assertTrue(last(null).isShowing());

		say("随便说说");
		ask = last("询问");
		// The neutral button closes the question without listening again. There are still two
		// listening dialogs, two questions in all, and no entry screen is started.
		ask.getButton(AlertDialog.BUTTON_NEUTRAL).performClick();
		ShadowLooper.idleMainLooper();
		assertFalse(ask.isShowing());
		assertEquals(2, shown(null).size());
		assertEquals(2, shown("询问").size());
		assertNull(shadowOf(home).getNextStartedActivityForResult());
	}
}
