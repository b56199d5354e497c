// Stand-in for the Alipay SDK (a billing service, which can't be had here). It answers unpaid: a
// user cancel (6001), unless a test itself sets resultStatus.
package com.alipay.sdk.app;

import android.app.Activity;

public class PayTask {
	/** What the stand-in answers; only tests change it. */
	public static String resultStatus = "6001";

	public PayTask(Activity activity) {
	}

	public String pay(String orderInfo, boolean showLoading) {
		return "resultStatus={" + resultStatus + "};memo={};result={}";
	}
}
