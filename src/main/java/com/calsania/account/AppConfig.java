package com.calsania.account;

import android.content.Context;

import com.calsania.ui.HomeActivity;
import com.thoughtworks.xstream.XStream;

import java.io.FileInputStream;
import java.io.FileOutputStream;

/**
 * User settings, saved as XML. The field initializers are the defaults used when nothing is
 * loaded.
 */
public class AppConfig {
	private boolean soundEnabled = true;
	private boolean vibrateEnabled = true;
	public boolean autoSync = true;
	private boolean confirmExit = true;
	private boolean notifyEnabled = true;
	private boolean wifiOnly = true;

	/**
	 * Errors are only logged, so a failed save leaves the previous file or no file at all.
	 */
	public static void saveConfig(Context c) {
		try {
			String xml = (new XStream()).toXML(HomeActivity.guideSettings);
			// Mode 0 is Context.MODE_PRIVATE, which replaces the whole file on each save.
			FileOutputStream fos = c.openFileOutput("calsaniaIni.xml", 0);
			fos.write(xml.getBytes());
			fos.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public static boolean loadConfig(Context c) {
		try {
			XStream xstream = new XStream();
			FileInputStream fis = c.openFileInput("calsaniaIni.xml");
			// This replaces the shared settings object only after the XML has been read.
			HomeActivity.guideSettings = (AppConfig)xstream.fromXML(fis);
			fis.close();
			return true;
		} catch (Exception e) {
			e.printStackTrace();
			// Also returned when the file does not exist yet. HomeActivity.guideSettings then
			// keeps its current value.
			return false;
		}
	}

	public boolean getSoundEnabled() {
		return this.soundEnabled;
	}

	public void setSoundEnabled(boolean soundEnabled) {
		this.soundEnabled = soundEnabled;
	}

	public boolean getVibrateEnabled() {
		return this.vibrateEnabled;
	}

	public void setVibrateEnabled(boolean vibrateEnabled) {
		this.vibrateEnabled = vibrateEnabled;
	}

	public void setAutoSync(boolean b) {
		this.autoSync = b;
	}

	public boolean getAutoSync() {
		return this.autoSync;
	}

	public void setConfirmExit(boolean informExit) {
		this.confirmExit = informExit;
	}

	public boolean getConfirmExit() {
		return this.confirmExit;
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
