/*
 * Computes the haversine distance between two points given in degrees, on a sphere with the mean
 * Earth radius.
 */
package com.fw.map.utils;

public class GeoUtils {
	private static final double EARTH_RADIUS = 6371000;

	/** Great-circle distance in metres. */
	public static double getDistance(double lat1, double lng1, double lat2, double lng2) {
		double dLat = Math.toRadians(lat2 - lat1);
		double dLng = Math.toRadians(lng2 - lng1);
		double h = Math.sin(dLat / 2) * Math.sin(dLat / 2)
				+ Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.sin(dLng / 2) * Math.sin(dLng / 2);
		// Example: one degree of latitude apart gives about 111,195 m.
		return 2 * EARTH_RADIUS * Math.asin(Math.sqrt(h));
	}
}
