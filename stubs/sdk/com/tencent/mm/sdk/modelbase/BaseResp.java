// Stand-in for the WeChat SDK (a billing service, which can't be had here): WeChat's answer; errCode 0 is success, -2 a user cancel.
package com.tencent.mm.sdk.modelbase;

public abstract class BaseResp {
	public interface ErrCode {
		int ERR_OK = 0;
		int ERR_USER_CANCEL = -2;
	}

	public int errCode;

	public abstract int getType();
}
