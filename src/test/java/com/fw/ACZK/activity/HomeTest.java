/*
 * Robolectric tests for the home dashboard. Setup signs in as device 101, grants location and
 * storage permissions, builds Home and waits until the voltage text is filled, which marks the
 * first home-info reply as shown. Tests then read the dashboard, send a lock command through a
 * confirm dialog, open the alarm list and use the share dialog behind the options button, both to
 * create a time-limited share link and to clear existing links. Requests the app sent are checked
 * with Server.lastCall, and what the server now holds by calling TrackerServer.answerFor directly.
 */
package com.fw.ACZK.activity;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.fw.ACZK.R;
import com.fw.ACZK.views.ConfirmDialog;
import com.fw.Server;
import com.fw.Ui;
import com.fw.util.Application;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

import server.TrackerServer;

@RunWith(RobolectricTestRunner.class)
public class HomeTest {
	@Rule
	public Server server = new Server();

	/**
	 * Built afresh in setUp for every test, so no dashboard state carries over between tests.
	 */
	private Home home;

	@Before
	public void setUp() throws Exception {
		Server.signedIn(101);
		// Granted before Home is built, so any permission check it makes at start-up already
		// passes.
		shadowOf(Application.getInstance()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.WRITE_EXTERNAL_STORAGE);
		// Robolectric's media player needs media info for each data source it is given; this
		// provider returns an empty one for any source, so playback calls made by Home do not
		// fail.
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo());
		home = Robolectric.buildActivity(Home.class).setup().get();
		TextView voltage = home.findViewById(R.id.text_voltage);
		// The dashboard fills in only after the server reply, so this wait keeps tests from
		// reading empty views.
		Server.await(() -> voltage.getText().length() > 0);
	}

	@Test
	public void dashboardShowsTheServedState() {
		assertEquals("粤B-75001", ((TextView) home.findViewById(R.id.text_car_num)).getText().toString());
		assertEquals("12.6V", ((TextView) home.findViewById(R.id.text_voltage)).getText().toString());
		assertEquals("25℃", ((TextView) home.findViewById(R.id.text_temperature)).getText().toString());
		String status = ((TextView) home.findViewById(R.id.text_status)).getText().toString();
		// Either label is accepted, wrapped in parentheses, so the test does not depend on the
		// motion state in the served reply.
		assertTrue(status.equals("(" + home.getString(R.string.status_running) + ")") || status.equals("(" + home.getString(R.string.status_parking) + ")"));
		assertTrue(((CheckBox) home.findViewById(R.id.auto_check_close)).isChecked());
	}

	@Test
	public void confirmedLockCommandIsAnsweredAndShown() throws Exception {
		// Clicking the open box sends nothing yet; it first raises a confirm alert.
		home.findViewById(R.id.auto_check_open).performClick();
		assertEquals(home.getString(R.string.home_alert100), Ui.alertMessage());
		Ui.press(DialogInterface.BUTTON_POSITIVE);
		// The steps must appear in order: the sent toast, then the done toast, then a fresh
		// home-info reply with isOpen 1, and finally the two boxes flipping.
		Server.await(() -> home.getString(R.string.home_cmdsent2).equals(ShadowToast.getTextOfLatestToast()));
		// C980 is the command type the open action is expected to send.
		assertTrue(Server.lastCall("SendCommandByAPP").contains("CommandType=C980"));
		Server.await(() -> home.getString(R.string.home_done2).equals(ShadowToast.getTextOfLatestToast()));
		Server.await(() -> Server.lastCall("GetHomeInfo").contains("\"isOpen\":\"1\""));
		Server.await(() -> ((CheckBox) home.findViewById(R.id.auto_check_open)).isChecked()
				&& !((CheckBox) home.findViewById(R.id.auto_check_close)).isChecked());
	}

	@Test
	public void warnIconOpensTheAlarmList() {
		home.findViewById(R.id.image_warn).performClick();
		assertEquals(com.fw.ACZK.activity.Message.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
	}

	/**
	 * Clicks the options button each time and returns the newest dialog, so a test can reopen the
	 * share dialog after an earlier attempt.
	 */
	private Dialog openShareDialog() {
		home.findViewById(R.id.button_main_options).performClick();
		return ShadowDialog.getLatestDialog();
	}

	@Test
	public void locationIsSharedForADayWithBothPasswords() throws Exception {
		Dialog dialog = openShareDialog();
		// Only the pay password is filled in, so the dialog refuses with share_alert4 and no share
		// request may reach the server; the sleep gives a stray request time to show up.
		dialog.findViewById(R.id.radio_share_day1).performClick();
		((EditText) dialog.findViewById(R.id.edit_share_paypass)).setText("8888");
		dialog.findViewById(R.id.button_ok).performClick();
		assertEquals(home.getString(R.string.share_alert4), ShadowToast.getTextOfLatestToast());
		Thread.sleep(200);
		assertNull(Server.lastCall("SaveShareURL"));

		dialog = openShareDialog();
		dialog.findViewById(R.id.radio_share_day1).performClick();
		((EditText) dialog.findViewById(R.id.edit_share_password)).setText("demo123");
		((EditText) dialog.findViewById(R.id.edit_share_paypass)).setText("8888");
		// With both passwords set, the link is saved for one day, sent as Term=24, and offered
		// through a chooser whose wrapped intent carries text ending in the URL the server
		// returned.
		dialog.findViewById(R.id.button_ok).performClick();
		Server.await(() -> shadowOf(home).peekNextStartedActivity() != null);
		assertTrue(Server.lastCall("SaveShareURL").contains("Term=24"));
		Intent chooser = shadowOf(home).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		String text = ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT);
		assertTrue(text.startsWith("Demo Sedan shares"));
		assertTrue(text.endsWith(Server.lastReply("SaveShareURL").getString("url")));
	}

	@Test
	public void sharedLinksAreClearedAfterConfirming() throws Exception {
		// Clearing goes through a ConfirmDialog; nothing is cleared until its confirm button is
		// pressed.
		openShareDialog().findViewById(R.id.text_clear).performClick();
		ConfirmDialog confirm = (ConfirmDialog) ShadowDialog.getLatestDialog();
		confirm.confirmButton.performClick();
		Server.await(() -> home.getString(R.string.home_cleared).equals(ShadowToast.getTextOfLatestToast()));
		// Asks the server directly for device 101's home info, proving the share flag was reset
		// regardless of what the screen shows.
		assertEquals("0", new JSONObject(TrackerServer.answerFor("GetHomeInfo", "DeviceID", "101")).getString("isShare"));
	}
}
