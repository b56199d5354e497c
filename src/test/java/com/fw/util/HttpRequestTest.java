/*
 * Robolectric tests of HttpRequest against the Server rule. A successful login must deliver the
 * raw reply body and the caller's request id to the listener on the main looper. A request to a
 * closed local port must show the network-error toast and never call the listener. Replies arrive
 * asynchronously, so each test waits with Server.await before it asserts.
 */
package com.fw.util;

import static org.junit.Assert.*;

import android.app.Activity;
import android.os.Looper;

import com.fw.ACZK.R;
import com.fw.Server;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.HashMap;
import java.util.concurrent.atomic.AtomicReference;

@RunWith(RobolectricTestRunner.class)
public class HttpRequestTest {
	@Rule
	public Server server = new Server();

	private Activity activity;

	@Before
	public void setUp() throws Exception {
		activity = Robolectric.buildActivity(Activity.class).setup().get();
	}

	@Test
	public void replyArrivesOnTheMainThreadWithTheRequestId() throws Exception {
		AtomicReference<String> body = new AtomicReference<>();
		// A one-element array and an AtomicReference let the lambda store values that the test
		// thread reads afterwards.
		int[] seen = new int[1];
		// Id 7 goes in here and must come back unchanged as the listener's id argument.
		HttpRequest request = new HttpRequest(activity, 7, (String) null, "Login", true);
		request.setResponseListener((HttpRequest.ResponseListener) (method, id, reply) -> {
			assertSame(Looper.getMainLooper(), Looper.myLooper());
			seen[0] = id;
			body.set(reply);
		});
		HashMap<String, Object> params = new HashMap<>();
		params.put("Name", "demo");
		params.put("Pass", "demo123");
		params.put("LoginType", 0);
		request.send(params);
		Server.await(() -> body.get() != null);
		assertEquals(7, seen[0]);
		assertEquals(1, new JSONObject(body.get()).getJSONObject("userInfo").getInt("userID"));
	}

	@Test
	public void failedRequestShowsTheToastAndCallsNoListener() throws Exception {
		boolean[] called = new boolean[1];
		// Nothing is expected to listen on port 9 of the loopback address, so the connection fails
		// and the error path runs.
		HttpRequest request = new HttpRequest(activity, "http://127.0.0.1:9/openapiv3.asmx", 1, true, "Login");
		request.setResponseListener((method, id, reply) -> called[0] = true);
		request.send(new HashMap<String, Object>());
		Server.await(() -> ShadowToast.getLatestToast() != null);
		assertEquals(activity.getString(R.string.network_error), ShadowToast.getTextOfLatestToast());
		// On failure the toast is the only outcome; the listener must stay uncalled.
		assertFalse(called[0]);
	}
}
