/*
 * Holds appCode, pid and secretKey. Only appCode has a setter, so pid and secretKey are read-only
 * once filled.
 */
package com.model;

/**
 * 用户
 */
public class User {

	private String appCode;
	private String pid;
	private String secretKey;

	public String getAppCode() {
		return appCode;
	}

	public void setAppCode(String appCode) {
		this.appCode = appCode;
	}

	public String getPid() {
		return pid;
	}

	public String getSecretKey() {
		return secretKey;
	}
}
