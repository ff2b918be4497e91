/*
 * Holds login state, name, e-mail, token and three boolean preferences, and persists the whole
 * object as XML via XStream in the app-private file "user.xml". saveUser and loadUser catch any
 * failure and print its stack trace. loadUser falls back to a fresh default instance, so it never
 * returns null. The weekly statistics and delete helpers are inherited from WeekStatsBuilder.
 */
package com.calsania.account;

import android.content.Context;

import com.thoughtworks.xstream.XStream;

import java.io.FileInputStream;
import java.io.FileOutputStream;

public class UserConfig extends WeekStatsBuilder {
	
	private boolean loggedIn = false;
	public boolean getLoggedIn() {
		return this.loggedIn;
	}	
	public void setLoggedIn(boolean loggedIn) {
		this.loggedIn = loggedIn;
	}
	
	private String userName = "";
	public String getUserName() {
		return userName;
	}
	public void setUserName(String userName) {
		this.userName = userName;
	}
	
	// The stored field names stay: userToken holds the e-mail, userAvatar the server token.
	private String userToken = "";
	public String getEmail() {
		return userToken;
	}
	public void setEmail(String email) {
		this.userToken = email;
	}
	
	private String userAvatar = "";
	public String getToken() {
		return userAvatar;
	}
	public void setToken(String token) {
		this.userAvatar = token;
	}
	
	// Stored as syncEnabled; it holds the sex flag.
	private boolean syncEnabled = false;
	public boolean getSex() {
		return syncEnabled;
	}
	public void setSex(boolean sex) {
		this.syncEnabled = sex;
	}
	
	// Stored as pinLocked and remindEnabled; they hold the auto-save and Wi-Fi-only flags.
	private boolean pinLocked = false;
	public boolean getAutoSave() {
		return pinLocked;
	}
	public void setAutoSave(boolean autoSave) {
		this.pinLocked = autoSave;
	}
	
	private boolean remindEnabled = false;	
	public boolean getWifiAutoSave() {
		return remindEnabled;
	}
	public void setWifiAutoSave(boolean wifiAutoSave) {
		this.remindEnabled = wifiAutoSave;
	}
	
	//保存配置信息
	public static void saveUser(Context context, UserConfig user) {
	
		try {
			XStream xs = new XStream();
			String xml = xs.toXML(user);
			// MODE_PRIVATE replaces any earlier file content, so each save writes the full current
			// state.
			FileOutputStream out = context.openFileOutput("user.xml", Context.MODE_PRIVATE);
			try {
				out.write(xml.getBytes());
			} finally {
				out.close();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}	
	
	//加载配置信息
	public static UserConfig loadUser(Context context) {
		
		UserConfig newUser = null;
		
		try {
			XStream xs = new XStream();
			FileInputStream in = context.openFileInput("user.xml");
			try {
				// If the file holds another type, the cast throws; that is caught below just like
				// a missing or unreadable file.
				newUser = (UserConfig)xs.fromXML(in);
			} finally {
				in.close();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		if (newUser == null) {
			
			newUser = new UserConfig();
		}
		
		return newUser;
	}
	
	/**
	 * Restores every field to its declared initial value; the stored file stays unchanged until
	 * saveUser is called.
	 */
	public void reset() {
		
		this.loggedIn = false;
		this.userName = "";
		this.userToken = "";
		this.userAvatar = "";
		this.syncEnabled = false;
		this.pinLocked = false;
		this.remindEnabled = false;
	}
}
