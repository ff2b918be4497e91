/*
 * Keeps the app's on/off switches in one object that the home screen holds as a static field, and
 * saves or restores it as XML in the app's private files through XStream. saveConfig writes
 * whatever HomeActivity.guideSettings currently holds. loadConfig replaces that object with the
 * stored copy and reports whether it succeeded.
 */
package com.calsania.account;

import android.content.Context;

import com.calsania.ui.HomeActivity;
import com.thoughtworks.xstream.XStream;

import java.io.FileInputStream;
import java.io.FileOutputStream;

public class AppConfig {
	/**
	 * All switches default to true for an object built with new.
	 */
	private boolean enabled = true;
	private boolean firstUse = true;
	public boolean guideNeeded = true;
	private boolean showRenewHint = true;
	private boolean notifyEnabled = true;
	private boolean wifiOnly = true;

	public static void saveConfig(Context context) {
		try {
			// XStream writes each field under its own name, so renaming a field changes how
			// existing saved files map back.
			String xml = (new XStream()).toXML(HomeActivity.guideSettings);
			// Context.MODE_PRIVATE replaces the whole file on each save.
			FileOutputStream fos = context.openFileOutput("calsaniaIni.xml", Context.MODE_PRIVATE);
			try {
				fos.write(xml.getBytes());
			} finally {
				fos.close();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Returns false when the file can't be opened or parsed, for example before the first save,
	 * and guideSettings then keeps its previous object.
	 */
	public static boolean loadConfig(Context context) {
		try {
			XStream xstream = new XStream();
			FileInputStream fis = context.openFileInput("calsaniaIni.xml");
			try {
				HomeActivity.guideSettings = (AppConfig)xstream.fromXML(fis);
			} finally {
				fis.close();
			}
			return true;
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
	}

	public boolean isEnabled() {
		return this.enabled;
	}

	public void setEnabled(boolean enabled) {
		this.enabled = enabled;
	}

	public boolean isFirstUse() {
		return this.firstUse;
	}

	public void setFirstUse(boolean firstUse) {
		this.firstUse = firstUse;
	}

	public void setGuideNeeded(boolean guideNeeded) {
		this.guideNeeded = guideNeeded;
	}

	public boolean isGuideNeeded() {
		return this.guideNeeded;
	}

	public void setShowRenewHint(boolean showRenewHint) {
		this.showRenewHint = showRenewHint;
	}

	public boolean shouldShowRenewHint() {
		return this.showRenewHint;
	}

	public void setNotifyEnabled(boolean notifyEnabled) {
		this.notifyEnabled = notifyEnabled;
	}

	public boolean getNotifyEnabled() {
		return this.notifyEnabled;
	}

	public void setWifiOnly(boolean wifiOnly) {
		this.wifiOnly = wifiOnly;
	}

	public boolean getWifiOnly() {
		return this.wifiOnly;
	}
}
