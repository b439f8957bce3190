/*
 * Formats the current time, or an epoch millisecond value, as yyyy-MM-dd in the default time zone.
 */
package com.norronix.util;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class DateFormatTool {

	private static final String DATE_PATTERN = "yyyy-MM-dd";

	/**
	 * 当天的日期, 如 "2015-03-08": the day stamp of the SMS send limit.
	 */
	public static String getFormtTime() {
		// A new formatter on each call means no SimpleDateFormat instance is shared between
		// threads.
		return new SimpleDateFormat(DATE_PATTERN, Locale.CHINA).format(new Date());
	}

	/**
	 * 毫秒时间转日期, 如 1425772800000 -> "2015-03-08"
	 */
	public static String dateTime2Date(long dateTime) {
		return new SimpleDateFormat(DATE_PATTERN, Locale.CHINA).format(new Date(dateTime));
	}

	/**
	 * Same for epoch milliseconds held as text; no time gives ""
	 */
	public static String dateTime2Date(String dateTime) {
		if (!StringUtil.isNotEmpty(dateTime)) {
			return "";
		}
		// Text that is not a whole number makes parseLong throw NumberFormatException.
		return dateTime2Date(Long.parseLong(dateTime));
	}
}
