package com.calsania.account;

import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import com.alipay.gateway.AlipayGateway;
import com.calsania.database.AccountDatabase;
import com.calsania.ui.CardWebActivity;

import java.util.Map;

/**
 * 支付宝授权绑定
 */
public class AlipayAuth {

	/**
	 * Exchanges the auth code at the Alipay gateway on a background thread and stores the answer
	 * as the single Alipay record (id 1). Back on the main thread the bind page is finished with
	 * its result, so BindActivity reloads the Alipay frame. If the exchange or the database
	 * fails, a toast shows and the page stays open.
	 */
	public static void startBinding(final CardWebActivity activity, final String code) {
		final Handler handler = new Handler(Looper.getMainLooper());
		new Thread() {
			@Override
			public void run() {
				String error = null;
				Map<String, String> info = AlipayGateway.exchangeCode(code);
				if (info == null) {
					error = "支付宝授权失败";
				} else {
					AccountDatabase db = new AccountDatabase(activity);
					if (db.open()) {
						db.deleteAlipayInfo(Integer.valueOf(1));
						db.saveAlipayInfo(info.get("access_token"), info.get("refresh_token"),
								info.get("logon_id"), "T".equals(info.get("certified")),
								info.get("alipay_user_id"), info.get("real_name"),
								"M".equals(info.get("sex")), info.get("user_status"),
								info.get("user_type"));
						db.close();
					} else {
						error = db.getLastError();
					}
				}
				final String message = error;
				handler.post(new Runnable() {
					@Override
					public void run() {
						if (message == null) {
							// 回传绑定类型并结束页面
							CardWebActivity.finishWithBindResult();
						} else {
							Toast.makeText(activity, message, Toast.LENGTH_SHORT).show();
						}
					}
				});
			}
		}.start();
	}
}
