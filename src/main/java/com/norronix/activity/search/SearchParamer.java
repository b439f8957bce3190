/*
 * A Serializable bag of search filters, so one instance can be passed between screens whole. It
 * does no checking or conversion, and every field is null until set. Callers read and write each
 * filter separately; nothing here links the code fields to the display-name fields.
 */
package com.norronix.activity.search;

import java.io.Serializable;

/**
 * 搜索条件: the keyword (name), codes, and work experience / education held as display names.
 */
public class SearchParamer implements Serializable {

	private String name;
	/**
	 * The Code fields hold codes, so a screen that shows them to the user must translate each one
	 * to a name itself.
	 */
	private String areaCode;
	private String industryCode;
	private String functionCode;
	private String salaryCode;
	private String workExp;
	private String educationExp;
	private String gprs;
	private String parentId;
	private String distance;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getAreaCode() {
		return areaCode;
	}

	public void setAreaCode(String areaCode) {
		this.areaCode = areaCode;
	}

	public String getIndustryCode() {
		return industryCode;
	}

	public void setIndustryCode(String industryCode) {
		this.industryCode = industryCode;
	}

	public String getFunctionCode() {
		return functionCode;
	}

	public void setFunctionCode(String functionCode) {
		this.functionCode = functionCode;
	}

	public String getSalaryCode() {
		return salaryCode;
	}

	public void setSalaryCode(String salaryCode) {
		this.salaryCode = salaryCode;
	}

	public String getWorkExp() {
		return workExp;
	}

	public void setWorkExp(String workExp) {
		this.workExp = workExp;
	}

	public String getEducationExp() {
		return educationExp;
	}

	public void setEducationExp(String educationExp) {
		this.educationExp = educationExp;
	}

	public void setGprs(String gprs) {
		this.gprs = gprs;
	}

	public String getParentId() {
		return parentId;
	}

	public String getDistance() {
		return distance;
	}

	public void setDistance(String distance) {
		this.distance = distance;
	}
}
