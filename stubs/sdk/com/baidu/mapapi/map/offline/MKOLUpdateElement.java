// Stand-in for the Baidu map SDK (not served by any registry; its offline packages can't be fetched here): the state of a city's package.
package com.baidu.mapapi.map.offline;

public class MKOLUpdateElement {
	public static final int DOWNLOADING = 1;
	public static final int FINISHED = 4;

	public int cityID;
	public String cityName;
	public int ratio;
	public int status;
}
