/*
 * Has no layout. onCreate sends GetTracking for the stored device, and onResponse builds a geo:
 * URI from the reply and finishes whatever the outcome. The activity lives only for one request
 * round trip.
 */
package com.fw.ACZK.activity;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.widget.Toast;

import com.fw.ACZK.R;
import com.fw.map.MapFragment;
import com.fw.util.HttpRequest;
import com.fw.util.UserSettings;

import java.util.HashMap;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Gets the current device's position and hands it to a navigation app with a geo: intent, as the
 * tracking screen's navigation button does, then closes.
 */
public class Navigation extends Activity implements HttpRequest.ResponseListener {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		HttpRequest request = new HttpRequest(this, 0, true, "GetTracking");
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("DeviceID", UserSettings.getInstance(this).getDeviceId());
		params.put("Model", 0);
		params.put("TimeZones", UserSettings.getInstance(this).getTimeZone());
		params.put("MapType", MapFragment.getMapType());
		params.put("Language", Locale.getDefault().toString());
		request.setResponseListener(this);
		request.send(params);
	}

	@Override
	public void onResponse(String method, int id, String response) {
		try {
			JSONObject obj = new JSONObject(response);
			if (obj.getInt("state") == 0) {
				String lat = obj.getString("lat");
				String lng = obj.getString("lng");
				// lat and lng go in both as the geo point and as the q query. For example, lat
				// 22.5 and lng 114.1 give geo:22.5,114.1?q=22.5,114.1, so the target app places a
				// pin there. Both are used as strings, unparsed.
				startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("geo:" + lat + "," + lng + "?q=" + lat + "," + lng)));
			}
		} catch (JSONException e) {
			e.printStackTrace();
		} catch (ActivityNotFoundException e) {
			// When no app handles geo: URIs, startActivity throws ActivityNotFoundException. The
			// toast tells the user before the finish below closes the screen.
			Toast.makeText(this, R.string.no_navigation_app, 3000).show();
		}
		finish();
	}
}
