/*
 * Robolectric tests drive the history search, monitoring, navigation and offline map screens
 * against the Server rule, which answers the app's requests and records them. Each test builds an
 * activity, triggers it by clicking views and waits with Server.await for the asynchronous reply.
 * It then compares what the screen holds with Server.lastReply, so assertions follow whatever data
 * is served rather than fixed values. Setup signs in as device 101 and selects map mode 1 before
 * any activity is built, so every map screen here uses the same provider.
 */
package com.fw.ACZK.activity;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import com.fw.ACZK.R;
import com.fw.Server;
import com.fw.Ui;
import com.fw.map.LatLng2;
import com.fw.map.MapFragment;
import com.fw.map.MapStatusUpdate;
import com.fw.map.Marker;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.Calendar;


@RunWith(RobolectricTestRunner.class)
public class HistoryAndMapToolsTest {
	@Rule
	public Server server = new Server();


	@Before
	public void setUp() throws Exception {
		// Runs before each test, so every activity below is built with device 101 already signed
		// in.
		Server.signedIn(101);
		MapFragment.setMode(1, 1);
	}

	@Test
	public void todaysHistoryIsDrawnAsTheServedTrack() throws Exception {
		// setup() takes the activity through create, start and resume; no dates are chosen, so the
		// default range is searched, which the test name treats as today.
		DeviceHistory history = Robolectric.buildActivity(DeviceHistory.class).setup().get();
		history.findViewById(R.id.searchButton).performClick();
		// The search reply arrives asynchronously, so the test polls until the result screen has
		// been requested instead of checking at once.
		Server.await(() -> shadowOf(history).peekNextStartedActivity() != null);
		// getNextStartedActivity consumes the intent; that same intent builds the result screen,
		// so it sees whatever extras the search put there.
		Intent intent = shadowOf(history).getNextStartedActivity();
		assertEquals(DeviceHistoryView.class.getName(), intent.getComponent().getClassName());

		JSONArray served = Server.lastReply("GetDevicesHistory").getJSONArray("devices");
		DeviceHistoryView view = Robolectric.buildActivity(DeviceHistoryView.class, intent).setup().get();
		// One route point per served record, kept in served order, which the last-point check
		// below relies on.
		assertEquals(served.length(), view.route.getPoints().size());
		JSONObject last = served.getJSONObject(served.length() - 1);
		assertEquals(last.getDouble("lat"), view.route.getPoints().get(served.length() - 1).getLatitude(), 1e-9);
		assertEquals(last.getDouble("lat"), view.endMarker.getPosition().getLatitude(), 1e-9);
		assertEquals(served.getJSONObject(0).getDouble("lng"), view.startMarker.getPosition().getLongitude(), 1e-9);
		// Runs queued main-looper tasks, including the camera move that fits the track; reading
		// the map status before this would see the initial view.
		shadowOf(Looper.getMainLooper()).idle();
		MapStatusUpdate shown = ((MapFragment) view.getFragmentManager().findFragmentById(R.id.container)).getMapStatus();
		for (Marker end : new Marker[] { view.startMarker, view.endMarker }) {
			LatLng2 p = end.getPosition();
			// The comparisons are strict: both end markers must lie inside the visible bounds, not
			// on their edges.
			assertTrue(p.getLatitude() < shown.getNortheast().getLatitude() && p.getLatitude() > shown.getSouthwest().getLatitude());
			assertTrue(p.getLongitude() < shown.getNortheast().getLongitude() && p.getLongitude() > shown.getSouthwest().getLongitude());
		}
	}

	@Test
	public void aStartAfterTheEndIsRefused() throws Exception {
		DeviceHistory history = Robolectric.buildActivity(DeviceHistory.class).setup().get();
		// Choosing the custom range is what makes the two date fields take part in the search.
		history.findViewById(R.id.radio_custom).performClick();
		Calendar tomorrow = Calendar.getInstance();
		tomorrow.add(Calendar.DAY_OF_YEAR, 1);
		Ui.pickDate(history.findViewById(R.id.startDateEdit), tomorrow);
		Ui.pickDate(history.findViewById(R.id.endDateEdit), Calendar.getInstance());

		// The refusal is shown synchronously as an alert; the short sleep gives any wrongly sent
		// request time to be recorded, so the null check means something.
		history.findViewById(R.id.searchButton).performClick();
		assertEquals(history.getString(R.string.warming_custom_time_none), Ui.alertMessage());
		Thread.sleep(200);
		assertNull(Server.lastCall("GetDevicesHistory"));
	}

	@Test
	public void monitoringPlacesEveryAccountDevice() throws Exception {
		Monitoring monitoring = Robolectric.buildActivity(Monitoring.class).setup().get();
		// Three markers, one for each device the server serves for the signed-in account.
		Server.await(() -> monitoring.markers.size() == 3);
		assertTrue(monitoring.markers.get(0).getSnippet().startsWith("Demo "));
	}

	@Test
	public void navigationHandsTheServedPositionToANavigationApp() throws Exception {
		Navigation navigation = Robolectric.buildActivity(Navigation.class).setup().get();
		// The navigation screen finishes itself once it has handed the position on, so finishing
		// signals that the reply was handled.
		Server.await(navigation::isFinishing);
		JSONObject served = Server.lastReply("GetTracking");
		Intent intent = shadowOf(navigation).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, intent.getAction());
		// Built from the served strings rather than parsed doubles, so the expected URI matches
		// the exact text, e.g. lat 22.5 and lng 114.0 give "geo:22.5,114.0?q=22.5,114.0".
		String where = served.getString("lat") + "," + served.getString("lng");
		assertEquals("geo:" + where + "?q=" + where, intent.getData().toString());
	}

	@Test
	public void offlineMapDownloadsACity() {
		OfflineMap offline = Robolectric.buildActivity(OfflineMap.class).setup().get();
		((EditText) offline.findViewById(R.id.city_name)).setText("shen");
		offline.findViewById(R.id.search).performClick();
		assertTrue(((TextView) offline.findViewById(R.id.city_text)).getText().toString().startsWith("Shenzhen"));
		offline.findViewById(R.id.download).performClick();
		// Download progress is driven by posted main-looper tasks, so the fake clock is advanced:
		// one second reaches half, and three seconds in all reach completion.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
		assertEquals("Shenzhen 50%", ((TextView) offline.findViewById(R.id.progress_text)).getText().toString());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2000));
		assertEquals("Shenzhen 100%", ((TextView) offline.findViewById(R.id.progress_text)).getText().toString());
	}
}
