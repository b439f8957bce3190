// Stand-in for Umeng social's UMSocialService (com.umeng.socialize.controller): the share board. openShare
// shows what it was given (the share text) in a dialog titled "分享到"; nothing is posted anywhere.
package com.umeng.socialize.controller;

import android.app.Activity;
import android.app.AlertDialog;

import com.umeng.socialize.bean.SocializeConfig;

public class UMSocialService {
	private final SocializeConfig config = new SocializeConfig();
	private String shareContent;

	public SocializeConfig getConfig() {
		return config;
	}

	public void setShareContent(String content) {
		shareContent = content;
	}

	/**
	 * Ignores forceShowBoard, unlike the SDK's share board.
	 */
	public void openShare(Activity activity, boolean forceShowBoard) {
		new AlertDialog.Builder(activity).setTitle("分享到").setMessage(shareContent)
				.setPositiveButton("关闭", null).show();
	}
}
