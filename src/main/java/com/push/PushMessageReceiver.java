/*
 * Copies the method, error code and content of each push service broadcast into a new intent and
 * starts SplashActivity with it.
 */
package com.push;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.baidu.android.pushservice.PushConstants;
import com.norronix.activity.splash.SplashActivity;

/**
 * 接收百度推送服务的回复，把绑定结果转给SplashActivity处理
 */
public class PushMessageReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		Intent responseIntent = new Intent(Utils.ACTION_RESPONSE);
		responseIntent.putExtra(Utils.RESPONSE_METHOD, intent.getStringExtra(PushConstants.EXTRA_METHOD));
		// A missing error code is read as success.
		responseIntent.putExtra(Utils.RESPONSE_ERRCODE,
				intent.getIntExtra(PushConstants.EXTRA_ERROR_CODE, PushConstants.ERROR_SUCCESS));
		responseIntent.putExtra(Utils.RESPONSE_CONTENT, new String(intent.getByteArrayExtra(PushConstants.EXTRA_CONTENT)));
		responseIntent.setClass(context, SplashActivity.class);
		// NEW_TASK lets a receiver's context start an activity; SINGLE_TOP hands the intent to a
		// SplashActivity already on top instead of stacking another.
		responseIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
		context.startActivity(responseIntent);
	}
}
