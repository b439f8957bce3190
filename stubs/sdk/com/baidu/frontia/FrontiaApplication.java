// Stand-in for Baidu Frontia's FrontiaApplication (com.baidu.frontia): the SDK set-up call; nothing to set up.
package com.baidu.frontia;

import android.content.Context;

public class FrontiaApplication {
	public static boolean initFrontiaApplication(Context context) {
		return true;
	}
}
