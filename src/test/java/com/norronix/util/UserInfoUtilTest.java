package com.norronix.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Login state as the mine, job detail and settings screens read it (UserInfoUtil is set up by HTApplication). */
@RunWith(RobolectricTestRunner.class)
public class UserInfoUtilTest {

	@Test
	public void loginKeepsPidUntilLogout() {
		assertFalse(UserInfoUtil.isLogin());
		assertEquals("", UserInfoUtil.getPID());

		UserInfoUtil.login("057110000123", "sk-123");
		assertTrue(UserInfoUtil.isLogin());
		assertEquals("057110000123", UserInfoUtil.getPID());
		assertEquals("sk-123", UserInfoUtil.getSecretKey());

		UserInfoUtil.logout();
		assertFalse(UserInfoUtil.isLogin());
		assertEquals("", UserInfoUtil.getPID());
	}
}
