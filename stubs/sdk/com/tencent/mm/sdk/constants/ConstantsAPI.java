// Stand-in for the WeChat SDK (a billing service, which can't be had here): command types.
package com.tencent.mm.sdk.constants;

public final class ConstantsAPI {
	public static final int COMMAND_PAY_BY_WX = 5;
}
