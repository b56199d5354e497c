// Stand-in for the Google Maps SDK of Play services (it needs the Play services app, which can't be had here): a line on the map.
package com.google.android.gms.maps.model;

import java.util.ArrayList;
import java.util.List;

public final class Polyline {
	private List<LatLng> points = new ArrayList<LatLng>();

	/**
	 * Stores a copy only; nothing is drawn.
	 */
	public void setPoints(List<LatLng> points) {
		this.points = new ArrayList<LatLng>(points);
	}
}
