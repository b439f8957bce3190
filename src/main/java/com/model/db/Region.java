/*
 * ORMLite row of ts_region, with a getter and setter for every column, so it can be read, built
 * and written field by field. id is a String primary key supplied with the data, not generated.
 */
package com.model.db;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;
import com.norronix.db.dao.impl.RegionDaoImpl;

/**
 * 地区 (prebuilt in assets/data.db)
 */
@DatabaseTable(tableName = "ts_region", daoClass = RegionDaoImpl.class)
public class Region {

	@DatabaseField(id = true)
	private String id;
	@DatabaseField
	private String code;
	@DatabaseField
	private String name;
	/**
	 * An int while id is a String, so comparing the two needs a conversion, e.g. 42 against "42".
	 */
	@DatabaseField
	private int parentId;
	@DatabaseField
	private String level;
	/**
	 * Text, so ordering by sequence compares strings: "10" sorts before "9".
	 */
	@DatabaseField
	private String sequence;
	@DatabaseField
	private String spell;
	@DatabaseField
	private String ab;
	/**
	 * A free string; no allowed values are checked here.
	 */
	@DatabaseField
	private String type;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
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

	public int getParentId() {
		return parentId;
	}

	public void setParentId(int parentId) {
		this.parentId = parentId;
	}

	public String getLevel() {
		return level;
	}

	public void setLevel(String level) {
		this.level = level;
	}

	public String getSequence() {
		return sequence;
	}

	public void setSequence(String sequence) {
		this.sequence = sequence;
	}

	public String getSpell() {
		return spell;
	}

	public void setSpell(String spell) {
		this.spell = spell;
	}

	public String getAb() {
		return ab;
	}

	public void setAb(String ab) {
		this.ab = ab;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}
}
