// Stand-in for the Baidu map SDK (not served by any registry; a renderer can't be had here): a line on the map.
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

import java.util.List;

public final class Polyline extends Overlay {
	List<LatLng> points;
	int color;
	int width;

	public void setPoints(List<LatLng> points) {
		this.points = points;
	}
}
