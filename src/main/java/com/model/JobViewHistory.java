/*
 * Read-only view-history entry; all three values, viewDate included, are plain strings.
 */
package com.model;

/**
 * 职位浏览记录
 */
public class JobViewHistory {

	private String positionName;
	private String companyName;
	private String viewDate;

	public String getPositionName() {
		return positionName;
	}

	public String getCompanyName() {
		return companyName;
	}

	public String getViewDate() {
		return viewDate;
	}
}
