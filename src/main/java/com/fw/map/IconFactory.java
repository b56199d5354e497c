/*
 * Decodes a marker's drawable resource into a Bitmap with default decoding options; Marker uses
 * the shared DEFAULT unless another factory is set.
 */
package com.fw.map;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

/**
 * Turns a marker's icon resource into the bitmap the map draws; DEFAULT takes the drawable as it
 * is.
 */
public class IconFactory {
	public static final IconFactory DEFAULT = new IconFactory();

	public Bitmap create(Context context, int drawableResId) {
		return BitmapFactory.decodeResource(context.getResources(), drawableResId);
	}
}
