/*
 * Sends one GetDeviceDetail request for the stored device id and time zone when the screen opens.
 * onResponse then fills five text views from the reply. The request id 0 is not used again.
 */
package com.fw.ACZK.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.TextView;
import android.widget.Toast;

import com.fw.ACZK.R;
import com.fw.util.HttpRequest;
import com.fw.util.UserSettings;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The current device's details from GetDeviceDetail: name, number, plate, SIM number and the
 * expiry of its service.
 */
public class DeviceInfo extends Activity implements HttpRequest.ResponseListener {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.device_info);
		findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		HttpRequest request = new HttpRequest(this, 0, (String) getResources().getText(R.string.get_data_txt), "GetDeviceDetail");
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("DeviceID", UserSettings.getInstance(this).getDeviceId());
		params.put("TimeZones", UserSettings.getInstance(this).getTimeZone());
		request.setResponseListener(this);
		request.send(params);
	}

	@Override
	public void onResponse(String method, int id, String response) {
		try {
			JSONObject json = new JSONObject(response);
			// Only state 0 fills the fields; any other state shows request_failed and leaves the
			// layout's defaults. The fields are set in order, so a reply lacking one of the five
			// keys throws and leaves that field and the ones after it unchanged.
			if (json.getInt("state") == 0) {
				((TextView) findViewById(R.id.info_name)).setText(json.getString("name"));
				((TextView) findViewById(R.id.info_number)).setText(json.getString("sn"));
				((TextView) findViewById(R.id.info_car_number)).setText(json.getString("carNum"));
				((TextView) findViewById(R.id.info_sim)).setText(json.getString("phone"));
				((TextView) findViewById(R.id.info_expiry)).setText(json.getString("hireExpireTime"));
			} else {
				Toast.makeText(this, R.string.request_failed, 3000).show();
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
}
