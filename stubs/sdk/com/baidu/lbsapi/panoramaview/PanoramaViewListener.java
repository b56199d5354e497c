// Stand-in for the Baidu map SDK (not served by any registry; a renderer can't be had here): what the panorama view reports.
package com.baidu.lbsapi.panoramaview;

public interface PanoramaViewListener {
	void onCustomMarkerClick(String key);
	void onDescriptionLoadEnd(String json);
	void onLoadPanoramaBegin();
	void onLoadPanoramaEnd(String json);
	void onLoadPanoramaError(String error);
	void onMessage(String msg, int type);
	void onMoveEnd();
	void onMoveStart();
}
