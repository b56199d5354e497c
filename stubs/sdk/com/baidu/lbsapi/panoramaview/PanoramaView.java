// Stand-in for the Baidu map SDK (not served by any registry; a renderer can't be had here): the street panorama view. It keeps the position and heading it is given and, having no
// imagery, reports each load as ended; it draws a plain sky and ground.
package com.baidu.lbsapi.panoramaview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class PanoramaView extends FrameLayout {
	public enum ImageDefinition { ImageDefinitionLow, ImageDefinitionMiddle, ImageDefinitionHigh }

	private PanoramaViewListener listener;
	private double longitude;
	private double latitude;
	private float heading;

	public PanoramaView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setWillNotDraw(false);
	}

	public void setShowTopoLink(boolean show) {
	}

	public void setPanoramaImageLevel(ImageDefinition definition) {
	}

	public void setPanoramaViewListener(PanoramaViewListener listener) {
		this.listener = listener;
	}

	public void setPanorama(double longitude, double latitude) {
		this.longitude = longitude;
		this.latitude = latitude;
		if (listener != null) {
			listener.onLoadPanoramaBegin();
			// Both callbacks run inside this call, before it returns, unlike the Baidu panorama,
			// which reports them once imagery loads.
			listener.onLoadPanoramaEnd("{\"x\":" + longitude + ",\"y\":" + latitude + "}");
		}
		invalidate();
	}

	public void setPanoramaHeading(float heading) {
		this.heading = heading;
		invalidate();
	}

	public void onPause() {
	}

	public void onResume() {
	}

	public void destroy() {
	}

	@Override
	protected void onDraw(Canvas canvas) {
		canvas.drawColor(Color.rgb(135, 190, 235));
	}
}
