/*
 * Holds what a MapFragment subclass needs to draw one marker, plus the listener its taps go to.
 * Setters change only this object; the map shows the change once the marker is passed to addMarker
 * again.
 */
package com.fw.map;

/**
 * A marker given to MapFragment.addMarker; adding the same object again updates it on the map.
 */
public class Marker {
	public interface OnMarkerClickListener {
		void onMarkerClick(Marker marker);
	}

	private String id;
	/**
	 * Turns icon into the bitmap drawn; the shared DEFAULT until replaced.
	 */
	private IconFactory iconFactory = IconFactory.DEFAULT;
	private int icon;
	private LatLng2 position;
	/**
	 * Empty rather than null until set.
	 */
	private String snippet = "";
	private OnMarkerClickListener listener;

	public void setId(String id) { this.id = id; }
	public String getId() { return id; }
	public void setIconFactory(IconFactory factory) { this.iconFactory = factory; }
	public IconFactory getIconFactory() { return iconFactory; }
	public void setIcon(int drawableResId) { this.icon = drawableResId; }
	public int getIcon() { return icon; }
	public void setPosition(LatLng2 position) { this.position = position; }
	public LatLng2 getPosition() { return position; }
	public void setSnippet(String snippet) { this.snippet = snippet; }
	public String getSnippet() { return snippet; }
	public void setOnMarkerClickListener(OnMarkerClickListener listener) { this.listener = listener; }
	public OnMarkerClickListener getOnMarkerClickListener() { return listener; }
}
