/*
 * Drives the launch flow end to end. It builds the splash activity, advances the main looper's
 * clock by 3 s so that the delayed start fires, and checks that the started intent targets the
 * dashboard. It then builds the dashboard from that same intent and, after idling, draws the decor
 * view into a bitmap that is written out as a PNG.
 */
package com.app.tattto;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

/**
 * Starts the app from its launcher under Robolectric, as StartApp's main runs it: the splash,
 * then, after 3 s, the dashboard, whose screenshot goes to target/dashboard.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {

	@Test
	public void start() throws Exception {
		SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
		// idleFor moves Robolectric's fake clock forward, so delayed posts run without any real
		// waiting.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
		Intent next = shadowOf(splash).getNextStartedActivity();
		assertEquals(DashboardActivity.class.getName(), next.getComponent().getClassName());
		DashboardActivity dashboard = Robolectric.buildActivity(DashboardActivity.class, next).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		View root = dashboard.getWindow().getDecorView();
		Bitmap shot = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(shot));
		File png = new File("target/dashboard.png");
		FileOutputStream out = new FileOutputStream(png);
		// The quality of 100 has no effect for PNG, which is lossless.
		shot.compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		System.out.println("Showing: " + dashboard.getLocalClassName() + " (screenshot: " + png.getAbsolutePath() + ")");
	}
}
