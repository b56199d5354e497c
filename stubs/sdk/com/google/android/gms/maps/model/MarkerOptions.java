// Stand-in for the Google Maps SDK of Play services (it needs the Play services app, which can't be had here): what a marker is made from.
package com.google.android.gms.maps.model;

public final class MarkerOptions {
	private final Marker marker = new Marker();

	public MarkerOptions position(LatLng position) {
		marker.position = position;
		return this;
	}

	public MarkerOptions icon(BitmapDescriptor icon) {
		marker.icon = icon;
		return this;
	}

	public MarkerOptions snippet(String snippet) {
		marker.snippet = snippet;
		return this;
	}

	/**
	 * Anchor is ignored here; Google's MarkerOptions keeps it, default (0.5, 1.0).
	 */
	public MarkerOptions anchor(float u, float v) {
		return this;
	}

	public LatLng getPosition() {
		return marker.position;
	}

	public BitmapDescriptor getIcon() {
		return marker.icon;
	}

	public String getSnippet() {
		return marker.snippet;
	}
}
