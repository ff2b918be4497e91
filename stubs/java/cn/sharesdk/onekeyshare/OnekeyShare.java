// A plain stand-in for the share SDK's OnekeyShare, which no registry serves.
package cn.sharesdk.onekeyshare;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;

public class OnekeyShare {

	private int notificationIcon;
	private String notificationTitle;
	private String title;
	private String text;
	private String imageUrl;
	private String url;
	private boolean silent;

	public void setNotification(int icon, String title) {
		this.notificationIcon = icon;
		this.notificationTitle = title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public void setText(String text) {
		this.text = text;
	}

	public void setImageUrl(String imageUrl) {
		this.imageUrl = imageUrl;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public void setSilent(boolean silent) {
		this.silent = silent;
	}

	/**
	 * Hands the title, the text and the link to the platform's share chooser.
	 */
	public void show(Context context) {
		String body = text == null ? "" : text;
		if (url != null) {
			body = body + " " + url;
		}
		Intent send = new Intent(Intent.ACTION_SEND);
		send.setType("text/plain");
		send.putExtra(Intent.EXTRA_SUBJECT, title);
		send.putExtra(Intent.EXTRA_TEXT, body);
		Intent chooser = Intent.createChooser(send, title);
		if (!isActivity(context)) {
			chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		}
		context.startActivity(chooser);
	}

	// A wrapper such as ContextThemeWrapper passes startActivity on to the Activity it wraps.
	private static boolean isActivity(Context context) {
		while (context != null) {
			if (context instanceof Activity) {
				return true;
			}
			if (!(context instanceof ContextWrapper)) {
				return false;
			}
			Context base = ((ContextWrapper) context).getBaseContext();
			if (base == context) {
				return false;
			}
			context = base;
		}
		return false;
	}
}
