/*
 * Robolectric tests for the renewal payment screen, with device 101 stored as current. Pay loads
 * the device's serial, renewal date and price from the server; pressing pay sends a WxPay order
 * and starts WXPayEntryActivity, which receives the result set in WXAPIFactory.payResult and
 * reports it back to Pay. Whether the pay button stays enabled shows which result came back.
 * payResult is static and shared by all tests, so teardown resets it to a cancelled payment.
 */
package com.fw.ACZK.activity;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.fw.ACZK.R;
import com.fw.ACZK.wxapi.WXPayEntryActivity;
import com.fw.Server;
import com.fw.util.Application;
import com.fw.util.UserSettings;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PayTest {
	@Rule
	public Server server = new Server();

	@Before
	public void setUp() {
		UserSettings settings = UserSettings.getInstance(Application.getInstance());
		settings.setLoginType(1);
		settings.setDeviceId(101);
	}

	@After
	public void unpaid() {
		// Reset after every test, so a test that sets ERR_OK cannot make the next one see a paid
		// order.
		WXAPIFactory.payResult = BaseResp.ErrCode.ERR_USER_CANCEL;
	}

	/** Presses pay and lets the WeChat stand-in hand its result to WXPayEntryActivity. */
	private WXPayEntryActivity pay(Pay activity) throws Exception {
		activity.findViewById(R.id.pay).performClick();
		Server.await(() -> shadowOf(activity).peekNextStartedActivity() != null);
		Intent result = shadowOf(activity).getNextStartedActivity();
		assertEquals(WXPayEntryActivity.class.getName(), result.getComponent().getClassName());
		// Only create() is run on the entry screen; idling the main looper afterwards lets queued
		// result handling reach Pay before the caller checks the button.
		WXPayEntryActivity entry = Robolectric.buildActivity(WXPayEntryActivity.class, result).create().get();
		shadowOf(Looper.getMainLooper()).idle();
		return entry;
	}

	@Test
	public void renewalIsShownAndAnUnpaidOrderLeavesThePayButtonEnabled() throws Exception {
		Pay activity = Robolectric.buildActivity(Pay.class).setup().get();
		TextView amount = activity.findViewById(R.id.one_year);
		// The price and the serial come from replies that may arrive separately, so the wait
		// covers both.
		Server.await(() -> amount.getText().length() > 0 && ((TextView) activity.findViewById(R.id.sn)).getText().length() > 0);
		assertEquals("868120000000075", ((TextView) activity.findViewById(R.id.sn)).getText().toString());
		assertEquals("2027-06-30", ((TextView) activity.findViewById(R.id.renew_date)).getText().toString());
		assertEquals("One year: 100 yuan", amount.getText().toString());

		WXPayEntryActivity entry = pay(activity);
		// The 100 yuan shown is sent as 10000, the amount in hundredths of a yuan, together with
		// the device's SIM number.
		assertTrue(Server.lastCall("WxPay").contains("TotalFee=10000"));
		assertTrue(Server.lastCall("WxPay").contains("SimNum=1440000000075"));
		assertTrue(entry.isFinishing());
		// A cancelled payment leaves the button usable, so the user can try again.
		assertTrue(activity.findViewById(R.id.pay).isEnabled());
	}

	@Test
	public void aPaidOrderDisablesThePayButton() throws Exception {
		// Set before the screen is built, so the payment flow returns success.
		WXAPIFactory.payResult = BaseResp.ErrCode.ERR_OK;
		Pay activity = Robolectric.buildActivity(Pay.class).setup().get();
		Server.await(() -> ((TextView) activity.findViewById(R.id.one_year)).getText().length() > 0);
		pay(activity);
		assertFalse(activity.findViewById(R.id.pay).isEnabled());
	}

	@Test
	public void aDevicePassedInTheIntentIsTheOnePaidFor() throws Exception {
		// A DeviceID extra takes precedence over the device stored in settings: 102 is paid for,
		// not 101.
		Pay activity = Robolectric.buildActivity(Pay.class, new Intent().putExtra("DeviceID", 102)).setup().get();
		Server.await(() -> ((TextView) activity.findViewById(R.id.one_year)).getText().length() > 0);
		pay(activity);
		assertTrue(Server.lastCall("WxPay").contains("DeviceId=102"));
	}
}
