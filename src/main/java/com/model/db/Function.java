/*
 * ORMLite row of ts_function, with id as the int primary key supplied with the data. Every column
 * has a setter, but sortNumber, updateTime and status have no getter, so they can be stored but
 * not read back through this class.
 */
package com.model.db;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;
import com.norronix.db.dao.impl.FunctionDaoImpl;

/**
 * 职能 (prebuilt in assets/data.db)
 */
@DatabaseTable(tableName = "ts_function", daoClass = FunctionDaoImpl.class)
public class Function {

	@DatabaseField(id = true)
	private int id;
	@DatabaseField
	private int parentId;
	@DatabaseField
	private String code;
	@DatabaseField
	private String name;
	/**
	 * Stored as text, so ordering by sortNumber compares strings: "10" sorts before "9".
	 * updateTime is also a string.
	 */
	@DatabaseField
	private String sortNumber;
	@DatabaseField
	private String updateTime;
	@DatabaseField
	private String type;
	@DatabaseField
	private String status;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public int getParentId() {
		return parentId;
	}

	public void setParentId(int parentId) {
		this.parentId = parentId;
	}

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setSortNumber(String sortNumber) {
		this.sortNumber = sortNumber;
	}

	public void setUpdateTime(String updateTime) {
		this.updateTime = updateTime;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public void setStatus(String status) {
		this.status = status;
	}
}
