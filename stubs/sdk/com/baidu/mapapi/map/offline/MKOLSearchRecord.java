// Stand-in for the Baidu map SDK (not served by any registry; its offline packages can't be fetched here): a city found by name.
package com.baidu.mapapi.map.offline;

public class MKOLSearchRecord {
	public int cityID;
	public String cityName;
	public long size;
}
