/*
 * Runs the JUnit class named by the first argument, prints each failure with its trace and then
 * the run and failure counts, and exits 0 only when every test passed.
 */
package com.norronix.jobhunting;

import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.notification.Failure;

/** The start: a plain main() that runs the start's Robolectric class through JUnitCore. */
public class Launcher {
	public static void main(String[] args) throws Exception {
		Result r = JUnitCore.runClasses(Class.forName(args[0]));
		for (Failure f : r.getFailures()) {
			System.out.println("FAILED: " + f + "\n" + f.getTrace());
		}
		System.out.println("Launcher: ran " + r.getRunCount() + ", failed " + r.getFailureCount());
		// Robolectric leaves a non-daemon main thread running: exit explicitly or the JVM never ends
		System.exit(r.wasSuccessful() ? 0 : 1);
	}
}
