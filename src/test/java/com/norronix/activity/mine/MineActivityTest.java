/*
 * Drives the mine tab, as TabsActivity holds it, against the test server. Logging in fills the
 * profile and the unread badge, and each entry opens a record screen. The test waits for that
 * screen's first page or its empty-list toast. The helpers chain: mine logs in and waits for the
 * nickname, open taps an entry, follows the started screen and waits for rows or a new toast, and
 * rows counts only data rows. Favourites are made first by favouriting job detail screens.
 * Messages are read and deleted through MessageManagerActivity and MessageDetailActivity, and back
 * resumes the earlier screen so its reload runs.
 */
package com.norronix.activity.mine;

import static com.norronix.activity.mine.MineUi.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ListView;

import androidx.test.platform.app.InstrumentationRegistry;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

import com.norronix.activity.index.TabsActivity;
import com.norronix.activity.index.job.JobDetailActivity;
import com.norronix.activity.mine.user.LoginActivity;
import com.norronix.jobhunting.R;
import com.norronix.jobhunting.TestSupport;

/** The mine tab as TabsActivity holds it, and the record and message screens it opens. */
@RunWith(RobolectricTestRunner.class)
public class MineActivityTest {

	@Before
	public void setUp() {
		// Every test talks to the server, so it is started before each one.
		TestSupport.startServer();
	}

	/** Logs in, opens the mine tab and waits for its profile (1615). */
	private MineActivity mine(String user) {
		login(user, "abc123");
		MineActivity mine = mineTab();
		// Waiting on a non-empty nickname means the tab has shown a profile before it is returned.
		TestSupport.waitFor(() -> text(mine, R.id.mine_nick_name).length() > 0);
		return mine;
	}

	/** Taps an entry of the mine tab and waits for the first page of the screen it opens. */
	private <T extends Activity> T open(MineActivity mine, int id, Class<T> screen, int list) {
		tap(mine, id);
		// The toast count is taken before the new screen loads. An empty list, which the screen
		// announces with a toast, then also ends the wait instead of rows.
		int toasts = ShadowToast.shownToastCount();
		T a = follow(screen);
		TestSupport.waitFor(() -> rows(a, list) > 0 || ShadowToast.shownToastCount() > toasts);
		return a;
	}

	private static int rows(Activity a, int list) {
		ListView l = (ListView) a.findViewById(list);
		// The adapter's count includes header and footer views: 20 jobs with one footer give a
		// count of 21 and 20 rows.
		return l.getAdapter().getCount() - l.getHeaderViewsCount() - l.getFooterViewsCount();
	}

	private static JobDetailActivity viewJob(String id) {
		// Opens the detail screen by job id, as another screen would, and waits until the job name
		// is shown.
		Intent i = new Intent(RuntimeEnvironment.getApplication(), JobDetailActivity.class).putExtra("job_id", id);
		JobDetailActivity a = (JobDetailActivity) TestSupport.start(i, null);
		TestSupport.waitFor(() -> text(a, R.id.tv_JobName).length() > 0);
		return a;
	}

	@Test
	public void myCentreLoggedOutThenLoggedIn() {
		MineActivity mine = mineTab();
		assertEquals("未登录", text(mine, R.id.mine_nick_name));
		assertEquals("0", text(mine, R.id.invitation_number));
		// Logged out, a record entry only toasts a login prompt and starts LoginActivity, which
		// follow checks.
		tap(mine, R.id.favorite_position_layout);
		assertEquals("请先登录", toast());
		follow(LoginActivity.class);

		MineActivity in = mine("13800000001");
		assertEquals("张三", text(in, R.id.mine_nick_name));
		assertEquals("1", text(in, R.id.invitation_number));
		assertEquals("2", text(in, R.id.resume_view_number));
		assertBadge(in, "1");

		// Coming back to the tab asks for the profile again; the badge stays.
		InstrumentationRegistry.getInstrumentation().callActivityOnPause(in);
		InstrumentationRegistry.getInstrumentation().callActivityOnResume(in);
		TestSupport.waitFor(() -> text(in, R.id.mine_nick_name).length() > 0);
		assertBadge(in, "1");
	}

	private static void assertBadge(MineActivity mine, String number) {
		// Pending main-looper work runs first, so the badge reflects the latest profile.
		shadowOf(Looper.getMainLooper()).idle();
		// Row 2 of the mine list is the messages entry, the same row that messages() taps.
		View badge = ((ListView) mine.findViewById(R.id.me_listview)).getChildAt(2).findViewById(R.id.un_read_msg_number);
		assertEquals(View.VISIBLE, badge.getVisibility());
		assertEquals(number, ((android.widget.TextView) badge).getText().toString());
	}

	@Test
	public void unreadBadgeAlsoWhenTheProfileComesBeforeTheFirstLayout() {
		login("13800000001", "abc123");
		ActivityController<MineActivity> c = Robolectric.buildActivity(MineActivity.class);
		// The parent is set on the shadow before create, so the mine screen runs inside a
		// TabsActivity built with ACTION_NO_NEW.
		shadowOf(c.get()).setParent(Robolectric.buildActivity(TabsActivity.class, new Intent(TabsActivity.ACTION_NO_NEW)).setup().get());
		// The screen is resumed but not made visible, so the profile answer arrives before the
		// list's first layout. The later visible() must still show the badge.
		MineActivity mine = c.create().start().postCreate(null).resume().get();
		TestSupport.waitFor(() -> text(mine, R.id.mine_nick_name).length() > 0);
		c.visible();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(View.VISIBLE, ((ListView) mine.findViewById(R.id.me_listview)).getChildAt(2).findViewById(R.id.un_read_msg_number).getVisibility());
	}

	/** The dialog's entry (拍照 / 从相册选择), then the request it started, if any. */
	private static Intent pick(MineActivity mine, int method) {
		tap(mine, R.id.mine_head_image);
		ShadowDialog.getLatestDialog().findViewById(method).performClick();
		// Returns null when the chosen entry started no activity.
		return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
	}

	private static Intent photo() {
		// The bitmap goes under the data extra, which is the form of result the screen reads back
		// from both the album and the crop.
		Bitmap b = Bitmap.createBitmap(80, 80, Bitmap.Config.ARGB_8888);
		b.eraseColor(0xFF2F8FDD);
		return new Intent().putExtra("data", b);
	}

	@Test
	public void uploadHeadImageFromGalleryAndCamera() throws Exception {
		MineActivity mine = mine("13800000003");
		Intent gallery = pick(mine, R.id.method_use_album);
		assertEquals("android.intent.action.GET_CONTENT", gallery.getAction());
		// Feeding the result to the request it started makes the screen upload the picture, and
		// the success toast ends the wait.
		shadowOf(mine).receiveResult(gallery, Activity.RESULT_OK, photo());
		TestSupport.waitFor(() -> "头像上传成功".equals(toast()));

		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
		// With external storage removed, the camera entry starts nothing.
		assertNull(pick(mine, R.id.method_use_camera));
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		Intent camera = pick(mine, R.id.method_use_camera);
		// The capture path comes from the camera intent's EXTRA_OUTPUT, and creating the file
		// there plays the camera's part.
		File shot = new File(((Uri) camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath());
		shot.createNewFile();
		shadowOf(mine).receiveResult(camera, Activity.RESULT_OK, new Intent());
		// After the camera result, the screen starts a crop request on that picture.
		Intent crop = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals("com.android.camera.action.CROP", crop.getAction());
		shadowOf(mine).receiveResult(crop, Activity.RESULT_OK, photo());
		// The shot file disappearing marks that the cropped picture was handled.
		TestSupport.waitFor(() -> !shot.exists());
	}

	@Test
	public void favouritesPagedThenDeleted() {
		register(fresh(null), "abc123");
		// Jobs 1001 to 1021 give 21 favourites, one more than the first page of 20, so scrolling
		// must fetch a second page.
		for (int job = 1001; job <= 1021; job++) {
			tapAndWaitToast(viewJob("" + job), R.id.titlebar_rightbutton);
			assertEquals("收藏成功", toast());
		}
		MineActivity mine = mineTab();
		TestSupport.waitFor(() -> "21".equals(text(mine, R.id.favorite_position_number)));
		FavoriteActivity a = open(mine, R.id.favorite_position_layout, FavoriteActivity.class, R.id.favorite_listview);
		ListView list = (ListView) a.findViewById(R.id.favorite_listview);
		assertEquals(20, rows(a, R.id.favorite_listview));
		// Selecting the last of the 20 rows asks for the next page, which brings the count to 21.
		list.setSelection(19);
		TestSupport.waitFor(() -> rows(a, R.id.favorite_listview) == 21);

		list.setSelection(0);
		// The right button turns on editing and reads 取消 while editing is on.
		tap(a, R.id.titlebar_rightbutton);
		assertEquals("取消", text(a, R.id.titlebar_rightbutton));
		tap(a, R.id.favorite_job_delete_button);
		assertEquals("至少选择一个职位进行删除!", toast());
		assertEquals("会计", text(a, R.id.favorite_job_name));
		((CheckBox) list.getChildAt(0).findViewById(R.id.chb_favorite_job)).setChecked(true);
		tap(a, R.id.favorite_job_delete_button);
		assertEquals("删除后不可恢复,确认删除吗？", dialogMessage());
		// Button 0 is the confirming one.
		dialogButton(0);
		TestSupport.waitFor(() -> rows(a, R.id.favorite_listview) == 20);
		assertEquals("客户经理", text(a, R.id.favorite_job_name));
	}

	private static CheckBox tick(ListView list, int row) {
		return (CheckBox) list.getChildAt(row).findViewById(R.id.chb_favorite_job);
	}

	@Test
	public void favouriteTicksStayWithTheirRowsUntilEditingIsCancelled() {
		register(fresh(null), "abc123");
		for (int job = 1001; job <= 1012; job++)
			tapAndWaitToast(viewJob("" + job), R.id.titlebar_rightbutton);
		MineActivity mine = mineTab();
		TestSupport.waitFor(() -> "12".equals(text(mine, R.id.favorite_position_number)));
		FavoriteActivity a = open(mine, R.id.favorite_position_layout, FavoriteActivity.class, R.id.favorite_listview);
		ListView list = (ListView) a.findViewById(R.id.favorite_listview);
		tap(a, R.id.titlebar_rightbutton);
		tick(list, 0).setChecked(true);
		// Scrolling to the bottom and back rebuilds the top row's view, so the tick must follow
		// the favourite rather than the recycled view.
		list.setSelection(11);
		shadowOf(Looper.getMainLooper()).idle();
		list.setSelection(0);
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(tick(list, 0).isChecked());

		// Leaving and re-entering editing clears every tick.
		tap(a, R.id.titlebar_rightbutton);
		tap(a, R.id.titlebar_rightbutton);
		assertFalse(tick(list, 0).isChecked());
		String kept = text(a, R.id.favorite_job_name);
		// Row 1 is the one deleted, so the job name found first on screen, from row 0, stays.
		tick(list, 1).setChecked(true);
		tap(a, R.id.favorite_job_delete_button);
		dialogButton(0);
		TestSupport.waitFor(() -> rows(a, R.id.favorite_listview) == 11);
		assertEquals(kept, text(a, R.id.favorite_job_name));
	}

	/** Taps row i of a list (header rows counted, as the list's own click listener sees it). */
	private static void tapRow(Activity a, int list, int i) {
		shadowOf((ListView) a.findViewById(list)).performItemClick(i);
	}

	@Test
	public void applicationsThenAnEmptyList() {
		MineActivity mine = mine("13800000001");
		JobApplyRecordActivity a = open(mine, R.id.apply_position_layout, JobApplyRecordActivity.class, R.id.jobapplyrecord_listview);
		assertEquals(2, rows(a, R.id.jobapplyrecord_listview));
		// Tapping row 1 opens the detail in job-only mode, as the only_job_detail extra shows.
		tapRow(a, R.id.jobapplyrecord_listview, 1);
		assertTrue(follow(JobDetailActivity.class).getIntent().getBooleanExtra("only_job_detail", false));

		// A freshly registered account has no applications, so the screen only toasts.
		register(fresh(null), "abc123");
		open(mineTab(), R.id.apply_position_layout, JobApplyRecordActivity.class, R.id.jobapplyrecord_listview);
		assertEquals("您还没有申请过职位", toast());
	}

	@Test
	public void invitationOpensTheJobOrTheCompany() {
		MineActivity mine = mine("13800000001");
		InterviewInvitActivity a = open(mine, R.id.invitation_layout, InterviewInvitActivity.class, R.id.interviewinvit_listview);
		assertEquals(1, rows(a, R.id.interviewinvit_listview));
		assertEquals("杭州云帆软件有限公司", text(a, R.id.interview_company_name));
		// The position name opens the job, while the company button opens the same detail screen
		// with company_id and showCompany set.
		tap(a, R.id.interview_position_name);
		assertEquals("1002", follow(JobDetailActivity.class).getIntent().getStringExtra("job_id"));
		tap(a, R.id.interview_company_detail_btn);
		Intent company = follow(JobDetailActivity.class).getIntent();
		assertEquals("201", company.getStringExtra("company_id"));
		assertTrue(company.getBooleanExtra("showCompany", false));
	}

	@Test
	public void viewedJobsComeFromTheLocalHistory() {
		// The job is viewed before logging in; viewing it writes the local history that the record
		// screen lists.
		viewJob("1003");
		MineActivity mine = mine("13800000001");
		// Row 1 of the mine list opens the viewed-jobs record.
		tapRow(mine, R.id.me_listview, 1);
		JobViewRecordActivity a = follow(JobViewRecordActivity.class);
		assertEquals(1, rows(a, R.id.Lv_Job));
		tapRow(a, R.id.Lv_Job, 0);
		assertEquals("1003", follow(JobDetailActivity.class).getIntent().getStringExtra("job_id"));
	}

	@Test
	public void companiesWhoViewedMyResume() {
		MineActivity mine = mine("13800000001");
		WhoSeenMeActivity a = open(mine, R.id.resume_view_layout, WhoSeenMeActivity.class, R.id.whoseenme_listview);
		assertEquals(2, rows(a, R.id.whoseenme_listview));
		// Each company appears by name, and one of them also by its type.
		assertTrue(shows(a, "上海星辰信息技术有限公司") && shows(a, "外资企业") && shows(a, "杭州云帆软件有限公司"));

		register(fresh(null), "abc123");
		open(mineTab(), R.id.resume_view_layout, WhoSeenMeActivity.class, R.id.whoseenme_listview);
		assertEquals("还没有企业查看过您的简历", toast());
	}

	/** The message screen from the mine tab's list (row 2), on the given tab. */
	private MessageManagerActivity messages(String user, int tab) {
		// Row 2 of the mine list opens MessageManagerActivity. The tab argument picks the unread
		// or read tab, and the wait holds until its list has rows.
		tapRow(mine(user), R.id.me_listview, 2);
		MessageManagerActivity a = follow(MessageManagerActivity.class);
		tap(a, tab);
		TestSupport.waitFor(() -> rows(a, R.id.messagemanager_listview) > 0);
		return a;
	}

	private static void back(Activity screen, Activity to) {
		// The screen underneath is resumed by hand after finish, so the reload its onResume does
		// runs as it would on return.
		screen.finish();
		InstrumentationRegistry.getInstrumentation().callActivityOnResume(to);
	}

	@Test
	public void messageReadThenDeletedInBatch() {
		MessageManagerActivity a = messages("13800000002", R.id.tv_unread_msg);
		assertEquals(1, rows(a, R.id.messagemanager_listview));
		tapRow(a, R.id.messagemanager_listview, 0);
		MessageDetailActivity detail = follow(MessageDetailActivity.class);
		assertEquals("系统通知", text(detail, R.id.message_detail_label));
		// Opening the detail marks the message read and sets MessageManagerActivity.needUpdate,
		// which the resumed list acts on.
		TestSupport.waitFor(() -> MessageManagerActivity.needUpdate);
		back(detail, a);
		TestSupport.waitFor(() -> "您没有未读消息".equals(toast()));

		tap(a, R.id.tv_read_msg);
		TestSupport.waitFor(() -> rows(a, R.id.messagemanager_listview) == 1);
		// A delete tap before editing is on has no checked effect. With editing on, a delete with
		// no tick only toasts.
		tap(a, R.id.delete_message_button);
		tap(a, R.id.titlebar_rightbutton);
		tap(a, R.id.delete_message_button);
		assertEquals("至少选择一条消息进行删除!", toast());
		((CheckBox) ((ListView) a.findViewById(R.id.messagemanager_listview)).getChildAt(0).findViewById(R.id.chb_del_msg)).setChecked(true);
		tap(a, R.id.delete_message_button);
		dialogButton(0);
		// After the only read message is deleted, the reload finds none and toasts.
		TestSupport.waitFor(() -> "您没有已读消息".equals(toast()));
	}

	@Test
	public void messageDeletedFromItsDetail() {
		MessageManagerActivity a = messages("13800000001", R.id.tv_read_msg);
		tapRow(a, R.id.messagemanager_listview, 0);
		MessageDetailActivity detail = follow(MessageDetailActivity.class);
		// Deleting from the detail screen, once confirmed, finishes it with RESULT_OK, and the
		// list then reloads without the message.
		tap(detail, R.id.titlebar_rightbutton);
		dialogButton(0);
		TestSupport.waitFor(detail::isFinishing);
		assertEquals(Activity.RESULT_OK, shadowOf(detail).getResultCode());
		back(detail, a);
		TestSupport.waitFor(() -> "您没有已读消息".equals(toast()));
	}
}
