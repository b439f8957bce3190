// Stand-in for Baidu push's PushManager (com.baidu.android.pushservice). startWork answers as the push
// service does: with a bind, sent as the ACTION_RECEIVE broadcast (method_bind, error code 0, content JSON
// {"request_id", "response_params": {"appid", "channel_id", "user_id"}}) to the app's own receiver. The
// ids are made once per install and kept in the stand-in's own preferences, as the service keeps them.
// stopWork/resumeWork/isPushEnabled keep an on/off flag there too. No message is ever pushed.
package com.baidu.android.pushservice;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Random;

public class PushManager {
	private static final String PREFS = "stub_push_service";

	public static void startWork(Context context, int loginType, String apiKey) {
		SharedPreferences sp = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
		Random random = new Random();
		if (!sp.contains("user_id")) {
			sp.edit().putString("appid", String.valueOf(1000000 + random.nextInt(9000000)))
					.putString("channel_id", String.valueOf(Math.abs(random.nextLong() % 10000000000000000L)))
					.putString("user_id", String.valueOf(Math.abs(random.nextLong() % 100000000000000000L)))
					.commit();
		}
		JSONObject content = new JSONObject();
		JSONObject params = new JSONObject();
		try {
			params.put("appid", sp.getString("appid", ""));
			params.put("channel_id", sp.getString("channel_id", ""));
			params.put("user_id", sp.getString("user_id", ""));
			content.put("request_id", String.valueOf(Math.abs(random.nextInt())));
			content.put("response_params", params);
		} catch (JSONException e) {
			throw new IllegalStateException(e);
		}
		Intent intent = new Intent(PushConstants.ACTION_RECEIVE);
		intent.setPackage(context.getPackageName());
		intent.putExtra(PushConstants.EXTRA_METHOD, PushConstants.METHOD_BIND);
		intent.putExtra(PushConstants.EXTRA_ERROR_CODE, PushConstants.ERROR_SUCCESS);
		intent.putExtra(PushConstants.EXTRA_CONTENT, content.toString().getBytes());
		sp.edit().putBoolean("enabled", true).commit();
		context.sendBroadcast(intent);
	}

	public static void stopWork(Context context) {
		context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit().putBoolean("enabled", false).commit();
	}

	public static void resumeWork(Context context) {
		context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit().putBoolean("enabled", true).commit();
	}

	public static boolean isPushEnabled(Context context) {
		return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getBoolean("enabled", false);
	}

	/**
	 * The builder is dropped in this stub; the push SDK keeps it to lay out notifications posted
	 * under that id.
	 */
	public static void setNotificationBuilder(Context context, int id, CustomPushNotificationBuilder builder) {
	}
}
