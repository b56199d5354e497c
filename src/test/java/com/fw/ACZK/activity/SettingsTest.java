/*
 * Robolectric tests for the settings screens: device commands and limits in the settings list, the
 * command record, style switching, owner details with a car picture, password change, device info,
 * alarm switches, the web help screen and the background Alert service. Setup signs in as device
 * 101 and names it, keeping the returned UserSettings so tests can read what screens stored.
 * Settings-list rows are found by title rather than position, with row and rowValue rebuilding row
 * views from the adapter, so tests keep working if rows are reordered. Server-side effects are
 * checked through Server.lastCall or by querying TrackerServer.answerFor directly.
 */
package com.fw.ACZK.activity;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.AbsListView;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.fw.ACZK.R;
import com.fw.ACZK.service.Alert;
import com.fw.Server;
import com.fw.Ui;
import com.fw.util.Application;
import com.fw.util.UserSettings;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.List;

import server.TrackerServer;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest {
	@Rule
	public Server server = new Server();

	/**
	 * The object returned by signedIn; tests set flags on it before building screens and read it
	 * afterwards to see what screens saved.
	 */
	private UserSettings settings;

	@Before
	public void setUp() throws Exception {
		settings = Server.signedIn(101);
		settings.setDeviceName("Demo Sedan");
	}

	/**
	 * Builds each row view from the adapter and compares its title text; a missing title fails the
	 * test with an AssertionError naming it.
	 */
	private static int row(ListView list, String title) {
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			View row = list.getAdapter().getView(i, null, list);
			if (title.equals(((TextView) row.findViewById(R.id.deviceNameText)).getText().toString())) {
				return i;
			}
		}
		throw new AssertionError("no row " + title);
	}

	/**
	 * Returns the value text of the row at that position, read from a freshly built view so it
	 * reflects the adapter's current data.
	 */
	private static String rowValue(ListView list, int position) {
		return ((TextView) list.getAdapter().getView(position, null, list).findViewById(R.id.VerCode_Show)).getText().toString();
	}

	@Test
	public void sleepTimeIsSentAnsweredAndShownInItsRow() throws Exception {
		SettingNew activity = Robolectric.buildActivity(SettingNew.class).setup().get();
		ListView list = activity.findViewById(R.id.settingslist);
		int sleep = row(list, activity.getString(R.string.setting_sleeptime));
		// The row shows 30 once the current sleep time has been served.
		Server.await(() -> rowValue(list, sleep).equals("30" + activity.getString(R.string.setting_car_time)));

		// Clicking the row opens an alert whose first child is a spinner preset to the current
		// value: position 2 stands for 30, and position 4, chosen here, for 50.
		list.performItemClick(null, sleep, sleep);
		Spinner spinner = (Spinner) ((ViewGroup) shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getView()).getChildAt(0);
		assertEquals(2, spinner.getSelectedItemPosition());
		spinner.setSelection(4);
		Ui.press(DialogInterface.BUTTON_POSITIVE);
		Server.await(() -> rowValue(list, sleep).equals("50" + activity.getString(R.string.setting_car_time)));
		// The new sleep time goes out as command type S54, and the row updates after the reply.
		assertTrue(Server.lastCall("SendCommandByAPP").contains("CommandType=S54"));
		assertEquals(activity.getString(R.string.send_request_succes), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void overspeedValueIsSavedAndAnEmptyOneSendsNothing() throws Exception {
		SettingNew activity = Robolectric.buildActivity(SettingNew.class).setup().get();
		ListView list = activity.findViewById(R.id.settingslist);
		int speed = row(list, activity.getString(R.string.setting_overspeed_alarm_value));

		list.performItemClick(null, speed, speed);
		EditText value = (EditText) ((ViewGroup) shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getView()).getChildAt(0);
		// The dialog is prefilled with the current limit.
		assertEquals("120", value.getText().toString());
		// A blank value is rejected without any request; the sleep gives a wrongly sent one time
		// to be recorded.
		value.setText(" ");
		Ui.press(DialogInterface.BUTTON_POSITIVE);
		Thread.sleep(200);
		assertNull(Server.lastCall("UpdateDeviceSpeed"));

		list.performItemClick(null, speed, speed);
		value = (EditText) ((ViewGroup) shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getView()).getChildAt(0);
		value.setText("90");
		Ui.press(DialogInterface.BUTTON_POSITIVE);
		Server.await(() -> activity.getString(R.string.change_success_messgage_toast).equals(ShadowToast.getTextOfLatestToast()));
		// A valid value is sent as SpeedLimit and confirmed with a toast.
		assertTrue(Server.lastCall("UpdateDeviceSpeed").contains("SpeedLimit=90"));
	}

	@Test
	public void commandRecordListsTheSentCommandsPageByPage() throws Exception {
		// Records 35 commands on the server before the screen opens, named C0 to C34, so the list
		// needs more than one page.
		for (int i = 0; i < 35; i++) {
			TrackerServer.answerFor("SendCommandByAPP", "DeviceID", "101", "CommandType", "C" + i, "Paramter", "");
		}
		// Answers command id 35; the newest row, C34, is then expected to show as sent
		// successfully while the oldest stays pending.
		TrackerServer.answerFor("GetResponse", "CommandID", "35");
		SettingRecord activity = Robolectric.buildActivity(SettingRecord.class).setup().get();
		ListView list = activity.findViewById(R.id.record_list);
		// The first page lists 30 commands, newest first.
		Server.await(() -> list.getAdapter().getCount() == 30);
		View newest = list.getAdapter().getView(0, null, list);
		assertEquals("C34", ((TextView) newest.findViewById(R.id.record_name)).getText().toString());
		assertEquals(activity.getString(R.string.commandsendsuccess), ((TextView) newest.findViewById(R.id.record_status)).getText().toString());

		AbsListView.OnScrollListener scroll = shadowOf(list).getOnScrollListener();
		// First visible 20 plus 10 visible reaches the 30 loaded items; going idle there loads the
		// last 5, making 35, and the oldest at position 34 is still pending.
		scroll.onScroll(list, 20, 10, 30);
		scroll.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
		Server.await(() -> list.getAdapter().getCount() == 35);
		assertEquals(activity.getString(R.string.commandsending),
				((TextView) list.getAdapter().getView(34, null, list).findViewById(R.id.record_status)).getText().toString());

		activity.findViewById(R.id.refreshButton).performClick();
		// Refresh clears the list immediately and then reloads only the first page.
		assertEquals(0, list.getCount());
		Server.await(() -> list.getAdapter().getCount() == 30);
	}

	@Test
	public void aPickedStyleIsAppliedSavedAndTheOnlyOneChecked() {
		StyleSwitch activity = Robolectric.buildActivity(StyleSwitch.class).setup().get();
		assertTrue(((CheckBox) activity.findViewById(R.id.style0)).isChecked());
		// Clicking one box unchecks the others, so exactly one style stays checked.
		activity.findViewById(R.id.style3).performClick();
		int[] boxes = { R.id.style0, R.id.style1, R.id.style2, R.id.style3, R.id.style4, R.id.style5, R.id.style6 };
		for (int box : boxes) {
			assertEquals(box == R.id.style3, ((CheckBox) activity.findViewById(box)).isChecked());
		}
		// The choice is stored under StyleType and applied to the app style and the header bar
		// straight away.
		assertEquals(3, settings.getInt("StyleType"));
		assertEquals(R.color.style3_back, Application.getInstance().getStyleConfig().getBackground());
		assertEquals(activity.getResources().getColor(R.color.style3_bar),
				((ColorDrawable) activity.findViewById(R.id.style_header).getBackground()).getColor());
	}

	@Test
	public void ownerDataIsSavedWithTheCarPictureChosenInCarimg() throws Exception {
		OwnerInfo owner = Robolectric.buildActivity(OwnerInfo.class, new Intent().putExtra("isregister", 1)).setup().get();
		EditText name = owner.findViewById(R.id.editOwner);
		// The owner form is filled from the device details, so this wait marks the reply as
		// applied.
		Server.await(() -> name.getText().toString().equals("Li Lei"));

		// The car picture is chosen in a separate Carimg screen while the owner screen stays open;
		// the save below is expected to pick up that choice.
		Carimg carimg = Robolectric.buildActivity(Carimg.class).setup().get();
		ListView types = carimg.findViewById(R.id.type_list);
		Server.await(() -> types.getAdapter().getCount() == 3);
		// Picks the second of the three served car types, which fills the image list.
		types.performItemClick(null, 1, 1);
		ListView images = carimg.findViewById(R.id.img_list);
		images.getAdapter().getView(0, null, images).findViewById(R.id.imageview2).performClick();
		// The view is rebuilt after the click to see the selection mark: the chosen image gets a
		// dark blue background.
		View marked = images.getAdapter().getView(0, null, images).findViewById(R.id.imageview2);
		assertEquals(carimg.getResources().getColor(R.color.dark_blue), ((ColorDrawable) marked.getBackground()).getColor());
		// The right button confirms the choice and closes the picker.
		carimg.findViewById(R.id.btnRight).performClick();
		assertTrue(carimg.isFinishing());

		((EditText) owner.findViewById(R.id.editTitle)).setText(" ");
		// A blank title makes the form incomplete, so it is refused with a toast and no update is
		// sent.
		owner.findViewById(R.id.saveButton).performClick();
		assertEquals(owner.getString(R.string.settings_device_incomplete_info_error), ShadowToast.getTextOfLatestToast());
		assertNull(Server.lastCall("UpdateDevice2"));

		((EditText) owner.findViewById(R.id.editTitle)).setText("My Sedan");
		name.setText("Han Mei");
		owner.findViewById(R.id.saveButton).performClick();
		// The test expects this toast after the save and the screen to stay open, so the stored
		// record is checked on the server instead.
		Server.await(() -> owner.getString(R.string.error_system_maintenance).equals(ShadowToast.getTextOfLatestToast()));
		// Server state after saving: the new owner name, the new title and the car type and image
		// picked in Carimg.
		JSONObject saved = new JSONObject(TrackerServer.answerFor("GetDeviceDetail", "DeviceID", "101"));
		assertEquals("Han Mei", saved.getString("userName"));
		assertEquals("My Sedan", saved.getString("name"));
		assertEquals("truck", saved.getString("carImg1"));
		assertEquals("truck_yellow", saved.getString("carImg2"));
		assertFalse(owner.isFinishing());
	}

	@Test
	public void passwordIsChangedAndItsChecksRefuseBadInput() throws Exception {
		// With remember-password on, the saved password should follow the change; the plain
		// password is set to a different value so the two can be told apart.
		settings.setRememberPassword(true);
		settings.setPassword("4321");
		Password activity = Robolectric.buildActivity(Password.class).setup().get();
		EditText old = activity.findViewById(R.id.oldpPw), fresh = activity.findViewById(R.id.pPw), confirm = activity.findViewById(R.id.confirmPw);
		old.setText("demo123");
		// A three-letter new password is refused with password_error2 before any request.
		fresh.setText("abc");
		confirm.setText("abc");
		activity.findViewById(R.id.btnPswSubmit).performClick();
		assertEquals(activity.getString(R.string.settings_password_error2), ShadowToast.getTextOfLatestToast());
		fresh.setText("secret88");
		// A confirmation that differs is refused with the mismatch toast; neither refusal sends
		// UpdateUserPass.
		confirm.setText("secret89");
		activity.findViewById(R.id.btnPswSubmit).performClick();
		assertEquals(activity.getString(R.string.confirm_password_mismatched), ShadowToast.getTextOfLatestToast());
		assertNull(Server.lastCall("UpdateUserPass"));
		// Calls the response handler directly with state 0 and an empty body, checking that a
		// failed reply shows the failure toast and keeps the screen open.
		activity.onResponse("UpdateUserPass", 0, "");
		assertEquals(activity.getString(R.string.error_reset_password_failure), ShadowToast.getTextOfLatestToast());
		assertFalse(activity.isFinishing());

		confirm.setText("secret88");
		activity.findViewById(R.id.btnPswSubmit).performClick();
		// On success the screen finishes itself.
		Server.await(activity::isFinishing);
		assertEquals(activity.getString(R.string.error_reset_password_successfully), ShadowToast.getTextOfLatestToast());
		// Logins are tried on the server directly: the new password signs in with state 0 and the
		// old one no longer does.
		assertEquals(0, new JSONObject(TrackerServer.answerFor("Login", "Name", "demo", "Pass", "secret88", "LoginType", "0")).getInt("state"));
		assertNotEquals(0, new JSONObject(TrackerServer.answerFor("Login", "Name", "demo", "Pass", "demo123", "LoginType", "0")).getInt("state"));
		// Only the saved password takes the new value; the separately set password stays 4321.
		assertEquals("secret88", settings.getSavedPassword());
		assertEquals("4321", settings.getPassword());
	}

	@Test
	public void deviceInfoShowsTheServedDetails() throws Exception {
		DeviceInfo activity = Robolectric.buildActivity(DeviceInfo.class).setup().get();
		TextView expiry = activity.findViewById(R.id.info_expiry);
		// The details arrive asynchronously; a non-empty expiry marks them as shown.
		Server.await(() -> expiry.getText().length() > 0);
		assertEquals("2027-06-30", expiry.getText().toString());
		assertEquals("868120000000075", ((TextView) activity.findViewById(R.id.info_number)).getText().toString());
		assertEquals("1440000000075", ((TextView) activity.findViewById(R.id.info_sim)).getText().toString());
	}

	@Test
	public void alarmSwitchesPersist() {
		// The stored flag is set before the screen is built, so the notify switch must start
		// checked.
		settings.setWarnFlag1(true);
		AlarmSet activity = Robolectric.buildActivity(AlarmSet.class).setup().get();
		assertTrue(((CompoundButton) activity.findViewById(R.id.alarm_notify)).isChecked());
		((CompoundButton) activity.findViewById(R.id.alarm_notify)).setChecked(false);
		((CompoundButton) activity.findViewById(R.id.alarm_vibrate)).setChecked(true);
		// Each switch change is written to UserSettings at once, and a second instance of the
		// screen reads the values back.
		assertFalse(settings.isWarnFlag1());
		assertTrue(settings.isWarnFlag3());
		AlarmSet again = Robolectric.buildActivity(AlarmSet.class).setup().get();
		assertFalse(((CompoundButton) again.findViewById(R.id.alarm_notify)).isChecked());
		assertTrue(((CompoundButton) again.findViewById(R.id.alarm_vibrate)).isChecked());
	}

	@Test
	public void webScreenLoadsItsUrl() {
		// The screen takes a string resource id as its title and the URL to load.
		Intent intent = new Intent().putExtra("title", R.string.setting_help).putExtra("url", "http://app.tracker-api.example/help");
		Wed activity = Robolectric.buildActivity(Wed.class, intent).setup().get();
		assertEquals("http://app.tracker-api.example/help", shadowOf((WebView) activity.findViewById(R.id.webview)).getLastLoadedUrl());
		assertEquals(activity.getString(R.string.setting_help), ((TextView) activity.findViewById(R.id.title)).getText().toString());
	}

	/**
	 * Starts the Alert service, waits for its first status poll, then adds an alarm on the server
	 * and advances the fake clock by 30 seconds so a later poll sees it. Each sleep followed by an
	 * idle lets the background reply arrive and its main-looper handling run before moving on.
	 * Returns every notification posted so far.
	 */
	private List<Notification> alarmAfterAWatchedPoll() throws Exception {
		Robolectric.buildService(Alert.class).create();
		Server.await(() -> Server.lastCall("GetDeviceStatus") != null);
		Thread.sleep(200);
		shadowOf(Looper.getMainLooper()).idle();
		// Added only after the first poll, so the alarm reaches the service as a change seen on a
		// later poll.
		TrackerServer.addAlarm(101, "Door opened alarm");
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(30));
		// Waits until the recorded status call includes the alarm text, meaning the later poll has
		// picked it up.
		Server.await(() -> Server.lastCall("GetDeviceStatus").contains("Door opened"));
		Thread.sleep(200);
		shadowOf(Looper.getMainLooper()).idle();
		NotificationManager manager = (NotificationManager) Application.getInstance().getSystemService(Context.NOTIFICATION_SERVICE);
		return shadowOf(manager).getAllNotifications();
	}

	@Test
	public void alertServiceNotifiesANewAlarm() throws Exception {
		settings.setWarnFlag1(true);
		List<Notification> posted = alarmAfterAWatchedPoll();
		// With notifications on, exactly one is posted, carrying the alarm text.
		assertEquals(1, posted.size());
		assertEquals("Door opened alarm", shadowOf(posted.get(0)).getContentText().toString());
	}

	@Test
	public void alertServiceStaysQuietWhenNotificationsAreOff() throws Exception {
		settings.setWarnFlag1(false);
		// With the notify flag off, the same poll posts nothing.
		assertTrue(alarmAfterAWatchedPoll().isEmpty());
	}
}
