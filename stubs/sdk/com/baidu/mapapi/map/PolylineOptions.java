// Stand-in for the Baidu map SDK (not served by any registry; a renderer can't be had here): what a line is made from.
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

import java.util.List;

public final class PolylineOptions extends OverlayOptions {
	private final Polyline line = new Polyline();

	public PolylineOptions points(List<LatLng> points) {
		line.points = points;
		return this;
	}

	public PolylineOptions color(int color) {
		line.color = color;
		return this;
	}

	public PolylineOptions width(int width) {
		line.width = width;
		return this;
	}

	@Override
	Overlay create() {
		return line;
	}
}
