/*
 * One education entry of a resume. Dates stay as the strings received, with no parsing or
 * ordering, and there are no setters.
 */
package com.model;

/**
 * 教育经历
 */
public class EducationExp {

	private String id;
	private String schoolName;
	private String profession;
	private String startDate;
	private String endDate;

	public String getId() {
		return id;
	}

	public String getSchoolName() {
		return schoolName;
	}

	public String getProfession() {
		return profession;
	}

	public String getStartDate() {
		return startDate;
	}

	public String getEndDate() {
		return endDate;
	}
}
