/*
 * Tests logging in, registering, resetting a password and the two third-party ways in, all against
 * the test server. Local checks are seen as dialog messages and server refusals as toasts, while
 * success is proven through UserInfoUtil's login state. Registration and phone reset recreate
 * their screen through an ActivityController midway, so the state entered before must survive.
 * Third-party login is driven by posting the web page's form directly and calling its JavaScript
 * bridge by reflection, because no page script runs in the test.
 */
package com.norronix.activity.mine.user;

import static com.norronix.activity.mine.MineUi.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.webkit.WebView;

import java.io.OutputStream;
import java.lang.reflect.Method;
import java.net.HttpURLConnection;
import java.net.URL;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import com.norronix.jobhunting.R;
import com.norronix.jobhunting.TestSupport;
import com.norronix.server.JobSiteServer;
import com.norronix.util.UserInfoUtil;

/** Log in, register, reset the password, third-party and partner-site login. */
@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {

	@Before
	public void setUp() {
		TestSupport.startServer();
	}

	@Test
	public void logIn() {
		LoginActivity a = open(LoginActivity.class);
		type(a, R.id.login_username_edittext, "zhangsan");
		tap(a, R.id.login_loginbutton);
		// A user name that is neither a phone number nor an email is refused before any request.
		assertEquals("用户名必须为手机号或邮箱！", dialogMessage());

		// This number is expected to exist on the server, so a wrong password is refused there
		// with a toast.
		login("13800000001", "wrong1");
		assertEquals("用户名或密码错误", toast());
		assertFalse(UserInfoUtil.isLogin());

		// The same account with the right password logs in as P10001 and closes the login screen.
		a = login("13800000001", "abc123");
		assertEquals("P10001", UserInfoUtil.getPID());
		assertTrue(a.isFinishing());
	}

	@Test
	public void registerByPhoneAndByEmailThenLogIn() {
		RegisterActivity a = open(RegisterActivity.class);
		type(a, R.id.et_phone_number, "1380000");
		tap(a, R.id.bt_check_code);
		assertEquals("手机号码格式错误", dialogMessage());

		// the code is asked for, then the screen is recreated (as on rotation) before registering
		String phone = fresh(null);
		// The controller is kept so the same screen can be recreated after the code request.
		ActivityController<RegisterActivity> c = Robolectric.buildActivity(RegisterActivity.class).setup();
		RegisterActivity old = c.get();
		type(old, R.id.et_phone_number, phone);
		tap(old, R.id.bt_check_code);
		// The phone field turns disabled once the code request is under way, which is the signal
		// to recreate.
		TestSupport.waitFor(() -> !old.findViewById(R.id.et_phone_number).isEnabled());
		// The recreated instance must still register with the code sent to the number typed
		// before.
		a = c.recreate().get();
		type(a, R.id.et_check_code, JobSiteServer.lastCode(phone));
		type(a, R.id.et_password, "pass_01");
		type(a, R.id.et_password_confirm, "pass_01");
		tap(a, R.id.bt_register);
		// After recreate, c.get() is the new instance a, which must finish with REGISTER_SUCCESS.
		TestSupport.waitFor(c.get()::isFinishing);
		assertEquals(RegisterActivity.REGISTER_SUCCESS, shadowOf(a).getResultCode());
		String email = fresh("@example.com");
		register(email, "pass_02");
		assertEquals("注册成功", toast());

		UserInfoUtil.logout();
		login(phone, "pass_01");
		assertTrue(UserInfoUtil.isLogin());
		UserInfoUtil.logout();
		login(email, "pass_02");
		assertTrue(UserInfoUtil.isLogin());
	}

	@Test
	public void forgotPasswordLeadsToTheTwoResetScreens() {
		LoginActivity a = open(LoginActivity.class);
		tap(a, R.id.login_forgetpwd_text);
		tap(a, R.id.titlebar_rightbutton);
		follow(RegisterActivity.class);
		// the dialog's list: 使用Email重置密码, 使用手机号重置密码
		ListView items = (ListView) ((ViewGroup) ShadowDialog.getLatestDialog().findViewById(R.id.dialog_content_layout)).getChildAt(1);
		shadowOf(items).performItemClick(1);
		follow(FindPwdByPhoneActivity.class);
	}

	@Test
	public void resetPasswordByEmail() {
		String email = fresh("@example.com");
		register(email, "pass_03");
		UserInfoUtil.logout();

		FindPwdByEmailActivity a = open(FindPwdByEmailActivity.class);
		// The screen's check code loads asynchronously; the test copies it into the input field.
		TestSupport.waitFor(() -> text(a, R.id.tv_check_code).length() > 0);
		type(a, R.id.et_email, "not-an-email");
		tap(a, R.id.bt_submit);
		assertEquals("不是有效的邮箱地址", dialogMessage());

		type(a, R.id.et_email, email);
		type(a, R.id.et_emial_checkcode, text(a, R.id.tv_check_code));
		tap(a, R.id.bt_submit);
		TestSupport.waitFor(() -> "密码重置邮件已发送至您的Email,请注意查收！".equals(dialogMessage()));
		// Button 0 closes the dialog and, with it, the screen.
		dialogButton(0);
		assertTrue(a.isFinishing());

		// After the reset the old password no longer works, and the new one is the code the server
		// recorded for the address.
		login(email, "pass_03");
		assertFalse(UserInfoUtil.isLogin());
		login(email, JobSiteServer.lastCode(email));
		assertTrue(UserInfoUtil.isLogin());
	}

	@Test
	public void resetPasswordByPhone() {
		String phone = fresh(null);
		register(phone, "pass_04");
		UserInfoUtil.logout();

		ActivityController<FindPwdByPhoneActivity> c = Robolectric.buildActivity(FindPwdByPhoneActivity.class).setup();
		FindPwdByPhoneActivity old = c.get();
		// A number starting with 2 is refused locally before any code is sent.
		type(old, R.id.et_phone_number, "2380000000");
		tap(old, R.id.bt_check_code);
		assertEquals("手机号码格式错误", dialogMessage());
		type(old, R.id.et_phone_number, phone);
		tapAndWaitToast(old, R.id.bt_check_code);
		assertEquals("验证码已下发到您手机", toast());

		// the screen is recreated (as on rotation) before the code is checked; it keeps the number field
		FindPwdByPhoneActivity a = c.recreate().get();
		type(a, R.id.et_check_code, JobSiteServer.lastCode(phone));
		tap(a, R.id.bt_next);
		// The reset fields appear only after the server accepts the code.
		TestSupport.waitFor(() -> a.findViewById(R.id.ll_reset).getVisibility() == View.VISIBLE);
		type(a, R.id.et_password, "newpass_4");
		type(a, R.id.et_password_confirm, "newpass_4");
		tap(a, R.id.bt_reset_password);
		TestSupport.waitFor(a::isFinishing);

		login(phone, "newpass_4");
		assertTrue(UserInfoUtil.isLogin());
	}

	@Test
	public void thirdPartyLoginThroughTheWebPage() throws Exception {
		LoginActivity login = open(LoginActivity.class);
		tap(login, R.id.btn_thirdpart);
		LoginWebActivity a = follow(LoginWebActivity.class);
		WebView web = (WebView) a.findViewById(R.id.wv_webview);
		TestSupport.waitFor(() -> shadowOf(web).getLastLoadedUrl() != null);

		// the page's form, posted as the user would; its answer calls loginInterface.getThirdLoginCode(code)
		HttpURLConnection c = (HttpURLConnection) new URL(shadowOf(web).getLastLoadedUrl()).openConnection();
		c.setDoOutput(true);
		try (OutputStream out = c.getOutputStream()) {
			out.write("username=hzrc_demo&password=abc123".getBytes("UTF-8"));
		}
		assertEquals(200, c.getResponseCode());
		Object bridge = shadowOf(web).getJavascriptInterface("loginInterface");
		Method m = bridge.getClass().getMethod("getThirdLoginCode", String.class);
		// setAccessible lets the reflective call succeed even when the bridge class is not public.
		m.setAccessible(true);
		// The code recorded for hzrc_demo by the form post is what logs the user in as P10002.
		m.invoke(bridge, JobSiteServer.lastCode("hzrc_demo"));
		TestSupport.waitFor(UserInfoUtil::isLogin);
		assertEquals("P10002", UserInfoUtil.getPID());
		assertTrue(a.isFinishing());
	}

	@Test
	public void partnerSiteLogin() {
		ThirdPartSelectActivity select = open(ThirdPartSelectActivity.class);
		ListView list = (ListView) select.findViewById(R.id.lv_thirdpart_list);
		shadowOf(list).performItemClick(0);
		ThirdPartLoginActivity a = follow(ThirdPartLoginActivity.class);
		assertEquals("杭州合作网站登录", text(a, R.id.titlebar_title));
		type(a, R.id.login_username_edittext, "hzrc_demo");
		tap(a, R.id.website_login_loginbutton);
		assertEquals("密码未填写", dialogMessage());

		type(a, R.id.login_password_edittext, "abc123");
		tap(a, R.id.website_login_loginbutton);
		TestSupport.waitFor(UserInfoUtil::isLogin);
		assertEquals("P10002", UserInfoUtil.getPID());
	}

	/** The third-party login page once its address has loaded. */
	private static WebView loginPage() {
		WebView web = (WebView) open(LoginWebActivity.class).findViewById(R.id.wv_webview);
		// Waiting for the bridge, not only for a URL, ensures the page's client is set up.
		TestSupport.waitFor(() -> shadowOf(web).getJavascriptInterface("loginInterface") != null);
		return web;
	}

	@Test
	public void loginPageOpensOtherSitesOutsideItsWebView() {
		WebView web = loginPage();
		String page = shadowOf(web).getLastLoadedUrl();
		// A link on the same page stays in the web view and becomes the last loaded URL.
		shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, page + "?step=2");
		assertEquals(page + "?step=2", shadowOf(web).getLastLoadedUrl());
		// A link to another host is not loaded; instead an ACTION_VIEW intent for it is started.
		shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "http://www.example.org/help");
		assertEquals(page + "?step=2", shadowOf(web).getLastLoadedUrl());
		Intent browser = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, browser.getAction());
		assertEquals("http://www.example.org/help", browser.getDataString());
	}

	@Test
	public void expiredThirdPartyCodeLogsNobodyIn() throws Exception {
		Object bridge = shadowOf(loginPage()).getJavascriptInterface("loginInterface");
		Method m = bridge.getClass().getMethod("getThirdLoginCode", String.class);
		m.setAccessible(true);
		// A code the server never issued gives the expired-login toast and leaves nobody logged
		// in.
		m.invoke(bridge, "000000");
		TestSupport.waitFor(() -> "登录已失效，请重新登录".equals(toast()));
		assertFalse(UserInfoUtil.isLogin());
	}
}
