/*
 * Profile summary with contact fields and five int counters, and a counter that was never filled
 * reads 0. There are no setters, so values change only when a new object is filled.
 */
package com.model.mine;

/**
 * 个人中心
 */
public class PersonalInfo {

	private String email;
	private String moblie;
	private String nickName;
	private String headImageUrl;
	private int favPositionNumber;
	private int invitationNumber;
	private int resumeViewNumber;
	private int sendPositionNumber;
	/**
	 * A plain count; nothing here ties it to the status of any Message.
	 */
	private int unreadMsgNumber;

	public String getEmail() {
		return email;
	}

	public String getMoblie() {
		return moblie;
	}

	public String getNickName() {
		return nickName;
	}

	public String getHeadImageUrl() {
		return headImageUrl;
	}

	public int getFavPositionNumber() {
		return favPositionNumber;
	}

	public int getInvitationNumber() {
		return invitationNumber;
	}

	public int getResumeViewNumber() {
		return resumeViewNumber;
	}

	public int getSendPositionNumber() {
		return sendPositionNumber;
	}

	public int getUnreadMsgNumber() {
		return unreadMsgNumber;
	}
}
