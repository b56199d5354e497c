/*
 * Groups the callbacks MapFragment delivers on the main thread: camera changes, the phone's
 * position, geocoded addresses and map loading.
 */
package com.fw.map;

public class MapListeners {
	public interface OnMapStatusChangedListener {
		void onMapStatusChanged(MapStatusUpdate status);
	}

	public interface OnMyLocationListener {
		void onMyLocationChanged(LatLng2 location);
	}

	public interface OnGeocodeListener {
		void onGeocode(String address);
	}

	public interface OnMapLoadedListener {
		void onMapLoaded();
	}
}
