/*
 * Maps a heading in degrees to a compass-direction string resource or a directional map icon,
 * splitting the circle into eight 45-degree sectors centred on north, north-east and so on. The
 * icon variant also chooses among three drawable sets by status.
 */
package com.fw.util;

import com.fw.ACZK.R;

public class DirectionIcons {
	// 按45°扇区返回方向文字资源id
	public static int getDirectionText(int direction) {
		int textRes;

		// Because direction is an int, the half-degree bounds act as whole-number cut-offs: 22 is
		// north, 23 is the next sector, 337 falls in the last, and 338 to 360 wrap back to north.
		if ((direction >= 0 && direction <= 22.5) || direction > 337.5) {
			textRes = R.string.course_N;
		} else if (direction > 22.5 && direction <= 67.5) {
			textRes = R.string.course_EN;
		} else if (direction > 67.5 && direction <= 112.5) {
			textRes = R.string.course_E;
		} else if (direction > 112.5 && direction <= 157.5) {
			textRes = R.string.course_ES;
		} else if (direction > 157.5 && direction <= 202.5) {
			textRes = R.string.course_S;
		} else if (direction > 202.5 && direction <= 247.5) {
			textRes = R.string.course_WS;
		} else if (direction > 247.5 && direction <= 292.5) {
			textRes = R.string.course_W;
		} else {
			textRes = R.string.course_WN;
		}

		return textRes;

	}
	
	// 状态 0、3、4 用第一组图标，1 用第二组，其余用第三组
	public static int getDirectionIconForStatus(int direction, int status) {
		int iconRes;
		// Statuses 0, 3 and 4 share one icon set and status 1 has its own. Every other value, including
		// negatives, uses the last set. The sector bounds are the same as in getDirectionText.
		if (status == 3 || status == 0 || status == 4) {
			// For example, 100 degrees fails the first two tests, passes the third and gets the
			// 90-degree icon.
			if ((direction >= 0 && direction <= 22.5) || direction > 337.5) {
				iconRes = R.drawable.offline_0;
			} else if (direction > 22.5 && direction <= 67.5) {
				iconRes = R.drawable.offline_45;
			} else if (direction > 67.5 && direction <= 112.5) {
				iconRes = R.drawable.offline_90;
			} else if (direction > 112.5 && direction <= 157.5) {
				iconRes = R.drawable.offline_135;
			} else if (direction > 157.5 && direction <= 202.5) {
				iconRes = R.drawable.offline_180;
			} else if (direction > 202.5 && direction <= 247.5) {
				iconRes = R.drawable.offline_225;
			} else if (direction > 247.5 && direction <= 292.5) {
				iconRes = R.drawable.offline_270;
			} else {
				iconRes = R.drawable.offline_315;
			}
		} else if (status == 1) {
			if ((direction >= 0 && direction <= 22.5) || direction > 337.5) {
				iconRes = R.drawable.driving_0;
			} else if (direction > 22.5 && direction <= 67.5) {
				iconRes = R.drawable.driving_45;
			} else if (direction > 67.5 && direction <= 112.5) {
				iconRes = R.drawable.driving_90;
			} else if (direction > 112.5 && direction <= 157.5) {
				iconRes = R.drawable.driving_135;
			} else if (direction > 157.5 && direction <= 202.5) {
				iconRes = R.drawable.driving_180;
			} else if (direction > 202.5 && direction <= 247.5) {
				iconRes = R.drawable.driving_225;
			} else if (direction > 247.5 && direction <= 292.5) {
				iconRes = R.drawable.driving_270;
			} else {
				iconRes = R.drawable.driving_315;
			}
		} else {
			// For example, status 2 at 45 degrees fails both status tests and gets the 45-degree
			// icon from this set.
			if ((direction >= 0 && direction <= 22.5) || direction > 337.5) {
				iconRes = R.drawable.online_0;
			} else if (direction > 22.5 && direction <= 67.5) {
				iconRes = R.drawable.online_45;
			} else if (direction > 67.5 && direction <= 112.5) {
				iconRes = R.drawable.online_90;
			} else if (direction > 112.5 && direction <= 157.5) {
				iconRes = R.drawable.online_135;
			} else if (direction > 157.5 && direction <= 202.5) {
				iconRes = R.drawable.online_180;
			} else if (direction > 202.5 && direction <= 247.5) {
				iconRes = R.drawable.online_225;
			} else if (direction > 247.5 && direction <= 292.5) {
				iconRes = R.drawable.online_270;
			} else {
				iconRes = R.drawable.online_315;
			}
		}

		return iconRes;

	}
}
