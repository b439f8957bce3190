/*
 * Carries one action code and a mutable map of string parameters for a single server call.
 */
package com.http.request;

import java.util.HashMap;
import java.util.Map;

/**
 * 请求: the action code the task dispatches on and the parameters sent to the server.
 * The map is created on the first setParam/add, so getParams() stays null when nothing was put.
 */
public class BaseRequest {

	private int action;
	private Map<String, String> params;

	public int getAction() {
		return action;
	}

	public void setAction(int action) {
		this.action = action;
	}

	public Map<String, String> getParams() {
		return params;
	}

	public void setParams(Map<String, String> params) {
		this.params = params;
	}

	/**
	 * Creates a HashMap on first use, and a repeated key replaces the earlier value. After
	 * setParams, later puts go into the map the caller passed in.
	 */
	public void setParam(String key, String value) {
		if (params == null) {
			params = new HashMap<String, String>();
		}
		params.put(key, value);
	}

	public void add(String key, String value) {
		setParam(key, value);
	}
}
