// Stand-in for the Baidu map SDK (not served by any registry): its engine manager. There is no
// key to check here, so init always grants the permission (state 0).
package com.baidu.lbsapi;

import android.content.Context;

public class BMapManager {
	public BMapManager(Context context) {
	}

	public boolean init(MKGeneralListener listener) {
		if (listener != null) {
			listener.onGetPermissionState(0);
		}
		return true;
	}
}
