/*
 * ORMLite row with the same columns as Region, kept in its own table ts_hot_region. id is the
 * String primary key supplied with the data, not generated.
 */
package com.model.db;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;
import com.norronix.db.dao.impl.HotRegionDaoImpl;

/**
 * 热门城市
 */
@DatabaseTable(tableName = "ts_hot_region", daoClass = HotRegionDaoImpl.class)
public class HotRegion {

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
	/**
	 * level, sequence, ab and type have only setters, so they are stored but cannot be read back
	 * through this class; spell has both.
	 */
	@DatabaseField
	private String ab;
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

	public String getName() {
		return name;
	}

	public void setParentId(int parentId) {
		this.parentId = parentId;
	}

	public void setLevel(String level) {
		this.level = level;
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

	public void setAb(String ab) {
		this.ab = ab;
	}

	public void setType(String type) {
		this.type = type;
	}
}
