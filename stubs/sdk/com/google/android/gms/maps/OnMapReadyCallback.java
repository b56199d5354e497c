// Stand-in for the Google Maps SDK of Play services (it needs the Play services app, which can't be had here): told when the map is ready.
package com.google.android.gms.maps;

public interface OnMapReadyCallback {
	void onMapReady(GoogleMap map);
}
