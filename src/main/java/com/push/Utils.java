/*
 * Push helpers: the response intent keys shared between PushMessageReceiver and whoever reads its
 * intent, a bind flag in the default shared preferences, and a lookup of manifest meta-data.
 */
package com.push;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.preference.PreferenceManager;

/**
 * 推送相关工具：绑定标记与 meta-data 读取
 */
public class Utils {
	public static final String ACTION_RESPONSE = "bccsclient.action.RESPONSE";
	public static final String RESPONSE_METHOD = "method";
	public static final String RESPONSE_ERRCODE = "errcode";
	public static final String RESPONSE_CONTENT = "content";
	private static final String BIND_FLAG = "bind_flag";

	/**
	 * 用户在设置中打开推送后才为true
	 */
	public static boolean hasBind(Context context) {
		SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
		// A flag that was never written means not bound.
		return sp.getBoolean(BIND_FLAG, false);
	}

	public static void setBind(Context context, boolean flag) {
		SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
		// commit writes synchronously, so hasBind sees the new value at once.
		sp.edit().putBoolean(BIND_FLAG, flag).commit();
	}

	/**
	 * 读取application节点下的meta-data
	 */
	public static String getMetaValue(Context context, String metaKey) {
		try {
			ApplicationInfo ai = context.getPackageManager().getApplicationInfo(context.getPackageName(),
					PackageManager.GET_META_DATA);
			// A key absent from the meta-data makes getString return null; an unknown package name
			// also gives null below.
			return ai.metaData.getString(metaKey);
		} catch (PackageManager.NameNotFoundException e) {
			return null;
		}
	}
}
