// Stand-in for the Baidu map SDK (not served by any registry): the SDK start, which needs nothing
// here.
package com.baidu.mapapi;

import android.content.Context;

public class SDKInitializer {
	public static void initialize(Context context) {
	}
}
