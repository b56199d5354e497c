// Stand-in for the Baidu map SDK (not served by any registry; a renderer can't be had here): the map view. It draws a plain background (darker for satellite) and a dot at each marker
// and at the point of the open info window; there are no tiles.
package com.baidu.mapapi.map;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.baidu.mapapi.model.LatLng;

public class MapView extends FrameLayout {
	private final BaiduMap map = new BaiduMap(this);
	private final Paint paint = new Paint();

	public MapView(Context context) {
		this(context, null);
	}

	public MapView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setWillNotDraw(false);
	}

	public BaiduMap getMap() {
		return map;
	}

	/**
	 * These flags are ignored and no controls are drawn, unlike the Baidu MapView.
	 */
	public void showScaleControl(boolean show) {
	}

	public void showZoomControls(boolean show) {
	}

	public void onResume() {
	}

	public void onPause() {
	}

	public void onDestroy() {
	}

	@Override
	protected void onDraw(Canvas canvas) {
		canvas.drawColor(map.mapType == BaiduMap.MAP_TYPE_SATELLITE ? Color.rgb(46, 74, 52) : Color.rgb(238, 234, 222));
		paint.setColor(Color.rgb(21, 101, 192));
		for (Overlay o : map.overlays) {
			if (o instanceof Marker) {
				dot(canvas, ((Marker) o).position);
			}
		}
		if (map.infoWindow != null) {
			dot(canvas, map.infoWindow.position);
		}
	}

	private void dot(Canvas canvas, LatLng p) {
		LatLng c = map.status.target;
		if (p == null || c == null) {
			return;
		}
		double scale = 256 * Math.pow(2, map.status.zoom) / 360;
		float x = (float) (getWidth() / 2 + (p.longitude - c.longitude) * scale);
		float y = (float) (getHeight() / 2 - (p.latitude - c.latitude) * scale);
		canvas.drawCircle(x, y, 8, paint);
	}
}
