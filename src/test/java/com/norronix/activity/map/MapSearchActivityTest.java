/*
 * Tests the nearby tab, opened as tab 1 after the launch screen, through its job list, salary
 * drop-down, filter panel, keyword search, pull-to-refresh and map mode. setUp waits for the first
 * page of jobs to reach the adapter. jobs() turns a null job list into an empty one, while shown()
 * keeps the null that marks a search still waiting for its answer. Pickers opened for a result are
 * started by hand, and their result intents are handed back with receiveResult. tap is shared with
 * the one-job map test.
 */
package com.norronix.activity.map;

import static com.norronix.jobhunting.TestSupport.follow;
import static com.norronix.jobhunting.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Point;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import com.amap.api.maps.AMap;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.Marker;
import com.norronix.activity.index.DownRefreshView;
import com.norronix.activity.index.PushJobsAdpater;
import com.norronix.activity.local.Paramers;
import com.norronix.activity.resume.ExpSelectActivity;
import com.norronix.jobhunting.R;
import com.norronix.jobhunting.TestSupport;
import com.model.Position;
import com.widget.SearchDropListView;

/** The nearby tab, as TabsActivity holds it, with the location stand-in's fix in Hangzhou. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-mdpi")
public class MapSearchActivityTest {

	private MapSearchActivity nearby;
	private DownRefreshView list;

	@Before
	public void setUp() {
		TestSupport.startServer();
		Application app = RuntimeEnvironment.getApplication();
		// the splash copies data.db and moves on, as on every start
		TestSupport.start(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()), null);
		waitFor(() -> shadowOf(app).getNextStartedActivity() != null);
		nearby = TestSupport.openTab(1);
		list = (DownRefreshView) nearby.findViewById(R.id.Lv_Job);
		waitFor(() -> jobs().size() > 0);
	}

	@Test
	public void listsJobsNearMeWithDistances() {
		assertEquals("我在文三路", ((TextView) nearby.findViewById(R.id.Tv_Myposition)).getText().toString());
		assertEquals(20, jobs().size());
		// Child 0 is the pull header, so child 1 is the first job, jobs().get(0), and its distance
		// text is that job's distance plus "km".
		TextView distance = (TextView) list.getChildAt(1).findViewById(R.id.jobrecommend_listview_item_distance);
		assertEquals(View.VISIBLE, distance.getVisibility());
		assertEquals(jobs().get(0).getDistance() + "km", distance.getText().toString());
		list.performItemClick(list.getChildAt(1), 1, 0);
		Intent detail = shadowOf(nearby).getNextStartedActivity();
		assertEquals(jobs().get(0).getId(), detail.getStringExtra("job_id"));
	}

	@Test
	public void scrollingToTheEndLoadsTheNextPage() {
		assertEquals(20, jobs().size());
		waitFor(() -> {
			list.setSelection(list.getCount() - 2); // the last job row (the footer cannot be selected)
			return jobs().size() > 20;
		});
		// The second page adds 12 jobs, 32 in all.
		assertEquals(32, jobs().size());
	}

	@Test
	public void salaryPickReloadsTheList() {
		nearby.findViewById(R.id.tab_Salary).performClick();
		SearchDropListView drop = (SearchDropListView) nearby.findViewById(R.id.DropView);
		assertEquals(View.VISIBLE, drop.getVisibility());
		// The name at row 2 of the salary adapter is read before row 2 is clicked; every reloaded
		// job's salary must equal it exactly.
		String picked = ((Paramers) drop.salaryAdapter.getParamers().get(2)).getName();
		drop.lv_salary.performItemClick(null, 2, 0);
		waitFor(() -> jobs().size() > 0);
		for (Position p : jobs()) {
			assertEquals(picked, p.getSalary());
		}
	}

	@Test
	public void experiencePickedInTheFilterPanelFiltersTheList() {
		nearby.findViewById(R.id.tab_filter).performClick();
		View row = (View) nearby.findViewById(R.id.filter_working_experience).getParent();
		row.performClick();
		ExpSelectActivity picker = follow();
		ListView rows = (ListView) picker.findViewById(R.id.Lv_Cities);
		rows.performItemClick(null, 3, 0);
		String picked = shadowOf(picker).getResultIntent().getStringExtra("exp");
		// The picker's own intent is passed back as the request, with the result intent it set.
		shadowOf(nearby).receiveResult(picker.getIntent(), Activity.RESULT_OK,
				shadowOf(picker).getResultIntent());
		assertEquals(picked, ((TextView) ((ViewGroup) nearby.findViewById(R.id.filter_working_experience)).getChildAt(0)).getText());
		nearby.findViewById(R.id.bt_filter).performClick();
		waitFor(() -> jobs().size() > 0);
		for (Position p : jobs()) {
			// a job asking 不限 fits any experience
			assertTrue(p.getWorkingLife(), picked.equals(p.getWorkingLife()) || "不限".equals(p.getWorkingLife()));
		}
	}

	@Test
	public void keywordSearchKeepsThePickedIndustry() {
		nearby.findViewById(R.id.tab_filter).performClick();
		((View) nearby.findViewById(R.id.filter_industry).getParent()).performClick();
		// The industry picker and its sub-picker are started from copies of the intents they were
		// launched with. Results are fed back innermost first, sub-picker to industry picker and
		// then industry picker to the tab, so each level has its child's pick before its own
		// result is read.
		Intent industryReq = shadowOf(nearby.getApplication()).getNextStartedActivity();
		Activity industry = TestSupport.start(new Intent(industryReq), null);
		ListView rows = (ListView) industry.findViewById(R.id.Lv_Cities);
		waitFor(() -> rows.getAdapter() != null);
		rows.performItemClick(null, 1, 0); // IT/互联网
		Intent subReq = shadowOf(industry).getNextStartedActivityForResult().intent;
		Activity sub = TestSupport.start(new Intent(subReq), null);
		((ListView) sub.findViewById(R.id.Lv_Cities)).performItemClick(null, 0, 0); // 计算机软件
		shadowOf(industry).receiveResult(subReq, Activity.RESULT_OK, shadowOf(sub).getResultIntent());
		shadowOf(nearby).receiveResult(industryReq, Activity.RESULT_OK, shadowOf(industry).getResultIntent());

		nearby.findViewById(R.id.img_search).performClick();
		Activity keyword = follow();
		((TextView) keyword.findViewById(R.id.Et_Search)).setText("工程师");
		keyword.findViewById(R.id.search_btn_serch).performClick();
		// each search empties the list (null) until its answer comes
		shadowOf(nearby).receiveResult(keyword.getIntent(), Activity.RESULT_OK, shadowOf(keyword).getResultIntent());
		waitFor(() -> shown() != null);
		// Applying the filter runs another search with both the keyword and the industry picked
		// earlier; the loop below checks that the industry still holds.
		nearby.findViewById(R.id.bt_filter).performClick();
		waitFor(() -> shown() != null);
		assertTrue(jobs().size() > 0);
		for (Position p : jobs()) {
			// the only Hangzhou company in 计算机软件
			assertEquals(p.getPositionName(), "杭州云帆软件有限公司", p.getCompanyName());
		}
	}

	@Test
	public void pullWhileOfflineStillClosesTheHeader() {
		TextView tips = (TextView) list.findViewById(R.id.lvHeaderTipsTv);
		TestSupport.offline(true);
		try {
			// The same drag as on the home tab, y from 10 to 60 to 600 and then up, but only the
			// refreshing state is checked before the wait.
			list.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 100, 10, 0));
			list.onTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_MOVE, 100, 60, 0));
			list.onTouchEvent(MotionEvent.obtain(0, 20, MotionEvent.ACTION_MOVE, 100, 600, 0));
			list.onTouchEvent(MotionEvent.obtain(0, 30, MotionEvent.ACTION_UP, 100, 600, 0));
			assertEquals("正在刷新…", tips.getText().toString());
			// the relocation's search fails (566), and its answer closes the header
			waitFor(() -> "下拉刷新".equals(tips.getText().toString()));
		} finally {
			TestSupport.offline(false);
		}
	}

	@Test
	public void mapShowsJobCountsAndASpotOpensItsList() {
		nearby.findViewById(R.id.btn_switch).performClick();
		assertEquals("列表", ((TextView) nearby.findViewById(R.id.btn_switch)).getText().toString());
		MapView mapView = (MapView) nearby.findViewById(R.id.amapView);
		AMap map = mapView.getMap();
		waitFor(() -> map.getMapScreenMarkers().size() > 0);
		// At this fix five spots are on screen. The wanted spot is matched with exact double
		// equality, so its coordinates must parse to exactly 30.2741 and 120.1551. If none
		// matches, spot stays null and the next line throws.
		assertEquals(5, map.getMapScreenMarkers().size());
		Marker spot = null;
		for (Marker m : map.getMapScreenMarkers()) {
			if (m.getPosition().latitude == 30.2741 && m.getPosition().longitude == 120.1551) {
				spot = m;
			}
		}
		// The spot's icon shows "2", its job count.
		assertEquals("2", ((TextView) spot.getIcon().getView().findViewById(R.id.tv_item_text)).getText().toString());
		Point p = map.getProjection().toScreenLocation(spot.getPosition());
		tap(mapView, p.x, p.y);
		Intent spotList = shadowOf(nearby).getNextStartedActivity();
		assertEquals(JobListActivity.class.getName(), spotList.getComponent().getClassName());
		assertEquals("30.2741,120.1551", spotList.getStringExtra("INTENT_STRING_COMMON_KEY"));
	}

	private List<Position> jobs() {
		List<Position> jobs = shown();
		return jobs == null ? new ArrayList<Position>() : jobs;
	}

	private List<Position> shown() {
		return ((PushJobsAdpater) ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter()).getJobList();
	}

	static void tap(View view, int x, int y) {
		// Down and up at the same point 50 ms apart, both stamped from uptimeMillis.
		// dispatchTouchEvent sends them through the view's full touch handling, so the map's own
		// gesture handling sees a tap.
		long t = SystemClock.uptimeMillis();
		view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
	}
}
