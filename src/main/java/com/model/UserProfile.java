/*
 * Personal data whose fields match ResumeDetail's in name and type, so the same JSON keys fill
 * both; all read-only.
 */
package com.model;

/**
 * 简历创建时带出的个人资料
 */
public class UserProfile {

	private String realName;
	private String sex;
	private String birthday;
	private String currentCityCode;
	private String educationCode;
	private String workLifeCode;

	public String getRealName() {
		return realName;
	}

	public String getSex() {
		return sex;
	}

	public String getBirthday() {
		return birthday;
	}

	public String getCurrentCityCode() {
		return currentCityCode;
	}

	public String getEducationCode() {
		return educationCode;
	}

	public String getWorkLifeCode() {
		return workLifeCode;
	}
}
