/*
 * Splash screen that shows the loading layout full screen and opens Login after one second.
 * onCreate posts jumpRunnable with a 1000 ms delay. The runnable sends a message to handler, whose
 * handleMessage starts Login and finishes this screen. onDestroy clears anything still queued, so
 * leaving early does not start Login.
 */
package com.fw.ACZK.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Menu;
import android.view.Window;
import android.view.WindowManager;

import com.fw.ACZK.R;

public class Loading extends Activity {
	public Handler handler = new Handler() {
		public void handleMessage(Message message) {
			Intent intent = new Intent();
			intent.setClass(Loading.this, Login.class);
			Loading.this.startActivity(intent);
			Loading.this.finish();
		}
	};
	/**
	 * Posted on handler itself; it queues a message instead of starting Login directly, so the
	 * switch always happens in handleMessage.
	 */
	Runnable jumpRunnable = new Runnable() {
		@Override
		public void run() {
			Message message = Message.obtain();
			message.what = 0;
			handler.sendMessage(message);
		}
	};

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE); // 设置activity全屏
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.loading);
		this.handler.postDelayed(this.jumpRunnable, 1000L);
		return;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The null token removes both a pending delayed runnable and any queued message.
		handler.removeCallbacksAndMessages(null);
	}

	/**
	 * Returning true with no items added leaves the menu empty.
	 */
	public boolean onCreateOptionsMenu(Menu menu) {
		return true;
	}
}
