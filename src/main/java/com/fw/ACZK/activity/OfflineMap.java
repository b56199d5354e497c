/*
 * Creates and initialises one MKOfflineMap with this activity as its listener, then drives it from
 * four buttons. Search stores the first matching record in city, which download and remove then
 * act on. Progress reports come back through onGetOfflineMapState. The offline map object is
 * destroyed with the activity.
 */
package com.fw.ACZK.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.mapapi.map.offline.MKOLSearchRecord;
import com.baidu.mapapi.map.offline.MKOLUpdateElement;
import com.baidu.mapapi.map.offline.MKOfflineMap;
import com.baidu.mapapi.map.offline.MKOfflineMapListener;
import com.fw.ACZK.R;

import java.util.List;

/**
 * Baidu's offline map packages: look a city up by name, download it while watching its progress,
 * or remove it.
 */
public class OfflineMap extends Activity implements View.OnClickListener, MKOfflineMapListener {

	private MKOfflineMap offlineMap;
	private MKOLSearchRecord city;
	private TextView cityText;
	private TextView progressText;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.offline_map);

		cityText = (TextView) findViewById(R.id.city_text);
		progressText = (TextView) findViewById(R.id.progress_text);
		findViewById(R.id.back).setOnClickListener(this);
		findViewById(R.id.search).setOnClickListener(this);
		findViewById(R.id.download).setOnClickListener(this);
		findViewById(R.id.remove).setOnClickListener(this);

		offlineMap = new MKOfflineMap();
		offlineMap.init(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			finish();
			break;
		case R.id.search:
			// Only the first match is kept. An empty or null result clears city, so download and
			// remove do nothing until a new search succeeds.
			List<MKOLSearchRecord> found = offlineMap.searchCity(((EditText) findViewById(R.id.city_name)).getText().toString());
			if (found == null || found.isEmpty()) {
				city = null;
				cityText.setText("");
				Toast.makeText(this, R.string.offline_city_not_found, 3000).show();
			} else {
				city = found.get(0);
				// The size is shown in whole megabytes, rounded down by integer division:
				// 5,767,168 bytes gives 5 MB.
				cityText.setText(city.cityName + " " + (city.size / (1024 * 1024)) + " MB");
			}
			break;
		case R.id.download:
			if (city != null) {
				offlineMap.start(city.cityID);
			}
			break;
		case R.id.remove:
			if (city != null && offlineMap.remove(city.cityID)) {
				// The #n placeholder in the removed text is replaced by the city name, and the
				// text is set only when remove reports success.
				progressText.setText(getString(R.string.offline_removed).replace("#n", city.cityName));
			}
			break;
		}
	}

	@Override
	public void onGetOfflineMapState(int type, int state) {
		// For download updates, the second argument is used as the city id for getUpdateInfo;
		// other event types are ignored.
		if (type == MKOfflineMap.TYPE_DOWNLOAD_UPDATE) {
			MKOLUpdateElement element = offlineMap.getUpdateInfo(state);
			if (element != null) {
				progressText.setText(element.cityName + " " + element.ratio + "%");
			}
		}
	}

	@Override
	protected void onDestroy() {
		offlineMap.destroy();
		super.onDestroy();
	}
}
