/*
 * One message with status and createTime kept as strings, so checking status means comparing text
 * and times need parsing first. It has only String fields, so it serializes whole.
 */
package com.model.mine;

import java.io.Serializable;

/**
 * 消息 (status "UNREAD" or "READ"; createTime: epoch ms)
 */
public class Message implements Serializable {

	private String msid;
	private String title;
	private String message;
	private String status;
	private String createTime;

	public String getMsid() {
		return msid;
	}

	public String getTitle() {
		return title;
	}

	public String getMessage() {
		return message;
	}

	public String getStatus() {
		return status;
	}

	public String getCreateTime() {
		return createTime;
	}
}
