/*
 * Stores and reads the login pid and secret key. init must run before any other method, because
 * they all use the static prefs it sets.
 */
package com.norronix.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 登录信息: pid and secret key kept in the preferences "user_info". HttpUtil sends both as headers.
 */
public class UserInfoUtil {

	private static final String PREFS_NAME = "user_info";
	private static final String KEY_PID = "PID";
	private static final String KEY_SECRET_KEY = "SECRET_KEY";

	private static SharedPreferences prefs;

	public static void init(Context context) {
		// Only the application context is used, so the static field holds no activity.
		prefs = context.getApplicationContext().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
	}

	public static void login(String pid, String secretKey) {
		prefs.edit().putString(KEY_PID, pid).putString(KEY_SECRET_KEY, secretKey).commit();
	}

	public static void logout() {
		prefs.edit().remove(KEY_PID).remove(KEY_SECRET_KEY).commit();
	}

	public static boolean isLogin() {
		// Logged in means a non-blank pid; the secret key is not checked.
		return StringUtil.isNotEmpty(getPID());
	}

	/**
	 * 未登录时为 ""
	 */
	public static String getPID() {
		return prefs.getString(KEY_PID, "");
	}

	public static String getSecretKey() {
		return prefs.getString(KEY_SECRET_KEY, "");
	}
}
