/*
 * Shows a paged list of command records for the device stored in settings, loaded by the
 * GetCommandList request 30 records at a time. loadCommands sends a request for the current pageNo
 * and sets the loading flag. onResponse clears the flag, appends the returned records to commands,
 * works out totalPages and refreshes the adapter. The scroll listener asks for the next page once
 * scrolling stops at the last row, and the refresh button clears the list and starts again from
 * page 1.
 */
package com.fw.ACZK.activity;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.fw.ACZK.R;
import com.fw.util.Application;
import com.fw.util.HttpRequest;
import com.fw.util.UserSettings;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SettingRecord extends Activity implements
		HttpRequest.ResponseListener {
	private CommandAdapter commandAdapter;
	/**
	 * Grows by appending each page in arrival order; the adapter reads it by position, so it is
	 * created in onCreate before the adapter is attached.
	 */
	private List<JSONObject> commands;
	private ListView listView;
	/**
	 * Set while a request is in flight, so the scroll listener does not send a second page request
	 * before the first answer arrives.
	 */
	private boolean loading = false;
	private int lastVisibleIndex;
	private int pageNo = 1;
	/**
	 * Stays 0 until the first successful response, so the check pageNo < totalPages blocks any
	 * further page before then.
	 */
	private int totalPages;

	private void loadCommands() {
		loading = true;
		HttpRequest task = new HttpRequest(this, 0, true,
				"GetCommandList");
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("SN", "");
		params.put("DeviceID", UserSettings.getInstance(this).getDeviceId());
		params.put("PageNo", pageNo);
		params.put("PageCount", 30);
		params.put("TimeZones", UserSettings.getInstance(this).getTimeZone());
		params.put("Language", getResources().getConfiguration().locale.getLanguage());
		task.setResponseListener(this);
		task.send(params);
	}

	@Override
	public void onResponse(String method, int requestId, String responseText) {
		// The flag is cleared before parsing, so a failed or unparseable reply still lets later
		// scrolling request pages.
		loading = false;
		if (requestId == 0) {
			try {
				JSONObject body = new JSONObject(responseText);
				int state = body.getInt("state");
				// State 0 appends the page, 2002 is shown as no data, and every other value is
				// shown as a failed request.
				if (state == 0) {
					JSONArray commandArr = body.getJSONArray("commandArr");
					// For example, resSize 61 gives (61 + 29) / 30 = 3 pages, and resSize 60 gives
					// 2.
					int size = body.getInt("resSize");
					// 30 records per page, rounded up
					totalPages = (size + 29) / 30;
					int len = commandArr.length();
					for (int i = 0; i < len; ++i) {
						JSONObject item = commandArr.getJSONObject(i);
						commands.add(item);
					}
					commandAdapter.notifyDataSetChanged();
				} else if (state == 2002) {
					Toast.makeText(this, R.string.no_data, 3000).show();
				} else {
					Toast.makeText(this, R.string.request_failed, 3000).show();
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.setting_record);
		commands = new LinkedList<JSONObject>();
		findViewById(R.id.rootLayout).setBackgroundResource(
				Application.getInstance().getStyleConfig().getBackground());
		listView = (ListView) findViewById(R.id.record_list);
		commandAdapter = new CommandAdapter(this);
		listView.setAdapter(commandAdapter);
		listView.setCacheColorHint(0);
		listView.setTextFilterEnabled(true);
		listView.setOnScrollListener(new AbsListView.OnScrollListener() {
			public void onScroll(AbsListView absListView, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
				lastVisibleIndex = firstVisibleItem + visibleItemCount;
			}

			public void onScrollStateChanged(AbsListView absListView,
					int scrollState) {
				// Scroll state 0 is idle, and lastVisibleIndex equals the row count only when the
				// last row is on screen; both must hold, more pages must remain and no load may be
				// running.
				if (scrollState == 0 && lastVisibleIndex == commandAdapter
						.getCount() && pageNo < totalPages && !loading) {
					pageNo += 1;
					loadCommands();
				}
			}
		});
		findViewById(R.id.refreshButton).setOnClickListener(
				new View.OnClickListener() {
					public void onClick(View v) {
						// Clearing and notifying first empties the view at once; totalPages keeps
						// its old value until the new first page answers.
						commands.clear();
						commandAdapter.notifyDataSetChanged();
						pageNo = 1;
						loadCommands();
					}
				});
		findViewById(R.id.back_button).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				SettingRecord.this.finish();
			}
		});
		loadCommands();
	}

	private class CommandAdapter extends BaseAdapter {
		private Context context;

		public CommandAdapter(Context context) {
			this.context = context;
		}

		public int getCount() {
			return commands.size();
		}

		public Object getItem(int position) {
			return Integer.valueOf(position);
		}

		public long getItemId(int position) {
			return position;
		}

		/**
		 * Rows are reused, but the text views are looked up on every call; each field is rewritten
		 * or blanked so text from a recycled row does not remain.
		 */
		public View getView(int position, View convertView,
				ViewGroup parent) {
			RelativeLayout layout;
			if (convertView == null)
				layout = (RelativeLayout) LayoutInflater.from(this.context)
						.inflate(R.layout.setting_record_item, parent, false);
			else
				layout = (RelativeLayout) convertView;
			TextView nameText = (TextView) layout.findViewById(R.id.record_name);
			TextView statusText = (TextView) layout.findViewById(R.id.record_status);
			TextView sendTimeText = (TextView) layout.findViewById(R.id.record_send_time);
			TextView responseTimeText = (TextView) layout.findViewById(R.id.record_response_time);
			TextView responseText = (TextView) layout.findViewById(R.id.record_response);
			try {
				nameText
						.setText(commands.get(position)
								.getString("commandName"));
				sendTimeText
						.setText(SettingRecord.this.getResources()
								.getString(R.string.sendtime)
								+ ":"
								+ commands.get(position)
										.getString("sendDate"));
				if (commands.get(position)
						.getString("responseDate").length() > 0)
					responseTimeText
							.setText(SettingRecord.this.getResources()
									.getString( R.string.responsetime)
									+ ":"
									+ commands.get(position)
											.getString("responseDate"));
				else
					responseTimeText.setText("");
				// Status is checked in order: a response means success, otherwise a sent flag
				// means sending, otherwise the command is waiting.
				if (commands.get(position).getInt("isResponse") == 1)
					statusText.setText(R.string.commandsendsuccess);
				else if (commands.get(position).getInt("isSend") == 1) {
					statusText.setText(R.string.commandsending);
				} else
					statusText.setText(R.string.commandwaitsend);
				// The response line is hidden with GONE when empty, so it takes no space in the
				// row.
				if (commands.get(position)
						.getString("responseText").length() > 0) {
					responseText.setVisibility(View.VISIBLE);
					responseText
							.setText(commands.get(position)
									.getString("responseText"));
				} else {
					responseText.setVisibility(View.GONE);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
			return layout;
		}
	}
}
