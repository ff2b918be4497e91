// A plain stand-in for the share SDK's ShareSDK, which no registry serves.
package cn.sharesdk.framework;

import android.content.Context;

public class ShareSDK {

	/**
	 * Nothing to set up: OnekeyShare hands its content to the platform's share chooser.
	 */
	public static void initSDK(Context context) {
	}
}
