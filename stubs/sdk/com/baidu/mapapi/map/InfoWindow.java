// Stand-in for the Baidu map SDK (not served by any registry; a renderer can't be had here): a bubble over a point.
package com.baidu.mapapi.map;

import android.view.View;

import com.baidu.mapapi.model.LatLng;

public class InfoWindow {
	final View view;
	final LatLng position;

	public InfoWindow(View view, LatLng position, int yOffset) {
		this.view = view;
		// yOffset is ignored, unlike the SDK.
		this.position = position;
	}
}
