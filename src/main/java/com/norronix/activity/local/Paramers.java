/*
 * A Serializable value for one list option, so it can be put in an Intent or Bundle whole. The
 * adapters display name.
 */
package com.norronix.activity.local;

import java.io.Serializable;

/**
 * 列表选项: id is the code sent to the server.
 */
public class Paramers implements Serializable {

	private String id;
	private String name;
	private String pinyin;
	private String abbreviation;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setPinyin(String pinyin) {
		this.pinyin = pinyin;
	}

	public void setAbbreviation(String abbreviation) {
		this.abbreviation = abbreviation;
	}
}
