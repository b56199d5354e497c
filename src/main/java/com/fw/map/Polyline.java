/*
 * Describes one line by colour, width and points; the map draws it from these values whenever
 * addPolyline is called with it.
 */
package com.fw.map;

import java.util.ArrayList;
import java.util.List;

/**
 * A line given to MapFragment.addPolyline; adding the same object again replaces its points.
 */
public class Polyline {
	private int color;
	private int width;
	private List<LatLng2> points = new ArrayList<LatLng2>();

	public void setColor(int color) { this.color = color; }
	public int getColor() { return color; }
	public void setWidth(int width) { this.width = width; }
	public int getWidth() { return width; }
	/**
	 * The caller's list is kept as given.
	 */
	public void setPoints(List<LatLng2> points) { this.points = points; }
	public List<LatLng2> getPoints() { return points; }
}
