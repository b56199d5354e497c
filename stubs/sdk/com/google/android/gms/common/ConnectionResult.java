// Stand-in for Google Play services (the Play services app can't be had here): result codes.
package com.google.android.gms.common;

public class ConnectionResult {
	public static final int SUCCESS = 0;
}
