/*
 * Runs the AppStart tests through JUnit from a plain main method, prints each failure's stack
 * trace and exits with 0 on success or 1 otherwise.
 */
package com.app.tattto;

import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.notification.Failure;

/**
 * The README's start command runs this: it starts the app under Robolectric through AppStart.
 */
public class StartApp {

	public static void main(String[] args) {
		Result result = JUnitCore.runClasses(AppStart.class);
		for (Failure failure : result.getFailures()) {
			System.out.println(failure.getTrace());
		}
		System.exit(result.wasSuccessful() ? 0 : 1);
	}
}
