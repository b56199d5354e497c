// Stand-in for the Baidu map SDK (not served by any registry; its offline packages can't be fetched here): what the offline map reports.
package com.baidu.mapapi.map.offline;

public interface MKOfflineMapListener {
	void onGetOfflineMapState(int type, int state);
}
