// A plain stand-in for the Alipay sign-in gateway, which no registry serves: it answers in
// process, with account details derived from the auth code it is given.
package com.alipay.gateway;

import java.nio.charset.Charset;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.HashMap;
import java.util.Map;

public class AlipayGateway {

	private static final String[] SURNAMES = { "王", "李", "张", "刘", "陈", "杨", "赵", "黄" };
	private static final String[] GIVEN_NAMES = { "小明", "晓红", "伟", "芳", "磊", "静", "强", "丽" };

	/**
	 * Exchanges an auth code for the account's token and details. The same code always gives the
	 * same answer. Keys: access_token, refresh_token, logon_id, certified ("T" or "F"),
	 * alipay_user_id, real_name, sex ("M" or "F"), user_status, user_type. Returns null for an
	 * empty code.
	 */
	public static Map<String, String> exchangeCode(String authCode) {
		if (authCode == null || authCode.trim().length() == 0) {
			return null;
		}
		byte[] hash = sha256(authCode.trim());
		String hex = toHex(hash);

		StringBuilder userId = new StringBuilder("2088");
		for (int i = 0; i < 12; i++) {
			userId.append((hash[i] & 0xff) % 10);
		}

		Map<String, String> result = new HashMap<String, String>();
		result.put("access_token", "token" + hex.substring(0, 32));
		result.put("refresh_token", "refresh" + hex.substring(32, 64));
		result.put("logon_id", "u" + hex.substring(0, 8) + "@alipay.example");
		result.put("certified", (hash[12] & 1) == 0 ? "T" : "F");
		result.put("alipay_user_id", userId.toString());
		result.put("real_name", SURNAMES[(hash[13] & 0xff) % SURNAMES.length]
				+ GIVEN_NAMES[(hash[14] & 0xff) % GIVEN_NAMES.length]);
		result.put("sex", (hash[15] & 1) == 0 ? "M" : "F");
		result.put("user_status", "T");
		result.put("user_type", (hash[16] & 1) == 0 ? "1" : "2");
		return result;
	}

	private static byte[] sha256(String text) {
		try {
			return MessageDigest.getInstance("SHA-256").digest(text.getBytes(Charset.forName("UTF-8")));
		} catch (NoSuchAlgorithmException e) {
			throw new IllegalStateException(e);
		}
	}

	private static String toHex(byte[] bytes) {
		StringBuilder hex = new StringBuilder();
		for (byte b : bytes) {
			hex.append(String.format("%02x", b & 0xff));
		}
		return hex.toString();
	}
}
