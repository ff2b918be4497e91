package com.calsania.speech;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;

public class NetworkUtil {
	/**
	 * 获得网络类型
	 * @param context
	 * @return 类型名字
	 */
	public static String getNetworkTypeName(Context context) {
		ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = manager.getActiveNetworkInfo();
		// Returns null when no network is active, so callers must handle a null name.
		return info == null ? null : info.getTypeName();
	}

	/**
	 * 检测wifi状态是否启用
	 * @return true启用/ false没启用
	 */
	public static boolean isWifiEnabled(Context context) {
		try {
			WifiManager wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
			// The enabling and disabling states count as not enabled.
			return (null != wifiManager && WifiManager.WIFI_STATE_ENABLED == wifiManager.getWifiState());
		} catch (Exception e) {
			return false;
		}
	}
}
