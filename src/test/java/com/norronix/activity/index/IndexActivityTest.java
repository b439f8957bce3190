/*
 * Robolectric tests of the home tab against the test server. Each test runs the app start through
 * openHome, then drives the tab with clicks, results and key events. It reads back visible text,
 * started intents, preferences and dialogs. Activities the tab starts are started by the test
 * itself, and their results are delivered back by hand. Helpers turn views into text: texts joins
 * visible TextViews depth first, row reads one job row past the two list headers, and answer finds
 * a showing dialog by its message.
 */
package com.norronix.activity.index;

import static com.norronix.jobhunting.TestSupport.start;
import static com.norronix.jobhunting.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import java.io.File;
import java.nio.file.Files;
import java.util.List;

import androidx.test.platform.app.InstrumentationRegistry;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import com.amap.api.location.LocationManagerProxy;
import com.model.db.City;
import com.model.db.IndexImage;
import com.norronix.activity.HTApplication;
import com.norronix.activity.city.CityActivity;
import com.norronix.activity.index.inform.InformActivity;
import com.norronix.activity.index.job.JobDetailActivity;
import com.norronix.activity.search.SearchStyle;
import com.norronix.jobhunting.R;
import com.norronix.jobhunting.TestSupport;

/** The home tab as TabsActivity holds it after the start, against the in-process server. */
@RunWith(RobolectricTestRunner.class)
public class IndexActivityTest {

	private Application app;
	private IndexActivity home;
	private ListView list;

	@Before
	public void setUp() {
		TestSupport.startServer();
		app = RuntimeEnvironment.getApplication();
	}

	/** The start (splash: data.db, open cities, location), then the home tab once its first page is in. */
	private void openHome(String selectedCityId) {
		start(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()), null);
		// the splash moves on after 1103 or 2200, whichever answers first: wait for the open cities (2200) too
		waitFor(() -> shadowOf(app).peekNextStartedActivity() != null
				&& ((HTApplication) app).getOrmDateBaseHelper().getOpenCityDao().findByCode("330300") != null);
		// Drops what the start queued, so each test reads only the intents the home tab started.
		shadowOf(app).clearNextStartedActivities();
		// commit writes at once, so the tab opened next sees this id. With an empty id the home
		// shows the located city; with 123 it shows that stored city and asks whether to switch.
		app.getSharedPreferences("base_info", 0).edit().putString("SELECTED_CITY_ID", selectedCityId).commit();
		home = TestSupport.openTab(0);
		list = (ListView) home.findViewById(R.id.lv_idx_postions);
		// The tab's first page has arrived once the wrapped adapter holds at least one job.
		waitFor(() -> jobs().getCount() > 0);
	}

	private PushJobsAdpater jobs() {
		// The list wraps the job adapter with its headers and footer, so counts and jobs are read
		// from the inner adapter.
		return (PushJobsAdpater) ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
	}

	private String row(int i) {
		// List positions 0 and 1 are headers, so job i sits at position i + 2.
		return texts(list.getAdapter().getView(i + 2, null, list));
	}

	private String text(int id) {
		return ((TextView) home.findViewById(id)).getText().toString();
	}

	private static String texts(View v) {
		StringBuilder out = new StringBuilder();
		// A TextView's text is kept only if that TextView itself is VISIBLE. Buttons are included
		// because they are TextViews, and each text is followed by a bar.
		if (v.getVisibility() == View.VISIBLE && v instanceof TextView) out.append(((TextView) v).getText()).append('|');
		if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) out.append(texts(((ViewGroup) v).getChildAt(i)));
		return out.toString();
	}

	/** Clicks the button with this text in the dialog that shows this message. */
	private static void answer(String message, String button) {
		for (Dialog d : ShadowDialog.getShownDialogs()) {
			View root = d.getWindow().getDecorView();
			// The isShowing check skips dialogs that were shown earlier and have since been
			// dismissed.
			if (d.isShowing() && texts(root).contains(message)) {
				click(root, button);
				return;
			}
		}
		throw new AssertionError("no dialog " + message);
	}

	private static boolean click(View v, String text) {
		// The search is depth first and stops at the first match whose performClick reports a
		// handled click.
		if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) return v.performClick();
		if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) if (click(((ViewGroup) v).getChildAt(i), text)) return true;
		return false;
	}

	@Test
	public void browseRecommendedJobs() {
		openHome("");
		assertEquals("杭州市", text(R.id.current_city_name));
		StringBuilder rows = new StringBuilder();
		// Each job row of the first page is flattened to one line of texts.
		for (int i = 0; i < jobs().getCount(); i++) rows.append(row(i)).append('\n');
		// A row shows title, pay, company, area, degree, experience and distance, in that order.
		assertTrue(rows.toString(), rows.toString().contains("Java开发工程师|8000-12000|杭州云帆软件有限公司|杭州市西湖区|本科|1-3年|1.2km|"));
		assertTrue(app.getSharedPreferences("send_flag", 0).getBoolean("send_flag", false));
	}

	@Test
	public void tapAJobOpensItsDetail() {
		openHome("");
		// Position 2 is the first job after the two headers, and it must open the first job of the
		// adapter's list.
		list.performItemClick(null, 2, 0);
		Intent next = shadowOf(app).getNextStartedActivity();
		assertEquals(JobDetailActivity.class.getName(), next.getComponent().getClassName());
		assertEquals(jobs().getJobList().get(0).getId(), next.getStringExtra("job_id"));
	}

	@Test
	public void chooseTheHomeCity() {
		openHome("");
		home.findViewById(R.id.current_city_name).performClick();
		Intent pick = shadowOf(app).getNextStartedActivity();
		assertEquals(CityActivity.class.getName(), pick.getComponent().getClassName());
		// the open cities: municipalities and provinces, each opening its own list (a municipality lists itself)
		CityActivity picker = (CityActivity) start(pick, null);
		ListView cities = (ListView) picker.findViewById(R.id.Lv_Cities);
		StringBuilder names = new StringBuilder();
		// Starting at index 2 skips the picker's two header rows.
		for (int i = 2; i < cities.getAdapter().getCount(); i++) names.append(((City) cities.getAdapter().getItem(i)).getName()).append(' ');
		assertEquals("北京市 上海市 浙江省 广东省 ", names.toString());
		cities.performItemClick(null, 3, 0); // 上海市, after the two header rows
		IntentForResult subPick = shadowOf(picker).getNextStartedActivityForResult();
		Activity sub = start(subPick.intent, null);
		ListView subCities = (ListView) sub.findViewById(R.id.Lv_Cities);
		assertEquals(1, subCities.getCount());
		subCities.performItemClick(null, 0, 0);
		// The sub-list answers the picker first, and then the picker answers the home tab with the
		// original request intent.
		shadowOf(picker).receiveResult(subPick.intent, shadowOf(sub).getResultCode(), shadowOf(sub).getResultIntent());
		shadowOf(home).receiveResult(pick, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
		waitFor(() -> "上海市".equals(text(R.id.current_city_name)) && row(0).contains("上海市徐汇区"));
		// The chosen city's jobs replace the first page, giving three rows for this city.
		assertEquals(3, jobs().getCount());
	}

	@Test
	public void aCityWithNoJobsShowsAnEmptyList() {
		openHome("");
		home.findViewById(R.id.current_city_name).performClick();
		Intent pick = shadowOf(app).getNextStartedActivity();
		City wenzhou = new City();
		wenzhou.setCode("330300");
		// Result code 1, with a City that holds only a code, is fed straight to the home tab
		// without the picker; the tab shows the matching city name itself.
		shadowOf(home).receiveResult(pick, 1, new Intent().putExtra("city", wenzhou));
		waitFor(() -> jobs().getCount() == 0);
		assertEquals("温州市", text(R.id.current_city_name));
		// no job row, and the footer line stays hidden
		assertEquals(View.GONE, ((ViewGroup) list.getAdapter().getView(list.getAdapter().getCount() - 1, null, list)).getChildAt(0).getVisibility());
	}

	@Test
	public void scrollingToTheEndLoadsTheNextPage() {
		openHome("");
		assertEquals(20, jobs().getCount());
		waitFor(() -> {
			// Reselecting on every poll repeats the scroll to the end until the next page lands
			// and the wrapped count passes 20.
			list.setSelection(list.getCount() - 2); // the last job row (the footer cannot be selected)
			return jobs().getCount() > 20;
		});
	}

	@Test
	public void switchToTheLocatedCity() {
		openHome("123");
		assertEquals("宁波市", text(R.id.current_city_name));
		// The stored city 123 differs from the located city, so the tab asks whether to switch,
		// and confirming reloads the located city's jobs.
		answer("当前定位城市与您的选择城市不一致，需要切换到定位城市吗？", "确定");
		waitFor(() -> "杭州市".equals(text(R.id.current_city_name)) && row(0).contains("杭州市"));
	}

	@Test
	public void tapABannerOpensItsLink() {
		openHome("");
		ViewPager pager = (ViewPager) home.findViewById(R.id.turn_image_viewPage);
		// Waiting for the stored update time keeps the click after the banner list has been saved.
		waitFor(() -> app.getSharedPreferences("head_image_sp_name", 0).contains("last-update-time"));
		pager.getChildAt(0).performClick();
		Intent web = shadowOf(app).getNextStartedActivity();
		String href = web.getStringExtra("webview_url");
		// The extra holds the banner's full link, and the web screen must then load exactly that
		// link.
		assertTrue(href, href.endsWith("/notice/3.html"));
		WebviewActivity page = (WebviewActivity) start(web, null);
		assertEquals(href, shadowOf((WebView) page.findViewById(R.id.webView)).getLastLoadedUrl());
	}

	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE) // the banner files decode as real images
	public void aBannerThatFailsToDecodeIsLeftOutAndTheOtherOpensItsOwnLink() throws Exception {
		openHome("");
		waitFor(() -> app.getSharedPreferences("head_image_sp_name", 0).contains("last-update-time"));
		List<IndexImage> cached = ((HTApplication) app).getOrmDateBaseHelper().getImageDao().findIndexImageByCityCode("330100");
		// Three bytes are not an image, so decoding the first cached banner fails on the next
		// read.
		Files.write(new File(cached.get(0).getLocalPath()).toPath(), new byte[] {1, 2, 3});
		home = TestSupport.openTab(0); // the next start reads the cached banners
		((ViewPager) home.findViewById(R.id.turn_image_viewPage)).getChildAt(0).performClick();
		// With the broken banner left out, the first page shows the second cached banner and opens
		// that banner's link.
		assertEquals(cached.get(1).getHref(), shadowOf(app).getNextStartedActivity().getStringExtra("webview_url"));
	}

	@Test
	public void aFixInAnotherCityAfterLeavingAndReturningReloads() throws Exception {
		openHome("");
		// Pausing and resuming stands for leaving the home tab and coming back to it.
		InstrumentationRegistry.getInstrumentation().callActivityOnPause(home);
		InstrumentationRegistry.getInstrumentation().callActivityOnResume(home);
		File fix = File.createTempFile("fix", ".properties");
		// The properties file supplies the fix that the location code reads through the settings
		// property: coordinates, city and district.
		Files.write(fix.toPath(), "lat=31.1880\nlng=121.4370\ncity=上海市\ndistrict=徐汇区\n".getBytes("UTF-8"));
		System.setProperty(LocationManagerProxy.SETTING_PROPERTY, fix.getPath());
		try {
			((HTApplication) app).startLocation();
			waitFor(() -> "上海市".equals(text(R.id.current_city_name)) && row(0).contains("上海市徐汇区"));
		} finally {
			System.clearProperty(LocationManagerProxy.SETTING_PROPERTY);
			fix.delete();
		}
	}

	@Test
	public void readNoticesClearsTheRedDot() {
		openHome("");
		// The red dot shows once unread notices are known.
		waitFor(() -> home.findViewById(R.id.inform_point).getVisibility() == View.VISIBLE);
		home.findViewById(R.id.index_fl_infrom).performClick();
		Intent open = shadowOf(app).getNextStartedActivity();
		InformActivity inform = (InformActivity) start(open, null);
		ListView notices = (ListView) inform.findViewById(R.id.inform_lv);
		waitFor(() -> notices.getAdapter().getCount() == 3);
		assertTrue(texts(notices.getAdapter().getView(0, null, notices)).startsWith("杭州春季招聘会开幕|"));
		// Position 1 is the second notice, and it opens its own page.
		notices.performItemClick(null, 1, 1);
		assertTrue(shadowOf(app).getNextStartedActivity().getStringExtra("webview_url").endsWith("/notice/2.html"));
		inform.findViewById(R.id.inform_btn_back).performClick();
		// Leaving by the back button answers RESULT_OK, which tells the home tab to hide the dot.
		assertEquals(Activity.RESULT_OK, shadowOf(inform).getResultCode());
		shadowOf(home).receiveResult(open, shadowOf(inform).getResultCode(), shadowOf(inform).getResultIntent());
		assertEquals(View.GONE, home.findViewById(R.id.inform_point).getVisibility());
	}

	@Test
	public void searchBoxOpensKeywordSearch() {
		openHome("");
		home.findViewById(R.id.index_search_et).performClick();
		Intent next = shadowOf(app).getNextStartedActivity();
		assertEquals(SearchStyle.class.getName(), next.getComponent().getClassName());
		assertEquals("ACTION_SIDE_IN_UP", next.getAction());
	}

	@Test
	public void offersADesktopShortcut() {
		openHome("");
		// The home tab offers the shortcut in a dialog, and confirming it broadcasts the
		// launcher's install-shortcut intent.
		answer("添加快捷方式到桌面?", "确定");
		Intent shortcut = shadowOf(app).getBroadcastIntents().stream()
				.filter(i -> "com.android.launcher.action.INSTALL_SHORTCUT".equals(i.getAction())).findFirst().get();
		assertEquals("易快聘", shortcut.getStringExtra(Intent.EXTRA_SHORTCUT_NAME));
	}

	@Test
	public void secondBackExits() {
		openHome("");
		home.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		// The first back press only warns and leaves the activity running.
		assertEquals("再按一次返回键退出程序", ShadowToast.getTextOfLatestToast());
		assertFalse(home.isFinishing());
		home.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		// The second press hides the tab bar at once, while finishing waits on the main looper.
		assertEquals(View.GONE, ((TabsActivity) home.getParent()).getTabWidget().getVisibility());
		// Running the main looper one second ahead fires the delayed finish.
		ShadowLooper.idleMainLooper(1, java.util.concurrent.TimeUnit.SECONDS);
		assertTrue(home.isFinishing());
	}
}
