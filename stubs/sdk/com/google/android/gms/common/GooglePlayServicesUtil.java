// Stand-in for Google Play services (the Play services app can't be had here): its availability
// check, which reports Play services as available, since the Google map stand-in is always there.
package com.google.android.gms.common;

import android.content.Context;

public class GooglePlayServicesUtil {
	public static int isGooglePlayServicesAvailable(Context context) {
		return ConnectionResult.SUCCESS;
	}
}
