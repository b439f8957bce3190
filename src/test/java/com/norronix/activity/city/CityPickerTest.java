/*
 * Robolectric tests that drive each city picker from the screen that opens it. A row click starts
 * the picker for a result; the test then starts that intent itself and clicks rows by name. Each
 * finished screen's result is passed back up the chain, innermost first, and the final check reads
 * the text the caller shows. A fourth test checks that the two single-choice pickers register
 * their location receiver once while shown and drop it once stopped.
 */
package com.norronix.activity.city;

import static com.norronix.jobhunting.TestSupport.start;
import static com.norronix.jobhunting.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowToast;

import com.model.SimpleParam;
import com.model.db.City;
import com.norronix.activity.HTApplication;
import com.norronix.activity.mine.ResumeCreateActivity;
import com.norronix.activity.search.SearchActivity;
import com.norronix.jobhunting.R;
import com.norronix.jobhunting.TestSupport;

/** The three city pickers, each opened as its caller opens it and answered back to that caller. */
@RunWith(RobolectricTestRunner.class)
public class CityPickerTest {

	private Application app;

	@Before
	public void setUp() {
		TestSupport.startServer();
		app = RuntimeEnvironment.getApplication();
		// The start copies data.db and stores the open cities (2200) before any picker can open.
		// It moves on after 1103 or 2200, whichever answers first, so wait for the open cities too.
		start(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()), null);
		waitFor(() -> shadowOf(app).peekNextStartedActivity() != null
				&& ((HTApplication) app).getOrmDateBaseHelper().getOpenCityDao().findByCode("330000") != null);
		// Drains every intent the start queued, so each test's getNextStartedActivity sees only
		// what the test itself started.
		while (shadowOf(app).getNextStartedActivity() != null) {
		}
	}

	@Test
	public void openCityFromSearchTab() {
		SearchActivity search = TestSupport.openTab(2);
		row(search, R.id.filter_area).performClick();
		IntentForResult cityReq = shadowOf(search).getNextStartedActivityForResult();
		assertEquals(SearchActivity.SELECT_AREA, cityReq.requestCode);
		CityActivity city = (CityActivity) start(cityReq.intent, null);
		TextView gps = (TextView) city.findViewById(R.id.Tv_City_Gps);
		// The picker's located-city label is filled once the location result reaches it, and
		// waiting here keeps the rest of the test after that point.
		waitFor(() -> "杭州市".equals(gps.getText().toString()));

		click((ListView) city.findViewById(R.id.Lv_Cities), "浙江省");
		IntentForResult subReq = shadowOf(city).getNextStartedActivityForResult();
		// 8 is the request code the picker uses for its second-level list.
		assertEquals(8, subReq.requestCode);
		Activity sub = start(subReq.intent, null);
		ListView subList = (ListView) sub.findViewById(R.id.Lv_Cities);
		assertEquals("[杭州市, 宁波市, 温州市]", names(subList).toString());
		click(subList, "宁波市");
		// Results go back innermost first: the sub-list answers the picker, and the picker, now
		// finished, answers the search tab.
		answer(sub, city, subReq);
		answer(city, search, cityReq);
		assertEquals("宁波市", value(search, R.id.filter_area));
	}

	@Test
	public void anyCityFromResumeCreate() {
		ResumeCreateActivity create = resumeCreate();
		row(create, R.id.resume_create_present_address).performClick();
		IntentForResult req = shadowOf(create).getNextStartedActivityForResult();
		assertEquals(4, req.requestCode);
		Activity all = start(req.intent, null);
		ListView list = (ListView) all.findViewById(R.id.Lv_Cities);
		// Regions in pinyin order
		assertEquals("[安徽省, 北京市, 重庆市, 福建省]", names(list).subList(0, 4).toString());

		// Clicking a province opens its own city list for a result instead of answering the
		// caller.
		click(list, "浙江省");
		IntentForResult subReq = shadowOf(all).getNextStartedActivityForResult();
		Activity sub = start(subReq.intent, null);
		click((ListView) sub.findViewById(R.id.Lv_Cities), "湖州市");
		answer(sub, all, subReq);
		answer(all, create, req);
		assertEquals("湖州市", value(create, R.id.resume_create_present_address));
	}

	@Test
	public void severalCitiesFromResumeCreate() {
		ResumeCreateActivity create = resumeCreate();
		row(create, R.id.resume_create_excepting_city).performClick();
		IntentForResult req = shadowOf(create).getNextStartedActivityForResult();
		assertEquals(1, req.requestCode);
		Activity multi = start(req.intent, null);
		ExpandableListView list = (ExpandableListView) multi.findViewById(R.id.elv_cities);
		// 北京市 is picked as a city itself. Clicking 浙江省 expands it, so its cities become rows of
		// the flat adapter the list returns.
		click(list, "北京市");
		click(list, "浙江省");
		click(list, "杭州市");
		click(list, "宁波市");
		click(list, "温州市");
		// 宁波市 fills the limit of three, so 温州市 is refused with a toast and left out of the result.
		assertEquals("最多只能选择3个城市", ShadowToast.getTextOfLatestToast());
		multi.findViewById(R.id.titlebar_rightbutton).performClick();
		// Codes come back comma-separated in click order, matching the order of the names the
		// caller shows.
		assertEquals("110000,330100,330200", shadowOf(multi).getResultIntent().getStringExtra("LIST_ITEM_KEY"));
		answer(multi, create, req);
		assertEquals("北京市 杭州市 宁波市", value(create, R.id.resume_create_excepting_city));
	}

	@Test
	public void pickersListenForTheFixOnlyWhileShown() {
		for (Class<? extends Activity> picker : List.of(CityActivity.class, CityHaveAllActivity.class)) {
			// setup runs create, start and resume, so one receiver is already registered before
			// the pause and resume below.
			ActivityController<? extends Activity> screen = Robolectric.buildActivity(picker, new Intent()).setup();
			// a dialog covers the picker for a moment
			screen.pause().resume();
			// Exactly one means that resuming again does not register a second receiver.
			assertEquals(1, listeners(picker));
			screen.pause().stop();
			assertEquals(0, listeners(picker));
		}
	}

	private int listeners(Class<?> picker) {
		int n = 0;
		for (BroadcastReceiver r : shadowOf(app).getReceiversForIntent(new Intent(HTApplication.INTENT_LOACATION))) {
			// Only receivers declared as inner or anonymous classes of the picker are counted;
			// other receivers for the same action are ignored.
			n += r.getClass().getEnclosingClass() == picker ? 1 : 0;
		}
		return n;
	}

	private ResumeCreateActivity resumeCreate() {
		Intent intent = new Intent(ResumeCreateActivity.ACTION_CREATE_RESUME);
		intent.setClass(app, ResumeCreateActivity.class);
		return (ResumeCreateActivity) start(intent, null);
	}

	/** The clickable row that holds the value layout {@code id} as its second child. */
	private static View row(Activity activity, int id) {
		// The row is the parent of the value layout, so clicking it opens the same picker a tap on
		// the row would.
		return (View) activity.findViewById(id).getParent();
	}

	private static String value(Activity activity, int id) {
		// The shown value is the first child of the value layout.
		return ((TextView) ((ViewGroup) activity.findViewById(id)).getChildAt(0)).getText().toString();
	}

	/** The passed child finished with a result; the caller receives it as the system would deliver it. */
	private static void answer(Activity child, Activity caller, IntentForResult request) {
		// A child that has not finished has given no result, so the test stops here instead of
		// passing on an unset one.
		assertTrue(child.isFinishing());
		shadowOf(caller).receiveResult(request.intent, shadowOf(child).getResultCode(), shadowOf(child).getResultIntent());
	}

	private static List<String> names(AdapterView<?> list) {
		List<String> names = new ArrayList<String>();
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			String name = nameOf(list.getAdapter().getItem(i));
			if (name != null) {
				names.add(name);
			}
		}
		return names;
	}

	private static String nameOf(Object item) {
		// Items that are neither City nor SimpleParam have no name, so names skips them and click
		// never matches them.
		return item instanceof City ? ((City) item).getName() : item instanceof SimpleParam ? ((SimpleParam) item).getName() : null;
	}

	private static void click(AdapterView<?> list, String name) {
		Adapter adapter = list.getAdapter();
		for (int i = 0; i < adapter.getCount(); i++) {
			if (name.equals(nameOf(adapter.getItem(i)))) {
				// The click goes through the list's item-click handling with the row's position
				// and id, as a tap would.
				list.performItemClick(adapter.getView(i, null, list), i, adapter.getItemId(i));
				return;
			}
		}
		// A name with no matching row fails the test instead of doing nothing.
		fail("no row " + name);
	}
}
