/*
 * Common reply envelope. status is a string, not a number, and nothing here converts it; with no
 * setters, fields are set only by reflection.
 */
package com.model;

/**
 * Reply envelope; data stays Object because it may be a string, an object or an array.
 */
public class ResponsePojo {

	private String status;
	private String message;
	private Object data;

	public String getStatus() {
		return status;
	}

	public String getMessage() {
		return message;
	}

	public Object getData() {
		return data;
	}
}
