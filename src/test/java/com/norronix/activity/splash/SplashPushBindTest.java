/*
 * Checks the push bind round trip at start-up. With the bind flag set, the launch leads to an
 * intent with action bccsclient.action.RESPONSE addressed back to SplashActivity. The test
 * delivers it through newIntent, and the ids in its JSON content must then be in the default
 * SharedPreferences.
 */
package com.norronix.activity.splash;

import static com.norronix.jobhunting.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import com.norronix.jobhunting.TestSupport;
import com.push.Utils;

/** With push turned on, the splash's startWork is answered with a bind that SplashActivity stores. */
@RunWith(RobolectricTestRunner.class)
public class SplashPushBindTest {

	@Test
	public void bindReachesSplashAndIsStored() throws Exception {
		TestSupport.startServer();
		Application app = RuntimeEnvironment.getApplication();
		// Marks push as bound before the launch, the condition under which the splash starts the
		// push work.
		Utils.setBind(app, true);
		ActivityController<SplashActivity> splash = Robolectric.buildActivity(SplashActivity.class,
				app.getPackageManager().getLaunchIntentForPackage(app.getPackageName())).setup();
		// The first recorded start must be the bind response, not the next screen.
		waitFor(() -> shadowOf(app).peekNextStartedActivity() != null);
		Intent bind = shadowOf(app).getNextStartedActivity();
		assertEquals("bccsclient.action.RESPONSE", bind.getAction());
		assertEquals(SplashActivity.class.getName(), bind.getComponent().getClassName());
		// SplashActivity is singleTop and on top, so the system hands it the intent through onNewIntent
		splash.newIntent(bind);
		JSONObject params = new JSONObject(bind.getStringExtra("content")).getJSONObject("response_params");
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(app);
		// A non-empty user_id ensures the checks compare real values; a missing preference
		// defaults to the same empty string.
		assertFalse(params.getString("user_id").isEmpty());
		assertEquals(params.getString("user_id"), prefs.getString("user_id", ""));
		assertEquals(params.getString("channel_id"), prefs.getString("channel_id", ""));
		assertEquals(params.getString("appid"), prefs.getString("appid", ""));
	}
}
