/*
 * Tests the Bluetooth remote screen Control and its device picker BleList, with the test playing
 * the device through Robolectric's Bluetooth shadows. connect drives the whole link: Control
 * starts BleList for a result, the test returns the address, then finds the GATT the app opened,
 * gives it the expected service and reports the connection. gatt and rx, set there, are what reply
 * uses to push device notifications into the app's callback, and what the tests read the app's
 * last written frame from. The frames asserted are compared as hex strings of the exact bytes
 * written.
 */
package com.fw.ACZK.ble;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.le.ScanResult;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;

import com.fw.ACZK.R;
import com.fw.Ui;
import com.fw.util.Application;
import com.fw.util.UserSettings;

import java.lang.reflect.Field;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

/** The remote talks to the framework's Bluetooth shadows, which the tests drive as the device. */
@RunWith(RobolectricTestRunner.class)
public class BluetoothRemoteTest {
	/**
	 * Used both as the picked address handed to Control and as the device the shadow adapter
	 * returns.
	 */
	private static final String ADDRESS = "00:11:22:33:44:55";
	/**
	 * The connection the app opened in connect; its shadow records the bytes the app writes.
	 */
	private BluetoothGatt gatt;
	/**
	 * The notifying characteristic the app subscribes to; reply sets its value before firing the
	 * change callback.
	 */
	private BluetoothGattCharacteristic rx;

	@Before
	public void setUp() {
		shadowOf(Application.getInstance()).grantPermissions(Manifest.permission.BLUETOOTH_CONNECT, Manifest.permission.BLUETOOTH_SCAN,
				Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.WRITE_EXTERNAL_STORAGE);
		// An enabled adapter lets Control connect instead of asking the user to switch Bluetooth
		// on.
		shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
		// Gives every media source empty media info, so sounds the app plays do not fail in
		// ShadowMediaPlayer.
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo());
		// This class has no Server rule, so the agreement flag is set here.
		UserSettings.getInstance(Application.getInstance()).setAgreementAccepted(true);
	}

	private static String hex(byte[] bytes) {
		// Every written frame is compared through Control's own hex conversion, as lowercase text.
		return Control.bytesToHex(bytes);
	}

	/** Opens the remote, picks the device in BleList and lets it connect and offer its service. */
	private Control connect() {
		Control control = Robolectric.buildActivity(Control.class).setup().get();
		// The device button starts BleList for a result; the test takes that request instead of
		// running BleList.
		control.findViewById(R.id.bleList).performClick();
		ShadowActivity.IntentForResult pick = shadowOf(control).getNextStartedActivityForResult();
		assertEquals(BleList.class.getName(), pick.intent.getComponent().getClassName());
		// Hands back the address as a string extra, the same form BleList itself returns.
		shadowOf(control).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().putExtra(BluetoothDevice.EXTRA_DEVICE, ADDRESS));
		shadowOf(Looper.getMainLooper()).idle();

		BluetoothDevice device = BluetoothAdapter.getDefaultAdapter().getRemoteDevice(ADDRESS);
		// The first GATT opened on that device is the app's connection to it.
		gatt = shadowOf(device).getBluetoothGatts().get(0);
		BluetoothGattService service = new BluetoothGattService(Control.SERVICE_UUID, BluetoothGattService.SERVICE_TYPE_PRIMARY);
		service.addCharacteristic(new BluetoothGattCharacteristic(Control.TX_CHAR_UUID,
				BluetoothGattCharacteristic.PROPERTY_WRITE, BluetoothGattCharacteristic.PERMISSION_WRITE));
		rx = new BluetoothGattCharacteristic(Control.RX_CHAR_UUID, BluetoothGattCharacteristic.PROPERTY_NOTIFY, BluetoothGattCharacteristic.PERMISSION_READ);
		rx.addDescriptor(new BluetoothGattDescriptor(Control.CCC_DESCRIPTOR_UUID, BluetoothGattDescriptor.PERMISSION_WRITE));
		service.addCharacteristic(rx);
		// The service is made discoverable before the connection is reported, so it is there when
		// the app looks for its characteristics.
		shadowOf(gatt).addDiscoverableService(service);
		// Reporting the connection runs the app's callbacks; the idle then lets the work they post
		// to the main thread finish, including the password dialog.
		shadowOf(gatt).notifyConnection(ADDRESS);
		shadowOf(Looper.getMainLooper()).idle();
		return control;
	}

	/** Types the password into the remote's password dialog and confirms it. */
	private static void enterPassword(String password) {
		// The dialog's own view holds the password field as its first child.
		ViewGroup layout = (ViewGroup) shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getView();
		((EditText) layout.getChildAt(0)).setText(password);
		Ui.press(DialogInterface.BUTTON_POSITIVE);
	}

	/** The device answers a frame of the given type with the given status. */
	private void reply(int type, int status) {
		rx.setValue(new byte[] { (byte) 0xFF, 0x55, 5, (byte) type, (byte) status });
		// Calls the app's GATT callback directly, as a notification from the device would, and
		// idles so the screen updates before the caller asserts.
		shadowOf(gatt).getGattCallback().onCharacteristicChanged(gatt, rx);
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void pickedDeviceGetsThePasswordFrameAndItsAcceptanceConnects() {
		Control control = connect();
		assertEquals("请输入密码", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
		enterPassword("1234");
		assertEquals("ff55083031323334ea372300", hex(shadowOf(gatt).getLatestWrittenBytes()));

		// Type 48 answers the password frame; status 0 accepts it, and only then are the address
		// and password stored and the connected icon shown.
		reply(48, 0);
		assertEquals(R.drawable.ic_greenb, shadowOf(((ImageView) control.findViewById(R.id.img_bluecon)).getDrawable()).getCreatedFromResId());
		assertEquals(View.VISIBLE, control.findViewById(R.id.pass).getVisibility());
		assertEquals(ADDRESS, UserSettings.getInstance(control).getDeviceAddress());
		assertEquals("1234", UserSettings.getInstance(control).getPassword());

		// A type 2 frame with status 1 turns on the alarm icon.
		reply(2, 1);
		assertEquals(View.VISIBLE, control.findViewById(R.id.iv_alarm).getVisibility());
	}

	@Test
	public void refusedPasswordAsksAgain() {
		Control control = connect();
		enterPassword("654321");
		// Status 1 refuses the password: a toast, the dialog again and the pass indicator kept
		// invisible.
		reply(48, 1);
		assertEquals("密码错误,请重新输入密码", ShadowToast.getTextOfLatestToast());
		assertEquals("请输入密码", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
		assertEquals(View.INVISIBLE, control.findViewById(R.id.pass).getVisibility());

		// A password with non-ASCII characters; only the start of the frame, which covers its
		// bytes, is compared.
		enterPassword("密码1234");
		assertTrue(hex(shadowOf(gatt).getLatestWrittenBytes()).startsWith("ff550e30e5af86e7a08131323334"));
	}

	@Test
	public void confirmedCommandSendsItsFrame() throws Exception {
		Control control = connect();
		enterPassword("1234");
		reply(48, 0);
		// Gives the app time to write the frame it sends on its own after acceptance, which is
		// checked next.
		Thread.sleep(700);
		assertEquals("ff550709000000b7b98000", hex(shadowOf(gatt).getLatestWrittenBytes()));

		control.findViewById(R.id.poweron_left).performClick();
		// Each power button first asks for confirmation; no frame is written until the positive
		// button is pressed.
		assertEquals(control.getString(R.string.dialog_lleft), Ui.alertMessage());
		Ui.press(DialogInterface.BUTTON_POSITIVE);
		assertEquals("ff5507050100b06e669100", hex(shadowOf(gatt).getLatestWrittenBytes()));

		control.findViewById(R.id.poweroff_left).performClick();
		Ui.press(DialogInterface.BUTTON_POSITIVE);
		// Only the frame's start is compared for the power-off command.
		assertTrue(hex(shadowOf(gatt).getLatestWrittenBytes()).startsWith("ff5507050000b0"));
	}

	@Test
	public void savedDeviceBlinkStopsWhenTheScreenCloses() throws Exception {
		// A saved address makes Control start its polling thread as soon as it is created.
		UserSettings.getInstance(Application.getInstance()).setDeviceAddress(ADDRESS);
		ActivityController<Control> controller = Robolectric.buildActivity(Control.class).setup();
		// The thread is private, so reflection reads it to check that destroying the screen ends
		// it.
		Field field = Control.class.getDeclaredField("pollThread");
		field.setAccessible(true);
		Thread blink = (Thread) field.get(controller.get());
		controller.destroy();
		// Waits at most one second; the thread must have stopped by then.
		blink.join(1000);
		assertFalse(blink.isAlive());
	}

	@Test
	public void bleListReturnsTheChosenScannedDevice() {
		BluetoothDevice device = BluetoothAdapter.getDefaultAdapter().getRemoteDevice(ADDRESS);
		shadowOf(device).setName("Remote-1");
		// A scan result in the shadow scanner is what BleList finds when it scans on start.
		shadowOf(BluetoothAdapter.getDefaultAdapter().getBluetoothLeScanner()).addScanResult(new ScanResult(device, null, -50, 0));
		BleList list = Robolectric.buildActivity(BleList.class).setup().get();
		ListView view = list.findViewById(R.id.device_list);
		assertEquals(1, view.getAdapter().getCount());
		// Each list entry is the device name and address on two lines.
		assertEquals("Remote-1\n" + ADDRESS, view.getAdapter().getItem(0));

		// Choosing the entry finishes BleList with RESULT_OK and the address, which is what
		// connect feeds to Control.
		view.performItemClick(null, 0, 0);
		assertTrue(list.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(list).getResultCode());
		assertEquals(ADDRESS, shadowOf(list).getResultIntent().getStringExtra(BluetoothDevice.EXTRA_DEVICE));
	}
}
