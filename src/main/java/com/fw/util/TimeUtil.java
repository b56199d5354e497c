/*
 * Formats the current time to the minute with Locale.US, so the digits stay ASCII whatever the
 * phone's language.
 */
package com.fw.util;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class TimeUtil {
	// 当前时间，如 2024-05-01 08:30
	public static String getCurrentDate() {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.US).format(new Date());
	}
}
