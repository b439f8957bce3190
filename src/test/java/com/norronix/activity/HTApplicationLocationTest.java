/*
 * Robolectric tests of the location flow. A receiver registered in setUp records the application's
 * location broadcast, and each test then starts a fix and waits for that broadcast. The first test
 * launches the app so its start screen asks for the location, then checks the stored coordinates,
 * address and city id and the address text. The second points the location settings property at a
 * missing file and expects a toast, a broadcast anyway, and no stored coordinates.
 */
package com.norronix.activity;

import static com.norronix.jobhunting.TestSupport.start;
import static com.norronix.jobhunting.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import com.amap.api.location.LocationManagerProxy;
import com.norronix.jobhunting.TestSupport;

/** HTApplication.startLocation with the location stand-in's fix (stubs/location.properties) and without one. */
@RunWith(RobolectricTestRunner.class)
public class HTApplicationLocationTest {

	private HTApplication app;
	private Intent result;

	@Before
	public void setUp() {
		TestSupport.startServer();
		app = (HTApplication) RuntimeEnvironment.getApplication();
		// Only the latest broadcast is kept; the waits below end as soon as one has arrived.
		app.registerReceiver(new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				result = intent;
			}
		}, new IntentFilter(HTApplication.INTENT_LOACATION));
	}

	@After
	public void tearDown() {
		// Clearing the property after each test keeps a missing-file setting from reaching later
		// tests.
		System.clearProperty(LocationManagerProxy.SETTING_PROPERTY);
	}

	@Test
	public void splashLocatesTheUserInHangzhou() {
		start(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()), null);
		waitFor(() -> result != null);
		assertTrue(result.getBooleanExtra(HTApplication.LOCATION_RESULT, false));
		SharedPreferences prefs = app.getSharedPreferences("base_info", Context.MODE_PRIVATE);
		assertEquals("30.278,120.142", prefs.getString("GPS_INFO", ""));
		assertEquals("浙江省杭州市西湖区文三路", prefs.getString("GPS_ADDR_INFO", ""));
		assertEquals("122", prefs.getString("CITY_ID", ""));
		assertEquals("我在文三路", app.getAddress());
	}

	@Test
	public void noFixToastsAndStillBroadcasts() {
		// A path that names no file leaves the location code with no fix.
		System.setProperty(LocationManagerProxy.SETTING_PROPERTY, "stubs/no-such-location.properties");
		app.startLocation();
		waitFor(() -> result != null);
		assertEquals("定位失败,请检查一下您的网络", ShadowToast.getTextOfLatestToast());
		assertFalse(app.getSharedPreferences("base_info", Context.MODE_PRIVATE).contains("GPS_INFO"));
	}
}
