/*
 * Generic entry with id, code, name, parentId and type. All are strings and all can be set, so it
 * can be built by hand as well as by reflection. It has only String fields, so it serializes
 * whole.
 */
package com.model;

import java.io.Serializable;

public class SimpleParam implements Serializable {

	private String id;
	private String code;
	private String name;
	/**
	 * A String here, while the database classes keep parentId as an int, so values copied between
	 * them need conversion.
	 */
	private String parentId;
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

	public String getParentId() {
		return parentId;
	}

	public void setParentId(String parentId) {
		this.parentId = parentId;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}
}
