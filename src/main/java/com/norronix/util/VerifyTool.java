/*
 * Regex checks for email, mobile number, password and QQ number; all go through matches, which
 * gives false for null.
 */
package com.norronix.util;

import java.util.regex.Pattern;

/**
 * 输入校验
 */
public class VerifyTool {

	private static final int TYPE_EMAIL = 0;
	private static final int TYPE_PHONE = 1;
	private static final int TYPE_INVALID = 2;

	/**
	 * Email: a local part of letters, digits and ._%+-, an @, dot-separated domain labels, and a
	 * last label of two or more letters.
	 */
	private static final Pattern EMAIL = Pattern.compile("^[A-Za-z0-9._%+-]+@[A-Za-z0-9-]+(\\.[A-Za-z0-9-]+)*\\.[A-Za-z]{2,}$");
	/** 手机号: 11 位, 1 开头, 第二位 3-9 */
	private static final Pattern PHONE = Pattern.compile("^1[3-9]\\d{9}$");
	/** 密码: 6-20 个字母、_、数字 */
	private static final Pattern PASSWORD = Pattern.compile("^[A-Za-z0-9_]{6,20}$");
	/** QQ 号: 5-11 位数字, 不以 0 开头 */
	private static final Pattern QQ = Pattern.compile("^[1-9]\\d{4,10}$");

	private static boolean matches(Pattern pattern, String str) {
		return str != null && pattern.matcher(str).matches();
	}

	public static boolean verifyEmail(String email) {
		return matches(EMAIL, email);
	}

	public static boolean verifyPhone(String phone) {
		return matches(PHONE, phone);
	}

	public static boolean verifyPassowrd(String password) {
		return matches(PASSWORD, password);
	}

	public static boolean verifyQQ(String qq) {
		return matches(QQ, qq);
	}

	/**
	 * @return 0 邮箱, 1 手机号, 2 都不是
	 */
	public static int verifyEmailOrPhone(String str) {
		// Email is tried first; a phone match needs every character to be a digit, so no string
		// can match both.
		if (verifyEmail(str)) {
			return TYPE_EMAIL;
		}
		if (verifyPhone(str)) {
			return TYPE_PHONE;
		}
		return TYPE_INVALID;
	}
}
