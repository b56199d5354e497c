package com.fw;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.fw.util.Application;
import com.fw.util.UserSettings;

import java.util.function.BooleanSupplier;

import server.TrackerServer;

/** The web service's stand-in for the tests, reached through the name the app uses. */
public class Server {
	/** Starts the stand-in with its data as in the file, and lets the app start its components. */
	public static void start() throws Exception {
		TrackerServer.start(80);
		TrackerServer.reset();
		UserSettings.getInstance(Application.getInstance()).setAgreementAccepted(true);
	}

	/** Runs the main looper until the condition holds (replies arrive from other threads). */
	public static void await(BooleanSupplier condition) throws InterruptedException {
		long end = System.currentTimeMillis() + 10000;
		while (!condition.getAsBoolean()) {
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("timed out");
			}
			Thread.sleep(10);
			shadowOf(Looper.getMainLooper()).idle();
		}
	}
}
