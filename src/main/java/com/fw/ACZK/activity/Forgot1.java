/*
 * First step of password recovery: the user enters an 11-character phone number, onClick sends it
 * as ForgotCheck with request id 1, and onResponse acts on the reply's state. On state 1 it opens
 * Forgot2 with the same number and closes itself. States -3 and -2 and any other value each show
 * their own message.
 */
package com.fw.ACZK.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.fw.ACZK.R;
import com.fw.util.HttpRequest;

import java.util.HashMap;

import org.json.JSONObject;

public class Forgot1 extends Activity implements View.OnClickListener, HttpRequest.ResponseListener {
	private EditText phoneEdit;
	private Button nextButton;
	
	@Override
	public void onResponse(String action, int optId, String result) {
		// Matches the request id 1 given in onClick.
		if(optId==1){
			int status=0;
			try {
				JSONObject jsObj = new JSONObject(result);
				status = jsObj.getInt("state");
				if (status == 1) {
					Intent intent = new Intent();
					intent.setClass(Forgot1.this, Forgot2.class);
					intent.putExtra("phoneNumber", phoneEdit.getText().toString().trim());
					startActivity(intent);
					Toast.makeText(Forgot1.this, R.string.send_smscode,3000).show();
					finish();
				} else if (status == -3) {
					Toast.makeText(Forgot1.this, R.string.phonenumber_unregister,3000).show();
				} else if (status == -2) {
					Toast.makeText(Forgot1.this, R.string.checkcode_outtime,3000).show();
				} else {
					Toast.makeText(Forgot1.this, R.string.send_smscode_fail,3000).show();
				}
			} catch (Exception e) {
			}
		}
	}

	@Override
	public void onClick(View v) {
		String phoneNumber = phoneEdit.getText().toString().trim();
		// trim() never returns null, so only the empty check has effect here.
		if(phoneNumber==null||phoneNumber.length() == 0){
			Toast.makeText(Forgot1.this, R.string.phonenumberType, 3000).show();
			return;
		}
		// Checks exactly 11 characters, not that they are digits.
		if(phoneNumber.length()!=11){
			Toast.makeText(this, R.string.phonenumberType, 3000).show();
			return;
		}
		HttpRequest request=new HttpRequest(Forgot1.this, 1, true,"ForgotCheck");
		HashMap<String, Object> param= new HashMap<String, Object>();
		param.put("phoneNumber", phoneNumber);
		request.setResponseListener(this);
		request.send(param);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.forget1);
		phoneEdit = (EditText) findViewById(R.id.etphone);
		nextButton = (Button) findViewById(R.id.btnforget);
		nextButton.setOnClickListener(this);
		
		findViewById(R.id.btn_left).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}
}
