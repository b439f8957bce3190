/*
 * One map point: gps as an unparsed string and the job count at it.
 */
package com.model;

/**
 * 地图上一个点的职位数
 */
public class JobInMapResponse {

	private String gps;
	private int number;

	public String getGps() {
		return gps;
	}

	public int getNumber() {
		return number;
	}
}
