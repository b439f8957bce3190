/*
 * Builds a share text from the position's company, title and salary plus the given link, and opens
 * the share panel with it.
 */
package com.norronix.util;

import android.app.Activity;

import com.model.Position;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;

/**
 * 职位分享：拼出分享文字后交给友盟分享面板
 */
public class PlatformShareUtil {

	/**
	 * 调用方的platform都为null，总是打开分享面板让用户自己选平台
	 */
	public static void showShare(Activity activity, Position position, String platform, String url) {
		// Plain string concatenation, so a null company, title or salary appears as the text
		// "null".
		String content = position.getCompanyName() + "招聘" + position.getPositionName() + "，薪资" + position.getSalary()
				+ "，详情请看：" + url;
		UMSocialService controller = UMServiceFactory.getUMSocialService("com.umeng.share");
		controller.setShareContent(content);
		controller.openShare(activity, false);
	}
}
