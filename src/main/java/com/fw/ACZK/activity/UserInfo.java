/*
 * Fetches the logged-in user's profile with a GetUserInfo request when the screen opens and shows
 * it in six text fields. onCreate sends the request with this activity as listener, and onResponse
 * fills the fields or shows a failure message.
 */
package com.fw.ACZK.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.TextView;
import android.widget.Toast;

import com.fw.ACZK.R;
import com.fw.util.Application;
import com.fw.util.HttpRequest;
import com.fw.util.UserSettings;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class UserInfo extends Activity implements HttpRequest.ResponseListener {
	@Override
	public void onResponse(String method, int requestId, String responseText) {
		// requestId is not consulted. A reply that is not JSON ends in the catch and leaves the
		// fields as laid out.
		try {
			JSONObject result = new JSONObject(responseText);
			int state = result.getInt("state");
			// Only state 0 fills the fields; any other state leaves them as laid out and shows a
			// request failure toast.
			if (state == 0) {
				((TextView) findViewById(R.id.userinfo_name))
						.setText(result.getString("name"));
				((TextView) findViewById(R.id.username))
						.setText(result.getString("loginName"));
				((TextView) findViewById(R.id.contactname))
						.setText(result.getString("contact"));
				((TextView) findViewById(R.id.tel)).setText(result.getString("phone"));
				((TextView) findViewById(R.id.email)).setText(result.getString("email"));
				((TextView) findViewById(R.id.address)).setText(result.getString("address"));
			} else {
				Toast.makeText(this, R.string.request_failed,3000).show();
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.view_user_info);
		findViewById(R.id.back_button).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				UserInfo.this.finish();
			}
		});
		findViewById(R.id.rootLayout).setBackgroundResource(
				Application.getInstance().getStyleConfig().getBackground());
		// The request is sent from onCreate with the user id and time zone from settings; the
		// answer arrives later in onResponse.
		HttpRequest task = new HttpRequest(this, 1,
				(String) getResources().getText(R.string.get_data_txt), "GetUserInfo");
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("UserID", UserSettings.getInstance(this).getUserId());
		params.put("TimeZones", UserSettings.getInstance(this).getTimeZone());
		task.setResponseListener(this);
		task.send(params);
	}
}
