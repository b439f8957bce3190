/*
 * Lookup rows from ts_dictionary: type tells the lists apart, and code identifies an entry within
 * one. Read-only, with no setters.
 */
package com.model.db;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;
import com.norronix.db.dao.impl.DictionaryDaoImpl;

/**
 * 字典: EDUCATION, PERIOD_OF_WORK, SALARY, PA_INDUSTRY, INDUSTRY (prebuilt in assets/data.db)
 */
@DatabaseTable(tableName = "ts_dictionary", daoClass = DictionaryDaoImpl.class)
public class Dictionary {

	@DatabaseField(id = true)
	private int id;
	/**
	 * An int here, while Function and Region keep code as a String, so comparing across them needs
	 * a conversion.
	 */
	@DatabaseField
	private int code;
	@DatabaseField
	private String name;
	@DatabaseField
	private String type;
	@DatabaseField
	private int parentId;

	public int getId() {
		return id;
	}

	public int getCode() {
		return code;
	}

	public String getName() {
		return name;
	}

	public String getType() {
		return type;
	}
}
