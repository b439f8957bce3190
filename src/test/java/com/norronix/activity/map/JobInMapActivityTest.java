/*
 * Walks from the launch screen to job 1001's detail screen, presses its map button and follows
 * into JobInMapActivity, checking the one-job card and its marker. The fixed screen qualifier
 * gives the map a known size, so the projected marker point and the tap at (20, 100) land inside
 * it. Tapping empty map makes the card INVISIBLE, tapping the marker's projected point shows it
 * again, and the back button finishes the activity.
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
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import com.amap.api.maps.AMap;
import com.amap.api.maps.MapView;
import com.norronix.activity.index.job.JobDetailActivity;
import com.norronix.jobhunting.R;
import com.norronix.jobhunting.TestSupport;

/** One job on the map, opened from its detail screen's map button. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-mdpi")
public class JobInMapActivityTest {

	@Test
	public void detailOpensTheJobOnTheMapWithItsCard() {
		TestSupport.startServer();
		Application app = RuntimeEnvironment.getApplication();
		TestSupport.start(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()), null);
		// Waits for the launch screen to start its next activity before the detail screen opens;
		// getNextStartedActivity also takes that intent off the queue.
		waitFor(() -> shadowOf(app).getNextStartedActivity() != null);
		Intent intent = new Intent(app, JobDetailActivity.class);
		intent.putExtra("job_id", "1001");
		JobDetailActivity detail = (JobDetailActivity) TestSupport.start(intent, null);
		waitFor(() -> text(detail, R.id.tv_JobName).length() > 0);
		detail.findViewById(R.id.img_map).performClick();
		JobInMapActivity onMap = follow();
		View card = onMap.findViewById(R.id.pop_position);
		assertEquals(View.VISIBLE, card.getVisibility());
		assertEquals("Java开发工程师", text(onMap, R.id.p_position_name));
		assertEquals("杭州云帆软件有限公司", text(onMap, R.id.p_company_name));
		// Only the shape is checked: one or more digits, one decimal, then "km", e.g. "1.2km",
		// because the value depends on the location fix.
		assertTrue(text(onMap, R.id.p_work_space).matches("\\d+\\.\\dkm"));
		assertEquals("1/1", text(onMap, R.id.page_no));
		MapView mapView = (MapView) onMap.findViewById(R.id.amapView);
		AMap map = mapView.getMap();
		// The marker is added after the map loads, so the test polls until exactly one is on
		// screen.
		waitFor(() -> map.getMapScreenMarkers().size() == 1);
		// The camera must be centred on the latitude from the job's "30.2770,120.1300" GPS string.
		assertEquals(30.2770, map.getCameraPosition().target.latitude, 1e-9);
		MapSearchActivityTest.tap(mapView, 20, 100);
		assertEquals(View.INVISIBLE, card.getVisibility());
		// Projects the marker's LatLng into screen pixels, so the tap hits it whatever zoom the
		// map chose.
		Point p = map.getProjection().toScreenLocation(map.getMapScreenMarkers().get(0).getPosition());
		MapSearchActivityTest.tap(mapView, p.x, p.y);
		waitFor(() -> card.getVisibility() == View.VISIBLE);
		onMap.findViewById(R.id.map_btn_back).performClick();
		assertTrue(onMap.isFinishing());
	}

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}
}
