// Stand-in for the Google Maps SDK of Play services (it needs the Play services app, which can't be had here): a point.
package com.google.android.gms.maps.model;

public final class LatLng {
	public final double latitude;
	public final double longitude;

	/**
	 * No clamping or wrapping, unlike Google's LatLng.
	 */
	public LatLng(double latitude, double longitude) {
		this.latitude = latitude;
		this.longitude = longitude;
	}
}
