/*
 * Drives the settings tab and the screens it opens through the MineUi helpers, against the started
 * server. Confirmation dialogs are answered by button index: in these tests, 1 keeps things as
 * they are and 0 goes ahead. follow continues on the activity the last tap started, so each step
 * works on the screen the previous one opened.
 */
package com.norronix.activity.setting;

import static com.norronix.activity.mine.MineUi.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.widget.ToggleButton;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import com.baidu.android.pushservice.PushManager;
import com.norronix.activity.mine.user.LoginActivity;
import com.norronix.jobhunting.R;
import com.norronix.jobhunting.TestSupport;
import com.push.Utils;
import com.norronix.util.UserInfoUtil;

/** The settings tab as TabsActivity holds it, and the old change-password screen. */
@RunWith(RobolectricTestRunner.class)
public class SettingActivityTest {

	@Before
	public void setUp() {
		TestSupport.startServer();
	}

	private SettingActivity settingsTab() {
		return TestSupport.openTab(4);
	}

	@Test
	public void logOutThenTheButtonLogsIn() {
		// Logging in before the tab opens makes the button read 退出登录.
		login("13800000001", "abc123");
		SettingActivity a = settingsTab();
		assertEquals("退出登录", text(a, R.id.tbn_login));
		tap(a, R.id.tbn_login);
		assertEquals("确认退出当前账号？?", dialogMessage());
		// Button 1 leaves the session in place.
		dialogButton(1);
		assertTrue(UserInfoUtil.isLogin());

		tap(a, R.id.tbn_login);
		// Button 0 logs out; the same button then reads 登录, and a toast reports the logout.
		dialogButton(0);
		assertFalse(UserInfoUtil.isLogin());
		assertEquals("登录", text(a, R.id.tbn_login));
		assertEquals("注销成功", toast());
		// Once logged out, the button opens LoginActivity.
		tap(a, R.id.tbn_login);
		follow(LoginActivity.class);
	}

	@Test
	public void pushOnAndOff() {
		SettingActivity a = settingsTab();
		ToggleButton push = (ToggleButton) a.findViewById(R.id.Toggle_Push);
		// Push starts unchecked; one tap binds it and enables push.
		assertFalse(push.isChecked());
		tap(a, R.id.Toggle_Push);
		assertTrue(Utils.hasBind(a) && PushManager.isPushEnabled(a));

		tap(a, R.id.Toggle_Push);
		assertEquals("关闭推送功能后，将不能收到最新适合你的职位消息！", dialogMessage());
		// Turning push off asks first: button 1 keeps it checked and bound, and button 0 clears
		// the check, the bind and the enabled state.
		dialogButton(1);
		assertTrue(push.isChecked() && Utils.hasBind(a));
		tap(a, R.id.Toggle_Push);
		dialogButton(0);
		assertFalse(push.isChecked() || Utils.hasBind(a) || PushManager.isPushEnabled(a));
	}

	@Test
	public void checkForUpdateFindsNone() throws Exception {
		SettingActivity a = settingsTab();
		tap(a, R.id.setting_checkupdate_bar);
		// The update check is given time to answer; with no update found, no dialog or toast
		// appears and the tab stays open.
		Thread.sleep(300);
		TestSupport.waitFor(() -> true);
		assertNull(ShadowDialog.getLatestDialog());
		assertEquals(0, ShadowToast.shownToastCount());
		assertFalse(a.isFinishing());
	}

	@Test
	public void feedback() {
		tap(settingsTab(), R.id.setting_feedback_bar);
		FeedbackActivity a = follow(FeedbackActivity.class);
		tap(a, R.id.titlebar_rightbutton);
		// Empty content is rejected before the contact is checked.
		assertEquals("意见内容不能为空！", dialogMessage());
		type(a, R.id.feedback_conent_text, "希望增加按地铁线路找工作");
		type(a, R.id.feedback_contact_text, "abc");
		tap(a, R.id.titlebar_rightbutton);
		// abc fails the contact rule, so nothing is sent yet.
		assertEquals("联系方式必须为手机号、QQ或邮箱！", dialogMessage());

		type(a, R.id.feedback_contact_text, "12345678");
		// With 12345678 accepted, the request goes out; tapAndWaitToast waits for its toast, after
		// which the screen finishes.
		tapAndWaitToast(a, R.id.titlebar_rightbutton);
		assertEquals("发送成功，感谢您的宝贵意见！", toast());
		assertTrue(a.isFinishing());
	}

	@Test
	public void aboutLeadsToTheCompanySummary() {
		tap(settingsTab(), R.id.setting_about_bar);
		AboutActivity about = follow(AboutActivity.class);
		assertEquals("1.0", text(about, R.id.tv_version));
		tapText(about, "公司概况");
		CompanySummaryActivity a = follow(CompanySummaryActivity.class);
		assertTrue(text(a, R.id.company_summary_text).startsWith("易快聘"));
		tap(a, R.id.titlebar_leftbutton);
		assertTrue(a.isFinishing());
	}

	@Test
	public void changePasswordOnTheOldScreen() {
		// fresh(null) yields an unused phone number; the secret key is saved to show that a
		// password change keeps it.
		String phone = fresh(null);
		register(phone, "pass_21");
		String key = UserInfoUtil.getSecretKey();
		ChangePwdActivity a = open(ChangePwdActivity.class);
		type(a, R.id.change_pwd_old_pwd_text, "pass_21");
		type(a, R.id.change_pwd_new_pwd_text, "pass_22");
		type(a, R.id.change_pwd_confirm_pwd_text, "pass_23");
		tap(a, R.id.change_pwd_submit_button);
		// The mismatch message appears without any waiting.
		assertEquals("两次输入的密码不一致！", dialogMessage());

		type(a, R.id.change_pwd_confirm_pwd_text, "pass_22");
		tap(a, R.id.change_pwd_submit_button);
		TestSupport.waitFor(a::isFinishing);
		// The same key and session remain afterwards; logging out and back in with pass_22 shows
		// that the server took the new password.
		assertEquals(key, UserInfoUtil.getSecretKey());
		assertTrue(UserInfoUtil.isLogin());
		UserInfoUtil.logout();
		login(phone, "pass_22");
		assertTrue(UserInfoUtil.isLogin());
	}
}
