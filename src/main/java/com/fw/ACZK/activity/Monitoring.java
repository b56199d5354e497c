/*
 * Reads the account's device array from Application, sends one GetTracking request per device and
 * draws each reply as it arrives. Replies can return in any order, so the request id carries the
 * device index that onResponse uses to find the name and id. markers and points grow with each
 * successful reply, and the camera is refitted to all points seen so far.
 */
package com.fw.ACZK.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.Window;

import com.fw.ACZK.R;
import com.fw.map.LatLng2;
import com.fw.map.MapFragment;
import com.fw.map.Marker;
import com.fw.util.Application;
import com.fw.util.DirectionIcons;
import com.fw.util.HttpRequest;
import com.fw.util.UserSettings;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * All devices of the account on one map: each gets a marker where its GetTracking reply puts it,
 * with its name and status in the info window. The request id is the device's index in the list.
 */
public class Monitoring extends Activity implements HttpRequest.ResponseListener, Marker.OnMarkerClickListener {

	private MapFragment mapFragment;
	private JSONArray devices;
	final List<Marker> markers = new ArrayList<Marker>();
	private final List<LatLng2> points = new ArrayList<LatLng2>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.monitoring);

		findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		mapFragment = MapFragment.newInstance();
		getFragmentManager().beginTransaction().replace(R.id.container, mapFragment).commit();

		devices = Application.getArray();
		for (int i = 0; i < devices.length(); i++) {
			// A device whose entry lacks an integer id throws here and gets no request; the loop
			// goes on with the next one.
			try {
				HttpRequest request = new HttpRequest(this, i, i == 0, "GetTracking");
				HashMap<String, Object> params = new HashMap<String, Object>();
				params.put("DeviceID", devices.getJSONObject(i).getInt("id"));
				params.put("Model", 0);
				params.put("TimeZones", UserSettings.getInstance(this).getTimeZone());
				params.put("MapType", MapFragment.getMapType());
				params.put("Language", Locale.getDefault().toString());
				request.setResponseListener(this);
				request.send(params);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	public void onResponse(String method, int index, String response) {
		try {
			JSONObject obj = new JSONObject(response);
			// A failed reply adds nothing, so its device is missing from the map and from the
			// fitted span.
			if (obj.getInt("state") != 0) {
				return;
			}
			// status is "code-text"; the text is what the info window shows
			String[] status = obj.getString("status").split("-");
			LatLng2 position = MapFragment.createLatLng(Double.parseDouble(obj.getString("lat")), Double.parseDouble(obj.getString("lng")));
			Marker marker = new Marker();
			marker.setId("marker_" + devices.getJSONObject(index).getInt("id"));
			marker.setPosition(position);
			// The code before the dash is parsed as an integer: "1-Moving" gives code 1 and the
			// text "Moving". A status with no dash gives an empty middle line in the snippet.
			marker.setIcon(DirectionIcons.getDirectionIconForStatus(Integer.parseInt(obj.getString("course")), Integer.parseInt(status[0])));
			marker.setSnippet(devices.getJSONObject(index).getString("name") + "\n" + (status.length > 1 ? status[1] : "")
					+ "\n" + obj.getString("positionTime"));
			marker.setOnMarkerClickListener(this);
			mapFragment.addMarker(marker);
			markers.add(marker);
			points.add(position);
			// Refitting after every reply widens the view step by step as devices arrive. With
			// only one point so far, the span is a single position.
			mapFragment.zoomToSpan(points);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onMarkerClick(Marker marker) {
		mapFragment.showInfoWindow(marker);
	}
}
