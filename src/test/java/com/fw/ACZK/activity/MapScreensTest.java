/*
 * Robolectric tests for the map-based screens: live tracking on both map providers, the zone
 * editor and the street panorama. Setup stores device 101 as the current device with login type 1,
 * selects map mode 1 and grants fine location, without going through sign-in. Each test waits with
 * Server.await until the tracking reply has been applied, then compares markers, map cameras and
 * saved records with Server.lastReply or with what TrackerServer holds. MapFragment.setMode picks
 * the provider before an activity is built: in these tests mode 1 yields a BaiduMap and mode 2 a
 * GoogleMap.
 */
package com.fw.ACZK.activity;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.SeekBar;
import android.widget.TextView;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapView;
import com.fw.ACZK.R;
import com.fw.Server;
import com.fw.map.MapFragment;
import com.fw.util.Application;
import com.fw.util.DirectionIcons;
import com.fw.util.UserSettings;
import com.google.android.gms.maps.GoogleMap;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;

import server.TrackerServer;

@RunWith(RobolectricTestRunner.class)
public class MapScreensTest {
	@Rule
	public Server server = new Server();


	@Before
	public void setUp() throws Exception {
		UserSettings settings = UserSettings.getInstance(Application.getInstance());
		settings.setLoginType(1);
		settings.setDeviceId(101);
		settings.setDeviceName("Demo Sedan");
		MapFragment.setMode(1, 1);
		shadowOf(Application.getInstance()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
	}

	/**
	 * Finds the MapFragment the activity placed in the given container; it wraps whichever map
	 * provider the mode selected.
	 */
	private static MapFragment map(Activity activity, int container) {
		return (MapFragment) activity.getFragmentManager().findFragmentById(container);
	}

	@Test
	public void trackingShowsTheServedPositionAndThePhoneDistance() throws Exception {
		LocationManager lm = (LocationManager) Application.getInstance().getSystemService(Context.LOCATION_SERVICE);
		// The GPS provider must be enabled for the screen to receive the simulated fix below.
		shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
		DeviceTracking1 activity = Robolectric.buildActivity(DeviceTracking1.class).setup().get();
		// The marker is created only after the tracking reply, so null means not yet answered.
		Server.await(() -> activity.deviceMarker != null);

		JSONObject served = Server.lastReply("GetTracking");
		double lat = served.getDouble("lat"), lng = served.getDouble("lng");
		assertEquals(lat, activity.deviceMarker.getPosition().getLatitude(), 1e-9);
		assertEquals(lng, activity.deviceMarker.getPosition().getLongitude(), 1e-9);
		// The served status is dash-separated and only the part before the first dash picks the
		// icon, e.g. "2-30" gives status 2.
		int status = Integer.parseInt(served.getString("status").split("-")[0]);
		// The icon depends on both the course and that status, so both come from the same reply.
		assertEquals(DirectionIcons.getDirectionIconForStatus(served.getInt("course"), status), activity.deviceMarker.getIcon());
		assertTrue(activity.deviceMarker.getSnippet().startsWith("Demo Sedan GPS"));
		assertTrue(activity.deviceMarker.getSnippet().contains(served.getString("positionTime")));
		// the device is followed (mode 2): the Baidu map's camera is on it
		Server.await(() -> ((BaiduMap) map(activity, R.id.container).getMap()).getMapStatus().target.latitude == lat);

		// A phone fix 0.005 degrees of latitude north of the device; one degree of latitude is
		// about 111 km, so the distance shown is about 555 m.
		Location fix = new Location(LocationManager.GPS_PROVIDER);
		fix.setLatitude(lat + 0.005);
		fix.setLongitude(lng);
		fix.setTime(System.currentTimeMillis());
		shadowOf(lm).simulateLocation(fix);
		// The location callback is queued on the main looper; idling runs it before the distance
		// card is checked.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(View.VISIBLE, activity.findViewById(R.id.cardDistance).getVisibility());
		assertEquals(activity.getString(R.string.maps_distance) + " 555m",
				((TextView) activity.findViewById(R.id.distanceText)).getText().toString());
	}

	@Test
	@Config(qualifiers = "zh-rCN")
	public void chinesePhonesShowTheServedAddress() throws Exception {
		DeviceTracking1 activity = Robolectric.buildActivity(DeviceTracking1.class).setup().get();
		TextView address = activity.findViewById(R.id.address);
		Server.await(() -> address.getText().toString().startsWith("Demo Sedan:Futian Centre, Shenzhen ("));
	}

	@Test
	public void refreshSendsTheCrCommand() throws Exception {
		DeviceTracking1 activity = Robolectric.buildActivity(DeviceTracking1.class).setup().get();
		Server.await(() -> activity.deviceMarker != null);
		// Refresh asks the device for a new position by sending command type CR.
		activity.findViewById(R.id.refresh).performClick();
		Server.await(() -> Server.lastCall("SendCommandByAPP") != null);
		assertTrue(Server.lastCall("SendCommandByAPP").contains("CommandType=CR"));
	}

	@Test
	public void trackingRunsOnTheGoogleMap() throws Exception {
		// Mode 2 makes the same screen use a Google map and send MapType=Google with its tracking
		// request.
		MapFragment.setMode(2, 1);
		DeviceTracking1 activity = Robolectric.buildActivity(DeviceTracking1.class).setup().get();
		Server.await(() -> activity.deviceMarker != null);
		assertTrue(Server.lastCall("GetTracking").contains("MapType=Google"));
		double lat = Server.lastReply("GetTracking").getDouble("lat");
		// Exact equality holds because the camera is moved to the served coordinate itself.
		Server.await(() -> ((GoogleMap) map(activity, R.id.container).getMap()).getCameraPosition().target.latitude == lat);
	}

	@Test
	public void zoneIsSavedAtTheMapCentreWithTheChosenRadius() throws Exception {
		DeviceZonePoint activity = Robolectric.buildActivity(DeviceZonePoint.class).setup().get();
		// The zone editor centres its map on the device's served position before anything is
		// saved.
		Server.await(() -> Server.lastCall("GetTracking") != null);
		double lat = Server.lastReply("GetTracking").getDouble("lat");
		Server.await(() -> map(activity, R.id.map).getMapStatus().getTarget().getLatitude() == lat);

		// The first save has no name, so it is refused with a toast and no geofence is sent.
		activity.findViewById(R.id.btn_right).performClick();
		assertEquals(activity.getString(R.string.zone_name_null), ShadowToast.getTextOfLatestToast());
		assertNull(Server.lastCall("SaveGeofence"));

		((SeekBar) activity.findViewById(R.id.seekBar)).setProgress(2);
		((EditText) activity.findViewById(R.id.zone_name_edit)).setText("Home");
		// Read just before saving; the saved latitude must equal it as text, since the server
		// stores it as a string.
		double centreLat = map(activity, R.id.map).getMapStatus().getTarget().getLatitude();
		activity.findViewById(R.id.btn_right).performClick();
		Server.await(activity::isFinishing);
		Map<String, Object> zone = TrackerServer.geofences.get(0);
		assertEquals("Home", zone.get("GeofenceName"));
		// Seek bar position 2 is expected to give a radius of 300.
		assertEquals("300.0", zone.get("Radius"));
		assertEquals(String.valueOf(centreLat), zone.get("Lat"));
		// The screen returns result code 1 after a successful save.
		assertEquals(1, shadowOf(activity).getResultCode());
	}

	@Test
	public void panoramaIsPlacedAtTheServedPosition() throws Exception {
		PanoView activity = Robolectric.buildActivity(PanoView.class).setup().get();
		View panorama = activity.findViewById(R.id.panorama);
		// The panorama becomes visible only once the served position is known.
		Server.await(() -> panorama.getVisibility() == View.VISIBLE);
		JSONObject served = Server.lastReply("GetTracking");
		BaiduMap map = ((MapView) activity.findViewById(R.id.mapView)).getMap();
		assertEquals(served.getDouble("lat"), map.getMapStatus().target.latitude, 1e-9);
		assertEquals(served.getDouble("lng"), map.getMapStatus().target.longitude, 1e-9);
		// The map beside the panorama is centred on the served point at zoom 18.
		assertEquals(18f, map.getMapStatus().zoom, 0);
	}
}
