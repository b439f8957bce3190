/*
 * Read-only company details; only id has a setter, so the other fields are set only by reflection,
 * such as Gson. It must stay Serializable, because Position holds a Company in a non-transient
 * field.
 */
package com.model;

import java.io.Serializable;

/**
 * 公司
 */
public class Company implements Serializable {

	private String id;
	private String name;
	private String address;
	private String industries;
	private String nature;
	private String phone;
	private String scale;
	private String summary;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public String getAddress() {
		return address;
	}

	public String getIndustries() {
		return industries;
	}

	public String getNature() {
		return nature;
	}

	public String getPhone() {
		return phone;
	}

	public String getScale() {
		return scale;
	}

	public String getSummary() {
		return summary;
	}
}
