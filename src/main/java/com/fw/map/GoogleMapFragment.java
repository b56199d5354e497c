/*
 * Implements the MapFragment drawing hooks on a Google MapView. The GoogleMap arrives later
 * through getMapAsync, so map stays null until the callback. The callback installs the marker tap
 * handler and only then reports readiness to the base class. As in the Baidu variant, each wrapper
 * Marker and Polyline is paired with the native object from its first draw, and later draws update
 * that object.
 */
package com.fw.map;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.PolylineOptions;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The map on Google's MapView, whose map arrives asynchronously.
 */
public class GoogleMapFragment extends MapFragment {
	private MapView mapView;
	/**
	 * Null until the getMapAsync callback runs. The zoom getters check for that; the drawing and
	 * camera methods use it directly.
	 */
	private GoogleMap map;
	private final Map<Marker, com.google.android.gms.maps.model.Marker> shownMarkers = new HashMap<Marker, com.google.android.gms.maps.model.Marker>();
	private final Map<Polyline, com.google.android.gms.maps.model.Polyline> shownLines = new HashMap<Polyline, com.google.android.gms.maps.model.Polyline>();

	private static LatLng point(LatLng2 p) {
		return new LatLng(p.getLatitude(), p.getLongitude());
	}

	@Override
	protected View createMapView(Context context, Bundle state) {
		mapView = new MapView(context);
		// A Google MapView must receive onCreate with the saved state before use; the other
		// lifecycle calls are forwarded below.
		mapView.onCreate(state);
		mapView.getMapAsync(new OnMapReadyCallback() {
			@Override
			public void onMapReady(GoogleMap googleMap) {
				map = googleMap;
				map.setOnMarkerClickListener(new GoogleMap.OnMarkerClickListener() {
					@Override
					public boolean onMarkerClick(com.google.android.gms.maps.model.Marker tapped) {
						for (Map.Entry<Marker, com.google.android.gms.maps.model.Marker> e : shownMarkers.entrySet()) {
							if (e.getValue() == tapped) {
								onMarkerTapped(e.getKey());
							}
						}
						// Returning true consumes the tap, so Google's default of centring the
						// camera and opening the info window does not happen; here the window
						// opens only through drawInfoWindow.
						return true;
					}
				});
				// Called after the tap handler is set, so markers drawn in response to readiness
				// can be tapped at once.
				GoogleMapFragment.this.onMapReady();
			}
		});
		return mapView;
	}

	@Override
	protected void applyCamera(LatLng2 center, float zoom, boolean animate) {
		CameraUpdate update = CameraUpdateFactory.newCameraPosition(CameraPosition.fromLatLngZoom(point(center), zoom));
		if (animate) {
			map.animateCamera(update);
		} else {
			map.moveCamera(update);
		}
	}

	@Override
	protected void drawMarker(Marker marker) {
		com.google.android.gms.maps.model.BitmapDescriptor icon = BitmapDescriptorFactory.fromBitmap(
				marker.getIconFactory().create(getActivity(), marker.getIcon()));
		com.google.android.gms.maps.model.Marker shown = shownMarkers.get(marker);
		if (shown == null) {
			// The 0.5, 0.5 anchor centres the icon on the point, the same as in the Baidu variant.
			shownMarkers.put(marker, map.addMarker(new MarkerOptions()
					.position(point(marker.getPosition())).icon(icon).anchor(0.5f, 0.5f).snippet(marker.getSnippet())));
		} else {
			shown.setPosition(point(marker.getPosition()));
			shown.setIcon(icon);
			shown.setSnippet(marker.getSnippet());
		}
	}

	@Override
	protected void drawInfoWindow(Marker marker) {
		// The marker must have been drawn first. Before drawMarker runs, the pairing holds nothing
		// for it and get returns null.
		shownMarkers.get(marker).showInfoWindow();
	}

	@Override
	protected void drawPolyline(Polyline polyline) {
		List<LatLng> points = new ArrayList<LatLng>();
		for (LatLng2 p : polyline.getPoints()) {
			points.add(point(p));
		}
		com.google.android.gms.maps.model.Polyline shown = shownLines.get(polyline);
		if (shown == null) {
			shownLines.put(polyline, map.addPolyline(new PolylineOptions().addAll(points)
					.color(polyline.getColor()).width(polyline.getWidth())));
		} else {
			// A redraw updates only the points; the color and width keep their first values.
			shown.setPoints(points);
		}
	}

	@Override
	protected void applyMapType(int type) {
		map.setMapType(type == 2 ? GoogleMap.MAP_TYPE_SATELLITE : GoogleMap.MAP_TYPE_NORMAL);
	}

	@Override
	public float getMaxZoomLevel() {
		return map != null ? map.getMaxZoomLevel() : 21;
	}

	@Override
	public float getMinZoomLevel() {
		// Before the map arrives, fixed bounds are returned: 21 for the maximum and 2 here, one
		// lower than the Baidu fallback.
		return map != null ? map.getMinZoomLevel() : 2;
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
