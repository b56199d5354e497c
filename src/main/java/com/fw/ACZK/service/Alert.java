/*
 * Runs a self-rescheduling poll on the main looper from onCreate until onDestroy removes it. Each
 * poll sends GetDeviceStatus for the stored device. onResponse compares the reply's alarm text and
 * time with the last pair seen and calls notifyAlarm only on a change. notifyAlarm reads the three
 * alarm flags each time, so a changed setting applies to the next alarm.
 */
package com.fw.ACZK.service;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;

import com.fw.ACZK.R;
import com.fw.ACZK.activity.Message;
import com.fw.util.HttpRequest;
import com.fw.util.UserSettings;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Background alarm watch: while it runs it asks GetDeviceStatus for the current device every 30 s
 * and, when a new alarm text arrives, posts a notification that opens the alarm list. The alarm
 * settings decide whether it notifies at all, and with sound and vibration.
 */
public class Alert extends Service implements HttpRequest.ResponseListener {
	static final long INTERVAL = 30000;

	private final Handler handler = new Handler(Looper.getMainLooper());
	// 上一次看到的报警，首次查询只记录不提醒
	private String lastWarn;

	private final Runnable poll = new Runnable() {
		@Override
		public void run() {
			HttpRequest request = new HttpRequest(Alert.this, 0, (String) null, "GetDeviceStatus");
			HashMap<String, Object> params = new HashMap<String, Object>();
			params.put("DeviceID", UserSettings.getInstance(Alert.this).getDeviceId());
			params.put("TimeZones", UserSettings.getInstance(Alert.this).getTimeZone());
			params.put("FilterWarn", "0000");
			params.put("Language", getResources().getConfiguration().locale.getLanguage());
			request.setResponseListener(Alert.this);
			request.send(params);
			// The next poll is scheduled right after sending, not after the reply, so polls keep a
			// fixed 30 s rhythm even when a reply is slow or never arrives.
			handler.postDelayed(this, INTERVAL);
		}
	};

	@Override
	public void onCreate() {
		super.onCreate();
		handler.post(poll);
	}

	@Override
	public void onDestroy() {
		handler.removeCallbacks(poll);
		super.onDestroy();
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onResponse(String method, int id, String response) {
		try {
			JSONObject obj = new JSONObject(response);
			if (obj.getInt("state") != 0) {
				return;
			}
			String text = obj.getString("warnTxt");
			// The alarm is keyed by text plus time. For example, "Low battery 10:02" followed by
			// "Low battery 10:05" counts as new, while the same pair in consecutive replies does
			// not.
			String warn = text + " " + obj.optString("warnTime");
			// Nothing is posted on the first reply (lastWarn is still null) or when warnTxt is
			// empty, but lastWarn is updated either way. So an empty reply followed by the earlier
			// alarm notifies again.
			if (lastWarn != null && text.length() > 0 && !warn.equals(lastWarn)) {
				notifyAlarm(text);
			}
			lastWarn = warn;
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	private void notifyAlarm(String text) {
		UserSettings settings = UserSettings.getInstance(this);
		if (!settings.isWarnFlag1()) {
			return;
		}
		boolean sound = settings.isWarnFlag2();
		boolean vibrate = settings.isWarnFlag3();
		NotificationManager manager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
		// A channel's sound and vibration cannot be changed once it is created, so each
		// combination gets its own id. For example, sound on and vibration off uses "alarm_sound".
		String channel = "alarm" + (sound ? "_sound" : "") + (vibrate ? "_vibrate" : "");
		Notification.Builder builder;
		if (Build.VERSION.SDK_INT >= 26) {
			NotificationChannel c = new NotificationChannel(channel, getString(R.string.alarm_channel), NotificationManager.IMPORTANCE_HIGH);
			c.enableVibration(vibrate);
			if (!sound) {
				c.setSound(null, null);
			}
			manager.createNotificationChannel(c);
			builder = new Notification.Builder(this, channel);
		} else {
			builder = new Notification.Builder(this);
		}
		Intent open = new Intent(this, Message.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		builder.setSmallIcon(R.drawable.icon)
				.setContentTitle(UserSettings.getInstance(this).getDeviceName())
				.setContentText(text)
				.setAutoCancel(true)
				.setDefaults((sound ? Notification.DEFAULT_SOUND : 0) | (vibrate ? Notification.DEFAULT_VIBRATE : 0))
				.setContentIntent(PendingIntent.getActivity(this, 0, open, PendingIntent.FLAG_IMMUTABLE));
		// The fixed id 1 makes each new alarm replace the previous notification.
		manager.notify(1, builder.build());
	}
}
