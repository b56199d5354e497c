// Stand-in for the WeChat SDK (a billing service, which can't be had here): the "installed WeChat". As WeChat does, it returns a payment's result to the app's
// <package>.wxapi.WXPayEntryActivity. It answers unpaid: every payment ends as a user cancel,
// unless a test itself sets payResult to BaseResp.ErrCode.ERR_OK.
package com.tencent.mm.sdk.openapi;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.modelpay.PayResp;

public class WXAPIFactory {
	/** What the stand-in answers to a payment; only tests change it. */
	public static int payResult = BaseResp.ErrCode.ERR_USER_CANCEL;

	public static IWXAPI createWXAPI(final Context context, String appId) {
		return new IWXAPI() {
			@Override
			public boolean isWXAppInstalled() {
				// Always true here; the real SDK reports whether WeChat is installed.
				return true;
			}

			@Override
			public boolean registerApp(String id) {
				return true;
			}

			@Override
			public boolean sendReq(BaseReq req) {
				if (!(req instanceof PayReq)) {
					return false;
				}
				// No WeChat app opens here: the result goes straight to the entry activity.
				Intent result = new Intent().setComponent(new ComponentName(context.getPackageName(),
						context.getPackageName() + ".wxapi.WXPayEntryActivity"));
				result.putExtra("_wxapi_command_type", req.getType());
				result.putExtra("_wxapi_baseresp_errcode", payResult);
				result.putExtra("_wxapi_payresp_prepayid", ((PayReq) req).prepayId);
				context.startActivity(result.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
				return true;
			}

			@Override
			public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
				if (!intent.hasExtra("_wxapi_command_type")) {
					return false;
				}
				PayResp resp = new PayResp();
				resp.errCode = intent.getIntExtra("_wxapi_baseresp_errcode", BaseResp.ErrCode.ERR_USER_CANCEL);
				resp.prepayId = intent.getStringExtra("_wxapi_payresp_prepayid");
				handler.onResp(resp);
				return true;
			}
		};
	}
}
