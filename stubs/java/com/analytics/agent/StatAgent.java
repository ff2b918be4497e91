// A plain stand-in for the analytics SDK's StatAgent, which no registry serves.
package com.analytics.agent;

import android.content.Context;
import android.util.Log;

public class StatAgent {

	private static final String TAG = "StatAgent";

	public static void init(Context context) {
		Log.d(TAG, "init " + context.getClass().getSimpleName());
	}

	public static void onResume(Context context) {
		Log.d(TAG, "onResume " + context.getClass().getSimpleName());
	}

	public static void onPause(Context context) {
		Log.d(TAG, "onPause " + context.getClass().getSimpleName());
	}
}
