package com.fw.map;

/**
 * A point as the server sent it: the server already answers in the coordinates of the map type it
 * was asked for, so every getter returns the given values.
 */
public class LatLng2 {
	private final double latitude;
	private final double longitude;

	public LatLng2(double latitude, double longitude) {
		this.latitude = latitude;
		this.longitude = longitude;
	}

	public double getLatitude() { return latitude; }
	public double getLongitude() { return longitude; }
	public double getLat() { return latitude; }
	public double getLng() { return longitude; }
	public double getOriginalLatitude() { return latitude; }
	public double getOriginalLongitude() { return longitude; }
	public double getGoogleLatitude() { return latitude; }
	public double getGoogleLongitude() { return longitude; }
}
