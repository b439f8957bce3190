/*
 * Pins down the values VerifyTool's checks return, with cases at each boundary: one character
 * short or over, a wrong second digit, spaces, non-ASCII letters, empty and null.
 */
package com.norronix.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** The input rules the login, register, account and feedback screens rest on. */
public class VerifyToolTest {

	@Test
	public void loginNameIsEmailOrPhoneElseTwo() {
		assertEquals(0, VerifyTool.verifyEmailOrPhone("zhang.san@mail.example.com"));
		assertEquals(1, VerifyTool.verifyEmailOrPhone("13812345678"));
		// Ten digits and no @ make neither a phone number nor an email, so it gives 2, as empty
		// and null do.
		assertEquals(2, VerifyTool.verifyEmailOrPhone("1381234567"));
		assertEquals(2, VerifyTool.verifyEmailOrPhone("zhangsan@"));
		assertEquals(2, VerifyTool.verifyEmailOrPhone(""));
		assertEquals(2, VerifyTool.verifyEmailOrPhone(null));
	}

	@Test
	public void phoneIsElevenDigitsStartingOneThreeToNine() {
		assertTrue(VerifyTool.verifyPhone("19900001111"));
		assertFalse(VerifyTool.verifyPhone("12812345678"));
		assertFalse(VerifyTool.verifyPhone("138123456789"));
		assertFalse(VerifyTool.verifyPhone("1381234567a"));
	}

	@Test
	public void passwordIsSixToTwentyLettersDigitsOrUnderscore() {
		assertTrue(VerifyTool.verifyPassowrd("abc_12"));
		assertTrue(VerifyTool.verifyPassowrd("A2345678901234567890"));
		// Five and twenty-one characters sit just outside the range whose two ends the lines above
		// accept.
		assertFalse(VerifyTool.verifyPassowrd("abc12"));
		assertFalse(VerifyTool.verifyPassowrd("A23456789012345678901"));
		assertFalse(VerifyTool.verifyPassowrd("abc 123"));
		assertFalse(VerifyTool.verifyPassowrd("密码123456"));
	}

	@Test
	public void emailAndQq() {
		assertTrue(VerifyTool.verifyEmail("a@b.cn"));
		assertFalse(VerifyTool.verifyEmail("a@b"));
		assertFalse(VerifyTool.verifyEmail("a b@c.cn"));
		assertTrue(VerifyTool.verifyQQ("10001"));
		// Four digits fails and five passes; a leading zero fails even at six.
		assertFalse(VerifyTool.verifyQQ("1000"));
		assertFalse(VerifyTool.verifyQQ("012345"));
	}
}
