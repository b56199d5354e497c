// Stand-in for the Baidu map SDK (not served by any registry; a renderer can't be had here): what a marker is made from.
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

public final class MarkerOptions extends OverlayOptions {
	private final Marker marker = new Marker();

	public MarkerOptions position(LatLng position) {
		marker.position = position;
		return this;
	}

	public MarkerOptions icon(BitmapDescriptor icon) {
		marker.icon = icon;
		return this;
	}

	public MarkerOptions title(String title) {
		marker.title = title;
		return this;
	}

	/**
	 * The anchor is ignored, unlike in the Baidu SDK.
	 */
	public MarkerOptions anchor(float x, float y) {
		return this;
	}

	@Override
	Overlay create() {
		return marker;
	}
}
