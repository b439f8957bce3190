/*
 * Reports whether an active network exists and is connected; getActiveNetworkInfo gives null when
 * there is none, and that counts as offline.
 */
package com.norronix.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class NetworkUtil {

	/**
	 * 是否联网
	 */
	public static boolean isConnectInternet(Context context) {
		ConnectivityManager manager = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = manager.getActiveNetworkInfo();
		return info != null && info.isConnected();
	}
}
