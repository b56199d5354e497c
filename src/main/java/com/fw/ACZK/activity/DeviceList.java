/*
 * Shows the user's bound devices as a filterable list, with a header for the currently selected
 * device. onCreate wires the views and fills the list from the device array cached in Application,
 * or requests it when nothing is cached. HttpRequest results arrive in onResponse, which tells
 * them apart by request id: 101 fills the header, 11 sets the warning icon, and any other id
 * stores the device list and posts to uiHandler, which re-filters. The devices list is shared by
 * filterDevices, which rebuilds it, and DeviceAdapter, which draws it. Tapping a row saves that
 * device in UserSettings and broadcasts the new selection.
 */
package com.fw.ACZK.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.fw.ACZK.R;
import com.fw.ACZK.service.Alert;
import com.fw.util.Application;
import com.fw.util.FadeInImageListener;
import com.fw.util.UserSettings;
import com.fw.util.ActivityUtil;
import com.fw.util.HttpRequest;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 绑定设备列表
 */
public class DeviceList extends Activity implements View.OnClickListener,
		HttpRequest.ResponseListener, GestureDetector.OnGestureListener {
	/**
	 * Filtered subset of the Application device array that backs DeviceAdapter; only filterDevices
	 * rebuilds it, and it must exist before the adapter is first asked for a count.
	 */
	private List<JSONObject> devices;
	private ListView deviceListView; // 设备列表 ListView
	private DeviceAdapter adapter; // 设备列表数据适配器
	private TextView deviceNameText; // 设备名称
	private TextView carNumText; // 车牌号码
	private TextView statusText; // 在线离线状态
	private ImageView warnIcon; // 报警状态图标
	private ImageView gsmSignalIcon; // 网络信号图标
	private ImageView gpsSignalIcon; // GPS信号图标
	private ImageView carImage; // 车辆图片
	private ImageButton refreshButton; // 数据刷新按钮
	private GestureDetector gestureDetector;

	private RadioGroup filterGroup; // 过滤设备分组
	private RadioButton allRadio; // 全部分组
	private RadioButton onlineRadio; // 在线分组
	private RadioButton offlineRadio; // 离线分组

	/**
	 * Remembered so that uiHandler reapplies the same filter (0 all, 1 online, 2 offline) after a
	 * refresh reloads the data.
	 */
	private int filterType = 0; // 过滤类型

	private int lastVisibleIndex; // 最后可见项的位置
	/**
	 * Set from the first nonzero last-visible index and kept after that. Example: 8 rows shown at
	 * the top gives a baseline of 8. Stopping with the last visible index at 12 does not reload;
	 * scrolling back to 8 and stopping reloads.
	 */
	private int scrollBaseline;
	/**
	 * Passed to loadDeviceList by onFling; loadDeviceList only sends a request when the value is
	 * 0.
	 */
	private int flingType;

	/**
	 * 获取设备信息
	 */
	private void loadDeviceInfo() {
		// Request id 101 sends the response to the header branch of onResponse.
		HttpRequest request = new HttpRequest(this, 101, false,
				"GetHomeInfo");
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("DeviceID", UserSettings.getInstance(this).getDeviceId());
		params.put("lastID", UserSettings.getInstance(this).getLastId());
		request.setResponseListener(this);
		request.send(params);
	}

	/**
	 * 获取设备状态
	 */
	private void loadDeviceStatus() {
		// Request id 11 sends the response to the warning-icon branch of onResponse.
		HttpRequest request = new HttpRequest(this, 11, null,
				"GetDeviceStatus");
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("DeviceID", UserSettings.getInstance(this).getDeviceId());
		params.put("TimeZones", UserSettings.getInstance(this).getTimeZone());
		params.put("FilterWarn", "0000"); // 过滤报警信息
		params.put("Language", getResources().getConfiguration().locale
				.getLanguage()); // 当前系统语言
		request.setResponseListener(this);
		request.send(params);
	}

	private void applyThemeColors() {
		findViewById(R.id.deviceStatusBar).setBackgroundResource(
				Application.getInstance().getStyleConfig()
						.getStatusBarBackground());
		findViewById(R.id.layoutDeviceList)
				.setBackgroundResource(
						Application.getInstance().getStyleConfig()
								.getLayoutBackground());
	}

	/**
	 * 加载设备列表
	 */
	private void loadDeviceList(int flingType) {
		if (flingType != 0) {
			return;
		}
		// Request id 1 is neither 101 nor 11, so onResponse treats the reply as the device list;
		// the loading text is shown while the request runs.
		HttpRequest request = new HttpRequest(DeviceList.this, 1,
				(String) getResources().getText(R.string.data_loading),
				"GetDeviceList", true);
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("ID", UserSettings.getInstance(this).getUserId());
		// Page 1 with a page size of 999999 returns the whole list in one response, so no paging
		// is done.
		params.put("PageNo", 1);
		params.put("PageCount", 999999);
		params.put("TypeID", 0);
		params.put("IsAll", true);
		params.put("Language", getResources().getConfiguration().locale
				.getLanguage());
		request.setResponseListener(this);
		request.send(params);
	}

	/**
	 * 过滤设备
	 * 
	 * @param type
	 *            过滤类型，0 为全部，1 为 在线， 2 为 离线
	 */
	private void filterDevices(int type) {
		// Each call starts from an empty list and zero counts, so calling it again gives the same
		// result as calling it once.
		devices.clear();
		onlineCount = 0;
		offlineCount = 0;
		filterType = type;
		try {
			if (Application.getArray() != null) {
				int status;
				// The counts always cover every cached device, whatever the filter, so the radio
				// labels show full totals.
				totalCount = Application.getArray().length();
				for (int i = 0; i < Application.getArray().length(); i++) {
					JSONObject jsonObject = Application.getArray().getJSONObject(i);
					// Status can be "code-text" or a bare number; only the code before the dash is
					// used here, so "2-35km/h" gives 2.
					if (jsonObject.getString("status").indexOf("-") >= 0) {
						status = Integer.parseInt(jsonObject.getString(
								"status").split("-")[0]);
					} else {
						status = jsonObject.getInt("status");
					}

					// Codes 1 and 2 count as online; every other code, including 0, 3 and 4,
					// counts as offline. For statuses 1, 3, "2-x" and 0 this gives online 2 and
					// offline 2, and filter 1 keeps two devices.
					if (status == 1 || status == 2) {
						onlineCount++;
					} else {
						offlineCount++;
					}

					switch (type) {
					case 0:
						devices.add(jsonObject);
						break;
					case 1:
						if (status == 1 || status == 2) {
							devices.add(jsonObject);
						}
						break;
					case 2:
						if (status != 1 && status != 2) {
							devices.add(jsonObject);
						}
						break;
					}
				}
				allRadio.setText(getString(R.string.device_all) + "("
						+ String.valueOf(totalCount) + ")");
				onlineRadio.setText(getString(R.string.device_online) + "("
						+ String.valueOf(onlineCount) + ")");
				offlineRadio.setText(getString(R.string.device_offline) + "("
						+ String.valueOf(offlineCount) + ")");
			} else {
				// With no cached array the list is requested instead; its reply comes back through
				// uiHandler and calls this method again with the current filterType.
				loadDeviceList(0);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// Runs even after a JSONException, so the list shows whatever was added before the error.
		adapter.notifyDataSetChanged();
	}

	/**
	 * Recomputed by every filterDevices call and read only for the radio button labels.
	 */
	int totalCount;
	int onlineCount;
	int offlineCount;

	@Override
	public void onResponse(String method, int requestId,
			String responseString) {
		try {
			if (requestId == 101) {
				JSONObject obj = new JSONObject(responseString);
				// A state of 0 is the only case handled; with any other state the header stays as
				// it was.
				if (obj.getInt("state") == 0) {
					if (obj.getString("carNum").length() > 0
							&& obj.getString("carNum") != null) {
						carNumText.setText(obj.getString("carNum"));
					}
					// Status is compared as a whole string here, so any value other than "1" to
					// "4" shows the unknown label in grey.
					if (obj.getString("status").equals("4")) {
						statusText.setText("(" + getResources().getString(R.string.device_expired_unpaid) + ")");
						statusText.setTextColor(Color.argb(255, 248, 80, 80));
					} else if (obj.getString("status").equals("3")) {
						statusText.setText("("
								+ getResources().getString(R.string.device_offline) + ")");
						statusText.setTextColor(Color.argb(255, 112, 127, 140));
					} else if (obj.getString("status").equals("2")) {
						statusText.setText("("
								+ getResources().getString(R.string.device_running) + ")");
						statusText.setTextColor(Color.argb(255, 83, 150, 255));
					} else if (obj.getString("status").equals("1")) {
						statusText.setText("("
								+ getResources().getString(R.string.device_parked) + ")");
						statusText.setTextColor(Color.argb(255, 83, 150, 255));
					} else {
						statusText.setText("("
								+ getResources().getString(R.string.device_unknown) + ")");
						statusText.setTextColor(Color.argb(255, 112, 127, 140));
					}
					findViewById(R.id.deviceStatusBar).setBackgroundResource(
							Application.getInstance().getStyleConfig()
									.getStatusBarBackground());
					findViewById(R.id.layoutDeviceList).setBackgroundResource(
							Application.getInstance().getStyleConfig()
									.getLayoutBackground());
					// A non-empty image URL is shown and saved to UserSettings, which onCreate
					// displays the next time; otherwise the default car image is loaded.
					if (obj.getString("carImg1").length() > 0
							&& obj.getString("carImg1") != null) {
						ImageLoader.getInstance()
								.displayImage(obj
										.getString("carImg1"), carImage, new FadeInImageListener());
						UserSettings.getInstance(DeviceList.this).setCarImage(
								obj.getString("carImg1"));
					} else {
						ImageLoader.getInstance()
								.displayImage(
										UserSettings.getInstance(DeviceList.this)
												.getDefaultCarImage(), carImage, new FadeInImageListener());
					}
					// Signal levels 1 to 4 map to four icons; a missing key or any other level
					// leaves the current icon unchanged.
					if (obj.has("gpsxh")) {
						switch (obj.getInt("gpsxh")) {
						case 1:
							gpsSignalIcon.setImageResource(R.drawable.gps00);
							break;
						case 2:
							gpsSignalIcon.setImageResource(R.drawable.gps01);
							break;
						case 3:
							gpsSignalIcon.setImageResource(R.drawable.gps02);
							break;
						case 4:
							gpsSignalIcon.setImageResource(R.drawable.gps03);
							break;
						}
					}
					if (obj.has("gsmxh")) {
						switch (obj.getInt("gsmxh")) {
						case 1:
							gsmSignalIcon.setImageResource(R.drawable.gsm00);
							break;
						case 2:
							gsmSignalIcon.setImageResource(R.drawable.gsm01);
							break;
						case 3:
							gsmSignalIcon.setImageResource(R.drawable.gsm02);
							break;
						case 4:
							gsmSignalIcon.setImageResource(R.drawable.gsm03);
							break;
						}
					}
				}
			} else if (requestId == 11) {
				JSONObject obj = new JSONObject(responseString);
				if (obj.getInt("state") == 0) {
					// A non-empty warning text switches to the alert icon; an empty one restores
					// the normal icon.
					if (obj.getString("warnTxt") != null
							&& obj.getString("warnTxt").length() > 0) {
						warnIcon.setImageResource(R.drawable.warninfo01);
					} else {
						warnIcon.setImageResource(R.drawable.warninfo00);
					}
				}
			} else {
				// Any id other than 101 or 11 is treated as the device list reply; the array and
				// the raw string are cached in Application, and filtering is done through
				// uiHandler.
				JSONObject obj = new JSONObject(responseString);
				if (obj.getInt("state") == 0) {
					((Application) getApplication()).saveArray(
							obj.getJSONArray("arr"), responseString);
					uiHandler.sendEmptyMessage(0);
				} else {
					Toast.makeText(this, R.string.load_server_failed,
							3000).show();
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 设备列表适配器
	 */
	private class DeviceAdapter extends BaseAdapter {
		private Context context;

		public DeviceAdapter(Context c) {
			context = c;
		}

		@Override
		public int getCount() {
			return devices.size();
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
			RelativeLayout deviceItem;
			// Rows are recycled, so every property set below is set on both branches; otherwise a
			// reused row would keep the old highlight or colour.
			if (convertView == null) {
				deviceItem = (RelativeLayout) LayoutInflater.from(context)
						.inflate(R.layout.device_list_item, parent, false);
			} else {
				deviceItem = (RelativeLayout) convertView;
			}
			// The row of the device stored in UserSettings gets a faint white background (alpha
			// 14); all other rows are reset to transparent.
			try {
				// 当前指定设备
				if (devices.get(position)
						.getInt("id") == UserSettings.getInstance(DeviceList.this)
						.getDeviceId()) {
					deviceItem.setBackgroundColor(Color.argb(14, 255, 255, 255));
				} else {
					deviceItem.setBackgroundColor(0);
				}
				// 设备名称
				TextView nameText = (TextView) deviceItem
						.findViewById(R.id.txtItemName);
				nameText.setText(devices.get(position).getString("name"));
				// 设备状态
				TextView statusText = (TextView) deviceItem
						.findViewById(R.id.txtDeviceStatus);
				int statusCode;
				String status = "";
				// Text after the dash is appended to the status label, so "2-35km/h" shows the
				// running label followed by "35km/h". A code outside 0 to 4 shows only that
				// suffix, or nothing when there is no dash.
				if (devices.get(position).getString("status").indexOf("-") >= 0) {
					String[] statusArr = devices.get(position)
							.getString("status").split("-");
					statusCode = Integer.parseInt(statusArr[0]);
					if (statusArr.length > 1) {
						status = statusArr[1];
					}
				} else {
					statusCode = devices.get(position).getInt("status");
				}
				switch (statusCode) {
				case 0:
					status = getResources().getString(R.string.device_unknown)
							+ " " + status;
					break;
				case 1:
					status = getResources().getString(R.string.device_parked)
							+ " " + status;
					break;
				case 2:
					status = getResources().getString(R.string.device_running)
							+ " " + status;
					break;
				case 3:
					status = getResources().getString(R.string.device_offline)
							+ " " + status;
					break;
				case 4:
					status = getResources().getString(
							R.string.device_expired_unpaid)
							+ " " + status;
					break;
				}
				statusText.setText(status);
				// Parked or running rows are blue, expired rows red and all others grey; the name
				// and status colours are set together so recycled rows match.
				if (statusCode == 1 || statusCode == 2) {
					nameText.setTextColor(Color.argb(255, 83, 150, 255));
					statusText.setTextColor(Color.argb(255, 83, 150, 255));
				} else {
					if (statusCode == 4) {
						nameText.setTextColor(Color.argb(255, 248, 80, 80));
						statusText.setTextColor(Color.argb(255, 248, 80, 80));
					} else {
						nameText.setTextColor(Color.argb(255, 112, 127, 140));
						statusText.setTextColor(Color.argb(255, 112, 127, 140));
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
			return deviceItem;
		}
	}

	/**
	 * Created on the main thread with the activity, so filtering and view changes run there. Any
	 * exception is caught and logged so a bad reply cannot crash the activity.
	 */
	private Handler uiHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			try {
				super.handleMessage(msg);
				filterDevices(filterType);
				applyThemeColors();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	};

	@Override
	public void onClick(View v) {
	}

	protected void confirmExit() {
		// Confirming stops the Alert service before ending the process, because the process kill
		// also ends this method; cancelling only closes the dialog.
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setMessage(R.string.message_confirm_exit);
		builder.setTitle(R.string.title_alert);
		builder.setPositiveButton(R.string.button_affirm,
				new android.content.DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						Intent intent = new Intent();
						intent.setClass(DeviceList.this, Alert.class);
						stopService(intent);
						android.os.Process.killProcess(android.os.Process
								.myPid());
						System.exit(0);
					}
				});
		builder.setNegativeButton(R.string.button_cancel,
				new android.content.DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});
		builder.create().show();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must come before setContentView, or the window feature request fails.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.device_list);
		// This activity is the listener; it gets touches through onTouchEvent and reacts only in
		// onFling.
		gestureDetector = new GestureDetector(this);
		ActivityUtil.setFullScreen(this);

		// Must run after setContentView, because it looks up both background views by id.
		applyThemeColors();

		// 设备名称、车牌号、在线离线状态
		deviceNameText = (TextView) findViewById(R.id.txtDeviceName);
		carNumText = (TextView) findViewById(R.id.txtCarNum);
		statusText = (TextView) findViewById(R.id.txtState);
		// The header name comes from UserSettings; the plate, status, signals and picture are
		// filled later by the onResume requests.
		deviceNameText.setText(UserSettings.getInstance(this).getDeviceName());

		// 报警、GPS、GSM信号图标
		gsmSignalIcon = (ImageView) findViewById(R.id.imgGsm);
		gpsSignalIcon = (ImageView) findViewById(R.id.imgGps);
		warnIcon = (ImageView) findViewById(R.id.imgWarn);
		warnIcon.setOnClickListener(new View.OnClickListener() {
			public void onClick(View arg0) {
				// 报警信息
				Intent intent = new Intent();
				// Opens the activity class named Message in this package, not android.os.Message.
				intent.setClass(DeviceList.this, com.fw.ACZK.activity.Message.class);
				startActivity(intent);
			}
		});

		// 车辆图片
		carImage = (ImageView) findViewById(R.id.imgCarPic);
		// Shows the last image saved by onResponse before the info request returns.
		ImageLoader.getInstance()
				.displayImage(UserSettings.getInstance(this).getCarImage(),carImage, new FadeInImageListener());

		// 过滤设备分组
		filterGroup = (RadioGroup) findViewById(R.id.radioGroupDeviceFilter);
		allRadio = (RadioButton) findViewById(R.id.radioAll);
		onlineRadio = (RadioButton) findViewById(R.id.radioOnline);
		offlineRadio = (RadioButton) findViewById(R.id.radioOffline);

		// 设备列表刷新按钮
		refreshButton = (ImageButton) findViewById(R.id.imgBtnRefresh);
		// A manual refresh reloads the full list; the reply re-filters with the current
		// filterType.
		refreshButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				loadDeviceList(0);
			}
		});

		devices = new LinkedList<JSONObject>();
		deviceListView = (ListView) findViewById(R.id.listViewDevice);
		adapter = new DeviceAdapter(this);
		deviceListView.setAdapter(adapter);
		deviceListView.setCacheColorHint(0); // 防止拖动时显示黑色背景
		deviceListView.setDivider(new ColorDrawable(Color.WHITE));
		deviceListView.setDividerHeight(1);
		// With setCacheColorHint(0) the list is drawn without a cache colour behind it.
		deviceListView.setTextFilterEnabled(true); // 允许过滤

		deviceListView.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
				// 记录最后可见项的位置，首次滚动时作为基准
				lastVisibleIndex = firstVisibleItem + visibleItemCount;
				// Stays 0 until a scroll event reports visible rows, so an empty list leaves the
				// baseline unset.
				if(scrollBaseline == 0){
					scrollBaseline = lastVisibleIndex;
				}
				Log.i("onScroll", "onScroll"+lastVisibleIndex);
			}

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				// 滑动停止时，若最后可见项未超出基准位置则刷新设备列表
				switch (scrollState) {
				// Reloads only when scrolling stops at or above the baseline, meaning the list was
				// pulled back toward the top.
				case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
					Log.i("onScroll", "SCROLL_STATE_IDLE"+lastVisibleIndex);
					if (lastVisibleIndex <= scrollBaseline) {
						loadDeviceList(0);
					}
					break;
				case AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:
					Log.i("onScroll", "SCROLL_STATE_TOUCH_SCROLL"+lastVisibleIndex);
					break;
				case AbsListView.OnScrollListener.SCROLL_STATE_FLING:
					Log.i("onScroll", "SCROLL_STATE_FLING"+lastVisibleIndex);
					break;

				}
			}
		});
		deviceListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The selected device's id, name, command string and model go to UserSettings,
				// then a "com.fw.device" broadcast carries the id, and the adapter redraws to move
				// the highlight.
				try {
					// 保存设备
					UserSettings.getInstance(DeviceList.this).setDeviceId(
							devices.get(position).getInt("id"));
					UserSettings.getInstance(DeviceList.this).setDeviceName(
							devices.get(position).getString("name"));
					UserSettings.getInstance(DeviceList.this).setSendCommand(
							devices.get(position).getString("sendCommand"));
					UserSettings.getInstance(DeviceList.this).setDeviceModel(
							devices.get(position).getInt("model"));
					Intent intent = new Intent();
					intent.setAction("com.fw.device");
					intent.putExtra("deviceId", devices.get(position).getInt(
							"id"));
					sendBroadcast(intent);
					adapter.notifyDataSetChanged();
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
		// Runs after the radio buttons and the devices list are assigned, because filterDevices
		// writes to both. It uses the cached array when there is one.
		filterDevices(0);
		// Registered after the first fill; each radio id maps to filter types 0, 1 and 2.
		filterGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				switch (checkedId) {
				case R.id.radioAll:
					filterDevices(0);
					break;
				case R.id.radioOnline:
					filterDevices(1);
					break;
				case R.id.radioOffline:
					filterDevices(2);
					break;
				}
			}
		});
	}

	@Override
	public boolean onDown(MotionEvent e) {
		// Returning true keeps the detector tracking the gesture, which onFling needs.
		return true;
	}

	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
			float velocityY) {
		// The detector can deliver a fling without a start event, so that case is ignored.
		if (e1 == null || e2 == null) {
			return false;
		}

		// Y轴距离大于100，视为向下滑动
		if ((e2.getY() - e1.getY()) > 100) {
			// A downward drag of more than 100 pixels reloads the list; down at y=200 and up at
			// y=350 gives 150, so it reloads.
			loadDeviceList(this.flingType);
			return true;
		}

		return false;
	}

	@Override
	public void onLongPress(MotionEvent e) {
	}

	@Override
	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
			float distanceY) {
		return false;
	}

	@Override
	public void onShowPress(MotionEvent e) {
	}

	@Override
	public boolean onSingleTapUp(MotionEvent e) {
		return false;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Checking the repeat count means holding back opens the dialog only once. Back is always
		// consumed, so it never finishes the activity directly; other keys keep their default
		// handling.
		if (keyCode == KeyEvent.KEYCODE_BACK
				&& event.getRepeatCount() == 0) {
			confirmExit();
		}
		return keyCode == KeyEvent.KEYCODE_BACK || super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Both header requests run on every resume, so returning from another screen refreshes
		// status, warning and signals.
		loadDeviceStatus();
		loadDeviceInfo();
		// Redraws rows so the highlight matches a selection that may have changed while paused.
		adapter.notifyDataSetChanged();
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Only touches that no child view consumed reach here and the gesture detector.
		return this.gestureDetector.onTouchEvent(event);
	}
}
