/*
 * Turns the stored history reply into a list of map points, draws them as one blue line and marks
 * the first and last point. It zooms the map to the whole track once the map has loaded. The map
 * fragment is committed before drawing starts, and the same point list feeds both the line and the
 * later zoom.
 */
package com.fw.ACZK.activity;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.Window;

import com.fw.ACZK.R;
import com.fw.map.LatLng2;
import com.fw.map.MapFragment;
import com.fw.map.MapListeners;
import com.fw.map.Marker;
import com.fw.map.Polyline;
import com.fw.util.DirectionIcons;
import com.fw.util.UserSettings;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Shows the track that DeviceHistory found (UserSettings.historyJson, the whole GetDevicesHistory
 * reply) as a line, with a marker at its start and its end.
 */
public class DeviceHistoryView extends Activity {

	private MapFragment mapFragment;
	// 轨迹
	Polyline route;
	Marker startMarker;
	Marker endMarker;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.device_history_view);

		findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		mapFragment = MapFragment.newInstance();
		getFragmentManager().beginTransaction().replace(R.id.container, mapFragment).commit();

		try {
			// Each element of devices must carry lat, lng, course, isStop and time. A missing or
			// malformed field throws, and the catch below stops drawing at that point.
			JSONArray points = new JSONObject(UserSettings.historyJson).getJSONArray("devices");
			List<LatLng2> line = new ArrayList<LatLng2>();
			for (int i = 0; i < points.length(); i++) {
				line.add(MapFragment.createLatLng(points.getJSONObject(i).getDouble("lat"), points.getJSONObject(i).getDouble("lng")));
			}
			route = new Polyline();
			route.setColor(Color.rgb(0, 120, 255));
			route.setWidth(5);
			route.setPoints(line);
			mapFragment.addPolyline(route);

			// With an empty devices array, getJSONObject(0) throws, so the line (already added,
			// with no points) gets no markers and no zoom. With one point, both markers sit on the
			// same spot.
			startMarker = addMarker(points.getJSONObject(0), line.get(0), R.string.history_start);
			endMarker = addMarker(points.getJSONObject(points.length() - 1), line.get(line.size() - 1), R.string.history_end);
			// fitted once the map has its size
			mapFragment.setOnFMapLoadedListener(new MapListeners.OnMapLoadedListener() {
				@Override
				public void onMapLoaded() {
					mapFragment.zoomToSpan(line);
				}
			});
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	// 起点/终点标记，图标按方向和行驶状态
	private Marker addMarker(JSONObject point, LatLng2 position, int title) throws JSONException {
		Marker marker = new Marker();
		marker.setPosition(position);
		// isStop 1 maps to status 0 and any other value maps to 1; the icon is then picked by
		// course and that status.
		marker.setIcon(DirectionIcons.getDirectionIconForStatus(point.getInt("course"), point.getInt("isStop") == 1 ? 0 : 1));
		marker.setSnippet(getString(title) + "\n" + point.getString("time"));
		mapFragment.addMarker(marker);
		return marker;
	}
}
