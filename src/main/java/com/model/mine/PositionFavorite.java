/*
 * Holds a saved position as five String fields read through getters; the class declares no setters
 * or constructor, so nothing in it writes those fields.
 */
package com.model.mine;

/**
 * 收藏的职位
 */
public class PositionFavorite {

	private String id;
	private String positionId;
	private String positionName;
	private String companyName;
	private String createTime;

	public String getId() {
		return id;
	}

	public String getPositionId() {
		return positionId;
	}

	public String getPositionName() {
		return positionName;
	}

	public String getCompanyName() {
		return companyName;
	}

	public String getCreateTime() {
		return createTime;
	}
}
