// Stand-in for Umeng update's UmengUpdateAgent (com.umeng.update): the update check always answers
// "no update", which, as in the SDK's default silent mode, shows nothing and downloads nothing; the
// settings and the download listener therefore go unused.
package com.umeng.update;

import android.content.Context;

public class UmengUpdateAgent {
	public static void setUpdateOnlyWifi(boolean onlyWifi) {
	}

	public static void setDeltaUpdate(boolean delta) {
	}

	public static void setDownloadListener(UmengDownloadListener listener) {
	}

	public static void update(Context context) {
	}
}
