/*
 * Acts as a JUnit rule and a set of static helpers around TrackerServer for the tests. The helpers
 * read its log, whose entries have the form "method parameters -> reply", set up a signed-in state
 * straight from its data, and run the main looper while waiting for replies from other threads.
 */
package com.fw;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.fw.util.Application;
import com.fw.util.UserSettings;

import org.json.JSONException;
import org.junit.rules.ExternalResource;
import org.json.JSONObject;

import java.util.function.BooleanSupplier;

import server.TrackerServer;

/**
 * The web service's stand-in for the tests, reached through the name the app uses. As a rule it
 * starts it before each test with its data as in the file, lets the app start its components, and
 * after the test lets the app's requests end and stops the screens' polling threads, so that
 * nothing of one test reaches the next.
 */
public class Server extends ExternalResource {
	@Override
	protected void before() throws Exception {
		// Starts TrackerServer, then resets it so every test begins from the same data whatever
		// earlier tests changed.
		TrackerServer.start(80);
		TrackerServer.reset();
		UserSettings.getInstance(Application.getInstance()).setAgreementAccepted(true);
	}

	@Override
	protected void after() {
		// Two rounds: idling the looper can run replies that start new request threads, and the
		// second round waits for those too.
		for (int round = 0; round < 2; round++) {
			for (Thread t : Thread.getAllStackTraces().keySet()) {
				if (t.getName().startsWith("HttpRequest-")) {
					try {
						// Each open request may take up to five seconds to finish; an interrupt
						// here ends the cleanup at once.
						t.join(5000);
					} catch (InterruptedException e) {
						return;
					}
				} else if (t.getName().startsWith("Thread-") || t.getName().startsWith("Timer-")) {
					// The screens' polling threads and timers are interrupted rather than awaited,
					// since they do not end by themselves.
					t.interrupt();
				}
			}
			shadowOf(Looper.getMainLooper()).idle();
		}
	}

	/** The demo account as Login leaves it: logged in, its device list stored, the device chosen. */
	public static UserSettings signedIn(int deviceId) throws JSONException {
		UserSettings settings = UserSettings.getInstance(Application.getInstance());
		settings.setLoginType(0);
		settings.setUserId(1);
		settings.setDeviceId(deviceId);
		// Fetches the device list from TrackerServer directly and stores it as Login would, so a
		// screen can start without going through Login.
		String list = TrackerServer.answerFor("GetDeviceList", "ID", "1", "PageNo", "1", "PageCount", "99");
		Application.getInstance().saveArray(new JSONObject(list).getJSONArray("arr"), list);
		return settings;
	}

	/** The last call of the web method (its parameters and reply), or null. */
	public static String lastCall(String method) {
		// The log is locked while it is scanned because TrackerServer's threads append to it.
		synchronized (TrackerServer.log) {
			for (int i = TrackerServer.log.size() - 1; i >= 0; i--) {
				// The trailing space keeps a method name from matching a longer one that starts
				// the same way.
				if (TrackerServer.log.get(i).startsWith(method + " ")) {
					return TrackerServer.log.get(i);
				}
			}
		}
		return null;
	}

	/** The reply of the last call of the web method. */
	public static JSONObject lastReply(String method) throws JSONException {
		String call = lastCall(method);
		// Takes the text after " -> ", e.g. "Login ... -> {\"state\":0}" gives {"state":0}.
		return new JSONObject(call.substring(call.indexOf(" -> ") + 4));
	}

	/** Runs the main looper until the condition holds (replies arrive from other threads). */
	public static void await(BooleanSupplier condition) throws InterruptedException {
		// Fails after ten seconds; each pass sleeps 10 ms so replies can arrive, then runs what
		// they posted to the main looper.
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
