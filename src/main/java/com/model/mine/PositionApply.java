/*
 * One application record: position id and name, company name, and deliverTime as a string, all
 * read-only.
 */
package com.model.mine;

/**
 * 投递记录
 */
public class PositionApply {

	private String positionId;
	private String positionName;
	private String companyName;
	private String deliverTime;

	public String getPositionId() {
		return positionId;
	}

	public String getPositionName() {
		return positionName;
	}

	public String getCompanyName() {
		return companyName;
	}

	public String getDeliverTime() {
		return deliverTime;
	}
}
