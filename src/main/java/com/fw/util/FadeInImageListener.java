/*
 * Image-loader callback that fades a loaded image in over 500 ms the first time its URI completes
 * in this process. The static list of URIs is shared by all instances, so later loads of the same
 * URI appear without animation.
 */
package com.fw.util;

import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

public class FadeInImageListener extends SimpleImageLoadingListener {
	static final List<String> shownImages = Collections.synchronizedList(new LinkedList<String>());

	public FadeInImageListener() {
	}

	// 图片首次加载完成时淡入显示
	@Override
	public void onLoadingComplete(String imageUri, View view,
			Bitmap loadedImage) {
		if (loadedImage != null) {
			// The view must be an ImageView, or the cast throws.
			ImageView imageView = (ImageView) view;
			boolean firstDisplay = !shownImages.contains(imageUri);
			if (firstDisplay) {
				FadeInBitmapDisplayer.animate(imageView,
						500);
				shownImages.add(imageUri);
			}
		}
	}
}
