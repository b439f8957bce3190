/*
 * Holds one entry of who viewed the résumé as five String fields read through getters; the class
 * declares no setters, and viewDate stays a String, so any caller that needs a time must parse it.
 */
package com.model.mine;

/**
 * 谁看过我的简历 (viewDate: epoch ms)
 */
public class ViewResumeRecord {

	private String companyName;
	private String viewDate;
	private String trade;
	private String companyNature;
	private String companyScale;

	public String getCompanyName() {
		return companyName;
	}

	public String getViewDate() {
		return viewDate;
	}

	public String getTrade() {
		return trade;
	}

	public String getCompanyNature() {
		return companyNature;
	}

	public String getCompanyScale() {
		return companyScale;
	}
}
