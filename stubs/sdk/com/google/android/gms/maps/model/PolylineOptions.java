// Stand-in for the Google Maps SDK of Play services (it needs the Play services app, which can't be had here): what a line is made from.
package com.google.android.gms.maps.model;

import java.util.ArrayList;
import java.util.List;

public final class PolylineOptions {
	private final List<LatLng> points = new ArrayList<LatLng>();

	public PolylineOptions addAll(Iterable<LatLng> points) {
		for (LatLng p : points) {
			this.points.add(p);
		}
		return this;
	}

	public List<LatLng> getPoints() {
		return points;
	}

	/**
	 * Color and width are ignored, unlike Google's PolylineOptions.
	 */
	public PolylineOptions color(int color) {
		return this;
	}

	public PolylineOptions width(float width) {
		return this;
	}
}
