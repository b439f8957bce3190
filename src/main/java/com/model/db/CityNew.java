/*
 * Open-city row kept by ORMLite in ts_open_city, holding a nested list of children of the same
 * type. id is the caller-supplied int primary key, so rows with the same id collide. ORMLite
 * builds rows through the implicit no-argument constructor.
 */
package com.model.db;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;
import com.norronix.db.dao.impl.OpenCityDaoImpl;
import java.util.List;

/**
 * 开通城市 (2200). cityList is not stored.
 */
@DatabaseTable(tableName = "ts_open_city", daoClass = OpenCityDaoImpl.class)
public class CityNew {

	@DatabaseField(id = true)
	private int id;
	@DatabaseField
	private String code;
	@DatabaseField
	private String name;
	@DatabaseField
	private String type;
	@DatabaseField
	private int parentId;
	/**
	 * Children of the same type. To be kept in the table, each child must be saved as its own row.
	 */
	private List<CityNew> cityList;

	public int getId() {
		return id;
	}

	public String getCode() {
		return code;
	}

	public String getName() {
		return name;
	}

	public void setType(String type) {
		this.type = type;
	}

	/**
	 * setType and setParentId are the only setters, so these are the only two values this class
	 * lets code set directly.
	 */
	public void setParentId(int parentId) {
		this.parentId = parentId;
	}

	public List<CityNew> getCityList() {
		return cityList;
	}
}
