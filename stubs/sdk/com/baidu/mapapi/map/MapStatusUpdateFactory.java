// Stand-in for the Baidu map SDK (not served by any registry; a renderer can't be had here): makes camera changes.
package com.baidu.mapapi.map;

public final class MapStatusUpdateFactory {
	public static MapStatusUpdate newMapStatus(MapStatus status) {
		return new MapStatusUpdate(status);
	}
}
