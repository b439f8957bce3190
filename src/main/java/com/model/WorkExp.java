/*
 * One work entry. Dates and description stay as strings, with no parsing and no check that endDate
 * follows startDate; read-only.
 */
package com.model;

/**
 * 工作经历
 */
public class WorkExp {

	private String id;
	private String companyName;
	private String position;
	private String startDate;
	private String endDate;
	private String workDescription;

	public String getId() {
		return id;
	}

	public String getCompanyName() {
		return companyName;
	}

	public String getPosition() {
		return position;
	}

	public String getStartDate() {
		return startDate;
	}

	public String getEndDate() {
		return endDate;
	}

	public String getWorkDescription() {
		return workDescription;
	}
}
