// Stand-in for the Google Maps SDK of Play services (it needs the Play services app, which can't be had here): a camera change.
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.CameraPosition;

public final class CameraUpdate {
	final CameraPosition position;

	CameraUpdate(CameraPosition position) {
		this.position = position;
	}
}
