/*
 * Second step of password recovery for the phone number passed in by Forgot1. Opening the screen
 * starts a 60-second countdown that keeps the resend button disabled. The user can request a new
 * code (ForgotCheck, optId checkType) or submit the code with a new password (Forgot, optId
 * resetType). Both replies arrive in onResponse and are told apart by optId. A successful code
 * request restarts the countdown, a successful reset closes the screen, and the timer is cancelled
 * in onDestroy.
 */
package com.fw.ACZK.activity;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.fw.ACZK.R;
import com.fw.util.HttpRequest;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class Forgot2 extends Activity implements View.OnClickListener, HttpRequest.ResponseListener {
	private EditText checkCodeEdit;
	private EditText passwordEdit;
	private EditText confirmPasswordEdit;
	private Button resendButton;
	private ResendTimer resendTimer;
	String phoneNumber;
	/**
	 * Request ids that route each reply in onResponse to its own branch; they must differ.
	 */
	private int resetType = 1;
	private int checkType = 0;

	/**
	 * Counts down on resendButton; the constructor disables the button at once, so resendButton
	 * must be assigned before a timer is created.
	 */
	class ResendTimer extends CountDownTimer {

		public ResendTimer(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);
			resendButton.setClickable(false);
			resendButton.setFocusable(false);
		}

		@Override
		public void onFinish() {
			resendButton.setText(getResources().getString(
					R.string.resendSmscode));
			resendButton.setClickable(true);
			resendButton.setFocusable(true);
		}

		@Override
		public void onTick(long millisUntilFinished) {
			// Shows whole seconds left, truncated by integer division (e.g. 42800 ms shows 42).
			resendButton.setText(getResources().getString(
					R.string.resendSmscode)
					+ "("
					+ (millisUntilFinished / 1000)
					+ getResources().getString(R.string.second) + ")");
		}
	}
	
	/**
	 * 提交修改
	 * 
	 */
	private void  submitReset() {
		String checkCode = checkCodeEdit.getText().toString().trim();
		String password = passwordEdit.getText().toString().trim();
		String confirmPassword = confirmPasswordEdit.getText().toString().trim();
		// Every failed check, including a mismatch, shows the same checkcodeType message and sends
		// nothing.
		if (TextUtils.isEmpty(checkCode)) {
			Toast.makeText(this, R.string.checkcodeType,3000).show();
			return;
		}
		if (TextUtils.isEmpty(password)) {
			Toast.makeText(this, R.string.checkcodeType,3000).show();
			return;
		} else if (TextUtils.isEmpty(confirmPassword)) {
			Toast.makeText(this, R.string.checkcodeType,3000).show();
			return;
		} else if (!password.equals(confirmPassword)) {
			Toast.makeText(this, R.string.checkcodeType,3000).show();
			return;
		}
		// The password is sent after trimming, the same value that was compared with the
		// confirmation.
		HttpRequest request=new HttpRequest(Forgot2.this, resetType, true,"Forgot");
		HashMap<String, Object> param= new HashMap<String, Object>();
		param.put("phoneNumber", phoneNumber);
		param.put("checkNumber", checkCode);
		param.put("passWord", password);
		request.setResponseListener(this);
		request.send(param);
	}
	
	/**
	 * 请求发送验证码
	 */
	private void requestCheckCode(){
		// Without a phone number from the intent no code can be requested, so nothing is sent.
		if (TextUtils.isEmpty(phoneNumber)) {
			return;
		}
		HttpRequest request = new HttpRequest(Forgot2.this, checkType, true,
				"ForgotCheck");
		HashMap<String, Object> param = new HashMap<String, Object>();
		param.put("phoneNumber", phoneNumber);
		request.setResponseListener(this);
		request.send(param);
	}

	@Override
	public void onResponse(String action, int optId, String result) {
		try {
			// A reply that is not valid JSON is logged and no message is shown for either request.
			JSONObject jsObj = new JSONObject(result);
			if (optId == checkType) {
				int state = jsObj.getInt("state");
				if (state == 1) {
					// A fresh 60 s timer replaces the finished one; the button only becomes
					// clickable again after the previous countdown ends.
					resendTimer = new ResendTimer(60 * 1000, 1000);
					resendTimer.start();
				} else if (state == -3) {
					Toast.makeText(Forgot2.this, R.string.phonenumber_unregister, 3000).show();
				} else if (state == -2) {
					Toast.makeText(Forgot2.this, R.string.checkcode_outtime, 3000).show();
				} else {
					Toast.makeText(Forgot2.this, R.string.send_smscode_fail, 3000).show();
				}
				
			} else if (optId == resetType){ //修改密码
				// The reset reply uses its own codes: -3 unregistered number, -4 wrong code,
				// anything else except 1 a general failure.
				int status = jsObj.getInt("state");
				if (status == 1) {
					Toast.makeText(Forgot2.this, R.string.resetPWSuccess, 3000).show();
					finish();
				} else if (status == -3) {
					Toast.makeText(Forgot2.this, R.string.phonenumberis_noregister, 3000).show();
				} else if (status == -4) {
					Toast.makeText(Forgot2.this, R.string.checkcodeis_wrong, 3000).show();
				} else {
					Toast.makeText(Forgot2.this, R.string.resetPWFailure, 3000).show();
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// Hides the soft keyboard on a finger-down outside the focused text field, then dispatches
		// normally.
		if (ev.getAction() == MotionEvent.ACTION_DOWN) {
			View v = getCurrentFocus();
			if (isTouchOutsideEditText(v, ev)) {
				InputMethodManager imm = (InputMethodManager) this
						.getSystemService(Context.INPUT_METHOD_SERVICE);
				if (imm != null) {
					imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
				}
			}
			return super.dispatchTouchEvent(ev);
		}
		if (getWindow().superDispatchTouchEvent(ev)) {
			return true;
		}
		return onTouchEvent(ev);
	}

	/**
	 * True only for an EditText when the touch lies outside its window rectangle; touches exactly
	 * on the border count as outside.
	 */
	public boolean isTouchOutsideEditText(View view, MotionEvent ev) {
		if (view != null && view instanceof EditText) {
			int[] coord = { 0, 0 };
			view.getLocationInWindow(coord);

			int left = coord[0];
			int top = coord[1];
			int bottom = top + view.getHeight();
			int right = left + view.getWidth();
			return !(ev.getX() > left && ev.getX() < right && ev.getY() > top && ev
					.getY() < bottom);
		}
		return false;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.forgot_back:
			finish();
			break;
		case R.id.forgot_submit:
			submitReset();
			break;
		case R.id.btn_resend: //重发验证码
			requestCheckCode();
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.forget2);
		findViewById(R.id.forgot_back).setOnClickListener(this);
		findViewById(R.id.forgot_submit).setOnClickListener(this);
		resendButton = (Button) findViewById(R.id.btn_resend);
		resendButton.setOnClickListener(this);
		
		checkCodeEdit = (EditText)findViewById(R.id.etPcode);
		phoneNumber = getIntent().getStringExtra("phoneNumber");
		
		// Started on open because the previous screen has just had a code sent, so an immediate
		// resend is blocked for 60 s.
		resendTimer = new ResendTimer(60 * 1000, 1000);
		resendTimer.start();

		passwordEdit = (EditText) findViewById(R.id.etPw);
		confirmPasswordEdit = (EditText) findViewById(R.id.etPw2);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Stops further ticks from touching the button after the screen is gone.
		resendTimer.cancel();
	}
}
