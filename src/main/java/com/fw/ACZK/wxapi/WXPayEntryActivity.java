/*
 * Every arriving intent, the first or a later one, goes through handle. An intent carrying Result
 * is reported directly; any other is given to the WeChat API, which calls onResp with the outcome.
 * report broadcasts and finishes in both paths.
 */
package com.fw.ACZK.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.fw.util.Application;
import com.tencent.mm.sdk.constants.ConstantsAPI;
import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

/**
 * Where WeChat hands a payment's result back to the app; Pay also opens it with an int extra
 * "Result" after an Alipay attempt. It tells Pay through the broadcast "com.fw.ACZK.pay" (Result 1
 * paid, 0 not) and closes.
 */
public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler {
	private IWXAPI api;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		api = WXAPIFactory.createWXAPI(this, Application.wxAppId);
		handle(getIntent());
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// setIntent keeps getIntent in step with the intent handled here.
		setIntent(intent);
		handle(intent);
	}

	private void handle(Intent intent) {
		if (intent.hasExtra("Result")) {
			report(intent.getIntExtra("Result", 0));
		} else if (!api.handleIntent(intent, this)) {
			finish();
		}
	}

	@Override
	public void onReq(BaseReq req) {
	}

	@Override
	public void onResp(BaseResp resp) {
		if (resp.getType() == ConstantsAPI.COMMAND_PAY_BY_WX) {
			// errCode 0 becomes Result 1; any other code becomes 0.
			report(resp.errCode == 0 ? 1 : 0);
		}
	}

	// 通知支付页面结果，然后关闭
	private void report(int result) {
		// setPackage limits delivery to receivers in this app's own package.
		sendBroadcast(new Intent("com.fw.ACZK.pay").setPackage(getPackageName()).putExtra("Result", result));
		finish();
	}
}
