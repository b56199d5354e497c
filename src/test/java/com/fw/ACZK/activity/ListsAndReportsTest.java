/*
 * Robolectric tests for the device list, the paged alarm list, the summary and stop reports and
 * the user profile screen, all signed in as device 101 against the Server rule. Lists are checked
 * through their adapters, and paging is driven by calling the list's scroll listener by hand as if
 * the user had scrolled to the end. The report tests pass through two screens: ReportNew validates
 * the form and requests the report, then its started intent is handed to ReportView, which renders
 * the served rows. Expected values are read from Server.lastReply, so they follow the served data.
 */
package com.fw.ACZK.activity;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.fw.ACZK.R;
import com.fw.Server;
import com.fw.Ui;
import com.fw.util.Application;
import com.fw.util.UserSettings;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Calendar;
import java.util.List;

import server.TrackerServer;

@RunWith(RobolectricTestRunner.class)
public class ListsAndReportsTest {
	@Rule
	public Server server = new Server();

	@Before
	public void setUp() throws Exception {
		Server.signedIn(101);
	}

	@Test
	public void deviceListFiltersAndChoosesTheCurrentDevice() throws Exception {
		DeviceList activity = Robolectric.buildActivity(DeviceList.class).setup().get();
		ListView list = activity.findViewById(R.id.listViewDevice);
		// The account serves three devices, and the All button's label counts them.
		assertEquals(3, list.getAdapter().getCount());
		assertEquals("All(3)", ((TextView) activity.findViewById(R.id.radioAll)).getText().toString());

		activity.findViewById(R.id.radioOnline).performClick();
		// Online filtering leaves two; switching back to All restores the full list before a row
		// is picked.
		assertEquals(2, list.getAdapter().getCount());
		activity.findViewById(R.id.radioAll).performClick();

		// Picking position 1 of the full list selects the second served device; its id, name and
		// model are stored in UserSettings and announced by a broadcast.
		list.performItemClick(list.getAdapter().getView(1, null, list), 1, 1);
		assertEquals(102, UserSettings.getInstance(activity).getDeviceId());
		assertEquals("Demo Truck", UserSettings.getInstance(activity).getDeviceName());
		assertEquals(12, UserSettings.getInstance(activity).getDeviceModel());
		List<Intent> sent = shadowOf(Application.getInstance()).getBroadcastIntents();
		// Only the last broadcast is checked, so broadcasts sent earlier during setup do not
		// matter.
		assertEquals("com.fw.device", sent.get(sent.size() - 1).getAction());
		assertEquals(102, sent.get(sent.size() - 1).getIntExtra("deviceId", 0));
	}

	@Test
	public void alarmsArePagedAndDeletedAfterConfirming() throws Exception {
		Message activity = Robolectric.buildActivity(Message.class).setup().get();
		ListView list = activity.findViewById(R.id.listView);
		// The first page holds 30 alarms.
		Server.await(() -> list.getAdapter().getCount() == 30);
		// Remembered before deleting, since row 0 is the alarm the long press below removes.
		int newest = Server.lastReply("GetWarnList").getJSONArray("arr").getJSONObject(0).getInt("id");

		AbsListView.OnScrollListener scroll = shadowOf(list).getOnScrollListener();
		// First visible 20 plus 10 visible equals the 30 items, so the list is at its end; the
		// next page loads only once scrolling goes idle there, bringing the total to 52.
		scroll.onScroll(list, 20, 10, 30);
		scroll.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
		Server.await(() -> list.getAdapter().getCount() == 52);

		// A long press on row 0 asks for confirmation; the positive button sends the delete for
		// that alarm's id.
		list.getOnItemLongClickListener().onItemLongClick(list, null, 0, 0);
		Ui.press(DialogInterface.BUTTON_POSITIVE);
		Server.await(() -> list.getAdapter().getCount() == 51);
		// Queries the server with a page size of 99 so every remaining alarm comes back in one
		// reply: 52 minus the deleted one leaves 51, and the newest is no longer first.
		JSONObject left = new JSONObject(TrackerServer.answerFor("GetWarnList", "ID", "1", "TypeID", "0", "PageNo", "1", "PageCount", "99"));
		assertEquals(51, left.getInt("resSize"));
		assertTrue(Server.lastCall("ClearExceptionMessageByID").contains("ExceptionID=" + newest));
		assertNotEquals(newest, left.getJSONArray("arr").getJSONObject(0).getInt("id"));

		activity.findViewById(R.id.buttonRefresh).performClick();
		// Refresh empties the list at once and then reloads only the first page of 30.
		assertEquals(0, list.getCount());
		Server.await(() -> list.getAdapter().getCount() == 30);
	}

	@Test
	public void todaysSummaryReportShowsTheServedRowsWithTheScore() throws Exception {
		ReportNew form = Robolectric.buildActivity(ReportNew.class).setup().get();
		((EditText) form.findViewById(R.id.oil_edit)).setText("80");
		form.findViewById(R.id.submit).performClick();
		Server.await(() -> shadowOf(form).peekNextStartedActivity() != null);
		assertEquals("80", UserSettings.getInstance(form).getOilRate());

		JSONArray served = Server.lastReply("GetReport").getJSONArray("reports");
		ReportView view = Robolectric.buildActivity(ReportView.class, shadowOf(form).getNextStartedActivity()).setup().get();
		ListView list = view.findViewById(R.id.listview);
		assertEquals(served.length(), list.getAdapter().getCount());
		JSONObject row = served.getJSONObject(0);
		TextView score = list.getAdapter().getView(0, null, list).findViewById(R.id.score_view);
		// The score is distance times rate over 100, rounded to two decimals: a served distance of
		// 12.5 gives 12.5 × 80 = 1000, rounded 1000, divided by 100 = 10.0.
		assertEquals(String.valueOf(Math.round(Float.valueOf(row.getString("distance")) * 80f) / 100f), score.getText().toString());
		assertEquals(view.getString(R.string.reportsummary_title_txt), ((TextView) view.findViewById(R.id.title)).getText().toString());

		// An empty JSON object yields an empty list rather than an error.
		ReportView empty = Robolectric.buildActivity(ReportView.class, new Intent().putExtra("reports", "{}")).setup().get();
		assertEquals(0, ((ListView) empty.findViewById(R.id.listview)).getAdapter().getCount());
	}

	@Test
	public void stopReportShowsTheDurations() throws Exception {
		ReportNew form = Robolectric.buildActivity(ReportNew.class).setup().get();
		// Yesterday plus the stop report type makes the form request GetStopReport instead of
		// GetReport.
		form.findViewById(R.id.yesterday).performClick();
		form.findViewById(R.id.stop_report).performClick();
		form.findViewById(R.id.submit).performClick();
		Server.await(() -> shadowOf(form).peekNextStartedActivity() != null);

		JSONArray served = Server.lastReply("GetStopReport").getJSONArray("reports");
		ReportView view = Robolectric.buildActivity(ReportView.class, shadowOf(form).getNextStartedActivity()).setup().get();
		ListView list = view.findViewById(R.id.listview);
		assertEquals(served.length(), list.getAdapter().getCount());
		TextView duration = list.getAdapter().getView(0, null, list).findViewById(R.id.timeview);
		// Each duration is the served minute count followed by the minutes label.
		assertEquals(served.getJSONObject(0).getString("timediffMinute") + view.getString(R.string.min_txt), duration.getText().toString());
	}

	@Test
	public void aReportStartingAfterItsEndIsRefused() throws Exception {
		ReportNew form = Robolectric.buildActivity(ReportNew.class).setup().get();
		Calendar tomorrow = Calendar.getInstance();
		tomorrow.add(Calendar.DAY_OF_YEAR, 1);
		// Only the start date is moved to tomorrow, so it falls after the end date and the form
		// refuses before sending any request.
		Ui.pickDate(form.findViewById(R.id.start_date), tomorrow);
		form.findViewById(R.id.submit).performClick();
		assertEquals(form.getString(R.string.warning_endday), Ui.alertMessage());
		Thread.sleep(200);
		assertNull(Server.lastCall("GetReport"));
	}

	@Test
	public void userInfoShowsTheServedProfile() throws Exception {
		UserInfo activity = Robolectric.buildActivity(UserInfo.class).setup().get();
		TextView name = activity.findViewById(R.id.userinfo_name);
		// The profile is filled from the server reply, so the wait keeps the checks from seeing
		// empty views.
		Server.await(() -> name.getText().length() > 0);
		assertEquals("demo", name.getText().toString());
		assertEquals("Wang Fang", ((TextView) activity.findViewById(R.id.contactname)).getText().toString());
		assertEquals("13800138000", ((TextView) activity.findViewById(R.id.tel)).getText().toString());
		// The back button finishes the screen.
		activity.findViewById(R.id.back_button).performClick();
		assertTrue(activity.isFinishing());
	}
}
