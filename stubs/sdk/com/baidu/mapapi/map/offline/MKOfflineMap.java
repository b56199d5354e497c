// Stand-in for the Baidu map SDK (not served by any registry; its offline packages can't be fetched here): the offline map packages. It knows a few cities and "downloads" one by reporting its progress
// in steps of 10% every 200 ms on the main thread, as the SDK reports a real download.
package com.baidu.mapapi.map.offline;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

public class MKOfflineMap {
	public static final int TYPE_DOWNLOAD_UPDATE = 0;

	private static final Object[][] CITIES = { { 131, "Beijing", 98000000L }, { 289, "Shanghai", 83000000L },
			{ 257, "Guangzhou", 61000000L }, { 340, "Shenzhen", 57000000L } };

	private final Handler handler = new Handler(Looper.getMainLooper());
	private final Map<Integer, MKOLUpdateElement> packages = new LinkedHashMap<Integer, MKOLUpdateElement>();
	private MKOfflineMapListener listener;

	public boolean init(MKOfflineMapListener listener) {
		this.listener = listener;
		return true;
	}

	public ArrayList<MKOLSearchRecord> searchCity(String name) {
		ArrayList<MKOLSearchRecord> found = new ArrayList<MKOLSearchRecord>();
		for (Object[] city : CITIES) {
			if (name != null && name.trim().length() > 0 && ((String) city[1]).toLowerCase().contains(name.trim().toLowerCase())) {
				MKOLSearchRecord record = new MKOLSearchRecord();
				record.cityID = (Integer) city[0];
				record.cityName = (String) city[1];
				record.size = (Long) city[2];
				found.add(record);
			}
		}
		return found;
	}

	public boolean start(final int cityID) {
		ArrayList<MKOLSearchRecord> city = null;
		for (Object[] c : CITIES) {
			if ((Integer) c[0] == cityID) {
				city = searchCity((String) c[1]);
			}
		}
		if (city == null || packages.containsKey(cityID)) {
			return false;
		}
		final MKOLUpdateElement element = new MKOLUpdateElement();
		element.cityID = cityID;
		element.cityName = city.get(0).cityName;
		element.status = MKOLUpdateElement.DOWNLOADING;
		packages.put(cityID, element);
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				if (packages.get(cityID) != element) {
					return;
				}
				element.ratio = Math.min(100, element.ratio + 10);
				if (element.ratio == 100) {
					element.status = MKOLUpdateElement.FINISHED;
				} else {
					handler.postDelayed(this, 200);
				}
				if (listener != null) {
					listener.onGetOfflineMapState(TYPE_DOWNLOAD_UPDATE, cityID);
				}
			}
		}, 200);
		return true;
	}

	public boolean remove(int cityID) {
		return packages.remove(cityID) != null;
	}

	public MKOLUpdateElement getUpdateInfo(int cityID) {
		return packages.get(cityID);
	}

	public void destroy() {
		packages.clear();
		listener = null;
	}
}
