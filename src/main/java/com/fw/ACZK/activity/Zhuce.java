/*
 * On submit, checks the four input fields in order and shows the first problem as a toast. Only
 * when all checks pass does it send Register with the trimmed name, password and phone. onResponse
 * closes the screen on success and keeps it open for any other state, so the user can correct the
 * input.
 */
package com.fw.ACZK.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.Toast;

import com.fw.ACZK.R;
import com.fw.util.HttpRequest;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 注册: a new account with name, password (typed twice) and phone number, through Register.
 * State 0 is created and leads back to Login; 1 means the name is taken.
 */
public class Zhuce extends Activity implements View.OnClickListener, HttpRequest.ResponseListener {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.register);
		findViewById(R.id.back).setOnClickListener(this);
		findViewById(R.id.register_submit).setOnClickListener(this);
	}

	/**
	 * Every field is read trimmed, so input of only spaces counts as empty. A password that
	 * differs from its confirmation only in outer spaces matches it, and the trimmed value is what
	 * gets sent.
	 */
	private String text(int id) {
		return ((EditText) findViewById(id)).getText().toString().trim();
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.back) {
			finish();
			return;
		}
		// The checks run name, password, confirmation, phone, so an empty name is reported even
		// when other fields are also wrong.
		if (text(R.id.register_name).length() == 0) {
			Toast.makeText(this, R.string.txtUsernameOrPlateRequired, 3000).show();
		} else if (text(R.id.register_password).length() == 0) {
			Toast.makeText(this, R.string.txtPasswordRequired, 3000).show();
		} else if (!text(R.id.register_password).equals(text(R.id.register_confirm))) {
			Toast.makeText(this, R.string.confirm_password_mismatched, 3000).show();
		} else if (text(R.id.register_phone).length() == 0) {
			Toast.makeText(this, R.string.phonenumberType, 3000).show();
		} else {
			HttpRequest request = new HttpRequest(this, 0, true, "Register");
			HashMap<String, Object> params = new HashMap<String, Object>();
			params.put("Name", text(R.id.register_name));
			params.put("Pass", text(R.id.register_password));
			params.put("Phone", text(R.id.register_phone));
			request.setResponseListener(this);
			request.send(params);
		}
	}

	@Override
	public void onResponse(String method, int id, String response) {
		try {
			int state = new JSONObject(response).getInt("state");
			if (state == 0) {
				Toast.makeText(this, R.string.register_success, 3000).show();
				finish();
			} else if (state == 1) {
				Toast.makeText(this, R.string.register_name_taken, 3000).show();
			} else {
				Toast.makeText(this, R.string.request_failed, 3000).show();
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
}
