/*
 * Wraps one private SharedPreferences file, named by Utils.SHARED_PREF, with typed getters and
 * setters for lock settings and display options. Every setter writes through the single editor
 * made in the constructor and commits before it returns. When a key was never written, each getter
 * returns the default written in its code. The password and the security answer pass through
 * hash() before they are stored.
 */
package com.welrovan.ios.iphonex.utils;

import android.content.Context;
import android.content.SharedPreferences;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class PreferManager {

	/**
	 * These key strings name values already saved on disk; renaming one leaves older saved values
	 * under the old name, where the getters no longer find them.
	 */
	private static final String IS_PASSWORD_ON = "IsPasswordOn";
	private static final String KEY_PASSWORD = "password";
	private static final String IS_SECURITY_QUESTION_ON = "IsSecurityQuestionOn";
	private static final String KEY_SECURITY_QUESTION = "SecurityQuestion";
	private static final String KEY_SECURITY_ANSWER = "SecurityAnswer";

	private static final String IS_DEFAULT_WALLPAPER_SET = "IS_DEFAULT_WALLPAPER_SET";
	private static final String IS_NOTIFICATION_PANEL_ENABLED = "IS_NOTIFICATION_PANEL_ENABLED";
	private static final String IS_CONTROL_CENTER_PANEL_ENABLED = "IS_CONTROL_CENTER_PANEL_ENABLED";
	private static final String IS_12_HOUR_FORMAT = "IS_12_HOUR_FORMAT";
	private static final String IS_SHOW_BATTERY_PER = "IS_SHOW_BATTERY_PER";
	private static final String APP_ICON_SIZE_RATIO = "APP_ICON_SIZE_RATIO";
	private static final String SET_NOTIFICATION_ID = "SET_NOTIFICATION_ID";
	private static final String SELECTED_ADDRESS = "address";


	// Shared Preferences
	SharedPreferences pref;

	// Editor for Shared preferences
	SharedPreferences.Editor editor;

	// Context
	Context _context;

	// Shared pref mode
	int PRIVATE_MODE = 0;

	// Constructor
	public PreferManager(Context context) {
		this._context = context;
		// Mode 0 is Context.MODE_PRIVATE, so the file belongs to this app alone.
		pref = _context.getSharedPreferences(Utils.SHARED_PREF, PRIVATE_MODE);
		// Every setter reuses this one editor; each commit writes the pending change
		// synchronously, and the returned success flag is ignored.
		editor = pref.edit();
	}

	public void setPasswordActivated(boolean isActivated) {
		editor.putBoolean(IS_PASSWORD_ON, isActivated);
		editor.commit();
	}

	public boolean isPasswordActivated() {
		return pref.getBoolean(IS_PASSWORD_ON, false);
	}

	// The password and the security answer are stored only as hash(); a check compares hash() of
	// what the user enters with getPassword() or getSecurityAnswer().
	public void setPassword(String password) {
		editor.putString(KEY_PASSWORD, hash(password));
		editor.commit();
	}

	public String getPassword() {
		// Empty when no password was set; hash() always yields 64 hex characters, so no entered
		// password can match it.
		return pref.getString(KEY_PASSWORD, "");
	}

	public void setSecurityQuestion(String question) {
		// The question is stored as plain text, unlike the answer.
		editor.putString(KEY_SECURITY_QUESTION, question);
		editor.commit();
	}

	public String getSecurityQuestion() {
		return pref.getString(KEY_SECURITY_QUESTION, "");
	}

	public void setSecurityAnswer(String answer) {
		// The answer is hashed exactly as given, with no trimming or case folding, so the entered
		// answer must match it byte for byte.
		editor.putString(KEY_SECURITY_ANSWER, hash(answer));
		editor.commit();
	}

	public String getSecurityAnswer() {
		return pref.getString(KEY_SECURITY_ANSWER, "");
	}

	// SHA-256 in lower-case hex; null stays null, so setting null still removes the value.
	private static String hash(String value) {
		if (value == null) return null;
		try {
			StringBuilder hex = new StringBuilder();
			// The string's UTF-8 bytes are digested, so the hash does not depend on the device's
			// default charset.
			for (byte b : MessageDigest.getInstance("SHA-256").digest(value.getBytes(StandardCharsets.UTF_8))) {
				// %02x writes each byte as two lower-case hex digits and treats negative bytes as
				// unsigned: 10 gives 0a and -1 gives ff, so 32 bytes make 64 characters.
				hex.append(String.format("%02x", b));
			}
			return hex.toString();
		} catch (NoSuchAlgorithmException e) {
			// Every Java platform must provide SHA-256, so this branch is not expected to run; it
			// is rethrown as an unchecked exception.
			throw new IllegalStateException(e);
		}
	}

	public void setSecurityQuestionActivated(boolean isActivated) {
		editor.putBoolean(IS_SECURITY_QUESTION_ON, isActivated);
		editor.commit();
	}

	public boolean isSecurityQuestionActivated() {
		return pref.getBoolean(IS_SECURITY_QUESTION_ON, false);
	}


	public void setDefaultWallpaper(boolean isBool) {
		editor.putBoolean(IS_DEFAULT_WALLPAPER_SET, isBool);
		editor.commit();
	}

	public boolean isDefaultWallpaperSet() {
		return pref.getBoolean(IS_DEFAULT_WALLPAPER_SET, false);
	}

	public void setNotificationPanelEnabled(boolean isBool) {
		editor.putBoolean(IS_NOTIFICATION_PANEL_ENABLED, isBool);
		editor.commit();
	}

	public boolean isNotificationPanelEnabled() {
		// Defaults to true, so the panel stays enabled until it is turned off; the control-center,
		// 12-hour and battery-percent getters below also default to true.
		return pref.getBoolean(IS_NOTIFICATION_PANEL_ENABLED, true);
	}

	public void setControlCenterPanelEnabled(boolean isBool) {
		editor.putBoolean(IS_CONTROL_CENTER_PANEL_ENABLED, isBool);
		editor.commit();
	}

	public boolean isControlCenterPanelEnabled() {
		return pref.getBoolean(IS_CONTROL_CENTER_PANEL_ENABLED, true);
	}

	public void set12HTimeFormat(boolean isBool) {
		editor.putBoolean(IS_12_HOUR_FORMAT, isBool);
		editor.commit();
	}

	public boolean is12HTimeFormat() {
		return pref.getBoolean(IS_12_HOUR_FORMAT, true);
	}

	public void setShowBatteryPer(boolean isBool) {
		editor.putBoolean(IS_SHOW_BATTERY_PER, isBool);
		editor.commit();
	}

	public boolean isShowBatteryPer() {
		return pref.getBoolean(IS_SHOW_BATTERY_PER, true);
	}

	public void clearPreferences() {
		// Removes every key in the file, including the stored hashes, so each getter falls back to
		// its default.
		editor.clear().commit();
	}

	public void setAppIconSizeRatio(int sizeRatio) {
		editor.putInt(APP_ICON_SIZE_RATIO, sizeRatio);
		editor.commit();
	}

	public int getAppIconSizeRatio() {
		// Returns 80 until a ratio has been saved.
		return pref.getInt(APP_ICON_SIZE_RATIO, 80);
	}

	public void setNotificationId(int notificationId) {
		editor.putInt(SET_NOTIFICATION_ID, notificationId);
		editor.commit();
	}

	public int getNotificationId() {
		return pref.getInt(SET_NOTIFICATION_ID, 0);
	}

}
