/*
 * Static helpers the Robolectric tests combine: start the job-site server, copy the bundled
 * database, cut or restore the network, open activities and pump the main looper until async
 * results land. openTab and follow both end in start, which maps an intent to an activity class
 * and runs it through setup.
 */
package com.norronix.jobhunting;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import com.norronix.activity.HTApplication;
import com.norronix.activity.index.TabsActivity;
import com.norronix.server.JobSiteServer;

/** Shared by the tests: the in-process job-site server, the tabs and waiting on the app's AsyncTasks. */
public final class TestSupport {

	private TestSupport() {
	}

	public static void startServer() {
		JobSiteServer.ensureStarted();
	}

	/**
	 * Stays null until offline(true) runs, so calling offline(false) first sets a null active
	 * network, which is the same as going offline.
	 */
	private static NetworkInfo network;

	/** Takes the device off the network, or puts it back, as the app's NetworkUtil sees it. */
	public static void offline(boolean off) {
		ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
		if (off)
			network = cm.getActiveNetworkInfo();
		shadowOf(cm).setActiveNetworkInfo(off ? null : network);
	}

	/** Copies data.db in place, as the splash does on a first start. */
	public static HTApplication withDataDb() throws Exception {
		HTApplication app = (HTApplication) RuntimeEnvironment.getApplication();
		File db = app.getDatabasePath("data.db");
		db.getParentFile().mkdirs();
		// The output stream truncates an existing data.db, so every call resets the database to
		// the asset's contents.
		try (InputStream in = app.getAssets().open("data.db"); FileOutputStream out = new FileOutputStream(db)) {
			in.transferTo(out);
		}
		return app;
	}

	/** Runs the main looper (and its clock, for postDelayed work) until the condition holds; fails after 20 s. */
	public static void waitFor(BooleanSupplier condition) {
		// The limit is wall-clock time, while each pass advances Robolectric's clock by 100 ms: a
		// task posted with a 1000 ms delay runs on the tenth pass, well inside 20 s.
		long end = System.currentTimeMillis() + 20000;
		while (true) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
			if (condition.getAsBoolean()) {
				return;
			}
			// Checking the clock after the condition lets a result that lands on the last pass
			// still count.
			if (System.currentTimeMillis() > end) {
				fail("timed out waiting");
			}
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				Thread.currentThread().interrupt();
			}
		}
	}

	/**
	 * Opens TabsActivity as the start reaches it and starts tab {@code index}'s activity inside it.
	 * Robolectric's TabActivity launches no child activity, so the child is built here with the tabs as its parent.
	 */
	@SuppressWarnings("unchecked")
	public static <T extends Activity> T openTab(int index) {
		TabsActivity tabs = Robolectric.buildActivity(TabsActivity.class, new Intent(TabsActivity.ACTION_NO_NEW)).setup().get();
		TabsActivity.setCurrenttab(index);
		Intent content = shadowOf(shadowOf(tabs.getTabHost()).getCurrentTabSpec()).getContentAsIntent();
		return (T) start(content, tabs);
	}

	/** Starts the activity that the app asked for last, as the system would; fails when none was asked for. */
	@SuppressWarnings("unchecked")
	public static <T extends Activity> T follow() {
		// Robolectric removes the intent it returns, so each call moves on to the next activity
		// the app started.
		Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertNotNull("no activity was started", next);
		return (T) start(next, null);
	}

	/** Builds and resumes the activity an intent names (explicitly or through the manifest's filters). */
	public static Activity start(Intent intent, Activity parent) {
		// An explicit component wins; only an implicit intent is resolved, through the package
		// manager and the manifest's intent filters.
		String name = intent.getComponent() != null ? intent.getComponent().getClassName() : null;
		if (name == null) {
			ResolveInfo info = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(intent, 0);
			assertNotNull("nothing handles " + intent, info);
			name = info.activityInfo.name;
		}
		try {
			// The intent goes to the controller so getIntent returns it; the parent is set before
			// setup so onCreate already sees it.
			ActivityController<? extends Activity> controller =
					Robolectric.buildActivity(Class.forName(name).asSubclass(Activity.class), intent);
			if (parent != null) {
				shadowOf(controller.get()).setParent(parent);
			}
			return controller.setup().get();
		} catch (ClassNotFoundException e) {
			throw new AssertionError(e);
		}
	}
}
