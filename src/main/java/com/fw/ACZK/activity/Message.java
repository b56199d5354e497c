/*
 * Shows a paged list of alarm messages fetched from the server and lets a long press delete one.
 * loadWarnList sends GetWarnList with request id 0 for page pageNo at 30 rows a page, and
 * onResponse appends the parsed rows to messages and recomputes totalPages. The scroll listener
 * loads the next page when the list is idle at its end. The delete dialog sends
 * ClearExceptionMessageByID with request id 1 for the row saved in selectedPosition, and its
 * response removes that row. The loading flag blocks overlapping page loads, and MessageAdapter
 * renders directly from the shared messages list.
 */
package com.fw.ACZK.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.fw.ACZK.R;
import com.fw.model.ItemInfo;
import com.fw.util.Application;
import com.fw.util.HttpRequest;
import com.fw.util.UserSettings;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Message extends Activity implements HttpRequest.ResponseListener {
	private ListView listView;
	private MessageAdapter adapter;
	
	/**
	 * Backing list for the adapter; each add, clear or remove is followed by notifyDataSetChanged
	 * so the ListView stays in step.
	 */
	private List<ItemInfo> messages;
	
	/**
	 * One-based page index sent as PageNo.
	 */
	private int pageNo = 1;
	/**
	 * Holds the long-pressed row between the press and the server's delete reply; -1 means no row
	 * is selected.
	 */
	private int selectedPosition = -1;
	/**
	 * Stays 0 until the first successful response, so scrolling cannot request page 2 before the
	 * total is known.
	 */
	private int totalPages = 0;
	
	private boolean loading = false;
	/**
	 * One past the index of the last visible row, set in onScroll and compared with the adapter
	 * count to detect the end of the list.
	 */
	private int lastVisibleItem = 0;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.message);
		findViewById(R.id.mainRootRelativeLayout).setBackgroundResource(Application.getInstance().getStyleConfig().getBackground());
		
		messages = new LinkedList<ItemInfo>();
		
		listView = (ListView)findViewById(R.id.listView);
		adapter = new MessageAdapter(this);
		listView.setAdapter(adapter);
		// A transparent cache colour hint keeps the themed background visible while scrolling.
		listView.setCacheColorHint(0);
		listView.setTextFilterEnabled(true);

		listView.setOnScrollListener(new AbsListView.OnScrollListener() {
			
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				// For example, with 30 rows loaded, first visible 22 and 8 visible gives 30, which
				// equals the count; if page 1 is less than totalPages 3 and nothing is loading,
				// page 2 is fetched.
				if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE && lastVisibleItem == adapter.getCount() && pageNo < totalPages && !loading) {
					pageNo++;
					loadWarnList();
				}
			}
			
			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
				lastVisibleItem = firstVisibleItem + visibleItemCount;
			}
		});
		
		findViewById(R.id.buttonRefresh).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// onResponse appends, so the old rows must be cleared before reloading page 1 or
				// they would appear twice.
				messages.clear();
				adapter.notifyDataSetChanged();
				pageNo = 1;
				loadWarnList();
			}
		});
		
		findViewById(R.id.buttonReturn).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
		listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
			
			@Override
			public boolean onItemLongClick(AdapterView<?> arg0, View arg1,
					int arg2, long arg3) {
				// Saved in a field because the OK button callback runs later and reads the
				// position from here.
				selectedPosition = arg2;
				
				AlertDialog d = new AlertDialog.Builder(Message.this)
					.setTitle(R.string.stringExitQueryTitle)
	        		.setMessage(R.string.stringOperationQuery)
	        		.setOnCancelListener(new DialogInterface.OnCancelListener() {
					
					@Override
					public void onCancel(DialogInterface dialog) {
						dialog.dismiss();
					}
				}).create();
				
				d.setButton(getResources().getString(R.string.stringOK), new DialogInterface.OnClickListener() {
					
					@Override
					public void onClick(DialogInterface arg0, int arg1) {
						HttpRequest request = new HttpRequest(Message.this, 1, true, "ClearExceptionMessageByID");
						
						HashMap<String,Object> params = new HashMap<String, Object>();
						// Login type 0 identifies the caller by user id, and any other type uses
						// the device id; TypeID sends the login type itself.
						if (UserSettings.getInstance(Message.this).getLoginType() == 0) {
							params.put("ID", UserSettings.getInstance(Message.this).getUserId());
						} else {
							params.put("ID", UserSettings.getInstance(Message.this).getDeviceId());
						}
						params.put("TypeID", UserSettings.getInstance(Message.this).getLoginType());
						params.put("ExceptionID", messages.get(selectedPosition).id);
						request.setResponseListener(Message.this);
						request.send(params);
						
						arg0.dismiss();
					}
				});
				d.setButton2(getResources().getString(R.string.stringCancel), new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface arg0, int arg1) {
						arg0.dismiss();
					}
				});
				d.show();
				
				// Returning false leaves the long press unconsumed.
				return false;
			} 
		});
		
		loadWarnList();
	}
	
	private void loadWarnList() {
		// Set before sending and cleared at the start of onResponse, so any response, successful
		// or not, re-enables paging.
		loading = true;
		// Request id 0 sends the reply to the page-parsing branch in onResponse.
		HttpRequest request = new HttpRequest(this, 0, true, "GetWarnList", true);
		
		HashMap<String,Object> params = new HashMap<String, Object>();
		params.put("ID", UserSettings.getInstance(this).getUserId());
		params.put("PageNo", pageNo);
		params.put("PageCount", 30);
		params.put("TypeID", 0);
		params.put("TimeZones", UserSettings.getInstance(this).getTimeZone());
		params.put("Language", getResources().getConfiguration().locale.getLanguage());
		request.setResponseListener(this);
		request.send(params);
	}
	
	@Override
	public void onResponse(String method, int requestId, String result) {
		loading = false;
		
		if (requestId == 0) {
			try {
				JSONObject jo = new JSONObject(result);
				int state = jo.getInt("state");
				if (state == 0) {
					JSONArray ja = jo.getJSONArray("arr");
					// Ceiling division by the page size of 30: a resSize of 61 gives (61 + 29) /
					// 30 = 3 pages, 30 gives 1, and 0 gives 0.
					totalPages = (jo.getInt("resSize") + 29) / 30;
					
					for (int i = 0, l = ja.length(); i < l; i++) {
						JSONObject alarmJsonItem = ja.getJSONObject(i);
						ItemInfo item = new ItemInfo();
						item.id = alarmJsonItem.getInt("id");
						// ItemInfo fields are reused here: address carries createDate and phone
						// carries the warn text, and getView displays them.
						item.address = alarmJsonItem.getString("createDate");
						// The value is discarded, but getString still throws JSONException when
						// deviceDate is absent, which ends parsing of the rest of the array.
						alarmJsonItem.getString("deviceDate");
						item.name = alarmJsonItem.getString("name");
						item.phone = alarmJsonItem.getString("warn");
						
						messages.add(item);
					}
					adapter.notifyDataSetChanged();
				}
				else if(state == 2002)
				{
					// State 2002 gets its own message, and any other non-zero state shows the
					// generic alarm-list error.
					Toast.makeText(Message.this, R.string.ServerResponseEnum_2002, 3000).show();
				}
				else 
				{
					Toast.makeText(Message.this, R.string.error_get_alarm_list, 3000).show();
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		} else {
			// Any non-zero requestId is treated as the delete response: the selected row is
			// removed and the selection is reset.
			messages.remove(selectedPosition);
			selectedPosition = -1;
			adapter.notifyDataSetChanged();
		}
	}
	
	private class MessageAdapter extends BaseAdapter {
		private Context context;
		
		public MessageAdapter(Context context) {
			this.context = context;
		}
		
		@Override
		public int getCount() {
			return messages.size();
		}
		
		@Override
		public Object getItem(int position) {
			return position;
		}
		
		@Override
		public long getItemId(int position) {
			return position;
		}
		
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			RelativeLayout layout;
			
			// Recycled rows are reused, so every text and colour below is set on each call to
			// avoid stale values from an earlier row.
			if (convertView == null) {
				layout = (RelativeLayout)LayoutInflater.from(context).inflate(R.layout.message_list_item, parent, false);
			} else {
				layout = (RelativeLayout)convertView;
			}
			
			TextView tvName = (TextView)layout.findViewById(R.id.textViewName);
			tvName.setText(messages.get(position).name);
			// Selected items are drawn in grey (96, 96, 96) and others in white; the same rule is
			// repeated for all three text fields.
			if (messages.get(position).selected) {
				tvName.setTextColor(Color.rgb(96, 96, 96));
			} else {
				tvName.setTextColor(Color.rgb(255, 255, 255));
			}
			
			TextView tvValue = (TextView)layout.findViewById(R.id.textViewValue);
			tvValue.setText(messages.get(position).phone);
			if (messages.get(position).selected) {
				tvValue.setTextColor(Color.rgb(96, 96, 96));
			} else {
				tvValue.setTextColor(Color.rgb(255, 255, 255));
			}
			
			TextView tv = (TextView)layout.findViewById(R.id.textViewDate);
			tv.setText(messages.get(position).address);
			if (messages.get(position).selected) {
				tv.setTextColor(Color.rgb(96, 96, 96));
			} else {
				tv.setTextColor(Color.rgb(255, 255, 255));
			}

			return layout;
		}

	}

}
