/*
 * Holds pid and secretKey, the same names HttpUtil sends as headers; both are read-only.
 */
package com.model;

public class GetSecretKeyReponse {

	private String pid;
	private String secretKey;

	public String getPid() {
		return pid;
	}

	public String getSecretKey() {
		return secretKey;
	}
}
