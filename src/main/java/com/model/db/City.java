/*
 * Plain city value with no ORMLite annotations, so it is never a table row. All fields are strings
 * with setters. provinceID has a setter but no getter, so it can be written here but not read back
 * through this class.
 */
package com.model.db;

import java.io.Serializable;

/**
 * 城市 (built from Region or CityNew rows)
 */
public class City implements Serializable {

	private String id;
	private String code;
	private String name;
	/**
	 * city is a separate string from name, and each must be set by whoever builds the object.
	 */
	private String city;
	private String pingyin;
	private String provinceID;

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

	public String getCity() {
		return city;
	}

	public void setCity(String city) {
		this.city = city;
	}

	public String getPingyin() {
		return pingyin;
	}

	public void setPingyin(String pingyin) {
		this.pingyin = pingyin;
	}

	public void setProvinceID(String provinceID) {
		this.provinceID = provinceID;
	}
}
