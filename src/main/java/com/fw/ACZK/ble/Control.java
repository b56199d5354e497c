/*
 * Connects to a Bluetooth LE peripheral over GATT, unlocks it with a password frame, then sends
 * framed commands and reacts to the device's notification frames by updating icons and playing
 * sounds. A device address comes either from saved settings in onCreate or from the device list
 * result through onActivityResult and connectHandler. Either path ends in connectGatt with
 * gattCallback, whose discovery step enables notifications and sends the stored password or asks
 * for one. Replies reach onFrameReceived. GATT callbacks and timers run off the main thread, so
 * any view change is posted through one of the Handler fields. The connected, password, gatt and
 * icon flag fields are shared between those threads.
 */
package com.fw.ACZK.ble;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothProfile;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.InputType;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.fw.ACZK.R;
import com.fw.util.ActivityUtil;
import com.fw.util.Application;
import com.fw.util.ByteUtil;
import com.fw.util.FadeInImageListener;
import com.fw.util.UserSettings;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.HashMap;
import java.util.Timer;
import java.util.TimerTask;
import java.util.UUID;

/**
 * The API 23 target covers checkSelfPermission and requestPermissions, and checkPermissions guards
 * those calls with a runtime SDK check.
 */
@TargetApi(23)
public class Control extends Activity implements View.OnClickListener {

	/**
	 * Client Characteristic Configuration descriptor; writing ENABLE_NOTIFICATION_VALUE to it
	 * makes the peripheral push value changes, which arrive in onCharacteristicChanged.
	 */
	public static final UUID CCC_DESCRIPTOR_UUID = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb");
	public static final UUID SERVICE_UUID = UUID.fromString("0000fff0-0000-1000-8000-00805f9b34fb");
	/**
	 * Both characteristics live under SERVICE_UUID: writeToTx writes outgoing frames to TX, and RX
	 * is the one whose notifications are enabled and parsed.
	 */
	public static final UUID TX_CHAR_UUID = UUID.fromString("0000fff1-0000-1000-8000-00805f9b34fb");
	public static final UUID RX_CHAR_UUID = UUID.fromString("0000fff4-0000-1000-8000-00805f9b34fb");
	private ImageView alarmIcon;
	private ImageView warnIcon;
	private ImageView topImage;
	private ImageView bottomImage;
	// 电池电量
	private String voltage;
	// 温度
	private String temperature;
	// 标识电池电量的对象
	TextView voltageView;
	// 标识电池温度的对象
	TextView temperatureView;
	/**
	 * At most one player is held; playSound releases it before creating the next.
	 */
	MediaPlayer player;
	/**
	 * Filled from UserSettings at the end of onCreate and overwritten by the password dialogs. It
	 * is written back to settings only when the device accepts it in a type 48 reply.
	 */
	private String password;
	/**
	 * Read by iconHandler to decide alarmIcon visibility; type 2 frames change it.
	 */
	private boolean showAlarmIcon;
	private boolean showWarnIcon;
	/**
	 * Current GATT client, replaced on every connection attempt and read from both the main thread
	 * and the GATT callback thread.
	 */
	private BluetoothGatt gatt;
	/**
	 * Becomes true only after the device accepts the password, not when the link comes up. The
	 * command buttons and the lock button check this flag.
	 */
	private boolean connected;
	/**
	 * One client per device address. Selecting the same address again reuses its client through
	 * connect() instead of opening another with connectGatt. The back button closes every entry.
	 */
	private HashMap<String, BluetoothGatt> gattMap = new HashMap<String, BluetoothGatt>();


	/**
	 * Masks each byte with 0xFF so negative bytes are not sign-extended, then pads to two
	 * lowercase digits. Example: {(byte)0xFF, 0x05} gives "ff05". An empty array gives an empty
	 * string.
	 */
	public static String bytesToHex(byte[] bytes) {
		StringBuilder sb = new StringBuilder();
		for (byte byt : bytes) {
			String str = Integer.toHexString(byt & 0xFF);
			if (str.length() == 1) {
				str = "0" + str;
			}
			sb.append(str);
		}
		return sb.toString();
	}

	/**
	 * Validation runs in the button handler. Input shorter than 4 or longer than 20 characters
	 * opens a fresh prompt. Valid input is stored and sent as a type 48 frame, and the device's
	 * answer is handled in onFrameReceived.
	 */
	private void showPasswordDialog() {
		LinearLayout layout = new LinearLayout(Control.this);
		layout.setOrientation(LinearLayout.VERTICAL);

		final EditText passwordEdit = new EditText(Control.this);
		passwordEdit.setFocusable(true);
		passwordEdit.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
		passwordEdit.setHint("请输入4-20位密码");

		layout.addView(passwordEdit);
		AlertDialog.Builder builder = new AlertDialog.Builder(Control.this);
		builder.setTitle("请输入密码").setView(layout).setNegativeButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int whichButton) {
				// Stops the connecting blink before dropping the link; otherwise the blink thread
				// would keep flipping the status icon.
				if (pollThread != null) {
					pollThread.interrupt();
				}
				disconnectHandler.sendEmptyMessage(0);
				dialog.dismiss();
			}
		}).setPositiveButton(getString(R.string.ensure), new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int whichButton) {
				if (passwordEdit.getText().toString().length() < 4 || passwordEdit.getText().toString().length() > 20) {
					showPasswordDialog();
				} else {
					Control.this.password = passwordEdit.getText().toString();

					// 发送密码验证指令
					sendPasswordPacket((byte) 48, Control.this.password);

				}
			}
		});
		builder.create();
		builder.show();
	}
	//应用主题
	private void applyTheme() {
		findViewById(R.id.bg_info).setBackgroundResource(Application.getInstance().getStyleConfig().getBackground());
	}

	

	

	private int permissionRequestCode = 1;

	/**
	 * Does nothing below API 23. If either location or storage permission is missing, both are
	 * requested together under request code 1.
	 */
	private void checkPermissions() {
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M)
			return;

		if (checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED && checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED)
			return;

		requestPermissions(new String[] { Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.WRITE_EXTERNAL_STORAGE }, permissionRequestCode);

	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		if (grantResults.length == 1) {
			int result = grantResults[0];
		}
	}

	private BluetoothDevice device = null;
	private BluetoothAdapter bluetoothAdapter = null;
	/**
	 * what == 1 shows the connected icon, and also the lock button when connected is true. Any
	 * other value shows the disconnected icon and hides the lock button. While connected is false,
	 * the blink thread alternating 1 and 0 only flips the icon.
	 */
	private Handler statusHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			try {
				super.handleMessage(msg);
				if (msg.what == 1) {
					// 显示蓝牙为连接状态
					if (connected) {
						findViewById(R.id.pass).setVisibility(View.VISIBLE);

					}

					ImageView statusIcon = ((ImageView) findViewById(R.id.img_bluecon));
					statusIcon.setImageResource(R.drawable.ic_greenb);
				} else {
					// 显示蓝牙为未连接状态
					ImageView statusIcon = ((ImageView) findViewById(R.id.img_bluecon));
					statusIcon.setImageResource(R.drawable.ic_blueb);
					findViewById(R.id.pass).setVisibility(View.INVISIBLE);
				}

			} catch (Exception ex) {
				ex.printStackTrace();
			}
		}
	};

	
	// Implements callback methods for GATT events that the app cares about. For example
	// connection change and services discovered.
	private final BluetoothGattCallback gattCallback = new BluetoothGattCallback() {

		// Runs on a Binder thread. On connect it ends the blink and starts discovery on the field
		// gatt rather than the parameter. On disconnect setConnected posts the disconnected look
		// to the main thread.
		@Override
		public void onConnectionStateChange(BluetoothGatt gatt, int status, int newState) {

			if (newState == BluetoothProfile.STATE_CONNECTED) {

				if (pollThread != null) {
					pollThread.interrupt();
				}
				Log.i("Bluetooth", "Connected to GATT server.");
				// Attempts to discover services after successful connection.
				Log.i("Bluetooth", "Attempting to start service discovery:" + Control.this.gatt.discoverServices());

			} else if (newState == BluetoothProfile.STATE_DISCONNECTED) {
				Log.i("Bluetooth", "Disconnected from GATT server.");
				setConnected(false);
			}
		}

		@Override
		// New services discovered
		public void onServicesDiscovered(BluetoothGatt gatt, int status) {
			if (status == BluetoothGatt.GATT_SUCCESS) {
				Log.w("Bluetooth", "mBluetoothGatt = " + Control.this.gatt);
				BluetoothGattService rxService = gatt.getService(SERVICE_UUID);
				if (rxService == null) {
					Log.i("Bluetooth", "Rx service not found!");
					return;
				}
				BluetoothGattCharacteristic rxChar = rxService.getCharacteristic(RX_CHAR_UUID);
				if (rxChar == null) {
					Log.i("Bluetooth", "Rx charateristic not found!");
					return;
				}
				gatt.setCharacteristicNotification(rxChar, true);
				BluetoothGattDescriptor descriptor = rxChar.getDescriptor(CCC_DESCRIPTOR_UUID);
				descriptor.setValue(BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE);
				gatt.writeDescriptor(descriptor);
				// With a saved password, the login frame goes out 100 ms later on a Timer thread,
				// which gives the descriptor write time to complete first. Without one, the prompt
				// is posted to the main thread because dialogs cannot be built on this callback
				// thread.
				if (password != null && password.length() > 0) {
					Timer t = new Timer();
					t.schedule(new TimerTask() {
						@Override
						public void run() {
							sendPasswordPacket((byte) 48, password);
							// Cancelling after the single run ends the Timer's background thread.
							t.cancel();
						}
					}, 100);
				} else {
					passwordDialogHandler.sendEmptyMessage(0);
				}

			} else {
				Log.w("Bluetooth", "onServicesDiscovered received: " + status);
			}
		}

		@Override
		// Result of a characteristic read operation
		public void onCharacteristicRead(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
			// Both the read path and the notification path feed RX values into onFrameReceived, so
			// frames are handled the same way whichever delivered them.
			if (status == BluetoothGatt.GATT_SUCCESS) {
				if (characteristic.getUuid().equals(RX_CHAR_UUID)) {
					Log.i("Bluetooth", "Receive:" + bytesToHex(characteristic.getValue()));
					onFrameReceived(characteristic.getValue());
				}
			}
		}

		@Override
		public void onCharacteristicChanged(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic) {
			if (characteristic.getUuid().equals(RX_CHAR_UUID)) {
				Log.i("Bluetooth", "Receive:" + bytesToHex(characteristic.getValue()));
				onFrameReceived(characteristic.getValue());
			}
		}

	};
	/**
	 * Posted when the accepted password equals one of two fixed strings. Confirming simulates a
	 * tap on the lock button, which opens the change-password dialog.
	 */
	private Handler alertHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			try {
				super.handleMessage(msg);
				AlertDialog.Builder builder = new AlertDialog.Builder(Control.this);
				builder.setMessage(R.string.defaultpw).setNegativeButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton) {
						dialog.dismiss();
					}
				}).setPositiveButton(getString(R.string.ensure), new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton) {
						// 模拟点击设置蓝牙密码
						findViewById(R.id.pass).performClick();
					}
				});
				builder.create();
				builder.show();
			} catch (Exception ex) {
				ex.printStackTrace();
			}
		}
	};
	/**
	 * onFrameReceived runs on the GATT thread, so the toast and the new prompt are moved to the
	 * main thread through this handler.
	 */
	private Handler wrongPasswordHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			try {
				super.handleMessage(msg);
				Toast.makeText(Control.this, "密码错误,请重新输入密码", Toast.LENGTH_LONG).show();
				showPasswordDialog();
			} catch (Exception ex) {
				ex.printStackTrace();
			}
		}

	};
	/**
	 * Lets onServicesDiscovered open the password prompt from the GATT callback thread.
	 */
	private Handler passwordDialogHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			try {
				super.handleMessage(msg);
				showPasswordDialog();
			} catch (Exception ex) {
				ex.printStackTrace();
			}
		}

	};

	/**
	 * Accepts only frames of at least 5 bytes that start FF 55. It reads the type at index 3 and
	 * one parameter at index 4; index 2 and the trailing bytes are not read here. Types not listed
	 * in the switch, including 49, are ignored.
	 */
	private void onFrameReceived(byte[] data) {
		if (data == null || data.length < 5 || data[0] != (byte) 0xFF || data[1] != (byte) 0x55) {
			return;
		}

		switch (data[3])// type
		{
		case 48:
			// A zero parameter means acceptance. The address and password are saved only here, so
			// the auto-connect in onCreate always uses the last pair the device accepted.
			if (data[4] == 0) {
				// 密码正确,连接成功
				UserSettings.getInstance(this).setDeviceAddress(deviceAddress);
				UserSettings.getInstance(this).setPassword(password);

				

				setConnected(true);

				// 500 ms after acceptance a type 9 command with zero parameters is sent from a
				// Timer thread.
				Timer t = new Timer();
				t.schedule(new TimerTask() {
					@Override
					public void run() {
						sendCommand(9, 0, 0, 0);
						t.cancel();
					}
				}, 500);
				// 密码是默认密码
				if (password.equals("123456") || password.equals("654321")) {
					// 弹出提示对话框
					alertHandler.sendEmptyMessage(0);
				}
			} else {
				wrongPasswordHandler.sendEmptyMessage(0);
			}
			break;
		// Type 6: a parameter of 1 plays one sound and any other value plays the other. playSound
		// runs directly on the callback thread; only the icon refresh goes through a handler.
		case 6:

			if (data[4] == 1) {
				playSound(R.raw.turnon);
			} else {
				playSound(R.raw.turnoff);
			}
			iconHandler.sendEmptyMessage(0);

			break;
		case 2:

			// Type 2: zero clears showAlarmIcon and any other value sets it. Each branch plays its
			// own sound before the icons are refreshed.
			if (data[4] == 0) {
				showAlarmIcon = false;
				playSound(R.raw.setting);
			} else {
				showAlarmIcon = true;
				playSound(R.raw.warn);
			}
			iconHandler.sendEmptyMessage(0);

			break;
		case 17:
			// Type 17 starts the three-flash warnIcon sequence in blinkHandler.
			blinkHandler.sendEmptyMessage(0);
			break;
		case 16:
			// Type 16 plays the warning sound only when the parameter is 0, but the icons are
			// refreshed in every case.
			if (data[4] == 0) {
				playSound(R.raw.warn);
			}
			iconHandler.sendEmptyMessage(0);
			break;
		}

	}

	/**
	 * Frame layout for a password of n bytes: FF 55, length byte 4+n, type, n password bytes,
	 * 2 CRC bytes, 1 sum byte, and a final byte left at 0. Example: "1234" gives a 12-byte frame
	 * with data[2] = 8. The CRC is computed with seed 0x5AA5 and stored at indexes 8-9, and the
	 * sum goes at index 10.
	 */
	private void sendPasswordPacket(byte type, String password) {
		sequence = (sequence + 1) % 65536;
		byte[] pass = password.getBytes();
		byte[] data = new byte[8 + pass.length];
		data[0] = (byte) 0xFF;
		data[1] = (byte) 0x55;
		data[2] = (byte) (4 + pass.length);
		data[3] = type;
		for (int i = 0; i < pass.length; i++) {
			data[i + 4] = pass[i];
		}
		// The CRC covers everything before the last four bytes: header, length, type and password.
		// For "1234" that is indexes 0 through 7.
		byte[] checkSum = ByteUtil.intToBytes(ByteUtil.crc16(data, 0, data.length - 4, (short) 0x5AA5));

		data[data.length - 4] = checkSum[3];
		data[data.length - 3] = checkSum[2];
		// The sum covers index 2 through length-3: the length byte, type, password and both CRC
		// bytes. Byte addition wraps modulo 256. For "1234" it adds indexes 2 through 9 into index
		// 10.
		for (int i = 2; i < data.length - 2; i++) {
			data[data.length - 2] += data[i];
		}

		Log.i("Bluetooth", "Send:" + bytesToHex(data));
		writeToTx(data);
	}

	/**
	 * May be called from the GATT thread, so the view update is handed to statusHandler rather
	 * than done here.
	 */
	private void setConnected(boolean isConnected) {
		connected = isConnected;
		if (connected) {
			statusHandler.sendEmptyMessage(1);
		} else {
			statusHandler.sendEmptyMessage(0);
		}
	}

	private Thread pollThread;

	/**
	 * Toggles the status icon every 300 ms while a connection is pending. The loop only ends when
	 * the thread is interrupted (InterruptedException), which happens on connect, on cancelling
	 * the password prompt, when a new blink starts, or when the screen is destroyed.
	 */
	private void startStatusBlink() {
		// Interrupting the previous thread first keeps at most one blink loop running;
		// interruption during sleep throws and ends the loop.
		if (pollThread != null) {
			pollThread.interrupt();
		}
		pollThread = new Thread(new Runnable() {

			@Override
			public void run() {
				try {
					while (true) {
						statusHandler.sendEmptyMessage(1);
						Thread.sleep(300);
						statusHandler.sendEmptyMessage(0);
						Thread.sleep(300);
					}
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
		});
		pollThread.start();
	}

	/**
	 * gatt must already be set. The service and characteristic are looked up on every call.
	 * Returns false when either is missing or when the stack does not accept the write.
	 */
	private boolean writeToTx(byte[] data) {
		BluetoothGattService txService = gatt.getService(SERVICE_UUID);
		if (txService == null) {
			Log.i("Bluetooth", "Rx service not found!");
			return false;
		}
		BluetoothGattCharacteristic txChar = txService.getCharacteristic(TX_CHAR_UUID);
		if (txChar == null) {
			Log.i("Bluetooth", "Tx charateristic not found!");
			return false;
		}
		txChar.setValue(data);
		boolean status = gatt.writeCharacteristic(txChar);

		Log.i("Bluetooth", "write TXchar - status=" + status);
		return status;
	}

	
	/**
	 * Reapplies both icon flags to their views, and also restores warnIcon after the blink
	 * sequence has forced it on and off.
	 */
	private Handler iconHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (showWarnIcon) {
				warnIcon.setVisibility(View.VISIBLE);
			} else {
				warnIcon.setVisibility(View.GONE);
			}
			if (showAlarmIcon) {
				alarmIcon.setVisibility(View.VISIBLE);
			} else {
				alarmIcon.setVisibility(View.GONE);
			}
		}

	};

	/**
	 * Incremented by both frame builders and wraps from 65535 to 0.
	 */
	private int sequence;

	/**
	 * Builds a fixed 11-byte frame with length byte 7. Example sendCommand(1, 1, 0, 0): indexes
	 * 0-6 are FF 55 07 01 01 00 00, indexes 7-8 get the CRC of those seven bytes, index 9 their
	 * byte sum, and index 10 stays 0. Parameters are cast to byte, so 176 is stored as its low
	 * eight bits.
	 */
	private void sendCommand(int type, int param1, int param2, int param3) {
		sequence = (sequence + 1) % 65536;
		byte[] data = new byte[11];
		data[0] = (byte) 0xFF;
		data[1] = (byte) 0x55;
		data[2] = 7;
		data[3] = (byte) type;
		data[4] = (byte) param1;
		data[5] = (byte) param2;
		data[6] = (byte) param3;
		
		// The same seed as the password frame, over indexes 0 through 6.
		short crc=ByteUtil.crc16(data, 0, 7, (short) 0x5AA5);
		
		Log.i("CRC",crc+"");
		
		byte[] checkSum = ByteUtil.intToBytes(crc);
		data[7] = checkSum[3];
		data[8] = checkSum[2];
		// Sums indexes 2 through 8, which are the length, type, three parameters and both CRC
		// bytes.
		for (int i = 2; i < 9; i++) {
			data[9] += data[i];
		}
		Log.i("Bluetooth", "Send:" + bytesToHex(data));
		writeToTx(data);

	}

	/**
	 * Each message starts a new thread that shows and hides warnIcon three times at 500 ms steps,
	 * about 2.5 seconds in total. Then iconHandler sets the icon back to the showWarnIcon state.
	 * These threads are not interrupted by onDestroy.
	 */
	private Handler blinkHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			try {
				super.handleMessage(msg);

				new Thread(new Runnable() {

					@Override
					public void run() {
						try {
							ledHandler.sendEmptyMessage(1);
							Thread.sleep(500);
							ledHandler.sendEmptyMessage(0);
							Thread.sleep(500);
							ledHandler.sendEmptyMessage(1);
							Thread.sleep(500);
							ledHandler.sendEmptyMessage(0);
							Thread.sleep(500);
							ledHandler.sendEmptyMessage(1);
							Thread.sleep(500);
							ledHandler.sendEmptyMessage(0);

							iconHandler.sendEmptyMessage(0);
						} catch (InterruptedException ex) {
							ex.printStackTrace();
						}
					}
				}).start();
			} catch (Exception ex) {
				ex.printStackTrace();
			}

		}
	};
	/**
	 * what == 1 shows warnIcon and anything else hides it; only the blink thread posts here.
	 */
	private Handler ledHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (msg.what == 1) {
				warnIcon.setVisibility(View.VISIBLE);
			} else {
				warnIcon.setVisibility(View.GONE);
			}
		}

	};
	/**
	 * Disconnects without closing, so the client stays in gattMap and can be reused by
	 * connectHandler.
	 */
	private Handler disconnectHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (gatt != null) {
				gatt.disconnect();
			}

		}

	};
	/**
	 * The caller's positive listener does the real work, such as sending a command; the negative
	 * button only dismisses.
	 */
	protected void showConfirmDialog(String message, DialogInterface.OnClickListener onPositiveListener) {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setMessage(message);
		builder.setTitle(R.string.tips);
		builder.setPositiveButton(R.string.ensure, onPositiveListener);
		builder.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		builder.create().show();
	}
	/**
	 * Stops and releases the previous player before creating a new one, so only the latest sound
	 * plays.
	 */
	public void playSound(int soundId) {
		if (player != null) {
			if (player.isPlaying()) {
				player.stop();
			}
			player.release();
		}

		player = MediaPlayer.create(this, soundId);
		player.start();
	}

	/**
	 * Set from the device list result or from settings, and written back to settings when a
	 * password is accepted.
	 */
	private String deviceAddress;

	/**
	 * Drops the current link, starts the blink, and reconnects to deviceAddress. A known address
	 * reuses its client through connect(); a new one opens a client with autoConnect true and
	 * stores it. The outcome arrives in gattCallback.
	 */
	private Handler connectHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (gatt != null) {
				gatt.disconnect();
			}
			startStatusBlink();

			device = bluetoothAdapter.getRemoteDevice(deviceAddress);
			if (gattMap.containsKey(deviceAddress)) {
				gatt = gattMap.get(deviceAddress);
				gatt.connect();

			} else {
				gatt = device.connectGatt(Control.this, true, gattCallback);
				gattMap.put(deviceAddress, gatt);
			}

		}

	};

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Code 1 is the enable-Bluetooth request; on success it goes on to the device list. Code 2
		// is the device list, whose address comes back under EXTRA_DEVICE and starts a connection.
		switch (requestCode) {
		case 1:
			if (resultCode == RESULT_OK) {
				Intent intent = new Intent(Control.this, BleList.class);
				startActivityForResult(intent, 2);
			}
			break;
		case 2:
			if (resultCode == RESULT_OK && data != null) {
				deviceAddress = data.getStringExtra(BluetoothDevice.EXTRA_DEVICE);
				connectHandler.sendEmptyMessage(0);
			}
			break;
		default:
			Log.e("Bluetooth", "wrong request code");
			break;
		}
	}
	private ImageButton bleListButton;

	/**
	 * Every sending action first requires connected. Otherwise a dialog offers to open the device
	 * list by clicking bleListButton. Several CheckBoxes are unchecked straight away so they act
	 * as momentary buttons, and four ids only show an unavailable toast.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.poweron_left:
			if (connected) {
				showConfirmDialog(getString(R.string.dialog_lleft), new DialogInterface.OnClickListener() {
	                @Override
	                public void onClick(DialogInterface dialog, int which) {
	                    dialog.dismiss();
	                    sendCommand(5, 1, 0, 176);
	                }
	            });
				
			} else {
				AlertDialog.Builder builder = new AlertDialog.Builder(this);
				builder.setTitle(R.string.noconnect).setNegativeButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton) {
						dialog.dismiss();
					}
				}).setPositiveButton(getString(R.string.ensure), new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton) {
						bleListButton.performClick();
					}
				});
				builder.create();
				builder.show();
			
			}
			break;
		case R.id.poweroff_left:
			if (connected) {
				showConfirmDialog(getString(R.string.dialog_lright), new DialogInterface.OnClickListener() {
	                @Override
	                public void onClick(DialogInterface dialog, int which) {
	                    dialog.dismiss();
	                    sendCommand(5, 0, 0, 176);
	                }
	            });
				
			} else {
				AlertDialog.Builder builder = new AlertDialog.Builder(this);
				builder.setTitle(R.string.noconnect).setNegativeButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton) {
						dialog.dismiss();
					}
				}).setPositiveButton(getString(R.string.ensure), new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton) {
						bleListButton.performClick();
					}
				});
				builder.create();
				builder.show();
			
			}
			break;
		// Sends the same frame as poweroff_left, type 5 with parameters 0, 0 and 176, but confirms
		// with the dialog_lleft text.
		case R.id.poweroff_right:
			((CheckBox) findViewById(R.id.poweroff_right)).setChecked(false);
			if (connected) {
				showConfirmDialog(getString(R.string.dialog_lleft), new DialogInterface.OnClickListener() {
	                @Override
	                public void onClick(DialogInterface dialog, int which) {
	                    dialog.dismiss();
	                    sendCommand(5, 0, 0, 176);
	                }
	            });
				
			} else {
				AlertDialog.Builder builder = new AlertDialog.Builder(this);
				builder.setTitle(R.string.noconnect).setNegativeButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton) {
						dialog.dismiss();
					}
				}).setPositiveButton(getString(R.string.ensure), new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton) {
						bleListButton.performClick();
					}
				});
				builder.create();
				builder.show();
			
			}
			break;
		case R.id.poweron_right:
			if (connected) {
				showConfirmDialog(getString(R.string.dialog_lleft), new DialogInterface.OnClickListener() {
	                @Override
	                public void onClick(DialogInterface dialog, int which) {
	                    dialog.dismiss();
	                    sendCommand(5, 1, 0, 176);
	                }
	            });
				
			} else {
				AlertDialog.Builder builder = new AlertDialog.Builder(this);
				builder.setTitle(R.string.noconnect).setNegativeButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton) {
						dialog.dismiss();
					}
				}).setPositiveButton(getString(R.string.ensure), new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton) {
						bleListButton.performClick();
					}
				});
				builder.create();
				builder.show();
			
			}
			break;
		case R.id.rbk_left:
			// 发送左手刹指令

			((CheckBox) findViewById(R.id.rbk_left)).setChecked(false);
			if (connected) {
				sendCommand(1, 1, 0, 0);
			} else {
				AlertDialog.Builder builder = new AlertDialog.Builder(this);
				builder.setTitle(R.string.noconnect).setNegativeButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton) {
						dialog.dismiss();
					}
				}).setPositiveButton(getString(R.string.ensure), new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton) {
						bleListButton.performClick();
					}
				});
				builder.create();
				builder.show();
			
			}
			break;
		case R.id.rbk_right:
			// 发送右手刹指令
			((CheckBox) findViewById(R.id.rbk_right)).setChecked(false);
			if (connected) {
				sendCommand(1, 0, 0, 0);
			} else {
				AlertDialog.Builder builder = new AlertDialog.Builder(this);
				builder.setTitle(R.string.noconnect).setNegativeButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton) {
						dialog.dismiss();
					}
				}).setPositiveButton(getString(R.string.ensure), new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton) {
						bleListButton.performClick();
					}
				});
				builder.create();
				builder.show();
			
			}
			break;
		case R.id.egetbra_right:
			Toast.makeText(this, R.string.unavailable, Toast.LENGTH_LONG).show();
			break;
		case R.id.egetbra_left:
			Toast.makeText(this, R.string.unavailable, Toast.LENGTH_LONG).show();
			break;
		case R.id.egetbra_all:
			Toast.makeText(this, R.string.unavailable, Toast.LENGTH_LONG).show();
			break;
		case R.id.eroto_all:
			Toast.makeText(this, R.string.unavailable, Toast.LENGTH_LONG).show();
			break;
		case R.id.eroto_right:
			((CheckBox) findViewById(R.id.eroto_right)).setChecked(false);
			// 发送关闭电动挂车指令
			if (connected) {
				// Type 16 with all parameters 0.
				sendCommand(16, 0, 0, 0);
			} else {
				AlertDialog.Builder builder = new AlertDialog.Builder(this);
				builder.setTitle(R.string.noconnect).setNegativeButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton) {
						dialog.dismiss();
					}
				}).setPositiveButton(getString(R.string.ensure), new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton) {
						bleListButton.performClick();
					}
				});
				builder.create();
				builder.show();
				
			}
			break;
		default:
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.control);
		ActivityUtil.applyStatusBarStyle(this);


		findViewById(R.id.rbk_right).setOnClickListener(this);
		findViewById(R.id.rbk_left).setOnClickListener(this);
		findViewById(R.id.eroto_right).setOnClickListener(this);
		findViewById(R.id.eroto_all).setOnClickListener(this);
		findViewById(R.id.poweroff_right).setOnClickListener(this);
		findViewById(R.id.egetbra_all).setOnClickListener(this);
		findViewById(R.id.egetbra_left).setOnClickListener(this);
		findViewById(R.id.egetbra_right).setOnClickListener(this);
		Intent intent = getIntent();
		// Voltage and temperature come only from the starting Intent and are shown as given;
		// nothing in this screen updates them later.
		voltage = intent.getStringExtra("voltage");
		temperature = intent.getStringExtra("temperature");
		voltageView = (TextView) findViewById(R.id.dianli);
		temperatureView = (TextView) findViewById(R.id.wendu);
		// 赋值电池电量和温度
		voltageView.setText(voltage);
		temperatureView.setText(temperature);

		applyTheme();
		topImage = ((ImageView) findViewById(R.id.top_image));
		bottomImage = ((ImageView) findViewById(R.id.bottom_image));
		ImageLoader.getInstance().displayImage(UserSettings.getInstance(Control.this).getTopImageUri(), topImage, new FadeInImageListener());
		ImageLoader.getInstance().displayImage(UserSettings.getInstance(Control.this).getBottomImageUri(), bottomImage, new FadeInImageListener());
		alarmIcon = ((ImageView) findViewById(R.id.iv_alarm));
		warnIcon = ((ImageView) findViewById(R.id.iv_warn));

		findViewById(R.id.mothead).setVisibility(View.VISIBLE);
		bleListButton = (ImageButton) findViewById(R.id.bleList);
		bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();

		// Without an adapter the screen finishes before any Bluetooth listener or connection is
		// set up.
		if (bluetoothAdapter == null) {
			Toast.makeText(Control.this, R.string.ble_not_supported, Toast.LENGTH_LONG).show();
			Control.this.finish();
			return;
		}

		// Disconnects the GATT client and closes every client opened here before leaving, so no
		// link is kept after finish().
		findViewById(R.id.left_back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				if (gatt != null) {
					gatt.disconnect();
					for (BluetoothGatt opened : gattMap.values()) {
						opened.close();
					}
				}
				Control.this.finish();
			}
		});
		findViewById(R.id.bleList).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// When Bluetooth is off, the user is asked to enable it first, and the list opens
				// from onActivityResult code 1.
				if (!bluetoothAdapter.isEnabled()) {
					Log.i("Bluetooth", "onClick - BT not enabled yet");
					Intent enableBtIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
					startActivityForResult(enableBtIntent, 1);
				}
				else  {
					Intent intent = new Intent(Control.this, BleList.class);
					startActivityForResult(intent, 2);
				}
			}
		});


		// Posts the disconnected look before any connection attempt.
		setConnected(false);

		findViewById(R.id.gl_name).setVisibility(View.GONE);

		findViewById(R.id.img_bluecon).setVisibility(View.VISIBLE);
		findViewById(R.id.poweron_left).setOnClickListener(this);
		findViewById(R.id.poweroff_left).setOnClickListener(this);
		findViewById(R.id.poweron_right).setOnClickListener(this);
		// 修改 CheckBox 的按钮图片
		CheckBox modeCheckBox = (CheckBox) findViewById(R.id.cb_mode);
		modeCheckBox.setButtonDrawable(R.drawable.switch_bg_selector);
		TextView backtext = (TextView) findViewById(R.id.left_back_text);
		backtext.setText(R.string.control);
		// 判断是否自动连接
		if (UserSettings.getInstance(this).getDeviceAddress() != null && UserSettings.getInstance(this).getDeviceAddress().length() > 0) {
			startStatusBlink();
			deviceAddress = UserSettings.getInstance(this).getDeviceAddress();
			device = bluetoothAdapter.getRemoteDevice(deviceAddress);
			gatt = device.connectGatt(Control.this, true, gattCallback);
			gattMap.put(deviceAddress, gatt);
		}
		// 设置锁按钮,用来修改密码
		findViewById(R.id.pass).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {

				if (connected) {
					LinearLayout layout = new LinearLayout(Control.this);
					layout.setOrientation(LinearLayout.VERTICAL);

					final EditText password = new EditText(Control.this);
					password.setFocusable(true);
					password.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
					password.setHint("请输入4-20位密码");

					final EditText passwordCheck = new EditText(Control.this);
					passwordCheck.setFocusable(true);
					passwordCheck.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
					passwordCheck.setHint("请确认密码");

					layout.addView(password);
					layout.addView(passwordCheck);
					AlertDialog.Builder builder = new AlertDialog.Builder(Control.this);
					builder.setTitle("修改蓝牙密码").setView(layout).setNegativeButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int whichButton) {
							dialog.dismiss();
						}
					}).setPositiveButton(getString(R.string.ensure), new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int whichButton) {
							if (password.getText().toString().length() < 4 || password.getText().toString().length() > 20
									|| !password.getText().toString().equals(passwordCheck.getText().toString())) {
								findViewById(R.id.pass).performClick();
							} else {
								Control.this.password = password.getText().toString();
								// 发送修改密码指令
								sendPasswordPacket((byte) 49, Control.this.password);

							}
						}
					});
					builder.create();
					builder.show();
				} else {
					AlertDialog.Builder builder = new AlertDialog.Builder(Control.this);
					builder.setTitle(R.string.noconnect).setNegativeButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int whichButton) {
							dialog.dismiss();
						}
					}).setPositiveButton(getString(R.string.ensure), new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int whichButton) {
							bleListButton.performClick();
						}
					});
					builder.create();
					builder.show();
				}
			}
		});

		this.password = UserSettings.getInstance(this).getPassword();

		// Runs last, after the views and any auto-connect are set up.
		checkPermissions();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (pollThread != null) {
			pollThread.interrupt();
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back is routed through the same path as the on-screen back button and consumed; other
		// keys keep their default handling.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			findViewById(R.id.left_back).performClick();
		}
		// Returning true for every back press, repeats included, keeps the default back behaviour
		// from also finishing the screen.
		return keyCode == KeyEvent.KEYCODE_BACK || super.onKeyDown(keyCode, event);
	}
}
