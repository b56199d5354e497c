package com.fw.util;

public class DirectionIcons {
	// 按45°扇区返回方向图标资源id
	public static int getDirectionIcon(int direction) {
		int iconRes;

		// Values above 360 land here. Negative values fail every test and fall through to the
		// final else.
		if ((direction >= 0 && direction <= 22.5) || direction > 337.5) {
			iconRes = 2131493030;
		} else if (direction > 22.5 && direction <= 67.5) {
			iconRes = 2131493028;
		} else if (direction > 67.5 && direction <= 112.5) {
			iconRes = 2131493027;
		} else if (direction > 112.5 && direction <= 157.5) {
			iconRes = 2131493029;
		} else if (direction > 157.5 && direction <= 202.5) {
			iconRes = 2131493031;
		} else if (direction > 202.5 && direction <= 247.5) {
			iconRes = 2131493034;
		} else if (direction > 247.5 && direction <= 292.5) {
			iconRes = 2131493032;
		} else {
			iconRes = 2131493033;
		}

		return iconRes;

	}
	
	// 地图类型 0、3、4 用第一组图标，1 用第二组，其余用第三组
	public static int getDirectionIconForType(int direction, int mapType) {
		int iconRes;
		// Types 0, 3 and 4 share one icon set and type 1 has its own. Every other value, including
		// negatives, uses the last set. The sector bounds are the same as in getDirectionIcon.
		if (mapType == 3 || mapType == 0 || mapType == 4) {
			if ((direction >= 0 && direction <= 22.5) || direction > 337.5) {
				iconRes = 2131100016;
			} else if (direction > 22.5 && direction <= 67.5) {
				iconRes = 2131100022;
			} else if (direction > 67.5 && direction <= 112.5) {
				iconRes = 2131100023;
			} else if (direction > 112.5 && direction <= 157.5) {
				iconRes = 2131100017;
			} else if (direction > 157.5 && direction <= 202.5) {
				iconRes = 2131100018;
			} else if (direction > 202.5 && direction <= 247.5) {
				iconRes = 2131100019;
			} else if (direction > 247.5 && direction <= 292.5) {
				iconRes = 2131100020;
			} else {
				iconRes = 2131100021;
			}
		} else if (mapType == 1) {
			if ((direction >= 0 && direction <= 22.5) || direction > 337.5) {
				iconRes = 2131099862;
			} else if (direction > 22.5 && direction <= 67.5) {
				iconRes = 2131099868;
			} else if (direction > 67.5 && direction <= 112.5) {
				iconRes = 2131099869;
			} else if (direction > 112.5 && direction <= 157.5) {
				iconRes = 2131099863;
			} else if (direction > 157.5 && direction <= 202.5) {
				iconRes = 2131099864;
			} else if (direction > 202.5 && direction <= 247.5) {
				iconRes = 2131099865;
			} else if (direction > 247.5 && direction <= 292.5) {
				iconRes = 2131099866;
			} else {
				iconRes = 2131099867;
			}
		} else {
			if ((direction >= 0 && direction <= 22.5) || direction > 337.5) {
				iconRes = 2131100030;
			} else if (direction > 22.5 && direction <= 67.5) {
				iconRes = 2131100036;
			} else if (direction > 67.5 && direction <= 112.5) {
				iconRes = 2131100037;
			} else if (direction > 112.5 && direction <= 157.5) {
				iconRes = 2131100031;
			} else if (direction > 157.5 && direction <= 202.5) {
				iconRes = 2131100032;
			} else if (direction > 202.5 && direction <= 247.5) {
				iconRes = 2131100033;
			} else if (direction > 247.5 && direction <= 292.5) {
				iconRes = 2131100034;
			} else {
				iconRes = 2131100035;
			}
		}

		return iconRes;

	}
}
