/*
 * Plain holder that HttpUtil.execute fills with the status code and the body text.
 */
package com.http.response;

/**
 * HTTP 结果: stateCode is the HTTP status (545 on a timeout, 500 when no answer came), response the body or null.
 */
public class HttpCommonResponse {

	private int stateCode;
	private String response;

	public int getStateCode() {
		return stateCode;
	}

	public void setStateCode(int stateCode) {
		this.stateCode = stateCode;
	}

	public String getResponse() {
		return response;
	}

	public void setResponse(String response) {
		this.response = response;
	}
}
