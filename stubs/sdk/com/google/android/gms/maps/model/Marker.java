// Stand-in for the Google Maps SDK of Play services (it needs the Play services app, which can't be had here): a marker on the map.
package com.google.android.gms.maps.model;

public final class Marker {
	LatLng position;
	BitmapDescriptor icon;
	String snippet;
	boolean infoWindowShown;

	public void setPosition(LatLng position) {
		this.position = position;
	}

	public LatLng getPosition() {
		return position;
	}

	public void setIcon(BitmapDescriptor icon) {
		this.icon = icon;
	}

	public void setSnippet(String snippet) {
		this.snippet = snippet;
	}

	/**
	 * Only sets a flag; Google's marker draws its info window.
	 */
	public void showInfoWindow() {
		infoWindowShown = true;
	}
}
