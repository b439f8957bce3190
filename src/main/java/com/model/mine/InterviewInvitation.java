/*
 * One interview invitation: position and company names, the text, a creation time, and positionId
 * and eid, all as strings and read-only.
 */
package com.model.mine;

/**
 * 面试邀请
 */
public class InterviewInvitation {

	private String positionName;
	private String companyName;
	private String content;
	private String createTime;
	private String positionId;
	private String eid;

	public String getPositionName() {
		return positionName;
	}

	public String getCompanyName() {
		return companyName;
	}

	public String getContent() {
		return content;
	}

	public String getCreateTime() {
		return createTime;
	}

	public String getPositionId() {
		return positionId;
	}

	public String getEid() {
		return eid;
	}
}
