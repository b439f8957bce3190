/*
 * Tests the account settings screens reached from the mine tab, using MineUi's helpers for typing,
 * tapping, toasts and following started screens. Each test registers a fresh phone number with
 * password pass_11, walks the mine tab and account list into one screen, and submits its form,
 * first with input the screen or the server must refuse. Where the change is accepted, the test
 * logs out and in again with the new value to prove the server stored it.
 */
package com.norronix.activity.mine.setting;

import static com.norronix.activity.mine.MineUi.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.ListView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import com.norronix.activity.mine.MineActivity;
import com.norronix.jobhunting.R;
import com.norronix.jobhunting.TestSupport;
import com.norronix.server.JobSiteServer;
import com.norronix.util.UserInfoUtil;

/** Account settings (email, mobile, password) reached from the mine tab. */
@RunWith(RobolectricTestRunner.class)
public class AccountSettingActivityTest {
	private String phone;

	@Before
	public void setUp() {
		TestSupport.startServer();
		// fresh(null) supplies a phone number here; with a suffix, as below, it supplies an email
		// address.
		phone = fresh(null);
		register(phone, "pass_11");
	}

	/** Mine tab, list row 3 (账号设置), then row i of the account list. */
	private <T extends android.app.Activity> T openFromMineTab(int row, Class<T> screen) {
		MineActivity mine = mineTab();
		// Waiting for the nick name means the user's data has loaded before the row is clicked.
		TestSupport.waitFor(() -> text(mine, R.id.mine_nick_name).length() > 0);
		ListView list = (ListView) mine.findViewById(R.id.me_listview);
		shadowOf(list).performItemClick(3);
		AccountSettingActivity account = follow(AccountSettingActivity.class);
		ListView items = (ListView) account.findViewById(R.id.account_setting_titlebar_listview);
		// The account list has three rows; rows 0, 1 and 2 open the email, mobile and password
		// screens as the tests use them.
		assertEquals(3, items.getAdapter().getCount());
		assertEquals("修改密码", items.getAdapter().getItem(2));
		shadowOf(items).performItemClick(row);
		return follow(screen);
	}

	@Test
	public void setEmail() {
		ModifyEmailActivity a = openFromMineTab(0, ModifyEmailActivity.class);
		// A new user has no email, so the old-email row is hidden and the label says 设置邮箱.
		assertEquals(View.GONE, a.findViewById(R.id.old_email_layout).getVisibility());
		assertEquals("设置邮箱", text(a, R.id.new_email_label));
		type(a, R.id.tv_new_email, "mail.example.com");
		tap(a, R.id.titlebar_rightbutton);
		assertEquals("邮箱格式不正确", toast());

		String email = fresh("@example.com");
		type(a, R.id.tv_new_email, email);
		tap(a, R.id.titlebar_rightbutton);
		TestSupport.waitFor(a::isFinishing);
		// The accepted email must also appear in MineActivity's static field.
		assertEquals(email, MineActivity.mEmail);
		UserInfoUtil.logout();
		login(email, "pass_11");
		assertTrue(UserInfoUtil.isLogin());
	}

	@Test
	public void changeMobile() {
		ModifyMobileActivity a = openFromMineTab(1, ModifyMobileActivity.class);
		assertEquals(phone, text(a, R.id.tv_old_mobile));
		tap(a, R.id.btn_check_code);
		assertEquals("请输入新手机号", toast());

		String newPhone = fresh(null);
		type(a, R.id.tv_new_mobile, newPhone);
		tap(a, R.id.btn_check_code);
		// Requesting a code locks the new-number field.
		assertTrue(!a.findViewById(R.id.tv_new_mobile).isEnabled());
		// The server records the code asynchronously, so the test waits before typing it.
		TestSupport.waitFor(() -> JobSiteServer.lastCode(newPhone) != null);
		type(a, R.id.tv_check_code, JobSiteServer.lastCode(newPhone));
		tap(a, R.id.titlebar_rightbutton);
		TestSupport.waitFor(a::isFinishing);
		assertEquals(newPhone, MineActivity.mMobile);
		UserInfoUtil.logout();
		login(newPhone, "pass_11");
		assertTrue(UserInfoUtil.isLogin());
	}

	@Test
	public void codeAskedOfflineCanBeAskedAgain() {
		ModifyMobileActivity a = openFromMineTab(1, ModifyMobileActivity.class);
		String newPhone = fresh(null);
		type(a, R.id.tv_new_mobile, newPhone);
		TestSupport.offline(true);
		// Offline, the code request fails with a toast, and the field must be editable again so
		// the code can be asked a second time.
		tapAndWaitToast(a, R.id.btn_check_code);
		assertEquals("网络未连接", toast());
		TestSupport.offline(false);
		assertTrue(a.findViewById(R.id.tv_new_mobile).isEnabled());
		tap(a, R.id.btn_check_code);
		TestSupport.waitFor(() -> JobSiteServer.lastCode(newPhone) != null);
	}

	@Test
	public void changePassword() {
		ModifyPwdActivity a = openFromMineTab(2, ModifyPwdActivity.class);
		// A wrong old password is refused by the server; the same screen then succeeds with the
		// right one.
		type(a, R.id.tv_old_pwd, "wrong_11");
		type(a, R.id.tv_new_pwd, "pass_12");
		type(a, R.id.tv_confrm_pwd, "pass_12");
		tapAndWaitToast(a, R.id.titlebar_rightbutton);
		assertEquals("原密码错误", toast());

		type(a, R.id.tv_old_pwd, "pass_11");
		tap(a, R.id.titlebar_rightbutton);
		TestSupport.waitFor(a::isFinishing);
		UserInfoUtil.logout();
		login(phone, "pass_12");
		assertTrue(UserInfoUtil.isLogin());
	}
}
