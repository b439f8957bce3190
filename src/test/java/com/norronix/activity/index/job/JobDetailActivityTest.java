/*
 * Exercises the job detail screen by launching it with the extras the job lists use (job_id or
 * company_id, plus showCompany), then asserting on its views, dialogs, toasts and the intents it
 * starts. open waits for the title field to fill; text reads one TextView. texts flattens the
 * visible text of a view tree, click presses a TextView found by its exact text, and dialog finds
 * a showing dialog by its content. Tests that need an account register and log in through plain
 * HTTP posts to the in-process server. They then check the outcome in the applied-jobs or
 * favourites screen.
 */
package com.norronix.activity.index.job;

import static com.norronix.jobhunting.TestSupport.start;
import static com.norronix.jobhunting.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonParser;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import com.model.Position;
import com.norronix.activity.HTApplication;
import com.norronix.activity.map.JobInMapActivity;
import com.norronix.activity.mine.FavoriteActivity;
import com.norronix.activity.mine.JobApplyRecordActivity;
import com.norronix.activity.mine.MineUi;
import com.norronix.activity.mine.user.LoginActivity;
import com.norronix.jobhunting.R;
import com.norronix.jobhunting.TestSupport;
import com.norronix.server.JobSiteServer;
import com.norronix.util.UserInfoUtil;

/** Job detail, opened as the job lists open it, against the in-process server. */
@RunWith(RobolectricTestRunner.class)
public class JobDetailActivityTest {

	private static final String SITE = "http://www.jobportal.example:9050/JobHunting";
	private Application app;
	private JobDetailActivity detail;

	@Before
	public void setUp() {
		TestSupport.startServer();
		app = RuntimeEnvironment.getApplication();
	}

	private void open(String key, String id, boolean showCompany) {
		detail = (JobDetailActivity) start(new Intent(app, JobDetailActivity.class).putExtra(key, id).putExtra("showCompany", showCompany), null);
		// Waits on the field that the chosen mode fills, so later assertions never run before the
		// server's answer has been bound to the views.
		waitFor(() -> text(showCompany ? R.id.tv_comp_name : R.id.tv_JobName).length() > 0);
	}

	private String text(int id) {
		return ((TextView) detail.findViewById(id)).getText().toString();
	}

	/**
	 * Walks the tree depth first and appends each visible TextView's text followed by '|', so
	 * labels "a" and "b" give "a|b|". Visibility is checked on each view alone, and ViewGroups are
	 * walked whatever their own visibility.
	 */
	private static String texts(View v) {
		StringBuilder out = new StringBuilder();
		if (v.getVisibility() == View.VISIBLE && v instanceof TextView) out.append(((TextView) v).getText()).append('|');
		if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) out.append(texts(((ViewGroup) v).getChildAt(i)));
		return out.toString();
	}

	/**
	 * Returns at the first TextView whose text matches exactly and whose click reports a handled
	 * listener. If that click returns false, the parent loop goes on to the next siblings.
	 */
	private static boolean click(View v, String text) {
		if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) return v.performClick();
		if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) if (click(((ViewGroup) v).getChildAt(i), text)) return true;
		return false;
	}

	private static Dialog dialog(String text) {
		// Skips dialogs that have been dismissed and matches by substring of the flattened text.
		// The AssertionError makes a missing dialog fail the test and name the text it looked for.
		for (Dialog d : ShadowDialog.getShownDialogs()) if (d.isShowing() && texts(d.getWindow().getDecorView()).contains(text)) return d;
		throw new AssertionError("no dialog " + text);
	}

	/**
	 * The form is sent as given, so callers must URL-encode values themselves, as the resume name
	 * is below. getInputStream throws on an error status, so a failed server call fails the test.
	 */
	private static String post(String path, String form) throws Exception {
		HttpURLConnection c = (HttpURLConnection) new URL(SITE + path).openConnection();
		c.setDoOutput(true);
		try (OutputStream o = c.getOutputStream()) { o.write(form.getBytes(StandardCharsets.UTF_8)); }
		try (InputStream in = c.getInputStream()) { return new String(in.readAllBytes(), StandardCharsets.UTF_8); }
	}

	/** A new account (registered as the app registers), optionally with one resume, logged in. */
	private static void loginNewUser(boolean withResume) throws Exception {
		String phone = MineUi.fresh(null);
		post("/register/personal/code", "cellphone=" + phone);
		// The captcha is read back from the server for this phone number, so this call must come
		// after the code request above. The reply's data object holds the pid and secretKey that
		// login takes.
		String body = post("/register/verify", "registerType=1&password=abc123&reConfrmPwd=abc123&account=" + phone + "&captcha=" + JobSiteServer.lastCode(phone));
		com.google.gson.JsonObject s = JsonParser.parseString(body).getAsJsonObject().getAsJsonObject("data");
		UserInfoUtil.login(s.get("pid").getAsString(), s.get("secretKey").getAsString());
		// The resume path is built from getPID, so it only works after the login above.
		if (withResume) post("/resume/" + UserInfoUtil.getPID() + "/create", "resumeName=" + URLEncoder.encode("我的简历1", "UTF-8"));
	}

	@Test
	public void viewAJobAndItsCompanyTab() {
		open("job_id", "1001", false);
		assertEquals("Java开发工程师|8000-12000|杭州云帆软件有限公司|杭州市西湖区|3 人|本科|1-3年|",
				(text(R.id.tv_JobName) + "|" + text(R.id.tv_Salary) + "|" + text(R.id.tv_company_name) + "|" + text(R.id.tv_work_address) + "|"
						+ text(R.id.tv_count) + "|" + text(R.id.tv_condition_education) + "|" + text(R.id.tv_condition_work_exp) + "|"));
		assertTrue(detail.findViewById(R.id.btn_call_phone).isEnabled());
		// Switching to the company tab must show the company layout, hide the job layout and
		// change the indicator line's height.
		detail.findViewById(R.id.tv_introduce).performClick();
		assertEquals(View.VISIBLE, detail.findViewById(R.id.layout_Tab_Company).getVisibility());
		assertEquals(View.GONE, detail.findViewById(R.id.layout_Tab_Job).getVisibility());
		assertEquals(4, detail.findViewById(R.id.tv_introduce_line).getLayoutParams().height);
		assertEquals("100-499人", text(R.id.tv_dimension));
		// Viewing the job stores exactly one entry in the local viewed-history table; waitFor
		// allows the write to land after the screen shows.
		waitFor(() -> ((HTApplication) app).getOrmDateBaseHelper().getPositionDao().getViewedHistory().size() == 1);
	}

	@Test
	public void viewACompanyOnly() {
		open("company_id", "202", true);
		assertEquals("杭州数联网络科技有限公司", text(R.id.tv_comp_name));
		assertEquals("公司介绍", text(R.id.titlebar_title));
		assertEquals(View.GONE, detail.findViewById(R.id.rl_jobdetail).getVisibility());
		assertEquals(View.GONE, detail.findViewById(R.id.titlebar_rightbutton).getVisibility());
	}

	@Test
	public void browseTheCompanysOtherJobs() {
		open("job_id", "1004", false);
		detail.findViewById(R.id.tv_other).performClick();
		ListView other = (ListView) detail.findViewById(R.id.lv_other_job);
		// The other-jobs count arrives with an asynchronous load, so the assertions wait for "(9)"
		// before reading the list.
		waitFor(() -> "(9)".equals(text(R.id.tv_postiont_count)));
		assertTrue(texts(other.getAdapter().getView(0, null, other)).contains("杭州市滨江区"));
		// Row 1 of the other-jobs list opens job 1005's detail in job-only mode, flagged by
		// only_job_detail.
		other.performItemClick(null, 1, 1);
		Intent next = shadowOf(app).getNextStartedActivity();
		assertEquals("1005", next.getStringExtra("job_id"));
		assertTrue(next.getBooleanExtra("only_job_detail", false));
	}

	@Test
	public void loggedOutApplyAndFavouriteLeadToLogin() {
		// Logging out first keeps an account left by an earlier test from skipping the login
		// screen.
		UserInfoUtil.logout();
		open("job_id", "1001", false);
		detail.findViewById(R.id.btn_apply_job).performClick();
		assertEquals(LoginActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
		detail.findViewById(R.id.titlebar_rightbutton).performClick();
		assertEquals(LoginActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void applyAsksForTheIdCardThenShowsInMyApplications() throws Exception {
		loginNewUser(true);
		open("job_id", "1008", false);
		detail.findViewById(R.id.btn_apply_job).performClick();
		click(dialog("确认申请该职位？").getWindow().getDecorView(), "确认");
		// The ID card dialog appears only after the confirmation is handled, so the test polls for
		// a dialog holding et_idcard.
		waitFor(() -> ShadowDialog.getLatestDialog().findViewById(R.id.et_idcard) != null);
		Dialog id = ShadowDialog.getLatestDialog();
		((EditText) id.findViewById(R.id.et_idcard)).setText("33010619900101");
		id.findViewById(R.id.btn_confirm).performClick();
		// A 14-character number is rejected with a toast; the 18-character number with a trailing
		// X below is accepted.
		assertEquals("身份证号码填写不正确", ShadowToast.getTextOfLatestToast());
		Thread.sleep(3100); // the user reads the toast (3 s: the app drops toasts that come sooner)
		// Runs the main looper's tasks due within the next 3 seconds of its own clock, which the
		// wall-clock sleep above does not advance.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
		((EditText) id.findViewById(R.id.et_idcard)).setText("33010619900101123X");
		id.findViewById(R.id.btn_confirm).performClick();
		waitFor(() -> "申请成功".equals(ShadowToast.getTextOfLatestToast()));
		// The applied-jobs screen loads from the server, so the new application must show up there
		// by name.
		Activity applied = start(new Intent(app, JobApplyRecordActivity.class), null);
		waitFor(() -> texts(applied.findViewById(R.id.jobapplyrecord_listview)).contains("会计"));
	}

	@Test
	public void addToFavouritesShowsInMyFavourites() throws Exception {
		loginNewUser(false);
		open("job_id", "1009", false);
		detail.findViewById(R.id.titlebar_rightbutton).performClick();
		waitFor(() -> "收藏成功".equals(ShadowToast.getTextOfLatestToast()));
		Activity favourites = start(new Intent(app, FavoriteActivity.class), null);
		waitFor(() -> texts(favourites.findViewById(R.id.favorite_listview)).contains("出纳"));
	}

	@Test
	public void callTheEmployer() {
		open("job_id", "1001", false);
		detail.findViewById(R.id.btn_call_phone).performClick();
		click(dialog("是否拨打电话").getWindow().getDecorView(), "拨打");
		Intent call = shadowOf(app).getNextStartedActivity();
		assertEquals(Intent.ACTION_CALL, call.getAction());
		// The pattern accepts the employer's number with or without the hyphen after the area
		// code.
		assertTrue(call.getDataString(), call.getDataString().matches("tel:0571-?88000001"));
	}

	@Test
	public void shareAJob() {
		open("job_id", "1001", false);
		detail.findViewById(R.id.btn_share_position).performClick();
		waitFor(() -> ShadowDialog.getShownDialogs().stream().anyMatch(d -> texts(d.getWindow().getDecorView()).contains("分享到")));
		assertTrue(texts(dialog("分享到").getWindow().getDecorView()).contains("杭州云帆软件有限公司招聘Java开发工程师"));
		assertTrue(texts(dialog("分享到").getWindow().getDecorView()).contains("/share/position/1001.html"));
	}

	@Test
	public void shareAndMapDoNothingWithoutAPosition() {
		// Only company_id is given, so the screen has no position; clicking share and map must
		// then start no activity.
		detail = (JobDetailActivity) start(new Intent(app, JobDetailActivity.class).putExtra("company_id", "202"), null);
		waitFor(() -> text(R.id.tv_comp_name).length() > 0);
		detail.findViewById(R.id.btn_share_position).performClick();
		detail.findViewById(R.id.img_map).performClick();
		assertNull(shadowOf(app).getNextStartedActivity());
	}

	@Test
	public void seeTheJobOnTheMap() {
		open("job_id", "1001", false);
		detail.findViewById(R.id.img_map).performClick();
		Intent map = shadowOf(app).getNextStartedActivity();
		assertEquals(JobInMapActivity.class.getName(), map.getComponent().getClassName());
		// The position travels as a Serializable extra, and its GPS is a "lat,lng" string.
		assertEquals("30.2770,120.1300", ((Position) map.getSerializableExtra("position_detail")).getGps());
	}
}
