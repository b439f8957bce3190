/*
 * Bundles what a screen gets after a call: the request's action, the transport status, the
 * server's own status and text, paging, and the parsed payload. It is filled only through setters,
 * and nothing here checks that the fields agree.
 */
package com.http.response;

import com.model.Page;

/**
 * 页面使用的结果: action, HTTP status, the server's status (msgCode) and message, page and parsed data.
 */
public class ViewCommonResponse {

	private int action;
	private int httpCode;
	private int msgCode;
	private String message;
	/**
	 * Typed as Object, so a reader must already know which type was stored; nothing in this class
	 * records it.
	 */
	private Object data;
	/**
	 * Stays null unless setPage is called.
	 */
	private Page page;

	public int getAction() {
		return action;
	}

	public void setAction(int action) {
		this.action = action;
	}

	public int getHttpCode() {
		return httpCode;
	}

	public void setHttpCode(int httpCode) {
		this.httpCode = httpCode;
	}

	public int getMsgCode() {
		return msgCode;
	}

	public void setMsgCode(int msgCode) {
		this.msgCode = msgCode;
	}

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public Object getData() {
		return data;
	}

	public void setData(Object data) {
		this.data = data;
	}

	public Page getPage() {
		return page;
	}

	public void setPage(Page page) {
		this.page = page;
	}
}
