/*
 * Job posting that doubles as an ORMLite row in ts_position. Only fields marked @DatabaseField are
 * saved, so a Position read back from the table has a null company and keeps only companyName.
 * ORMLite builds rows through the implicit no-argument constructor, so adding another constructor
 * means declaring that one explicitly.
 */
package com.model;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;
import com.norronix.db.dao.impl.PositionDaoImpl;
import java.io.Serializable;

/**
 * 职位. Also the viewed-history row in ts_position; company is not stored.
 */
@DatabaseTable(tableName = "ts_position", daoClass = PositionDaoImpl.class)
public class Position implements Serializable {

	/**
	 * With id = true, this is the primary key the caller supplies rather than one the database
	 * generates, so two Positions with the same id map to the same row.
	 */
	@DatabaseField(id = true)
	private String id;
	@DatabaseField
	private String positionName;
	@DatabaseField
	private String companyName;
	private Company company;
	@DatabaseField
	private String cities;
	@DatabaseField
	private String description;
	/**
	 * distance and gps are stored as text; nothing here parses them into numbers.
	 */
	@DatabaseField
	private String distance;
	@DatabaseField
	private String gps;
	@DatabaseField
	private String publishTime;
	/**
	 * Stored as an int, so a missing value reads as 0.
	 */
	@DatabaseField
	private int recruitNumber;
	@DatabaseField
	private String requireEducation;
	@DatabaseField
	private String salary;
	@DatabaseField
	private String workingLife;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getPositionName() {
		return positionName;
	}

	public String getCompanyName() {
		return companyName;
	}

	public void setCompanyName(String companyName) {
		this.companyName = companyName;
	}

	public Company getCompany() {
		return company;
	}

	public String getCities() {
		return cities;
	}

	public String getDescription() {
		return description;
	}

	public String getDistance() {
		return distance;
	}

	public String getGps() {
		return gps;
	}

	public String getPublishTime() {
		return publishTime;
	}

	public void setPublishTime(String publishTime) {
		this.publishTime = publishTime;
	}

	public int getRecruitNumber() {
		return recruitNumber;
	}

	public String getRequireEducation() {
		return requireEducation;
	}

	public String getSalary() {
		return salary;
	}

	public String getWorkingLife() {
		return workingLife;
	}
}
