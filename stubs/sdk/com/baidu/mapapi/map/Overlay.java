// Stand-in for the Baidu map SDK (not served by any registry; a renderer can't be had here): an overlay kept by the map.
package com.baidu.mapapi.map;

public abstract class Overlay {
}
