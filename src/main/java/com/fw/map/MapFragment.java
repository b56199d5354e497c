/*
 * setMode, or the language setting, fixes which subclass newInstance builds. The subclass creates
 * the SDK view and calls onMapReady once its map exists; after that, each request goes straight to
 * the abstract draw and apply methods instead of only being stored. Camera changes and the first
 * load reach the status listener one main-loop turn later. Their bounds are computed here with Web
 * Mercator at 256 pixels per tile, not asked from the SDK. Location updates run only while
 * enabled, between onResume and onPause.
 */
package com.fw.map;

import android.app.Fragment;
import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.fw.util.Application;
import com.fw.util.UserSettings;

import java.util.ArrayList;
import java.util.List;

/**
 * The map of the screens, on the Baidu or the Google map SDK as setMode chose. It keeps the
 * camera, the overlays and the listeners itself, so that calls made before the SDK's map exists
 * are applied once it is ready, and getMapStatus always answers. The phone's position comes from
 * Android's LocationManager and addresses from its Geocoder; both reach the listeners on the main
 * thread.
 */
public abstract class MapFragment extends Fragment implements LocationListener {
	/** 1 Baidu, 2 Google; 0 until Login chooses, then the language setting decides. */
	private static int mode;

	/**
	 * Every listener callback goes through this handler, including geocoder replies from worker
	 * threads and status changes deferred to the next loop turn.
	 */
	private final Handler main = new Handler(Looper.getMainLooper());
	/**
	 * The camera kept here is the one getMapStatus reports and onMapReady applies; these starting
	 * values stand until the first move.
	 */
	private LatLng2 center = new LatLng2(39.915, 116.404);
	private float zoom = 12;
	/**
	 * Kept so that a type chosen before the map is ready can be applied by onMapReady.
	 */
	private int mapType = 1;
	private boolean ready;
	/**
	 * locationEnabled is what the caller asked for; locating tells whether this fragment is
	 * registered with LocationManager right now, so updates are not requested twice.
	 */
	private boolean locationEnabled;
	private boolean locating;
	/**
	 * Every marker and line added so far, all redrawn when the map becomes ready.
	 */
	private final List<Marker> markers = new ArrayList<Marker>();
	private final List<Polyline> polylines = new ArrayList<Polyline>();
	/**
	 * Only one marker's info window is remembered; showing another replaces it.
	 */
	private Marker infoMarker;
	private MapListeners.OnMapStatusChangedListener statusListener;
	private MapListeners.OnMyLocationListener locationListener;
	private MapListeners.OnGeocodeListener geocodeListener;
	private MapListeners.OnMapLoadedListener loadedListener;

	/**
	 * The second argument is ignored. The value is static, so it affects every MapFragment created
	 * afterwards but not ones already built.
	 */
	public static void setMode(int type, int unused) {
		mode = type;
	}

	/**
	 * Example: with no mode set and language 1 this returns 2 (Google); any other language,
	 * including 0, gives 1 (Baidu).
	 */
	private static int mode() {
		if (mode == 0) {
			return UserSettings.getInstance(Application.getInstance()).getLanguage() == 1 ? 2 : 1;
		}
		return mode;
	}

	public static String getMapType() {
		return mode() == 2 ? "Google" : "Baidu";
	}

	public static MapFragment newInstance() {
		// mode is read on each call, so the SDK is fixed for a fragment when it is created.
		return mode() == 2 ? new GoogleMapFragment() : new BaiduMapFragment();
	}

	public static LatLng2 createLatLng(double lat, double lng) {
		return new LatLng2(lat, lng);
	}

	// what each SDK does
	protected abstract View createMapView(Context context, Bundle state);
	protected abstract void applyCamera(LatLng2 center, float zoom, boolean animate);
	protected abstract void drawMarker(Marker marker);
	protected abstract void drawInfoWindow(Marker marker);
	protected abstract void drawPolyline(Polyline polyline);
	protected abstract void applyMapType(int type);
	public abstract float getMaxZoomLevel();
	public abstract float getMinZoomLevel();
	/** The SDK's map object (BaiduMap or GoogleMap), null until it is ready. */
	public abstract Object getMap();

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle state) {
		// The SDK view is created with the hosting activity as context, and the saved state goes
		// to the subclass unchanged.
		return createMapView(getActivity(), state);
	}

	/** Called by the SDK side once its map exists: everything asked for until then is applied. */
	protected void onMapReady() {
		// With ready set, later add and move calls draw at once. The replay then runs in a fixed
		// order: map type and camera, markers, lines, and the info window last, after every marker
		// has been drawn.
		ready = true;
		applyMapType(mapType);
		applyCamera(center, zoom, false);
		for (Marker marker : markers) {
			drawMarker(marker);
		}
		for (Polyline polyline : polylines) {
			drawPolyline(polyline);
		}
		if (infoMarker != null) {
			drawInfoWindow(infoMarker);
		}
		main.post(new Runnable() {
			@Override
			public void run() {
				// loaded once the view has its size, as the SDKs' maps are
				View view = getView();
				// If the view exists but has no size yet, the same check is posted to the view
				// again until layout has happened; a missing view does not hold the callback back.
				if (view != null && !view.isLaidOut()) {
					view.post(this);
					return;
				}
				if (loadedListener != null) {
					loadedListener.onMapLoaded();
				}
				// The status sent here is computed from the laid-out size, so its bounds match
				// what is shown.
				notifyStatus();
			}
		});
	}

	/** Called by the SDK side when a marker is tapped. */
	protected void onMarkerTapped(Marker marker) {
		// A tap only reaches the marker's own listener; without one, a tap does nothing here.
		if (marker.getOnMarkerClickListener() != null) {
			marker.getOnMarkerClickListener().onMarkerClick(marker);
		}
	}

	public void setOnFMapStatusChangedListener(MapListeners.OnMapStatusChangedListener listener) {
		statusListener = listener;
	}

	public void setOnFMyLocationListener(MapListeners.OnMyLocationListener listener) {
		locationListener = listener;
	}

	public void setOnGeocodeListener(MapListeners.OnGeocodeListener listener) {
		geocodeListener = listener;
	}

	public void setOnFMapLoadedListener(MapListeners.OnMapLoadedListener listener) {
		loadedListener = listener;
	}

	/** The camera with the bounds that the view shows. */
	public MapStatusUpdate getMapStatus() {
		// Works from the stored camera and the view size, so it answers before the map is ready.
		MapStatusUpdate status = new MapStatusUpdate();
		status.target = center;
		status.zoom = zoom;
		int width = viewSize(true);
		int height = viewSize(false);
		// Example: at zoom 12 the world is 256 * 2^12 = 1,048,576 px wide, so half of a 1080 px
		// view spans 540 / 1,048,576 * 360 ≈ 0.185 degrees of longitude on each side of the
		// centre.
		double world = 256 * Math.pow(2, zoom);
		double x = (center.getLongitude() + 180) / 360 * world;
		double y = mercatorY(center.getLatitude()) * world;
		// Mercator y grows southwards, so the north edge uses y minus half the height and the
		// south edge y plus half.
		status.northeast = new LatLng2(latitude((y - height / 2.0) / world), (x + width / 2.0) / world * 360 - 180);
		status.southwest = new LatLng2(latitude((y + height / 2.0) / world), (x - width / 2.0) / world * 360 - 180);
		return status;
	}

	/** The map's width or height in pixels; a full phone screen before it is laid out. */
	private int viewSize(boolean width) {
		View view = getView();
		int size = view == null ? 0 : width ? view.getWidth() : view.getHeight();
		// A size of 0 (not yet measured) is treated like a missing view.
		return size > 0 ? size : width ? 1080 : 1920;
	}

	/**
	 * Maps latitude in degrees to a Mercator y from 0 in the north to 1 in the south; latitude 0
	 * gives 0.5, because tan 0 + 1/cos 0 = 1 and ln 1 = 0.
	 */
	private static double mercatorY(double lat) {
		double r = Math.toRadians(lat);
		return (1 - Math.log(Math.tan(r) + 1 / Math.cos(r)) / Math.PI) / 2;
	}

	/**
	 * The inverse of mercatorY: y = 0.5 gives sinh(0) = 0, so latitude 0.
	 */
	private static double latitude(double mercatorY) {
		return Math.toDegrees(Math.atan(Math.sinh(Math.PI * (1 - 2 * mercatorY))));
	}

	public void setMapStatus(MapStatusUpdate update) {
		move(update, false);
	}

	public void animateMapStatus(MapStatusUpdate update) {
		move(update, true);
	}

	public void setZoom(float zoom) {
		// Only zoom is set, so move keeps the current centre.
		MapStatusUpdate update = new MapStatusUpdate();
		update.setZoom(zoom);
		setMapStatus(update);
	}

	private void move(MapStatusUpdate update, boolean animate) {
		// A null target or zoom leaves that part of the camera as it was.
		if (update.target != null) {
			center = update.target;
		}
		if (update.zoom != null) {
			// Example: if getMaxZoomLevel returns 19, a request of 25 is stored as 19, and
			// getMapStatus reports 19.
			zoom = Math.max(getMinZoomLevel(), Math.min(getMaxZoomLevel(), update.zoom));
		}
		if (ready) {
			// Before the map is ready the camera is only stored, and onMapReady later applies it
			// without animation.
			applyCamera(center, zoom, animate);
		}
		// the change has finished once this turn of the main loop is over
		main.post(new Runnable() {
			@Override
			public void run() {
				// The listener is told even before the map is ready, with bounds taken from the
				// stored camera.
				notifyStatus();
			}
		});
	}

	private void notifyStatus() {
		if (statusListener != null) {
			statusListener.onMapStatusChanged(getMapStatus());
		}
	}

	/** Fits the camera to the points, with a margin so that their markers show. */
	public void zoomToSpan(List<LatLng2> points) {
		// The extremes start inverted, so the first point sets all four; a single point gives zero
		// spans.
		double minLat = 90, maxLat = -90, minLng = 180, maxLng = -180;
		for (LatLng2 p : points) {
			minLat = Math.min(minLat, p.getLatitude());
			maxLat = Math.max(maxLat, p.getLatitude());
			minLng = Math.min(minLng, p.getLongitude());
			maxLng = Math.max(maxLng, p.getLongitude());
		}
		int width = viewSize(true);
		int height = viewSize(false);
		// Spans are fractions of the world, floored at 1e-9 so that one point, or points on one
		// line, don't divide by zero. The very large zoom this gives is then clamped by move to
		// the maximum.
		double spanX = Math.max((maxLng - minLng) / 360, 1e-9);
		double spanY = Math.max(mercatorY(minLat) - mercatorY(maxLat), 1e-9);
		// The points may fill at most 70% of each side, which leaves room for the markers.
		// Example: 0.1 degrees of longitude in 1080 px gives 756 / (0.1 / 360) / 256 ≈ 10631, and
		// log2 of that ≈ 13.4, so zoom 13.
		double fit = Math.min(width * 0.7 / spanX, height * 0.7 / spanY) / 256;
		MapStatusUpdate update = new MapStatusUpdate();
		update.setTarget(new LatLng2((minLat + maxLat) / 2, (minLng + maxLng) / 2));
		// Rounding down keeps the whole span inside the view; rounding up could cut it off.
		update.setZoom((float) Math.floor(Math.log(fit) / Math.log(2)));
		setMapStatus(update);
	}

	/** Adds the marker, or updates it when it is already on the map. */
	public void addMarker(Marker marker) {
		// contains uses equals, which Marker does not override, so only the same instance counts
		// as already added; a new Marker with the same id is added a second time.
		if (!markers.contains(marker)) {
			markers.add(marker);
		}
		if (ready) {
			drawMarker(marker);
			// A redrawn marker that carries the info window gets the window redrawn too.
			if (marker == infoMarker) {
				drawInfoWindow(marker);
			}
		}
	}

	public void showInfoWindow(Marker marker) {
		// Stored even before the map is ready, so onMapReady can show it.
		infoMarker = marker;
		if (ready) {
			drawInfoWindow(marker);
		}
	}

	/** Adds the line, or replaces its points when it is already on the map. */
	public void addPolyline(Polyline polyline) {
		// Matched by instance, as with markers.
		if (!polylines.contains(polyline)) {
			polylines.add(polyline);
		}
		if (ready) {
			drawPolyline(polyline);
		}
	}

	/** 1 normal, 2 satellite. */
	public void setMapViewType(Object map, int type) {
		// The map argument is not used; the type is stored for onMapReady and applied now if the
		// map exists.
		mapType = type;
		if (ready) {
			applyMapType(type);
		}
	}

	public void setMyLocationEnabled(boolean enabled) {
		locationEnabled = enabled;
		// Enabling while paused only records the request, and onResume starts the updates.
		if (enabled && isResumed()) {
			startLocating();
		} else if (!enabled) {
			stopLocating();
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		if (locationEnabled) {
			startLocating();
		}
	}

	@Override
	public void onPause() {
		// Updates stop on every pause, but locationEnabled stays set, so the next onResume
		// restarts them.
		stopLocating();
		super.onPause();
	}

	private LocationManager locationManager() {
		return (LocationManager) Application.getInstance().getSystemService(Context.LOCATION_SERVICE);
	}

	private void startLocating() {
		if (locating) {
			return;
		}
		try {
			// Every enabled provider is registered, each at most every 2000 ms with no minimum
			// distance, and fixes are delivered on the main looper.
			for (String provider : locationManager().getProviders(true)) {
				locationManager().requestLocationUpdates(provider, 2000, 0, this, Looper.getMainLooper());
				// locating is set only once a provider is registered, so with none enabled the
				// next call tries again.
				locating = true;
			}
		} catch (SecurityException e) {
			// no location permission: the phone's position stays unknown
		}
	}

	private void stopLocating() {
		if (locating) {
			// One removeUpdates unregisters this listener from all providers at once.
			locationManager().removeUpdates(this);
			locating = false;
		}
	}

	@Override
	public void onLocationChanged(Location location) {
		if (locationListener != null) {
			// Fixes from every registered provider are passed on as they come, with no choice made
			// between them.
			locationListener.onMyLocationChanged(new LatLng2(location.getLatitude(), location.getLongitude()));
		}
	}

	@Override
	public void onStatusChanged(String provider, int status, Bundle extras) {
	}

	@Override
	public void onProviderEnabled(String provider) {
	}

	@Override
	public void onProviderDisabled(String provider) {
	}

	/** Looks the address up off the main thread; "" when there is none. */
	public void reverseGeocode(final LatLng2 location) {
		// Each call starts its own thread, so replies to overlapping calls may arrive in any order
		// and carry no link to the point asked for.
		new Thread(new Runnable() {
			@Override
			public void run() {
				String text = "";
				try {
					// Geocoder blocks while it looks the address up, which is why this runs off
					// the main thread.
					List<Address> found = new Geocoder(Application.getInstance())
							.getFromLocation(location.getLatitude(), location.getLongitude(), 1);
					if (found != null && !found.isEmpty() && found.get(0).getAddressLine(0) != null) {
						text = found.get(0).getAddressLine(0);
					}
				} catch (Exception e) {
					// Any failure falls through to the empty address.
					e.printStackTrace();
				}
				final String address = text;
				main.post(new Runnable() {
					@Override
					public void run() {
						// The listener is read on delivery, so whichever listener is set at that
						// moment receives the result.
						if (geocodeListener != null) {
							geocodeListener.onGeocode(address);
						}
					}
				});
			}
		}).start();
	}
}
