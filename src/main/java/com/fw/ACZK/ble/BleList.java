/*
 * Gets the default adapter's LE scanner and starts a scan at once; each result adds a row unless
 * its address was already seen. A scan stops by itself after SCAN_PERIOD through the handler, or
 * earlier through the button, an item tap or onDestroy. All of these go through scan, which keeps
 * the scanning flag in step with the scanner.
 */
package com.fw.ACZK.ble;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.le.BluetoothLeScanner;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanResult;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ListView;

import com.fw.ACZK.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Scans for Bluetooth LE devices and lists their names and addresses. The chosen device's address
 * goes back to Control as the String extra BluetoothDevice.EXTRA_DEVICE.
 */
public class BleList extends Activity {
	// 扫描时长
	private static final long SCAN_PERIOD = 10000;

	/**
	 * Kept parallel to the adapter's rows: both are appended together in onScanResult, so a row's
	 * list position is the index of its address here.
	 */
	private final List<String> addresses = new ArrayList<String>();
	private ArrayAdapter<String> adapter;
	private BluetoothLeScanner scanner;
	private Button scanButton;
	private boolean scanning;
	private final Handler handler = new Handler();

	private final ScanCallback scanCallback = new ScanCallback() {
		@Override
		public void onScanResult(int callbackType, ScanResult result) {
			BluetoothDevice device = result.getDevice();
			// Devices are deduplicated by address, so repeated advertisements of one device add
			// nothing. A device without a name is shown as "?".
			if (!addresses.contains(device.getAddress())) {
				addresses.add(device.getAddress());
				adapter.add((device.getName() != null ? device.getName() : "?") + "\n" + device.getAddress());
			}
		}
	};

	private final Runnable stopScan = new Runnable() {
		@Override
		public void run() {
			scan(false);
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.ble_list);

		adapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1);
		ListView list = (ListView) findViewById(R.id.device_list);
		list.setAdapter(adapter);
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				scan(false);
				setResult(RESULT_OK, new Intent().putExtra(BluetoothDevice.EXTRA_DEVICE, addresses.get(position)));
				finish();
			}
		});
		findViewById(R.id.left_back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		scanButton = (Button) findViewById(R.id.scan);
		scanButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				scan(!scanning);
			}
		});

		// getBluetoothLeScanner returns null while Bluetooth is off. scanner then stays null,
		// every scan call returns early and the list stays empty.
		scanner = BluetoothAdapter.getDefaultAdapter().getBluetoothLeScanner();
		scan(true);
	}

	private void scan(boolean start) {
		// A request for the state already in effect has no effect, so stopping twice (an item tap,
		// then onDestroy) or starting while already scanning changes nothing.
		if (scanner == null || start == scanning) {
			return;
		}
		scanning = start;
		if (start) {
			// The timed stop is posted when scanning starts and removed on an early stop, so a
			// manual stop leaves no pending timer to flip the state later.
			handler.postDelayed(stopScan, SCAN_PERIOD);
			scanner.startScan(scanCallback);
		} else {
			handler.removeCallbacks(stopScan);
			scanner.stopScan(scanCallback);
		}
		scanButton.setText(start ? R.string.scanning : R.string.scan);
	}

	@Override
	protected void onDestroy() {
		scan(false);
		super.onDestroy();
	}
}
