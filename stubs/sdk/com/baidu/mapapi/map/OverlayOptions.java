// Stand-in for the Baidu map SDK (not served by any registry; a renderer can't be had here): what an overlay is made from.
package com.baidu.mapapi.map;

public abstract class OverlayOptions {
	abstract Overlay create();
}
