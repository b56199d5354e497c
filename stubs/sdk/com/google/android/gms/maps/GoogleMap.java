// Stand-in for the Google Maps SDK of Play services (it needs the Play services app, which can't be had here): the map of a MapView. It keeps the camera, the map type and the overlays it is given and
// asks its view to redraw.
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.Polyline;
import com.google.android.gms.maps.model.PolylineOptions;

import java.util.ArrayList;
import java.util.List;

public final class GoogleMap {
	public static final int MAP_TYPE_NORMAL = 1;
	public static final int MAP_TYPE_SATELLITE = 2;

	public interface OnMarkerClickListener {
		boolean onMarkerClick(Marker marker);
	}

	private final MapView view;
	CameraPosition camera = CameraPosition.fromLatLngZoom(new LatLng(0, 0), 2);
	int mapType = MAP_TYPE_NORMAL;
	final List<Marker> markers = new ArrayList<Marker>();
	OnMarkerClickListener markerClickListener;

	GoogleMap(MapView view) {
		this.view = view;
	}

	public void moveCamera(CameraUpdate update) {
		camera = update.position;
		view.invalidate();
	}

	/**
	 * Moves the camera at once, unlike Google Maps, which animates it.
	 */
	public void animateCamera(CameraUpdate update) {
		moveCamera(update);
	}

	public CameraPosition getCameraPosition() {
		return camera;
	}

	public void setMapType(int type) {
		mapType = type;
		view.invalidate();
	}

	public float getMaxZoomLevel() {
		return 21;
	}

	public float getMinZoomLevel() {
		return 2;
	}

	public Marker addMarker(MarkerOptions options) {
		Marker marker = new Marker();
		marker.setPosition(options.getPosition());
		marker.setIcon(options.getIcon());
		marker.setSnippet(options.getSnippet());
		markers.add(marker);
		view.invalidate();
		return marker;
	}

	public Polyline addPolyline(PolylineOptions options) {
		// The line is neither kept nor drawn here, unlike Google Maps, which shows it.
		Polyline line = new Polyline();
		line.setPoints(options.getPoints());
		view.invalidate();
		return line;
	}

	public void setOnMarkerClickListener(OnMarkerClickListener listener) {
		markerClickListener = listener;
	}
}
