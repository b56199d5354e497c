// Stand-in for the Baidu map SDK (not served by any registry): the listener BMapManager reports to.
package com.baidu.lbsapi;

public interface MKGeneralListener {
	void onGetPermissionState(int state);
}
