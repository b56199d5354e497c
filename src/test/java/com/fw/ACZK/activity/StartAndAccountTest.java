/*
 * Tests the app's start and account screens: Loading, Login, Main's tabs, Forgot1 and Forgot2,
 * Zhuce and More, each driven through its views while the Server rule answers their web calls.
 * Most tests build a screen, click it, then wait with Server.await until a reply has started the
 * next screen or shown a toast, and read the result from that screen, from UserSettings or from
 * TrackerServer's log. The login helper and tabs helper carry the shared steps: one fills the
 * login form and returns the started Intent, the other turns that Intent into a list of Main's tab
 * screens.
 */
package com.fw.ACZK.activity;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TabHost;

import com.fw.ACZK.R;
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
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowTabHost;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import server.TrackerServer;

/**
 * Each test runs in a fresh Robolectric application, but the settings object is fetched anew in
 * setUp so every test starts from the state the Server rule has just set.
 */
@RunWith(RobolectricTestRunner.class)
public class StartAndAccountTest {
	/**
	 * Runs before and after every test: it starts and resets TrackerServer, marks the agreement
	 * accepted, and afterwards waits for request threads so one test's replies cannot land in the
	 * next.
	 */
	@Rule
	public Server server = new Server();

	/**
	 * The same UserSettings instance the activities use, so values written here are what the
	 * screens read and values the screens store can be asserted here.
	 */
	private UserSettings settings;

	@Before
	public void setUp() {
		settings = UserSettings.getInstance(Application.getInstance());
		// Granted up front so no screen stops to ask for these permissions during a test.
		shadowOf(Application.getInstance()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.WRITE_EXTERNAL_STORAGE);
	}

	/** Types the name and password and presses the login button; returns what Login started. */
	private Intent login(Login activity, String name, String password) throws Exception {
		((EditText) activity.findViewById(R.id.username_edit)).setText(name);
		((EditText) activity.findViewById(R.id.password_edit)).setText(password);
		activity.findViewById(R.id.tab_button).performClick();
		// Waits for either outcome, a started screen on success or a toast on refusal; peek leaves
		// the started Intent in place for the next line.
		Server.await(() -> shadowOf(activity).peekNextStartedActivity() != null || ShadowToast.shownToastCount() > 0);
		// get removes the Intent, so it is returned once; it is null when only a toast appeared,
		// which the refusal test relies on.
		return shadowOf(activity).getNextStartedActivity();
	}

	/** Main's tabs, each as the screen it opens ("-" for a tag it lacks). */
	private static String tabs(Intent mainIntent) {
		// Builds a real Main from the login's Intent, because which tabs exist depends on the
		// login type that Login stored.
		ShadowTabHost tabs = shadowOf(Robolectric.buildActivity(Main.class, mainIntent).setup().get().getTabHost());
		StringBuilder screens = new StringBuilder();
		for (String tag : new String[] { "tab_home", "tab_list", "tab_recharge", "tab_setting", "tab_more" }) {
			TabHost.TabSpec spec = tabs.getSpecByTag(tag);
			// The short class name is relative to the package, e.g. ".activity.Home"; a missing
			// tag gives "-", so the device login yields "... .activity.DeviceTracking1 -
			// .activity.Pay ..." with the list tab absent.
			screens.append(spec == null ? "-" : shadowOf(spec).getContentAsIntent().getComponent().getShortClassName()).append(' ');
		}
		// trim drops the single trailing space that the loop leaves after the last entry.
		return screens.toString().trim();
	}

	@Test
	public void loadingOpensLoginAfterASecond() {
		Loading loading = Robolectric.buildActivity(Loading.class).setup().get();
		// Nothing is started at once; Login is started only when the main looper's clock has
		// moved.
		assertNull(shadowOf(loading).getNextStartedActivity());
		// Advances the paused main looper by exactly one second, which runs Loading's delayed
		// start of Login.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
		assertEquals(Login.class.getName(), shadowOf(loading).getNextStartedActivity().getComponent().getClassName());
		assertTrue(loading.isFinishing());
	}

	@Test
	public void accountLoginLandsInMainWithTheDeviceList() throws Exception {
		Login activity = Robolectric.buildActivity(Login.class).setup().get();
		Intent main = login(activity, "demo", "demo123");
		assertEquals(Main.class.getName(), main.getComponent().getClassName());
		// The logged call holds the request's parameters; the account form sends LoginType=0.
		assertTrue(Server.lastCall("Login").contains("LoginType=0"));
		assertEquals(101, settings.getDeviceId());
		// Login stores the device list it fetched; the demo account's reply holds three devices.
		assertEquals(3, Application.getArray().length());
		assertEquals(".activity.Home .activity.DeviceList .activity.Pay .activity.SettingNew .activity.More", tabs(main));
	}

	@Test
	public void deviceLoginLandsInMainWithoutTheList() throws Exception {
		Login activity = Robolectric.buildActivity(Login.class).setup().get();
		// Switches the form to device login; the forgot-password link becomes visible in this
		// mode.
		activity.findViewById(R.id.mode_button).performClick();
		assertEquals(View.VISIBLE, activity.findViewById(R.id.forgot_password).getVisibility());
		Intent main = login(activity, "868120000000012", "654321");
		assertEquals(Main.class.getName(), main.getComponent().getClassName());
		// The device login stores the device's id and model straight from the reply, without a
		// list to choose from.
		assertEquals(102, settings.getDeviceId());
		assertEquals(12, settings.getDeviceModel());
		assertEquals(".activity.DeviceTracking1 - .activity.Pay .activity.SettingNew .activity.More", tabs(main));
	}

	@Test
	public void wrongPasswordAndEmptyFieldsAreRefused() throws Exception {
		Login activity = Robolectric.buildActivity(Login.class).setup().get();
		assertNull(login(activity, "demo", "nope"));
		assertEquals(activity.getString(R.string.txtUsernameOrPasswordError), ShadowToast.getTextOfLatestToast());
		assertFalse(activity.isFinishing());

		// One second passes between the wrong-password attempt and the next attempt.
		Thread.sleep(1000);
		// Clearing the log removes the wrong-password attempt's Login call, so the final assertion
		// proves that the two empty-field attempts never reached the server.
		TrackerServer.log.clear();
		// A name of only a space counts as empty, so the check trims before it tests.
		assertNull(login(activity, " ", "demo123"));
		assertEquals(activity.getString(R.string.txtUsernameOrPlateRequired), ShadowToast.getTextOfLatestToast());
		Thread.sleep(1000);
		assertNull(login(activity, "demo", ""));
		assertEquals(activity.getString(R.string.txtPasswordRequired), ShadowToast.getTextOfLatestToast());
		// Null means no Login call since the clear: both refusals happen in the app before any
		// request.
		assertNull(Server.lastCall("Login"));
	}

	@Test
	public void rememberedLoginLogsInAgainOnTheNextStart() throws Exception {
		Login first = Robolectric.buildActivity(Login.class).setup().get();
		first.findViewById(R.id.remember_checkbox).performClick();
		first.findViewById(R.id.auto_login_checkbox).performClick();
		assertNotNull(login(first, "demo", "demo123"));

		// A second Login in the same test reads the settings the first one stored, as happens on
		// the next start.
		Login again = Robolectric.buildActivity(Login.class).setup().get();
		assertEquals("demo", ((EditText) again.findViewById(R.id.username_edit)).getText().toString());
		// No click is needed; the remembered login sends its request by itself when the screen
		// starts.
		Server.await(() -> shadowOf(again).peekNextStartedActivity() != null);
		assertEquals(Main.class.getName(), shadowOf(again).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void autoLoginWithoutRememberingLogsInAgainOnTheNextStart() throws Exception {
		Login first = Robolectric.buildActivity(Login.class).setup().get();
		first.findViewById(R.id.auto_login_checkbox).performClick();
		assertNotNull(login(first, "demo", "demo123"));

		// Only auto-login was ticked here, yet the next start still logs in without a click.
		Login again = Robolectric.buildActivity(Login.class).setup().get();
		Server.await(() -> shadowOf(again).peekNextStartedActivity() != null);
		assertEquals(Main.class.getName(), shadowOf(again).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void agreementMustBeAcceptedBeforeLoggingIn() throws Exception {
		// The rule has just marked the agreement accepted; clearing it makes the login button open
		// the agreement dialog first.
		settings.setAgreementAccepted(false);
		Login activity = Robolectric.buildActivity(Login.class).setup().get();
		activity.findViewById(R.id.tab_button).performClick();
		assertEquals(activity.getString(R.string.txtAgreementDialogTitle), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
		// Accepting stores the flag, after which a second press of the button logs in normally.
		Ui.press(DialogInterface.BUTTON_POSITIVE);
		assertTrue(settings.isAgreementAccepted());
		assertNotNull(login(activity, "demo", "demo123"));

		settings.setAgreementAccepted(false);
		Login refused = Robolectric.buildActivity(Login.class).setup().get();
		refused.findViewById(R.id.tab_button).performClick();
		Ui.press(DialogInterface.BUTTON_NEGATIVE);
		// Declining the agreement closes Login.
		assertTrue(refused.isFinishing());
	}

	@Test
	@Config(qualifiers = "zh")
	public void chineseIsPreselectedForAChinesePhone() {
		Login activity = Robolectric.buildActivity(Login.class).setup().get();
		Spinner spinner = activity.findViewById(R.id.language_spinner);
		assertEquals(activity.getString(R.string.txtZhongwen), spinner.getSelectedItem());
		assertEquals(2, settings.getLanguage());
		// Entry 0 is English, stored as language 1; the selection listener runs only once the main
		// looper has been idled.
		spinner.setSelection(0);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(activity.getString(R.string.txtEnglish), spinner.getSelectedItem());
		assertEquals(1, settings.getLanguage());
	}

	@Test
	public void choosingAnotherDeviceRestartsMain() throws Exception {
		// Sets the state of a device login directly, so Main can start without going through
		// Login.
		settings.setLoginType(1);
		settings.setDeviceId(102);
		settings.setDeviceModel(12);
		Main main = Robolectric.buildActivity(Main.class).setup().get();
		// The "com.fw.device" broadcast with another deviceId makes Main finish and start a new
		// Main for that device.
		main.sendBroadcast(new Intent("com.fw.device").putExtra("deviceId", 101));
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(main.isFinishing());
		assertEquals(Main.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void passwordIsResetWithTheTextedCode() throws Exception {
		Forgot1 first = Robolectric.buildActivity(Forgot1.class).setup().get();
		((EditText) first.findViewById(R.id.etphone)).setText("1380013800");
		// "1380013800" has ten digits and is refused at once with a toast; the eleven-digit number
		// on the next line is sent.
		first.findViewById(R.id.btnforget).performClick();
		assertEquals(first.getString(R.string.phonenumberType), ShadowToast.getTextOfLatestToast());
		((EditText) first.findViewById(R.id.etphone)).setText("13800138000");
		first.findViewById(R.id.btnforget).performClick();
		Server.await(first::isFinishing);
		String code = null;
		// TrackerServer logs the texted code instead of sending it; the loop keeps the last
		// matching line, so the newest code wins.
		for (String line : TrackerServer.log) {
			if (line.startsWith("SMS to 13800138000: code ")) {
				// Takes the word after the last space, e.g. "SMS to 13800138000: code 482913"
				// gives "482913".
				code = line.substring(line.lastIndexOf(' ') + 1);
			}
		}

		// Forgot2 is started with the Intent that Forgot1 left, which carries what Forgot1 passed
		// on.
		Forgot2 second = Robolectric.buildActivity(Forgot2.class, shadowOf(first).getNextStartedActivity()).setup().get();
		((EditText) second.findViewById(R.id.etPcode)).setText("000000".equals(code) ? "111111" : "000000");
		((EditText) second.findViewById(R.id.etPw)).setText("fresh123");
		((EditText) second.findViewById(R.id.etPw2)).setText("fresh123");
		second.findViewById(R.id.forgot_submit).performClick();
		// The wrong code is refused by the server, so the toast arrives only with the reply and
		// must be awaited.
		Server.await(() -> second.getString(R.string.checkcodeis_wrong).equals(ShadowToast.getTextOfLatestToast()));

		((EditText) second.findViewById(R.id.etPcode)).setText(code);
		second.findViewById(R.id.forgot_submit).performClick();
		Server.await(second::isFinishing);
		assertEquals(second.getString(R.string.resetPWSuccess), ShadowToast.getTextOfLatestToast());
		// Asks TrackerServer directly, without the app, whether demo now logs in with the new
		// password; the test expects state 0.
		assertEquals(0, new JSONObject(TrackerServer.answerFor("Login", "Name", "demo", "Pass", "fresh123", "LoginType", "0")).getInt("state"));
	}

	@Test
	public void registrationCreatesANewNameAndRefusesATakenOne() throws Exception {
		Zhuce activity = Robolectric.buildActivity(Zhuce.class).setup().get();
		((EditText) activity.findViewById(R.id.register_name)).setText("demo");
		((EditText) activity.findViewById(R.id.register_password)).setText("pass1234");
		((EditText) activity.findViewById(R.id.register_confirm)).setText("pass9999");
		((EditText) activity.findViewById(R.id.register_phone)).setText("13900000001");
		activity.findViewById(R.id.register_submit).performClick();
		// The mismatch is caught in the app, so the toast is shown at once with no server round
		// trip.
		assertEquals(activity.getString(R.string.confirm_password_mismatched), ShadowToast.getTextOfLatestToast());

		((EditText) activity.findViewById(R.id.register_confirm)).setText("pass1234");
		activity.findViewById(R.id.register_submit).performClick();
		// "demo" already exists in TrackerServer's data, so only the server's reply can refuse it.
		Server.await(() -> activity.getString(R.string.register_name_taken).equals(ShadowToast.getTextOfLatestToast()));

		((EditText) activity.findViewById(R.id.register_name)).setText("newdriver");
		activity.findViewById(R.id.register_submit).performClick();
		Server.await(activity::isFinishing);
		assertEquals(activity.getString(R.string.register_success), ShadowToast.getTextOfLatestToast());
		// The new account is checked by logging in to TrackerServer directly with its name and
		// password.
		assertEquals(0, new JSONObject(TrackerServer.answerFor("Login", "Name", "newdriver", "Pass", "pass1234", "LoginType", "0")).getInt("state"));
	}

	@Test
	public void moreShowsTheWarningLineAndLogsOutToLogin() throws Exception {
		settings.setLoginType(1);
		settings.setDeviceId(101);
		// Model 75 is the model this test uses; More shows the warning line only once its web
		// reply has arrived, hence the await.
		settings.setDeviceModel(75);
		settings.setAutoLogin(true);
		More more = Robolectric.buildActivity(More.class).setup().get();
		Server.await(() -> more.findViewById(R.id.warnLayout).getVisibility() == View.VISIBLE);

		more.findViewById(R.id.statusLayout).performClick();
		// Confirming the logout dialog clears auto-login, so the next Login start waits for the
		// user, and then returns to Login.
		Ui.press(DialogInterface.BUTTON_POSITIVE);
		assertFalse(settings.isAutoLogin());
		assertTrue(more.isFinishing());
		assertEquals(Login.class.getName(), shadowOf(more).getNextStartedActivity().getComponent().getClassName());
	}
}
