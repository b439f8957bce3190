/*
 * Drives the home tab's pull-to-refresh list with hand-built touch events and checks that the
 * header text moves through its states. openHome starts the in-process server, launches the app
 * and opens tab 0. It waits for the list to fill, then blanks the header's last-updated date, so a
 * non-empty date later shows that the refresh has finished. pull sends a down event, two moves and
 * an up, and checks the release prompt before the up and the refreshing text after it. The second
 * test swaps HttpUtil's static client for one that cannot connect, and puts the original back in
 * finally.
 */
package com.norronix.activity.index;

import static com.norronix.jobhunting.TestSupport.start;
import static com.norronix.jobhunting.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.view.MotionEvent;
import android.widget.TextView;

import java.lang.reflect.Field;

import org.apache.http.HttpHost;
import org.apache.http.config.RegistryBuilder;
import org.apache.http.conn.socket.ConnectionSocketFactory;
import org.apache.http.conn.socket.PlainConnectionSocketFactory;
import org.apache.http.impl.client.HttpClients;
import org.apache.http.impl.conn.BasicHttpClientConnectionManager;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import com.http.HttpUtil;
import com.norronix.jobhunting.R;
import com.norronix.jobhunting.TestSupport;

/** DownRefreshView on the home tab: pulling the list past its header reloads the jobs. */
@RunWith(RobolectricTestRunner.class)
public class IndexPullRefreshTest {

	private DownRefreshView list;
	private TextView tips;
	private TextView date;

	private void openHome() {
		TestSupport.startServer();
		Application app = RuntimeEnvironment.getApplication();
		start(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()), null);
		waitFor(() -> shadowOf(app).peekNextStartedActivity() != null);
		IndexActivity home = TestSupport.openTab(0);
		list = (DownRefreshView) home.findViewById(R.id.lv_idx_postions);
		// Waits until the first load has put rows in the list, so the pull does not race that
		// load.
		waitFor(() -> list.getCount() > 3);
		tips = (TextView) list.findViewById(R.id.lvHeaderTipsTv);
		date = (TextView) list.findViewById(R.id.lvHeaderLastUpdatedDateTv);
		// Blanking the date gives the tests a marker: only a finished refresh writes a date here,
		// so the waitFor calls below can watch for a non-empty text.
		date.setText("");
	}

	private void pull() {
		// The y coordinate goes 10, then 60, then 600, a drag of 590 pixels. That is far enough
		// for the header to switch to its release prompt before ACTION_UP arrives, which the first
		// assertion depends on.
		list.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 100, 10, 0));
		list.onTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_MOVE, 100, 60, 0));
		list.onTouchEvent(MotionEvent.obtain(0, 20, MotionEvent.ACTION_MOVE, 100, 600, 0));
		assertEquals("松开立即刷新", tips.getText().toString());
		list.onTouchEvent(MotionEvent.obtain(0, 30, MotionEvent.ACTION_UP, 100, 600, 0));
		assertEquals("正在刷新…", tips.getText().toString());
	}

	@Test
	public void pullPastTheHeaderReloadsThenTheHeaderCloses() {
		openHome();
		pull();

		// The reload's answer calls onRefreshComplete.
		waitFor(() -> date.getText().length() > 0);
		assertEquals("下拉刷新", tips.getText().toString());
	}

	@Test
	public void pullWhileTheServerIsOutOfReachStillClosesTheHeader() throws Exception {
		openHome();
		// The app's requests go through a proxy port where nothing listens, as when the network is down.
		Field client = HttpUtil.class.getDeclaredField("httpClient");
		client.setAccessible(true);
		Object reachable = client.get(null);
		// A basic connection manager with only an http socket factory, behind a proxy on loopback
		// port 9, makes every request fail at connect. The failed call must still end the refresh,
		// which the date check below detects.
		client.set(null, HttpClients.custom().setProxy(new HttpHost("127.0.0.1", 9)).setConnectionManager(new BasicHttpClientConnectionManager(
				RegistryBuilder.<ConnectionSocketFactory>create().register("http", PlainConnectionSocketFactory.getSocketFactory()).build())).build());
		try {
			pull();
			waitFor(() -> date.getText().length() > 0);
			assertEquals("下拉刷新", tips.getText().toString());
		} finally {
			// Restores the static client even if an assertion fails, so later tests in the same
			// JVM reach the server again.
			client.set(null, reachable);
		}
	}
}
