/*
 * Full resume: personal data, the *Code fields and lists of work and education entries. id is the
 * only field with a setter, so every other field is set only by reflection, such as Gson filling
 * it from a reply.
 */
package com.model;

import java.util.List;

/**
 * 简历详情
 */
public class ResumeDetail {

	private String id;
	private String resumeName;
	private String realName;
	private String sex;
	private String birthday;
	/**
	 * The code fields hold raw codes as strings; nothing in this class maps them to names.
	 */
	private String currentCityCode;
	private String educationCode;
	private String workLifeCode;
	private String mobile;
	private String jobCitiesCode;
	private String functionsCode;
	private String salaryCode;
	private String selfEvaluation;
	/**
	 * secretStatus and integrity are kept as strings, so any numeric use must parse them first.
	 */
	private String secretStatus;
	private String integrity;
	/**
	 * Left null rather than empty when nothing filled it, so check before iterating; the same
	 * holds for educations.
	 */
	private List<WorkExp> experiences;
	private List<EducationExp> educations;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getResumeName() {
		return resumeName;
	}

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

	public String getMobile() {
		return mobile;
	}

	public String getJobCitiesCode() {
		return jobCitiesCode;
	}

	public String getFunctionsCode() {
		return functionsCode;
	}

	public String getSalaryCode() {
		return salaryCode;
	}

	public String getSelfEvaluation() {
		return selfEvaluation;
	}

	public String getSecretStatus() {
		return secretStatus;
	}

	public String getIntegrity() {
		return integrity;
	}

	public List<WorkExp> getExperiences() {
		return experiences;
	}

	public List<EducationExp> getEducations() {
		return educations;
	}
}
