/*
 * Opens JobListActivity for one map spot, the way a marker tap on the nearby map does, by passing
 * the spot's "lat,lng" string under INTENT_STRING_COMMON_KEY. The tests check that every listed
 * job carries that GPS. setUp launches the app, then the spot list, and waits until the
 * PushJobsAdpater wrapped inside the list's HeaderViewListAdapter has rows. The first page holds
 * 20 jobs, and scrolling to the end fetches one more.
 */
package com.norronix.activity.map;

import static com.norronix.jobhunting.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import com.norronix.activity.index.PushJobsAdpater;
import com.norronix.jobhunting.R;
import com.norronix.jobhunting.TestSupport;
import com.model.Position;

/** The jobs at one map spot, opened as the nearby map's marker opens it. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-mdpi")
public class JobListActivityTest {

	private JobListActivity spot;
	private ListView list;
	private PushJobsAdpater adapter;

	@Before
	public void setUp() {
		TestSupport.startServer();
		Application app = RuntimeEnvironment.getApplication();
		TestSupport.start(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()), null);
		waitFor(() -> shadowOf(app).getNextStartedActivity() != null);
		Intent intent = new Intent(app, JobListActivity.class);
		intent.putExtra("INTENT_STRING_COMMON_KEY", SPOT);
		spot = (JobListActivity) TestSupport.start(intent, null);
		list = (ListView) spot.findViewById(R.id.inform_lv);
		// The list wraps its adapter because of its added footer, so the tests read the job
		// adapter underneath.
		adapter = (PushJobsAdpater) ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
		waitFor(() -> adapter.getCount() > 0);
	}

	@Test
	public void spotListsItsJobs() {
		assertEquals("附近", ((TextView) spot.findViewById(R.id.inform_bar_title)).getText().toString());
		for (Object p : adapter.getJobList()) {
			assertEquals(SPOT, ((Position) p).getGps());
		}
		assertEquals(20, adapter.getCount());
		// With 20 jobs the list counts 21 rows, the last being the footer, so position 19 is the
		// last job and must open adapter item 19.
		list.performItemClick(list.getChildAt(list.getChildCount() - 2), list.getCount() - 2, 0);
		Intent detail = shadowOf(spot).getNextStartedActivity();
		assertEquals(((Position) adapter.getItem(adapter.getCount() - 1)).getId(), detail.getStringExtra("job_id"));
		spot.findViewById(R.id.inform_btn_back).performClick();
		assertTrue(spot.isFinishing());
	}

	@Test
	public void scrollingToTheEndLoadsTheSpotsNextPage() {
		assertEquals(20, adapter.getCount());
		waitFor(() -> {
			// Repeated on each poll until the next page's row arrives; the position is recomputed
			// because the list count changes once it does.
			list.setSelection(list.getCount() - 2); // the last job row (the footer cannot be selected)
			return adapter.getCount() == 21;
		});
		assertEquals(SPOT, ((Position) adapter.getItem(20)).getGps());
		list.performItemClick(null, 20, 0);
		assertEquals(((Position) adapter.getItem(20)).getId(), shadowOf(spot).getNextStartedActivity().getStringExtra("job_id"));
	}

	/**
	 * Every job on both pages must carry exactly this string as its GPS.
	 */
	private static final String SPOT = "30.2770,120.1300";
}
