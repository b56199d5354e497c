/*
 * Passed both ways: callers set target or zoom for move, and getMapStatus fills all four fields.
 */
package com.fw.map;

/**
 * A camera change to apply (only the fields that were set), or the camera read back with its
 * visible bounds.
 */
public class MapStatusUpdate {
	LatLng2 target;
	/**
	 * Boxed so that null means the zoom stays unchanged; getZoom reports 0 for it.
	 */
	Float zoom;
	LatLng2 northeast;
	LatLng2 southwest;

	public void setTarget(LatLng2 target) { this.target = target; }
	public void setZoom(float zoom) { this.zoom = zoom; }
	public LatLng2 getTarget() { return target; }
	public float getZoom() { return zoom == null ? 0 : zoom; }
	public LatLng2 getNortheast() { return northeast; }
	public LatLng2 getSouthwest() { return southwest; }
}
