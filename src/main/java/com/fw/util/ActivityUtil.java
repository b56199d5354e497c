/*
 * Static helpers change the given activity's window: the status bar takes the current style's bar
 * colour, and full screen hides the status bar. loadImage hands one URL and view to Universal
 * Image Loader's shared instance.
 */
package com.fw.util;

import android.app.Activity;
import android.content.Context;
import android.view.WindowManager;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * Window helpers called after setContentView, and an image loader for one view.
 */
public class ActivityUtil {
	private static ActivityUtil instance;

	// 状态栏使用当前风格的标题栏颜色
	public static void applyStatusBarStyle(Activity activity) {
		// Window.setStatusBarColor needs API 21 or later.
		activity.getWindow().setStatusBarColor(activity.getResources().getColor(
				Application.getInstance().getStyleConfig().getTitleBarBackground()));
	}

	public static void setFullScreen(Activity activity) {
		activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
	}

	public static ActivityUtil getInstance(Context context) {
		// The context is not used; one instance is created on first call and then reused.
		if (instance == null) {
			instance = new ActivityUtil();
		}
		return instance;
	}

	public void loadImage(ImageView view, String url, int placeholderResId) {
		DisplayImageOptions options = new DisplayImageOptions.Builder()
				.showImageOnLoading(placeholderResId).cacheInMemory(true).cacheOnDisk(true).build();
		// The shared ImageLoader must be initialised before this call; the placeholder shows until
		// the image arrives.
		ImageLoader.getInstance().displayImage(url, view, options);
	}
}
