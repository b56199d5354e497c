/*
 * Implements the MapFragment drawing hooks on a Baidu MapView. The Baidu map can be used as soon
 * as the view is constructed, so createMapView reports readiness before returning. Each wrapper
 * Marker and Polyline is paired with the Baidu overlay made on its first draw, and later draws
 * update that overlay instead of adding another. Taps on Baidu markers are traced back through the
 * same pairing to the wrapper. The MapView follows the fragment's resume, pause and destroy.
 */
package com.fw.map;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.InfoWindow;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.PolylineOptions;
import com.baidu.mapapi.model.LatLng;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The map on Baidu's MapView.
 */
public class BaiduMapFragment extends MapFragment {
	private MapView mapView;
	private BaiduMap map;
	/**
	 * Keyed by the wrapper objects passed to the draw methods. Entries are never removed here, so
	 * a wrapper keeps its overlay for the fragment's life.
	 */
	private final Map<Marker, com.baidu.mapapi.map.Marker> shownMarkers = new HashMap<Marker, com.baidu.mapapi.map.Marker>();
	private final Map<Polyline, com.baidu.mapapi.map.Polyline> shownLines = new HashMap<Polyline, com.baidu.mapapi.map.Polyline>();

	private static LatLng point(LatLng2 p) {
		return new LatLng(p.getLatitude(), p.getLongitude());
	}

	@Override
	protected View createMapView(Context context, Bundle state) {
		mapView = new MapView(context);
		map = mapView.getMap();
		map.setOnMarkerClickListener(new BaiduMap.OnMarkerClickListener() {
			@Override
			public boolean onMarkerClick(com.baidu.mapapi.map.Marker tapped) {
				// A linear scan finds the wrapper whose overlay was tapped; a Baidu marker not
				// drawn through drawMarker matches nothing.
				for (Map.Entry<Marker, com.baidu.mapapi.map.Marker> e : shownMarkers.entrySet()) {
					if (e.getValue() == tapped) {
						onMarkerTapped(e.getKey());
					}
				}
				return true;
			}
		});
		// Called before the view is returned, because the Baidu map object already exists at this
		// point.
		onMapReady();
		return mapView;
	}

	@Override
	protected void applyCamera(LatLng2 center, float zoom, boolean animate) {
		MapStatusUpdate update = MapStatusUpdateFactory.newMapStatus(new MapStatus.Builder().target(point(center)).zoom(zoom).build());
		if (animate) {
			map.animateMapStatus(update);
		} else {
			map.setMapStatus(update);
		}
	}

	@Override
	protected void drawMarker(Marker marker) {
		// The bitmap is rebuilt from the marker's icon factory on every draw, so a changed icon
		// value shows on the next redraw.
		com.baidu.mapapi.map.BitmapDescriptor icon = BitmapDescriptorFactory.fromBitmap(
				marker.getIconFactory().create(getActivity(), marker.getIcon()));
		com.baidu.mapapi.map.Marker shown = shownMarkers.get(marker);
		if (shown == null) {
			shownMarkers.put(marker, (com.baidu.mapapi.map.Marker) map.addOverlay(new MarkerOptions()
					.position(point(marker.getPosition())).icon(icon).anchor(0.5f, 0.5f).title(marker.getSnippet())));
		} else {
			shown.setPosition(point(marker.getPosition()));
			shown.setIcon(icon);
			shown.setTitle(marker.getSnippet());
		}
	}

	@Override
	protected void drawInfoWindow(Marker marker) {
		TextView text = new TextView(getActivity());
		text.setText(marker.getSnippet());
		text.setTextColor(Color.BLACK);
		text.setBackgroundColor(Color.WHITE);
		text.setPadding(12, 8, 12, 8);
		// The info window is a plain text view built on each call and shown 40 pixels above the
		// marker's point.
		map.showInfoWindow(new InfoWindow(text, point(marker.getPosition()), -40));
	}

	@Override
	protected void drawPolyline(Polyline polyline) {
		List<LatLng> points = new ArrayList<LatLng>();
		for (LatLng2 p : polyline.getPoints()) {
			points.add(point(p));
		}
		com.baidu.mapapi.map.Polyline shown = shownLines.get(polyline);
		if (shown == null) {
			shownLines.put(polyline, (com.baidu.mapapi.map.Polyline) map.addOverlay(new PolylineOptions()
					.points(points).color(polyline.getColor()).width(polyline.getWidth())));
		} else {
			// A redraw replaces only the points; the color and width stay as they were when the
			// line was first added.
			shown.setPoints(points);
		}
	}

	@Override
	protected void applyMapType(int type) {
		// Type 2 selects satellite; every other value gives the normal map.
		map.setMapType(type == 2 ? BaiduMap.MAP_TYPE_SATELLITE : BaiduMap.MAP_TYPE_NORMAL);
	}

	@Override
	public float getMaxZoomLevel() {
		// Before the map exists, fixed bounds are returned: 21 here and 3 for the minimum.
		return map != null ? map.getMaxZoomLevel() : 21;
	}

	@Override
	public float getMinZoomLevel() {
		return map != null ? map.getMinZoomLevel() : 3;
	}

	@Override
	public Object getMap() {
		return map;
	}

	@Override
	public void onResume() {
		super.onResume();
		if (mapView != null) {
			mapView.onResume();
		}
	}

	@Override
	public void onPause() {
		if (mapView != null) {
			mapView.onPause();
		}
		super.onPause();
	}

	@Override
	public void onDestroy() {
		if (mapView != null) {
			mapView.onDestroy();
		}
		super.onDestroy();
	}
}
