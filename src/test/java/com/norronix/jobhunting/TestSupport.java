package com.norronix.jobhunting;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.util.function.BooleanSupplier;

import com.norronix.server.JobSiteServer;

/** Shared by the tests: the in-process job-site server and waiting on the app's AsyncTasks. */
public final class TestSupport {

	private TestSupport() {
	}

	public static void startServer() {
		JobSiteServer.ensureStarted();
	}

	/** Runs the main looper until the condition holds (AsyncTask work ends on it); fails after 15 s. */
	public static void waitFor(BooleanSupplier condition) {
		long end = System.currentTimeMillis() + 15000;
		while (true) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.getAsBoolean()) {
				return;
			}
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
}
