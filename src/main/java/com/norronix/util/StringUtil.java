/*
 * String checks: null, "" and "   " all fail isNotEmpty.
 */
package com.norronix.util;

public class StringUtil {

	/**
	 * 非空: not null and not blank.
	 */
	public static boolean isNotEmpty(String str) {
		return str != null && str.trim().length() > 0;
	}
}
