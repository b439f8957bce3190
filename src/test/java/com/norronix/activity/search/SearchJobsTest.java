/*
 * Exercises the search screens through their real activities against the in-process server.
 * Robolectric only records the intents an activity starts, so each test takes the recorded intent
 * from a shadow and starts it with TestSupport.start. When a screen was opened for a result,
 * answer carries the child's result back to its caller. Rows are found and tapped by their visible
 * text through click and hasText, and waitFor polls until the server's replies have filled the
 * lists.
 */
package com.norronix.activity.search;

import static com.norronix.jobhunting.TestSupport.start;
import static com.norronix.jobhunting.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import com.norronix.activity.index.IndexActivity;
import com.norronix.activity.resume.PropertySelectActivity;
import com.norronix.activity.resume.SubPropertySelectActivity;
import com.norronix.jobhunting.R;
import com.norronix.jobhunting.TestSupport;

/** The search jobs, each from the tab or screen that opens it, against the in-process server. */
@RunWith(RobolectricTestRunner.class)
public class SearchJobsTest {

	private Application app;

	@Before
	public void setUp() {
		TestSupport.startServer();
		// Shared by setUp and openKeywordSearch, which read started intents from the application's
		// shadow.
		app = RuntimeEnvironment.getApplication();
		// The start copies data.db, stores the open cities and locates the user (杭州市).
		start(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()), null);
		// The start-up counts as done only once it has started its next activity.
		waitFor(() -> shadowOf(app).peekNextStartedActivity() != null);
		// Drains every recorded start, so each test's getNextStartedActivity sees only intents its
		// own steps produced.
		while (shadowOf(app).getNextStartedActivity() != null) {
		}
	}

	@Test
	public void searchWithIndustryAndFunctionFromTab() {
		SearchActivity search = TestSupport.openTab(2);
		((TextView) search.findViewById(R.id.search_content)).setText("Java");

		// row returns the parent of filter_industry, and the tap goes to that row.
		row(search, R.id.filter_industry).performClick();
		IntentForResult industryReq = shadowOf(search).getNextStartedActivityForResult();
		assertEquals(SearchActivity.SELECT_INDUSTRY, industryReq.requestCode);
		// The child is started from a copy of the recorded intent, and the request itself is kept
		// for answer.
		Activity industry = start(new Intent(industryReq.intent), null);
		assertEquals(PropertySelectActivity.class, industry.getClass());
		ListView industries = (ListView) industry.findViewById(R.id.Lv_Cities);
		// The industry list fills asynchronously; click fails if it runs before the adapter is
		// set.
		waitFor(() -> industries.getAdapter() != null);
		// A top-level industry opens SubPropertySelectActivity for a result rather than answering
		// at once.
		click(industries, "IT/互联网");
		IntentForResult subReq = shadowOf(industry).getNextStartedActivityForResult();
		Activity sub = start(new Intent(subReq.intent), null);
		assertEquals(SubPropertySelectActivity.class, sub.getClass());
		click((ListView) sub.findViewById(R.id.Lv_Cities), "计算机软件");
		// Order matters: the sub-screen's result must reach the industry screen first, so that it
		// finishes and can answer SearchActivity in the next call.
		answer(sub, industry, subReq);
		answer(industry, search, industryReq);
		// value reads the first child of filter_industry, where the chosen sub-industry shows.
		assertEquals("计算机软件", value(search, R.id.filter_industry));

		// "不限" in function mode answers at once
		row(search, R.id.filter_function).performClick();
		IntentForResult functionReq = shadowOf(search).getNextStartedActivityForResult();
		Activity function = start(new Intent(functionReq.intent), null);
		ListView functions = (ListView) function.findViewById(R.id.Lv_Cities);
		waitFor(() -> functions.getAdapter() != null);
		click(functions, "不限");
		answer(function, search, functionReq);
		assertEquals("不限", value(search, R.id.filter_function));

		search.findViewById(R.id.search_button).performClick();
		SearchResultActivity result = (SearchResultActivity) start(shadowOf(search).getNextStartedActivity(), null);
		ListView jobs = (ListView) result.findViewById(R.id.Lv_Job);
		waitFor(() -> jobs.getAdapter().getCount() > 1);
		// The header joins the quoted keyword, the located city and the industry with plus signs;
		// function 不限 adds nothing to it.
		assertEquals("\"Java\"+杭州市+计算机软件", ((TextView) result.findViewById(R.id.Tv_City)).getText().toString());
	}

	@Test
	public void resultsPageOnAndChangeWithFilters() {
		SearchActivity search = TestSupport.openTab(2);
		// The location row tapped before the fix arrives leaves the area empty: the search covers 全国 (42 jobs).
		row(search, R.id.filter_area).performClick();
		IntentForResult cityReq = shadowOf(search).getNextStartedActivityForResult();
		Activity city = start(new Intent(cityReq.intent), null);
		city.findViewById(R.id.Layout_Location).performClick();
		answer(city, search, cityReq);
		search.findViewById(R.id.search_button).performClick();
		SearchResultActivity result = (SearchResultActivity) start(shadowOf(search).getNextStartedActivity(), null);
		ListView jobs = (ListView) result.findViewById(R.id.Lv_Job);
		// 21 is the adapter count of the first page; it reaches 41 once page 2 arrives.
		waitFor(() -> jobs.getAdapter().getCount() == 21);
		// An empty keyword shows as two quotes, and the empty area as 全国.
		assertEquals("\"\"+全国", ((TextView) result.findViewById(R.id.Tv_City)).getText().toString());

		// scrolled to the end, the list asks for page 2 (1403)
		View root = result.getWindow().getDecorView();
		// Laying the window out 20000 pixels tall shows every loaded row at once, which is how the
		// list reaches its end without scrolling.
		root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY));
		root.layout(0, 0, 480, 20000);
		waitFor(() -> jobs.getAdapter().getCount() == 41);

		result.findViewById(R.id.tab_Salary).performClick();
		// Picking 12000以上 in the salary list reruns the search, and the list shrinks to 7.
		click((ListView) result.findViewById(R.id.lv_salary), "12000以上");
		waitFor(() -> jobs.getAdapter().getCount() == 7);

		result.findViewById(R.id.tab_filter).performClick();
		row(result, R.id.filter_education).performClick();
		// Education choices come from an AlertDialog list, not from another activity.
		ListView choices = ShadowAlertDialog.getLatestAlertDialog().getListView();
		click(choices, "博士");
		assertEquals("博士", value(result, R.id.filter_education));
		// bt_filter applies the 博士 filter; nothing matches, so the empty-result view shows along
		// with a toast.
		result.findViewById(R.id.bt_filter).performClick();
		waitFor(() -> result.findViewById(R.id.ll_null_result).getVisibility() == View.VISIBLE);
		assertEquals("没有匹配的结果", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void pastSearchesRerunAndClear() {
		SearchActivity search = TestSupport.openTab(2);
		((TextView) search.findViewById(R.id.search_content)).setText("会计");
		search.findViewById(R.id.search_button).performClick();
		// buildActivity with setup is used here instead of start, so that the controller can later
		// pause and stop the result screen.
		ActivityController<SearchResultActivity> result = Robolectric.buildActivity(SearchResultActivity.class,
				shadowOf(search).getNextStartedActivity()).setup();
		ListView jobs = (ListView) result.get().findViewById(R.id.Lv_Job);
		waitFor(() -> jobs.getAdapter().getCount() == 3);
		// The history on SearchActivity is checked only after the result screen has been paused
		// and stopped.
		result.pause().stop();

		ListView history = (ListView) search.findViewById(R.id.search_history_list);
		assertEquals(View.VISIBLE, history.getVisibility());
		// getView builds the first history row directly, without a laid-out child.
		View entry = history.getAdapter().getView(0, null, history);
		assertTrue(hasText(entry, "\"会计\"+杭州市"));
		assertTrue(hasText(entry, "约2个职位"));
		// Tapping the row view reruns the stored SearchParamer under the extra intent_search;
		// 330100 is the located city's code.
		entry.performClick();
		SearchParamer rerun = (SearchParamer) shadowOf(search).getNextStartedActivity().getSerializableExtra("intent_search");
		assertEquals("会计", rerun.getName());
		assertEquals("330100", rerun.getAreaCode());

		// Clearing hides the history list and shows the no-record text in its place.
		search.findViewById(R.id.clear_button).performClick();
		assertEquals(View.GONE, history.getVisibility());
		assertEquals(View.VISIBLE, search.findViewById(R.id.tv_norecord).getVisibility());
	}

	@Test
	public void keywordSearchFromHomeKeepsItsHistory() {
		SearchStyle style = openKeywordSearch();
		((TextView) style.findViewById(R.id.Et_Search)).setText("测试");
		style.findViewById(R.id.search_btn_serch).performClick();
		// SearchStyle finishes itself as it starts the result screen, flagging the intent with
		// IS_STYLE_SEARCH.
		assertTrue(style.isFinishing());
		Intent intent = shadowOf(style).getNextStartedActivity();
		assertTrue(intent.getBooleanExtra(SearchResultActivity.IS_STYLE_SEARCH, false));
		ActivityController<SearchResultActivity> result = Robolectric.buildActivity(SearchResultActivity.class, intent).setup();
		ListView jobs = (ListView) result.get().findViewById(R.id.Lv_Job);
		waitFor(() -> jobs.getAdapter().getCount() == 6);
		assertEquals("\"测试\"+杭州市", ((TextView) result.get().findViewById(R.id.Tv_City)).getText().toString());
		result.pause().stop();

		// A new keyword screen must show the entry stored by the search above.
		SearchStyle again = openKeywordSearch();
		ListView history = (ListView) again.findViewById(R.id.search_history_list);
		View entry = history.getAdapter().getView(0, null, history);
		assertTrue(hasText(entry, "测试"));
		assertTrue(hasText(entry, "约5个职位"));
		// Here the rerun goes through the list's item click, while the search tab's history rerun
		// comes from the row view's own click.
		history.performItemClick(entry, 0, 0);
		SearchParamer rerun = (SearchParamer) shadowOf(again).getNextStartedActivity().getSerializableExtra("intent_search");
		assertEquals("测试", rerun.getName());
	}

	@Test
	public void hotSearchesFromKeywordScreen() {
		SearchStyle style = openKeywordSearch();
		style.findViewById(R.id.search_activity_hot_search_bar).performClick();
		Activity hot = start(shadowOf(style).getNextStartedActivity(), null);
		assertEquals(HotSearchActivity.class, hot.getClass());
		ListView words = (ListView) hot.findViewById(R.id.hot_search_listview);
		// The test treats the list as loaded once it has no footer views.
		waitFor(() -> words.getFooterViewsCount() == 0);
		String word = (String) words.getAdapter().getItem(0);
		// The first hot word is tapped, and it must come back as the search name.
		words.performItemClick(words.getAdapter().getView(0, null, words), 0, 0);
		Intent intent = shadowOf(hot).getNextStartedActivity();
		assertEquals(word, ((SearchParamer) intent.getSerializableExtra("intent_search")).getName());
		SearchResultActivity result = (SearchResultActivity) start(intent, null);
		ListView jobs = (ListView) result.findViewById(R.id.Lv_Job);
		waitFor(() -> jobs.getAdapter().getCount() > 1);
	}

	/** The home tab's search box opens the keyword search. */
	private SearchStyle openKeywordSearch() {
		IndexActivity home = TestSupport.openTab(0);
		// The tap is recorded on the application shadow, where the intent with action
		// ACTION_SIDE_IN_UP is picked up.
		home.findViewById(R.id.index_search_et).performClick();
		Intent intent = shadowOf(app).getNextStartedActivity();
		assertEquals("ACTION_SIDE_IN_UP", intent.getAction());
		return (SearchStyle) start(intent, null);
	}

	/**
	 * Returns the parent of a filter's value view; the tests tap that row.
	 */
	private static View row(Activity activity, int id) {
		return (View) activity.findViewById(id).getParent();
	}

	/**
	 * Returns the text of the first child inside a filter's value group, where the chosen value
	 * shows.
	 */
	private static String value(Activity activity, int id) {
		return ((TextView) ((ViewGroup) activity.findViewById(id)).getChildAt(0)).getText().toString();
	}

	/**
	 * Acts as the system would on return: the finished child's result code and data reach the
	 * caller under the original request intent. It asserts first that the child has finished
	 * itself.
	 */
	private static void answer(Activity child, Activity caller, IntentForResult request) {
		assertTrue(child.isFinishing());
		shadowOf(caller).receiveResult(request.intent, shadowOf(child).getResultCode(), shadowOf(child).getResultIntent());
	}

	/** Taps the row whose text view shows {@code text}. */
	private static void click(ListView list, String text) {
		// Builds each row fresh with getView and clicks the first match, passing its position and
		// item id; if no row matches, the test fails naming the text.
		Adapter adapter = list.getAdapter();
		for (int i = 0; i < adapter.getCount(); i++) {
			View view = adapter.getView(i, null, list);
			if (hasText(view, text)) {
				list.performItemClick(view, i, adapter.getItemId(i));
				return;
			}
		}
		fail("no row " + text);
	}

	/**
	 * Searches a view tree depth-first for a TextView whose text equals text exactly; a ViewGroup
	 * is searched child by child, and any other view never matches.
	 */
	private static boolean hasText(View view, String text) {
		if (view instanceof TextView) {
			return text.equals(((TextView) view).getText().toString());
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				if (hasText(((ViewGroup) view).getChildAt(i), text)) {
					return true;
				}
			}
		}
		return false;
	}
}
