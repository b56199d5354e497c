// Stand-in for the Google Maps SDK of Play services (it needs the Play services app, which can't be had here): the map view. It hands its map over asynchronously, as the real one does, and draws a plain
// background (darker for satellite) with a dot at each marker; there are no tiles.
package com.google.android.gms.maps;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Bundle;
import android.widget.FrameLayout;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;

public class MapView extends FrameLayout {
	private final GoogleMap map = new GoogleMap(this);
	private final Paint paint = new Paint();

	public MapView(Context context) {
		super(context);
		setWillNotDraw(false);
	}

	/**
	 * The saved state is ignored, unlike the Play services MapView, which needs onCreate forwarded
	 * before it shows a map.
	 */
	public void onCreate(Bundle state) {
	}

	public void onResume() {
	}

	public void onPause() {
	}

	public void onDestroy() {
	}

	public void getMapAsync(final OnMapReadyCallback callback) {
		post(new Runnable() {
			@Override
			public void run() {
				callback.onMapReady(map);
			}
		});
	}

	@Override
	protected void onDraw(Canvas canvas) {
		canvas.drawColor(map.mapType == GoogleMap.MAP_TYPE_SATELLITE ? Color.rgb(40, 60, 45) : Color.rgb(229, 227, 223));
		paint.setColor(Color.rgb(198, 40, 40));
		LatLng c = map.camera.target;
		double scale = 256 * Math.pow(2, map.camera.zoom) / 360;
		for (Marker m : map.markers) {
			LatLng p = m.getPosition();
			canvas.drawCircle((float) (getWidth() / 2 + (p.longitude - c.longitude) * scale),
					(float) (getHeight() / 2 - (p.latitude - c.latitude) * scale), 8, paint);
		}
	}
}
