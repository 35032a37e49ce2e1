/*
 * Static helpers that Robolectric tests call on the main thread. device() runs in a test's setup
 * before any screen is built, so storage reads and writes pass the permission checks. waitFor and
 * tap drive the main looper by hand, so work posted back to it actually runs. startServer and
 * stopServer bracket a python3 process; after its first line, its output collects in serverLines
 * for the tests to read. Only one static field holds the process, so stopServer stops only the one
 * from the latest startServer.
 */
package com.app.tattto;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * What the tests share: a device with mounted storage and the storage permission granted, waiting
 * for work that posts back to the main looper, and the server replacement on this machine.
 */
public class TestHost {

	private static Process server;
	/** What the server printed after its start line. */
	public static final List<String> serverLines = Collections.synchronizedList(new ArrayList<String>());

	public static void device() {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		Application app = RuntimeEnvironment.getApplication();
		shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE,
				Manifest.permission.READ_EXTERNAL_STORAGE);
	}

	/** Idles the main looper until the condition holds; fails after 10 s. */
	public static void waitFor(Callable<Boolean> condition) throws Exception {
		// The deadline uses wall-clock time, which idling the shadow looper does not move, so work
		// on other threads gets a real 10 s to finish.
		long deadline = System.currentTimeMillis() + 10000;
		while (true) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.call()) {
				return;
			}
			if (System.currentTimeMillis() > deadline) {
				throw new AssertionError("timed out");
			}
			// The 20 ms pause lets background threads post their results before the next idle.
			Thread.sleep(20);
		}
	}

	/** A finger down and up at (x, y) on the view, then an idle of the main looper. */
	public static void tap(View view, float x, float y) {
		long now = SystemClock.uptimeMillis();
		view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
		// Both events share the down time, and the up event comes 50 ms after it, well inside the
		// long-press timeout, so the view sees a tap.
		view.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Starts stubs/server/server.py on the app's server_url port. */
	public static void startServer() throws Exception {
		String url = RuntimeEnvironment.getApplication().getString(com.bahubalitattoo.bahubali.R.string.server_url);
		// Only the port of server_url is used. For example, a url ending in ":8080/" gives "8080",
		// and a url without a port gives "-1".
		String port = "" + android.net.Uri.parse(url).getPort();
		server = new ProcessBuilder("python3", "stubs/server/server.py", port).redirectErrorStream(true).start();
		final BufferedReader out = new BufferedReader(new InputStreamReader(server.getInputStream()));
		// This read blocks until the server prints its first line, so the caller continues only
		// after that line; the line itself is dropped, not stored.
		out.readLine();
		serverLines.clear();
		// A daemon thread keeps draining the merged output, so the process doesn't stall on a full
		// pipe and the JVM can still exit while the thread is blocked.
		Thread reader = new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					String line;
					while ((line = out.readLine()) != null) {
						serverLines.add(line);
					}
				} catch (Exception ignored) {
				}
			}
		});
		reader.setDaemon(true);
		reader.start();
	}

	public static void stopServer() throws Exception {
		// Waiting for the process to end means a following startServer doesn't find the old
		// process still running.
		server.destroy();
		server.waitFor();
	}
}
