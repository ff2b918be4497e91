// A plain stand-in for the cloud speech SDK's RecognizerDialog, which no registry serves.
// The typed sentence (EditText android.R.id.input) stands in for the microphone.
package com.iflytek.cloud.ui;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.widget.EditText;

import com.iflytek.cloud.speech.RecognizerResult;

import org.json.JSONException;
import org.json.JSONObject;

import java.math.BigDecimal;

public class RecognizerDialog extends AlertDialog {

	private static final String CHINESE_NUMERALS = "零一二两三四五六七八九十百千万点";

	private final EditText input;
	private RecognizerDialogListener listener;

	public RecognizerDialog(Context context) {
		super(context);
		input = new EditText(context);
		input.setId(android.R.id.input);
		input.setHint("说点什么，例如：午饭二十五元");
		setTitle("语音输入");
		setView(input);
		setButton(BUTTON_POSITIVE, "说完了", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				deliver(input.getText().toString());
			}
		});
		setButton(BUTTON_NEGATIVE, "取消", (DialogInterface.OnClickListener) null);
	}

	/**
	 * The stand-in has no engine to tune, so parameters are accepted and ignored.
	 */
	public void setParameter(String key, String value) {
	}

	public void setListener(RecognizerDialogListener listener) {
		this.listener = listener;
	}

	// Hands the listener one complete result for the sentence.
	private void deliver(String sentence) {
		if (listener != null) {
			listener.onResult(new RecognizerResult(toJson(sentence.trim())), true);
		}
	}

	/**
	 * {"rc":0,"text":...,"semantic":{"slots":{"money":...,"thing":...}}} when the sentence holds an
	 * amount, otherwise {"rc":4,"text":...}.
	 */
	static String toJson(String text) {
		try {
			JSONObject result = new JSONObject();
			result.put("text", text);
			int[] span = findAmount(text);
			String money = span == null ? null : toMoney(text.substring(span[0], span[1]));
			if (money == null) {
				result.put("rc", 4);
			} else {
				result.put("rc", 0);
				JSONObject slots = new JSONObject();
				slots.put("money", money);
				String thing = (text.substring(0, span[0]) + stripUnit(text.substring(span[1]))).trim();
				if (thing.length() > 0) {
					slots.put("thing", thing);
				}
				JSONObject semantic = new JSONObject();
				semantic.put("slots", slots);
				result.put("semantic", semantic);
			}
			return result.toString();
		} catch (JSONException e) {
			return "{\"rc\":4,\"text\":\"\"}";
		}
	}

	// Start and end of the first run of Arabic digits (with an optional decimal part) or of
	// Chinese numerals, or null when there is none.
	private static int[] findAmount(String text) {
		for (int i = 0; i < text.length(); i++) {
			char c = text.charAt(i);
			if (isAsciiDigit(c)) {
				int end = i;
				while (end < text.length() && isAsciiDigit(text.charAt(end))) {
					end++;
				}
				if (end + 1 < text.length() && text.charAt(end) == '.' && isAsciiDigit(text.charAt(end + 1))) {
					end++;
					while (end < text.length() && isAsciiDigit(text.charAt(end))) {
						end++;
					}
				}
				return new int[] { i, end };
			}
			if (CHINESE_NUMERALS.indexOf(c) >= 0 && c != '点' && c != '万') {
				int end = i;
				while (end < text.length() && CHINESE_NUMERALS.indexOf(text.charAt(end)) >= 0) {
					end++;
				}
				// A trailing 点 belongs to the rest of the sentence, not to the number.
				while (text.charAt(end - 1) == '点') {
					end--;
				}
				return new int[] { i, end };
			}
		}
		return null;
	}

	private static boolean isAsciiDigit(char c) {
		return c >= '0' && c <= '9';
	}

	private static String stripUnit(String rest) {
		if (rest.startsWith("元") || rest.startsWith("块") || rest.startsWith("圆")) {
			rest = rest.substring(1);
		}
		if (rest.startsWith("钱")) {
			rest = rest.substring(1);
		}
		return rest;
	}

	// The amount as Arabic digits, e.g. "二十五" gives "25" and "12.50" gives "12.5".
	private static String toMoney(String numeral) {
		BigDecimal value;
		if (isAsciiDigit(numeral.charAt(0))) {
			value = new BigDecimal(numeral);
		} else {
			value = chineseValue(numeral);
		}
		if (value.signum() == 0) {
			return "0";
		}
		return value.stripTrailingZeros().toPlainString();
	}

	// 十五 = 15, 二十五 = 25, 一百二 = 120, 一百零二 = 102, 三万五千 = 35000, 十二点五 = 12.5.
	private static BigDecimal chineseValue(String numeral) {
		int dot = numeral.indexOf('点');
		String whole = dot < 0 ? numeral : numeral.substring(0, dot);
		long total = 0;
		long section = 0;
		int digit = -1;
		int lastUnit = 1;
		for (int i = 0; i < whole.length(); i++) {
			char c = whole.charAt(i);
			int d = digitOf(c);
			if (d >= 0) {
				if (d == 0) {
					lastUnit = 1;
				}
				digit = d;
			} else if (c == '万') {
				section += Math.max(digit, 0);
				total += (section == 0 ? 1 : section) * 10000;
				section = 0;
				digit = -1;
				lastUnit = 10000;
			} else {
				int unit = c == '十' ? 10 : c == '百' ? 100 : 1000;
				section += (digit < 0 ? 1 : digit) * unit;
				digit = -1;
				lastUnit = unit;
			}
		}
		if (digit > 0) {
			// A lone digit after 百, 千 or 万 counts in the next lower unit: 一百二 is 120.
			section += lastUnit >= 100 ? digit * (long) (lastUnit / 10) : digit;
		}
		StringBuilder value = new StringBuilder(Long.toString(total + section));
		if (dot >= 0) {
			StringBuilder fraction = new StringBuilder();
			for (int i = dot + 1; i < numeral.length(); i++) {
				int d = digitOf(numeral.charAt(i));
				if (d >= 0) {
					fraction.append(d);
				}
			}
			if (fraction.length() > 0) {
				value.append('.').append(fraction);
			}
		}
		return new BigDecimal(value.toString());
	}

	private static int digitOf(char c) {
		if (c == '两') {
			return 2;
		}
		return "零一二三四五六七八九".indexOf(c);
	}
}
