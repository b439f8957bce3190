/*
 * Holds only redirectUrl, read-only and set by reflection.
 */
package com.model;

/**
 * 分享内容
 */
public class ShareContent {

	private String redirectUrl;

	public String getRedirectUrl() {
		return redirectUrl;
	}
}
