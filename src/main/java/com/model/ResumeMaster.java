/*
 * One entry of a resume list. Times are strings, so sorting or formatting them needs parsing
 * first. The two setters let the default flag and secretStatus change in place.
 */
package com.model;

/**
 * 简历列表项; times are epoch ms, deafultResume 1 = default
 */
public class ResumeMaster {

	private String id;
	private String resumeName;
	private String createTime;
	private String updateTime;
	/**
	 * An int flag, so an unset value reads 0, which is not 1 and therefore not the default.
	 */
	private int deafultResume;
	private int downloadNumber;
	private int viewNumber;
	/**
	 * Kept only as a URL string; nothing is fetched here.
	 */
	private String headImageUrl;
	private String integrity;
	private String jobNature;
	private String secretStatus;

	public String getId() {
		return id;
	}

	public String getResumeName() {
		return resumeName;
	}

	public String getCreateTime() {
		return createTime;
	}

	public String getUpdateTime() {
		return updateTime;
	}

	public int getDeafultResume() {
		return deafultResume;
	}

	public void setDeafultResume(int deafultResume) {
		this.deafultResume = deafultResume;
	}

	public int getDownloadNumber() {
		return downloadNumber;
	}

	public int getViewNumber() {
		return viewNumber;
	}

	public String getHeadImageUrl() {
		return headImageUrl;
	}

	public String getIntegrity() {
		return integrity;
	}

	public String getJobNature() {
		return jobNature;
	}

	public String getSecretStatus() {
		return secretStatus;
	}

	public void setSecretStatus(String secretStatus) {
		this.secretStatus = secretStatus;
	}
}
