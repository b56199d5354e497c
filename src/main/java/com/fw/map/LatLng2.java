/*
 * Holds a latitude/longitude pair in degrees that never changes after construction; it is passed
 * between the map, its listeners and the markers and lines it draws.
 */
package com.fw.map;

/**
 * A point as the server sent it: the server already answers in the coordinates of the map type it
 * was asked for.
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
}
