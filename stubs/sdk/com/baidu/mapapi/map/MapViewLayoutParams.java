// Stand-in for the Baidu map SDK (not served by any registry; a renderer can't be had here): places a child view of MapView at a point.
package com.baidu.mapapi.map;

import android.view.ViewGroup;

import com.baidu.mapapi.model.LatLng;

public final class MapViewLayoutParams extends ViewGroup.LayoutParams {
	public enum ELayoutMode { mapMode, absoluteMode }

	public final LatLng position;
	public final ELayoutMode layoutMode;

	MapViewLayoutParams(LatLng position, ELayoutMode layoutMode) {
		super(WRAP_CONTENT, WRAP_CONTENT);
		this.position = position;
		this.layoutMode = layoutMode;
	}

	public static final class Builder {
		private LatLng position;
		private ELayoutMode layoutMode = ELayoutMode.absoluteMode;

		public Builder position(LatLng position) {
			this.position = position;
			return this;
		}

		/**
		 * The alignment is ignored in this stub, unlike the Baidu SDK, which places the child by
		 * it.
		 */
		public Builder align(int horizontal, int vertical) {
			return this;
		}

		public Builder layoutMode(ELayoutMode mode) {
			this.layoutMode = mode;
			return this;
		}

		public MapViewLayoutParams build() {
			return new MapViewLayoutParams(position, layoutMode);
		}
	}
}
