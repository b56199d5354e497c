/*
 * Shows a settings screen for the device whose id is stored in UserSettings. It builds the list of
 * rows from the device model and answers each tap with a dialog, a sub-activity or a server call.
 * Every server reply comes back through onResponse, which tells requests apart by their integer
 * tag. A command reply that is a numeric command id starts a polling flow: a loading dialog, a
 * 50-second timer, up to three GetResponse polls through requestHandler, and a final verdict from
 * commandResultHandler. Speed, maintenance and insurance edits are held in the new* fields and
 * copied into the live fields only when the server answers with state 2005.
 */
package com.fw.ACZK.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.InputType;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import com.fw.ACZK.R;
import com.fw.ACZK.service.Alert;
import com.fw.util.Application;
import com.fw.util.FadeInImageListener;
import com.fw.util.HttpRequest;
import com.fw.util.HttpRequest.ResponseListener;
import com.fw.util.UserSettings;
import com.fw.util.ActivityUtil;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 设置页面
 * 
 */
public class SettingNew extends Activity implements ResponseListener,
		OnClickListener {
	// 请求标识
	private static final int CAR_PROFILE = 0;
	/**
	 * REQUEST_COMMAND tags command sends whose accepted reply starts the polling flow, and
	 * REQUEST_RESPONSE tags each GetResponse poll that follows it.
	 */
	private static final int REQUEST_COMMAND = 1;
	private static final int REQUEST_RESPONSE = 2;
	private static final int UPDATE_SPEEDLIMIT_REQUEST = 3;
	private static final int UPDATE_MAINTAINDATE_REQUEST = 4;
	private static final int UPDATE_INSURANCEDATE_REQUEST = 5;
	/**
	 * Replies tagged REQUEST_COMMAND_NORESPONSE are only reported with a toast; they never start
	 * polling or a loading dialog.
	 */
	private static final int REQUEST_COMMAND_NORESPONSE = 10;
	/**
	 * A REQUEST_DEVICE_STATUS reply always triggers a REQUEST_HOMEINFO request, so the header is
	 * refreshed in two steps.
	 */
	private static final int REQUEST_DEVICE_STATUS = 11;
	private static final int REQUEST_HOMEINFO = 101;

	private ListView settingsList;

	/**
	 * Row titles, rebuilt in onResume. handleItemClick and SettingAdapter choose their behaviour
	 * by comparing each title with a localized string, so these titles also act as keys.
	 */
	private List<String> items;
	private SettingAdapter adapter;
	// 流程调度参数
	private Dialog loadingDialog;
	/**
	 * Id returned by an accepted command send; every GetResponse poll sent by requestHandler
	 * carries it.
	 */
	private int commandId;
	/**
	 * One timer per pending command. It is cancelled before a new one is made, cancelled when
	 * polling ends, and set to null by its own task when the 50 seconds run out.
	 */
	private Timer timeoutTimer;

	// 信息
	private int model = 0;
	/**
	 * These hold text in the dateTimeFormat pattern; the adapter parses them and shows only the
	 * date part.
	 */
	private String maintainDate;// 维护时间
	private String insuranceDate;// 保单期限
	/**
	 * The server's isGPS text, used both as a spinner index and as a display flag where "1" means
	 * offset.
	 */
	private String isGps;
	/**
	 * Comma-separated flags in the order engine, throttle, door, ignition, where "1" means
	 * checked.
	 */
	private String lockSet; // 门锁设置
	/**
	 * The server's s54Time text; the sleep-time dialog and row read it as a number of 10, 20, up
	 * to 60.
	 */
	private String s54Time;
	private String speedLimit;

	// 修改
	private String newMaintainDate;
	/**
	 * Values sent to the server but not yet confirmed, including newMaintainDate just above.
	 * onResponse copies each into maintainDate, insuranceDate or speedLimit only when its update
	 * reply has state 2005.
	 */
	private String newInsuranceDate;
	private String newSpeedLimit;

	/**
	 * Shared working calendar for the trigger-upload time picker; each tap on the time field
	 * resets it before the picker opens.
	 */
	private Calendar calendar = Calendar.getInstance();
	/**
	 * Pattern of dates exchanged with the server and kept in maintainDate and insuranceDate.
	 */
	SimpleDateFormat dateTimeFormat = new SimpleDateFormat(
			"yyyy-MM-dd HH:mm:ss");
	/**
	 * Used only for display: a value like "yyyy-MM-dd HH:mm:ss" is parsed with dateTimeFormat and
	 * reformatted to its "yyyy-MM-dd" part.
	 */
	SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
	/**
	 * Format of the trigger-upload time field; the text it produces, such as "08:30", is sent to
	 * the device unchanged.
	 */
	SimpleDateFormat timeFormat = new SimpleDateFormat("HH:mm");

	// 头部
	private ActivityUtil imageManager;
	private TextView deviceNameText;
	private TextView carNumText;// 车主信息
	private TextView statusText;// 设备大项状态
	private ImageView gsmIcon;
	private ImageView gpsIcon;
	private ImageView warnIcon;
	private ImageView carImage;


	/**
	 * Builds a non-cancelable dialog from loading_dialog, starts the spinning animation on its
	 * image and shows msg as the tip. It uses dialog_view sized to fill the parent as the content,
	 * so the back key cannot close it; callers must dismiss it, which here is done through
	 * hideLoadingHandler.
	 */
	public static Dialog createLoadingDialog(Context context, String msg) {

		LayoutInflater inflater = LayoutInflater.from(context);
		View v = inflater.inflate(R.layout.loading_dialog, null);
		LinearLayout layout = (LinearLayout) v.findViewById(R.id.dialog_view);
		ImageView loadingImage = (ImageView) v
				.findViewById(R.id.img);
		TextView tipTextView = (TextView) v.findViewById(R.id.tipTextView);
		Animation loadingAnimation = AnimationUtils.loadAnimation(
				context, R.anim.loading_animation);
		loadingImage.startAnimation(loadingAnimation);
		tipTextView.setText(msg);
		Dialog loadingDialog = new Dialog(context,
				R.style.CustomDialog);
		loadingDialog.setCancelable(false);
		loadingDialog.setContentView(layout, new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT));
		return loadingDialog;

	}

	/**
	 * 根据颜色配置文件更新背景色
	 */
	private void refreshBackground() {
		// Reads the current style from the Application singleton each time, so calling this after
		// a style change repaints the header and info panel.
		findViewById(R.id.head).setBackgroundResource(
				Application.getInstance().getStyleConfig().getHeaderBackground()); // 头部背景
		findViewById(R.id.DeviceInfo).setBackgroundResource(
				Application.getInstance().getStyleConfig().getInfoBackground()); // 设备详细信息背景
	}

	// 请求车机配置信息
	private void requestDeviceSetInfo() {
		// Fetches the sleep time, GPS flag and lock set for the current device; the CAR_PROFILE
		// reply stores them and redraws the list.
		HttpRequest request = new HttpRequest(this, CAR_PROFILE,
				(String) getResources().getText(R.string.loading_infomation),
				"GetDeviceSetInfo");
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("DeviceID", UserSettings.getInstance(this)
				.getDeviceId());
		request.setResponseListener(this);
		request.send(params);
	}

	/**
	 * Every device command goes through here. SN is empty, Model is the constant 0, and requestId
	 * decides how onResponse treats the reply: REQUEST_COMMAND polls for the device's answer,
	 * while REQUEST_COMMAND_NORESPONSE only shows a toast.
	 */
	private void sendCommand(String commandType, String parameter, int requestId) {
		HttpRequest request = new HttpRequest(SettingNew.this, requestId, true,
				"SendCommandByAPP");
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("SN", "");
		params.put("DeviceID", UserSettings
				.getInstance(this).getDeviceId());
		params.put("CommandType", commandType);
		params.put("Model", 0);
		params.put("Paramter", parameter);
		request.setResponseListener(SettingNew.this);
		request.send(params);
	}

	// Handler
	private Handler showLoadingHandler = new Handler() {
		// Runs on the thread that created the activity, because the no-argument Handler binds to
		// that thread's Looper. onResponse posts here once a command is accepted, so the dialog is
		// shown from the UI thread.
		@Override
		public void handleMessage(Message msg) {
			try {
				super.handleMessage(msg);
				// Refreshes the status icons while the command is pending; the status reply in
				// turn asks for home info.
				requestDeviceStatus();
				loadingDialog = createLoadingDialog(SettingNew.this,SettingNew.this.getResources()
						.getString(R.string.sending_message));
				loadingDialog.show();

				// 刷新背景
				refreshBackground();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	};
	/**
	 * Dismisses the loading dialog and sets the field to null. The timeout task uses that null to
	 * tell that the flow has already ended, so it shows no second failure toast.
	 */
	private Handler hideLoadingHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			try {
				super.handleMessage(msg);
				if (loadingDialog != null) {
					loadingDialog.dismiss();
					loadingDialog = null;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	};
	
	
	/**
	 * Final verdict of a command: what 1 means the device answered, any other value means it did
	 * not. The loading dialog is hidden and the timeout timer cancelled in both cases.
	 */
	private Handler commandResultHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			try {
				super.handleMessage(msg);
				hideLoadingHandler.sendEmptyMessage(0);
				if (msg.what == 1) {
					Toast.makeText(SettingNew.this,
							R.string.send_request_succes,
							3000).show();
					// On success the device configuration is fetched again, so rows such as sleep
					// time show the value the device now holds.
					if (timeoutTimer != null) {
						timeoutTimer.cancel();
						timeoutTimer.purge();
					}
					// 请求配置信息
					requestDeviceSetInfo();
				} else {
					Toast.makeText(SettingNew.this,
							R.string.send_request_failed,
							3000).show();
					if (timeoutTimer != null) {
						timeoutTimer.cancel();
						timeoutTimer.purge();
					}

				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	};

	/**
	 * Sends one GetResponse poll for commandId with the user's time zone. onResponse either
	 * reposts this handler after 5 seconds or hands over to commandResultHandler.
	 */
	private Handler requestHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			try {
				super.handleMessage(msg);
				HttpRequest request = new HttpRequest(SettingNew.this,
						REQUEST_RESPONSE, false, "GetResponse");
				HashMap<String, Object> params = new HashMap<String, Object>();
				params.put("CommandID", commandId);
				params.put("TimeZones",  UserSettings.getInstance(
						SettingNew.this).getTimeZone());
				request.setResponseListener(SettingNew.this);
				request.send(params);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	};
	/**
	 * Number of GetResponse polls sent for the current command. It is set to 1 before the first
	 * poll, and after three unanswered polls the command is reported as failed.
	 */
	private int retryCount;

	/**
	 * Finds the tapped row by comparing its title with each localized setting name in turn. Device
	 * commands open a confirm or input dialog that calls sendCommand on confirm; dates and speed
	 * go to the update methods; the remaining rows open other activities.
	 */
	private void handleItemClick(int position) {

		// One Intent is made for every tap and filled only by the branches that start an activity.
		Intent intent = new Intent();
		// Plain confirm dialogs like this one send a fixed command with a fixed parameter and wait
		// for the device's answer through REQUEST_COMMAND.
		if (items.get(position).equals(getString(R.string.setting_surveillance))) {
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setTitle(items.get(position))
					.setMessage(R.string.confirm_check)
					.setNegativeButton(getString(R.string.cancel),
							new DialogInterface.OnClickListener() {

								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									dialog.dismiss();
								}
							})
					.setPositiveButton(getString(R.string.confirm),
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									// The command type and parameter are passed through unchanged;
									// their meaning is defined by the device protocol.
									SettingNew.this.sendCommand("C930", "2,10",
											REQUEST_COMMAND);
								}
							});
			builder.create();
			builder.show();
		} else if (items.get(position).equals(
				getString(R.string.setting_trackingSetting))) {

			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setTitle(items.get(position))
					.setMessage(R.string.confirm_check)
					.setNegativeButton(getString(R.string.cancel),
							new DialogInterface.OnClickListener() {

								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									dialog.dismiss();
								}
							})
					.setPositiveButton(getString(R.string.confirm),
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									SettingNew.this.sendCommand("C87", "",
											REQUEST_COMMAND);
								}
							});
			builder.create();
			builder.show();
		} else if (items.get(position).equals(
				getString(R.string.setting_upload_rate))) {
			// Builds a form with two number fields, one for the interval while driving and one
			// while parked; both values are checked on confirm before anything is sent.
			LinearLayout layout = new LinearLayout(this);
			layout.setOrientation(LinearLayout.VERTICAL);
			layout.setPadding(40, 20, 40, 20);
			TextView isMovingText = new TextView(this);
			isMovingText
					.setText(R.string.setting_upload_moving_status);
			layout.addView(isMovingText);
			TextView movingText = new TextView(this);
			movingText.setText(R.string.setting_upload_driving);
			layout.addView(movingText);

			final EditText movingEditText = new EditText(this);
			movingEditText
					.setHint(R.string.setting_upload_range);
			movingEditText.setInputType(InputType.TYPE_CLASS_NUMBER);
			layout.addView(movingEditText);

			TextView parkText = new TextView(this);
			parkText.setText(R.string.setting_upload_parking);
			layout.addView(parkText);

			final EditText parkEditText = new EditText(this);
			parkEditText
					.setHint(getResources().getString(
							R.string.setting_upload_second));
			parkEditText.setInputType(InputType.TYPE_CLASS_NUMBER);
			layout.addView(parkEditText);

			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setTitle(items.get(position))
					.setView(layout)
					.setNegativeButton(getString(R.string.cancel),
							new DialogInterface.OnClickListener() {

								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									dialog.dismiss();
								}
							})
					.setPositiveButton(getString(R.string.confirm),
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									try {
										// Empty or non-numeric input throws NumberFormatException,
										// which the catch below logs, so nothing is sent.
										int moving = Integer
												.valueOf(movingEditText
														.getText().toString());
										// Accepted ranges are 10 to 1800 for driving and 5 to
										// 43200 for parking. Out-of-range input returns with no
										// message and the dialog still closes.
										if (moving < 10) {
											return;
										} else if (moving > 1800) {
											return;
										}
										int park = Integer.valueOf(parkEditText
												.getText().toString());
										if (park < 5) {
											return;
										} else if (park > 43200) {
											return;
										}

										String messageString;
										// The raw field texts are joined, so 30 and 600 are sent
										// as "30,600".
										messageString = movingEditText.getText()
												.toString()
												+ ","
												+ parkEditText.getText()
														.toString();
										if (TextUtils.isEmpty(messageString)) {
											return;
										}

										// Sent without polling; the reply only produces a toast.
										sendCommand("KKSZZ700", messageString,
												REQUEST_COMMAND_NORESPONSE);
									} catch (NumberFormatException e) {
										e.printStackTrace();
									}
								}
							});
			builder.create();
			builder.show();

		} else if (items.get(position).equals(
				getString(R.string.setting_cancel_upload))) {

			LinearLayout layout = new LinearLayout(this);
			layout.setOrientation(LinearLayout.VERTICAL);
			layout.setPadding(40, 20, 40, 20);
			TextView textView = new TextView(this);
			textView.setText(R.string.setting_notice_cancel_upload);
			layout.addView(textView);

			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setTitle(items.get(position))
					.setView(layout)
					.setNegativeButton(getString(R.string.cancel),
							new DialogInterface.OnClickListener() {

								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									dialog.dismiss();
								}
							})
					.setPositiveButton(getString(R.string.confirm),
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									sendCommand("KKSCANCEL700", "",
											REQUEST_COMMAND);
								}
							});
			builder.create();
			builder.show();

		} else if (items.get(position).equals(
				getString(R.string.setting_trigger_upload))) {

			LinearLayout layout = new LinearLayout(this);
			layout.setOrientation(LinearLayout.VERTICAL);
			layout.setPadding(40, 20, 40, 20);
			TextView isMovingText = new TextView(this);
			isMovingText
					.setText(R.string.setting_upload_moving_status);
			layout.addView(isMovingText);

			// Shared click handler for the read-only time field. It opens a 24-hour
			// TimePickerDialog at the field's current time and writes the choice back as "HH:mm".
			OnClickListener onClickListener = new OnClickListener() {
				@Override
				public void onClick(View v) {
					final EditText timeText = (EditText) v;

					try {
						// Parses the field's own text; a blank field fails here and goes to the
						// fallback below.
						calendar.setTime(timeFormat.parse(timeText.getText()
								.toString()));
					} catch (ParseException e) {
						e.printStackTrace();
						// On a blank or unreadable field the picker opens at 00:00 today.
						Date date = new Date();
						date.setHours(0);
						date.setMinutes(0);
						date.setSeconds(0);
						calendar.setTime(date);
					}
					TimePickerDialog timePickerDialog = new TimePickerDialog(
							SettingNew.this,
							new TimePickerDialog.OnTimeSetListener() {
								@Override
								public void onTimeSet(TimePicker view,
										int hourOfDay, int minute) {
									calendar.set(Calendar.HOUR_OF_DAY,
											hourOfDay);
									calendar.set(Calendar.MINUTE, minute);
									timeText.setText(timeFormat
											.format(calendar.getTime()));
								}
							}, calendar.get(Calendar.HOUR_OF_DAY),
							calendar.get(Calendar.MINUTE), true);
					// The negative button is replaced by a clear button that empties the field;
					// the confirm check below then stops the send.
					timePickerDialog.setButton(
							DialogInterface.BUTTON_NEGATIVE,
							getString(R.string.clear),
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									timeText.setText("");
								}
							});
					timePickerDialog
							.setTitle(R.string.setting_time);
					timePickerDialog.show();
				}
			};

			TextView timeText = new TextView(this);
			timeText.setText(R.string.time);
			layout.addView(timeText);

			// The field cannot take focus or show a cursor, so the only way to fill it is the
			// picker opened by a click.
			final EditText timeEditText = new EditText(this);
			timeEditText.setCursorVisible(false);
			timeEditText.setFocusable(false);
			timeEditText.setFocusableInTouchMode(false);
			timeEditText.setOnClickListener(onClickListener);
			timeEditText.setHint(R.string.time);
			layout.addView(timeEditText);

			TextView intervalText = new TextView(this);
			intervalText.setText(R.string.time_intervals);
			layout.addView(intervalText);

			final EditText intervalEditText = new EditText(this);
			// The hint shows the range that is checked on confirm.
			intervalEditText.setHint("1~360"
					+ getResources().getString(R.string.setting_upload_minute));
			intervalEditText.setInputType(InputType.TYPE_CLASS_NUMBER);
			layout.addView(intervalEditText);

			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setTitle(items.get(position))
					.setView(layout)
					.setNegativeButton(getString(R.string.cancel),
							new DialogInterface.OnClickListener() {

								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									dialog.dismiss();
								}
							})
					.setPositiveButton(getString(R.string.confirm),
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									try {
										// Without a chosen time nothing is sent.
										if (TextUtils.isEmpty(timeEditText
												.getText().toString())) {
											return;
										}

										// Intervals must be 1 to 360; empty or non-numeric text
										// ends in the NumberFormatException catch.
										int interval = Integer
												.valueOf(intervalEditText
														.getText().toString());
										if (interval < 1) {
											return;
										} else if (interval > 360) {
											return;
										}

										String messageString;
										// Time and interval are joined as sent, so 08:30 with 15
										// becomes "08:30,15".
										messageString = timeEditText.getText()
												.toString()
												+ ","
												+ intervalEditText.getText()
														.toString();
										if (TextUtils.isEmpty(messageString)) {
											return;
										}

										sendCommand("KKSSD700", messageString,
												REQUEST_COMMAND_NORESPONSE);
									} catch (NumberFormatException e) {
										e.printStackTrace();
									}
								}
							});
			builder.create();
			builder.show();

		} else if (items.get(position).equals(
				getString(R.string.setting_formation))) {

			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setTitle(items.get(position))
					.setMessage(R.string.confirm_check)
					.setNegativeButton(getString(R.string.cancel),
							new DialogInterface.OnClickListener() {

								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									dialog.dismiss();
								}
							})
					.setPositiveButton(getString(R.string.confirm),
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									// Model 115 uses a different command type for the same action;
									// every other model uses the short one.
									if (model == 115) {
										sendCommand("808DYD", "",
												REQUEST_COMMAND);
									} else {
										sendCommand("DY", "", REQUEST_COMMAND);
									}
								}
							});
			builder.create();
			builder.show();
		} else if (items.get(position).equals(
				getString(R.string.setting_restore_factoryset))) {

			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setTitle(items.get(position))
					.setMessage(R.string.confirm_check)
					.setNegativeButton(getString(R.string.cancel),
							new DialogInterface.OnClickListener() {

								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									dialog.dismiss();
								}
							})
					.setPositiveButton(getString(R.string.confirm),
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									// Same model 115 split as the formation row above.
									if (model == 115) {
										sendCommand("808HFYD", "",
												REQUEST_COMMAND);
									} else {
										sendCommand("HFY", "", REQUEST_COMMAND);
									}
								}
							});
			builder.create();
			builder.show();
		} else if (items.get(position).equals(
				getString(R.string.setting_sleeptime))) {

			LinearLayout layout = new LinearLayout(this);
			layout.setOrientation(LinearLayout.VERTICAL);
			// Six options in steps of ten; position p stands for (p + 1) * 10, which the
			// preselection and the send below both depend on.
			String[] array = { getResources().getString(R.string.sl_ten),
					getResources().getString(R.string.sl_twenty),
					getResources().getString(R.string.sl_thirty),
					getResources().getString(R.string.sl_fourty),
					getResources().getString(R.string.sl_fifty),
					getResources().getString(R.string.sl_sixty) };
			ArrayAdapter<String> arrayAdapter = new ArrayAdapter<String>(this,
					android.R.layout.simple_list_item_1, array);
			arrayAdapter
					.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
			final Spinner sleepSpinner = new Spinner(this, Spinner.MODE_DIALOG);
			sleepSpinner.setAdapter(arrayAdapter);
			// Preselects the value the device reported, for example s54Time "30" selects position
			// 2. Values that are not one of the six steps, or not numbers, leave the spinner at
			// its first entry.
			if (s54Time != null && s54Time.length() > 0) {
				try {
					int index = Integer.parseInt(s54Time);
					switch (index) {
					case 10:
						sleepSpinner.setSelection(0);
						break;
					case 20:
						sleepSpinner.setSelection(1);
						break;
					case 30:
						sleepSpinner.setSelection(2);
						break;
					case 40:
						sleepSpinner.setSelection(3);
						break;
					case 50:
						sleepSpinner.setSelection(4);
						break;
					case 60:
						sleepSpinner.setSelection(5);
						break;
					default:
						break;
					}
				} catch (Exception e) {
				}
			}

			layout.addView(sleepSpinner);

			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setTitle(items.get(position)).setView(layout)
					.setNegativeButton(getString(R.string.cancel),
					new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
						}
					})
					.setPositiveButton(getString(R.string.confirm),
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									// Converts the position back, so position 2 sends "30".
									sendCommand("S54", String.valueOf((sleepSpinner.getSelectedItemPosition() + 1) * 10),REQUEST_COMMAND);
								}
							});
			builder.create();
			builder.show();

		} else if (items.get(position).equals(getString(R.string.window_control))) {

			LinearLayout layout = new LinearLayout(this);
			layout.setOrientation(LinearLayout.VERTICAL);
			String[] array = { getResources().getString(R.string.rising_window),
					getResources().getString(R.string.drop_window) };

			ArrayAdapter<String> arrayAdapter = new ArrayAdapter<String>(this,
					android.R.layout.simple_list_item_1, array);
			// Position 0 is the rising option and sends C861; the other position sends C860.
			final Spinner switchSpinner = new Spinner(this);
			switchSpinner.setAdapter(arrayAdapter);
			layout.addView(switchSpinner);

			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setTitle(items.get(position))
					.setView(layout)
					.setNegativeButton(getString(R.string.cancel),
							new DialogInterface.OnClickListener() {

								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									dialog.dismiss();
								}
							})
					.setPositiveButton(getString(R.string.confirm),
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									if (switchSpinner.getSelectedItemPosition() == 0) {
										sendCommand("C861", "", REQUEST_COMMAND);
									} else {
										sendCommand("C860", "", REQUEST_COMMAND);
									}
								}
							});
			builder.create();
			builder.show();
		} else if (items.get(position).equals(
				getString(R.string.setting_inching_all))) {
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setTitle(items.get(position))
					.setMessage(R.string.confirm_check)
					.setNegativeButton(getString(R.string.cancel),
							new DialogInterface.OnClickListener() {

								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									dialog.dismiss();
								}
							})
					.setPositiveButton(getString(R.string.confirm),
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									sendCommand("S65", "", REQUEST_COMMAND);
								}
							});
			builder.create();
			builder.show();
		} else if (items.get(position).equals(
				getString(R.string.setting_locking))) {

			LinearLayout layout = new LinearLayout(this);
			layout.setOrientation(LinearLayout.VERTICAL);
			// Four rows, each a label with a checkbox to its right, in the same order as the flags
			// in lockSet and in the S64 parameter.
			LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
					ViewGroup.LayoutParams.FILL_PARENT,
					ViewGroup.LayoutParams.WRAP_CONTENT);
			layoutParams.setMargins(30, 20, 30, 20);
			LinearLayout.LayoutParams checkBoxParams = new LinearLayout.LayoutParams(
					ViewGroup.LayoutParams.FILL_PARENT,
					ViewGroup.LayoutParams.WRAP_CONTENT);
			checkBoxParams.setMargins(20, 0, 0, 0);

			LinearLayout engineLinearLayout = new LinearLayout(this);
			engineLinearLayout.setOrientation(LinearLayout.HORIZONTAL);
			LinearLayout throttleLinearLayout = new LinearLayout(this);
			throttleLinearLayout.setOrientation(LinearLayout.HORIZONTAL);
			LinearLayout doorLinearLayout = new LinearLayout(this);
			doorLinearLayout.setOrientation(LinearLayout.HORIZONTAL);
			LinearLayout ignitionLinearLayout = new LinearLayout(this);
			ignitionLinearLayout.setOrientation(LinearLayout.HORIZONTAL);

			TextView engineText = new TextView(this);
			engineText.setText(R.string.lock_engine);
			final CheckBox engineCheckBox = new CheckBox(this);
			engineCheckBox.setButtonDrawable(R.drawable.checkbox);
			engineLinearLayout.addView(engineText);
			engineLinearLayout.addView(engineCheckBox, checkBoxParams);

			TextView throttleText = new TextView(this);
			throttleText.setText(R.string.lock_throttle);
			final CheckBox throttleCheckBox = new CheckBox(this);
			throttleCheckBox.setButtonDrawable(R.drawable.checkbox);
			throttleLinearLayout.addView(throttleText);
			throttleLinearLayout.addView(throttleCheckBox, checkBoxParams);

			TextView doorText = new TextView(this);
			doorText.setText(R.string.lock_door);
			final CheckBox doorCheckBox = new CheckBox(this);
			doorCheckBox.setButtonDrawable(R.drawable.checkbox);
			doorLinearLayout.addView(doorText);
			doorLinearLayout.addView(doorCheckBox, checkBoxParams);

			TextView ignitionText = new TextView(this);
			ignitionText.setText(R.string.lock_ignition);
			final CheckBox ignitionCheckBox = new CheckBox(this);
			ignitionCheckBox.setButtonDrawable(R.drawable.checkbox);
			ignitionLinearLayout.addView(ignitionText);
			ignitionLinearLayout.addView(ignitionCheckBox, checkBoxParams);

			layout.addView(engineLinearLayout, layoutParams);
			layout.addView(throttleLinearLayout, layoutParams);
			layout.addView(doorLinearLayout, layoutParams);
			layout.addView(ignitionLinearLayout, layoutParams);

			// Checks each box whose flag is "1". If lockSet has fewer than four fields, the index
			// error is caught and logged, and the remaining boxes stay unchecked.
			if (lockSet != null && lockSet.length() > 0) {
				try {
					String[] lockSplit = lockSet.split(",");
					if (lockSplit.length >= 1 && lockSplit[0].equals("1"))
						engineCheckBox.setChecked(true);

					if (lockSplit.length >= 1 && lockSplit[1].equals("1"))
						throttleCheckBox.setChecked(true);

					if (lockSplit.length >= 1 && lockSplit[2].equals("1"))
						doorCheckBox.setChecked(true);

					if (lockSplit.length >= 1 && lockSplit[3].equals("1"))
						ignitionCheckBox.setChecked(true);

				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setTitle(items.get(position))
					.setView(layout)
					.setNegativeButton(getString(R.string.cancel),
							new DialogInterface.OnClickListener() {

								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									dialog.dismiss();
								}
							})
					.setPositiveButton(getString(R.string.confirm),
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									// Rebuilds the four flags in order, so engine and ignition
									// checked gives "1,0,0,1".
									sendCommand("S64", ((engineCheckBox
											.isChecked() ? "1" : "0")
											+ ","
											+ (throttleCheckBox.isChecked() ? "1"
													: "0")
											+ ","
											+ (doorCheckBox.isChecked() ? "1"
													: "0") + ","
											+ (ignitionCheckBox.isChecked() ? "1"
													: "0")), REQUEST_COMMAND);
								}
							});
			builder.create();
			builder.show();
		} else if (items.get(position).equals(
				getString(R.string.setting_longitude_and_latitude))) {

			LinearLayout layout = new LinearLayout(this);
			layout.setOrientation(LinearLayout.VERTICAL);
			String[] array = { getResources().getString(R.string.gps),
					getResources().getString(R.string.offset) };

			ArrayAdapter<String> arrayAdapter = new ArrayAdapter<String>(this,
					android.R.layout.simple_list_item_1, array);
			// Position 0 is GPS and position 1 is offset, matching the isGPS values 0 and 1.
			final Spinner gpsSpinner = new Spinner(this);
			gpsSpinner.setAdapter(arrayAdapter);
			// A numeric isGPS is used directly as the spinner index; non-numeric text is ignored
			// and the spinner stays at GPS.
			if (isGps != null && isGps.length() > 0) {
				try {
					int index = Integer.parseInt(isGps);
					gpsSpinner.setSelection(index);
				} catch (Exception e) {
				}
			}
			layout.addView(gpsSpinner);

			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setTitle(items.get(position))
					.setView(layout)
					.setNegativeButton(getString(R.string.cancel),
							new DialogInterface.OnClickListener() {

								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									dialog.dismiss();
								}
							})
					.setPositiveButton(getString(R.string.confirm),
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									// Sends S620 for GPS and S621 for offset.
									if (gpsSpinner.getSelectedItemPosition() == 0) {
										sendCommand("S620", "", REQUEST_COMMAND);
									} else {
										sendCommand("S621", "", REQUEST_COMMAND);
									}
								}
							});
			builder.create();
			builder.show();
		} else if (items.get(position).equals(
				getString(R.string.setting_maintenance_period))) {
			// The param key tells showTimeSetting which update request to make on confirm.
			showTimeSetting(items.get(position),maintainDate, "maintainDate");
		} else if (items.get(position).equals(
				getString(R.string.setting_insurance_date))) {
			showTimeSetting(items.get(position),insuranceDate, "carInsuranceDate");
		} else if (items.get(position).equals(
				getString(R.string.setting_overspeed_alarm_value))) {
			LinearLayout layout = new LinearLayout(this);
			layout.setOrientation(LinearLayout.VERTICAL);
			final EditText editText = new EditText(this);
			editText.setHint("km/h");
			editText.setFocusable(true);
			editText.setInputType(InputType.TYPE_CLASS_NUMBER);
			// Opens with the current limit filled in, so confirming without edits sends it again.
			editText.setText(speedLimit);
			layout.addView(editText);

			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setView(layout);
			builder.setTitle(items.get(position));
			builder.setPositiveButton(R.string.confirm,
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							// The trimmed text is kept in newSpeedLimit until the server confirms
							// it. Blank input returns without sending and without showing a
							// message.
							newSpeedLimit = editText.getText().toString()
									.trim();
							if (TextUtils.isEmpty(newSpeedLimit)) {
								return;
							} else {
								updateSpeedLimit(newSpeedLimit);
								dialog.dismiss();
							}
						}
					});
			builder.setNegativeButton(R.string.cancel,
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
						}
					});
			builder.create().show();
		} else if (items.get(position).equals(
				getString(R.string.setting_device_info))) {
			// These rows start other activities; only some pass extras.
			intent.setClass(this, DeviceInfo.class);
			startActivity(intent);
		} else if (items.get(position).equals(
				getString(R.string.setting_device_ownerinfo))) {
			// The same isregister extra is set here and for the password screen; its handling lies
			// in those activities.
			intent.putExtra("isregister", 1);
			intent.setClass(this, OwnerInfo.class);
			startActivity(intent);
		} else if (items.get(position).equals(
				getString(R.string.setting_device_alarmset))) {
			startActivity(new Intent(SettingNew.this, AlarmSet.class));
		} else if (items.get(position).equals(
				getString(R.string.setting_skinchange))) {
			intent.setClass(this, StyleSwitch.class);
			startActivity(intent);
		} else if (items.get(position).equals(
				getString(R.string.setting_changepassword))) {
			intent.putExtra("isregister", 1);
			intent.setClass(this, Password.class);
			startActivity(intent);
		} else if (items.get(position).equals(getString(R.string.setting_help))) {
			// Passes the title resource id and the instructions URL from UserSettings to the Wed
			// activity.
			intent.putExtra("title", R.string.setting_help);
			intent.putExtra("url", UserSettings.getInstance(this)
					.getInstructionsUrl());
			intent.setClass(this, Wed.class);
			startActivity(intent);
		}

	}

	/**
	 * Requests the header data: plate text, run status, car image and signal levels. It sends the
	 * stored lastID with the device id.
	 */
	private void requestHomeInfo() {
		HttpRequest request = new HttpRequest(this, REQUEST_HOMEINFO, false,
				"GetHomeInfo");
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("DeviceID", UserSettings.getInstance(this)
				.getDeviceId());
		params.put("lastID", UserSettings.getInstance(this)
				.getLastId());
		request.setResponseListener(this);
		request.send(params);
	}

	/**
	 * Requests the alarm state for the warning icon. The passed locale language and time zone
	 * shape the server's reply text.
	 */
	private void requestDeviceStatus() {
		HttpRequest request = new HttpRequest(this, REQUEST_DEVICE_STATUS, null,
				"GetDeviceStatus");
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("DeviceID", UserSettings.getInstance(this)
				.getDeviceId());
		params.put("TimeZones",  UserSettings.getInstance(
				SettingNew.this).getTimeZone());
		params.put("FilterWarn", "0000");
		params.put("Language", getResources().getConfiguration().locale
				.getLanguage());
		request.setResponseListener(this);
		request.send(params);
	}

	// 车辆信息-时间选择器
	private void showTimeSetting(final String timeTitle,final String timeString,
			final String param) {
		// Shows a date picker and a 24-hour time picker preset from timeString. On confirm it
		// builds a date-time in the dateTimeFormat pattern and sends it as a maintenance or
		// insurance update, chosen by param.
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(timeTitle);
		LinearLayout linearLayout = new LinearLayout(this);
		linearLayout.setOrientation(LinearLayout.VERTICAL);

		final Calendar c = Calendar.getInstance();
		try {
			// If timeString is null or not in the expected pattern, c keeps the current date and
			// time, so the pickers open at now.
			c.setTime(dateTimeFormat.parse(timeString));
		} catch (ParseException e) {
			e.printStackTrace();
		}
		final DatePicker datePicker = new DatePicker(SettingNew.this);
		datePicker.setCalendarViewShown(false);
		if (c != null) {
			datePicker.init(c.get(Calendar.YEAR), c.get(Calendar.MONTH),
					c.get(Calendar.DAY_OF_MONTH), null);
		}
		linearLayout.addView(datePicker);
		final TimePicker timePicker = new TimePicker(SettingNew.this);
		timePicker.setIs24HourView(true);
		if (c != null) {
			timePicker.setCurrentHour(c.get(Calendar.HOUR_OF_DAY));
			timePicker.setCurrentMinute(c.get(Calendar.MINUTE));
		}

		builder.setView(linearLayout);
		builder.setPositiveButton(R.string.confirm,
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// The chosen date and time are copied into c; seconds stay as parsed, or
						// as the current ones when parsing failed.
						dialog.dismiss();
						c.set(Calendar.YEAR, datePicker.getYear());
						c.set(Calendar.MONTH, datePicker.getMonth());
						c.set(Calendar.DAY_OF_MONTH, datePicker
								.getDayOfMonth());
						c.set(Calendar.HOUR_OF_DAY,
								timePicker.getCurrentHour());
						c.set(Calendar.MINUTE, timePicker.getCurrentMinute());

						// The formatted value is held in a new* field until the reply has state
						// 2005.
						if (param.equals("maintainDate")) {
							newMaintainDate = dateTimeFormat.format(c.getTime());
							updateMaintainDate(newMaintainDate);
						} else if (param.equals("carInsuranceDate")) {
							newInsuranceDate = dateTimeFormat.format(c.getTime());
							updateInsuranceDate(newInsuranceDate);
						}
					}
				});
		AlertDialog alertDialog = builder.create();
		alertDialog.show();
	}


	/**
	 * Single callback for all HttpRequest replies, split by the tag set when each request was
	 * built. A JSONException from a missing or mistyped field is logged by the outer catch and
	 * ends handling of that reply, so updates already made stay in place.
	 */
	@Override
	public void onResponse(String method, int tag, String response) {
		try {
			// Stores only the keys present, so a missing key keeps the earlier value;
			// notifyDataSetChanged redraws rows such as sleep time.
			if (tag == CAR_PROFILE) {
				JSONObject json = new JSONObject(response);
				if (json.getInt("state") == 0) {
					if (json.has("s54Time"))
						s54Time = json.getString("s54Time");
					if (json.has("isGPS"))
						isGps = json.getString("isGPS");
					if (json.has("lockSet"))
						lockSet = json.getString("lockSet");

					adapter.notifyDataSetChanged();
				}
			} else if (tag == REQUEST_HOMEINFO) {
				// The style is applied again on each home-info reply, so a style chosen elsewhere
				// shows up after the next refresh.
				findViewById(R.id.head).setBackgroundResource(
						Application.getInstance().getStyleConfig().getHeaderBackground()); // 头部背景
				findViewById(R.id.DeviceInfo).setBackgroundResource(
						Application.getInstance().getStyleConfig().getInfoBackground()); // 设备详细信息背景
				JSONObject json = new JSONObject(response);
				if (json.getInt("state") == 0) {
					// getString throws when carNum is absent, which ends this branch; an empty
					// plate leaves the old text.
					if (json.getString("carNum") != null
							&& json.getString("carNum").length() > 0) {
						carNumText.setText(json.getString("carNum"));
					}
					
					// Status codes map to labels: "4" is offline in red, "3" static in grey, "2"
					// running and "1" alarm in blue, and any other value is stop in grey.
					if (json.getString("status").equals("4")) {
						statusText.setText("(" + getResources().getString(R.string.state_offline) + ")");
						statusText.setTextColor(Color.argb(255, 248, 80, 80));
					}else if(json.getString("status").equals("3")){
						statusText.setText("(" + getResources().getString(R.string.state_static) + ")");
						statusText.setTextColor(Color.argb(255, 112, 127, 140));
					}else if(json.getString("status").equals("2")){
						statusText.setText("(" + getResources().getString(R.string.state_running) + ")");
						statusText.setTextColor(Color.argb(255, 83, 150, 255));
					}else if(json.getString("status").equals("1")){
						statusText.setText("(" + getResources().getString(R.string.state_alarm) + ")");
						statusText.setTextColor(Color.argb(255, 83, 150, 255));
					}else {
						statusText.setText("(" + getResources().getString(R.string.state_stop) + ")");
						statusText.setTextColor(Color.argb(255, 112, 127, 140));
					}
					// A non-empty carImg1 is shown and also cached in UserSettings. Without it,
					// the cached image from an earlier reply is shown instead.
					if (json.getString("carImg1") != null
							&& json.getString("carImg1").length() > 0) {
						ImageLoader.getInstance().displayImage(json.getString("carImg1"),carImage, new FadeInImageListener());
						imageManager.loadImage(carImage,json.getString("carImg1"), android.R.color.transparent);
						UserSettings.getInstance(this)
								.setCarImage(json.getString("carImg1"));
					}else {
						ImageLoader.getInstance().displayImage(UserSettings.getInstance(SettingNew.this).getCarImage(),carImage, new FadeInImageListener());
					}
					
					// Signal levels 1 to 4 pick the weakest to strongest icon; any other value
					// leaves the current icon unchanged.
					if (json.has("gpsxh")) {
						int gpsxh = json.getInt("gpsxh");
						switch (gpsxh) {
						case 1:
							gpsIcon.setImageResource(R.drawable.so_item_gprs_lower);
							break;
						case 2:
							gpsIcon.setImageResource(R.drawable.so_item_gprs_medium);
							break;
						case 3:
							gpsIcon.setImageResource(R.drawable.so_item_gprs_normal);
							break;
						case 4:
							gpsIcon.setImageResource(R.drawable.so_item_gprs_high);
							break;
						default:
							break;
						}
					}
					// Same 1 to 4 mapping as the GPS level, for the second signal icon.
					if (json.has("gsmxh")) {
						int gsmxh = json.getInt("gsmxh");
						switch (gsmxh) {
						case 1:
							gsmIcon.setImageResource(R.drawable.so_item_wifi_lower);
							break;
						case 2:
							gsmIcon.setImageResource(R.drawable.so_item_wifi_medium);
							break;
						case 3:
							gsmIcon.setImageResource(R.drawable.so_item_wifi_normal);
							break;
						case 4:
							gsmIcon.setImageResource(R.drawable.so_item_wifi_high);
							break;
						default:
							break;
						}
					}

				}
			} else if (tag == REQUEST_COMMAND) {
				// The server reports send errors as the codes "-1" to "-6", each mapped to a
				// toast. Any other reply is taken as the new command's id.
				if (response.equals("-1")) {
					Toast.makeText(SettingNew.this,
							R.string.set_network_failured,
							3000).show();
				} else if (response.equals("-2")) {
					Toast.makeText(SettingNew.this,
							R.string.send_command_time_over,
							3000).show();
				} else if (response.equals("-3")) {
					Toast.makeText(SettingNew.this,
							R.string.set_command_interval_smaller,
							3000).show();
				} else if (response.equals("-4")) {
					Toast.makeText(SettingNew.this,
							R.string.command_contain_symbol,
							3000).show();
				} else if (response.equals("-5")) {
					Toast.makeText(SettingNew.this,
							R.string.not_have_send_permissions,
							3000).show();
				} else if (response.equals("-6")) {
					Toast.makeText(SettingNew.this,
							R.string.have_no_battery_try_again,
							3000).show();
				} else {
					// The loading dialog is shown through the handler, which also refreshes the
					// status icons and background.
					showLoadingHandler.sendEmptyMessage(0);
					if (timeoutTimer != null) {
						timeoutTimer.cancel();
						timeoutTimer.purge();
					}

					// A fresh timer ends the wait after 50 seconds, whether or not polling is
					// still running. Any earlier timer was cancelled above, so at most one timeout
					// is pending.
					timeoutTimer = new Timer();
					final TimerTask timerTask = new TimerTask() {
						@Override
						public void run() {
							// A Timer runs its tasks on its own background thread, and
							// Toast.makeText needs a Looper, so the toast is shown from the UI
							// thread and this thread is left to end.
							runOnUiThread(new Runnable() {
								@Override
								public void run() {
									if (loadingDialog != null) {
										Toast.makeText(SettingNew.this,
												R.string.send_request_failed,
												3000).show();
										hideLoadingHandler.sendEmptyMessage(0);
									}
								}
							});
							// Runs on the timer thread; it clears the field so later cancel checks
							// skip a timer that has already fired.
							timeoutTimer = null;
						}
					};
					// 延迟定时
					timeoutTimer.schedule(timerTask, 50 * 1000);

					// Counts the poll about to be sent. Together with the check in the
					// REQUEST_RESPONSE branch, this allows polls 1, 2 and 3, about 5 seconds
					// apart, before failure is reported.
					retryCount = 1;

					// A reply that is neither an error code nor a number throws
					// NumberFormatException here, which the JSONException catch does not handle.
					commandId = Integer.parseInt(response);
					requestHandler.sendEmptyMessage(0);
				}
			} else if (tag == REQUEST_DEVICE_STATUS) {
					JSONObject json = new JSONObject(response);
					if (json.getInt("state") == 0) {
						// A non-empty warnTxt switches to the warning icon; empty text restores
						// the default icon.
						if (json.getString("warnTxt") != null
								&& json.getString("warnTxt").length() > 0) {
							warnIcon.setImageResource(R.drawable.list_store_alarm_warning);
						} else {
							warnIcon.setImageResource(R.drawable.list_store_alarm_def);
						}
					}
					// Called whatever the state, so each status reply is followed by a header
					// refresh.
					requestHomeInfo();
			} else if (tag == REQUEST_COMMAND_NORESPONSE) {
				// Same error codes as REQUEST_COMMAND, but success only confirms the send; no id
				// is read and no polling starts.
				if (response.equals("-1")) {
					Toast.makeText(SettingNew.this,
							R.string.set_network_failured,
							3000).show();
				} else if (response.equals("-2")) {
					Toast.makeText(SettingNew.this,
							R.string.send_command_time_over,
							3000).show();
				} else if (response.equals("-3")) {
					Toast.makeText(SettingNew.this,
							R.string.set_command_interval_smaller,
							3000).show();
				} else if (response.equals("-4")) {
					Toast.makeText(SettingNew.this,
							R.string.command_contain_symbol,
							3000).show();
				} else if (response.equals("-5")) {
					Toast.makeText(SettingNew.this,
							R.string.not_have_send_permissions,
							3000).show();
				} else if (response.equals("-6")) {
					Toast.makeText(SettingNew.this,
							R.string.have_no_battery_try_again,
							3000).show();

				} else {// success
					Toast.makeText(SettingNew.this,
							R.string.commandsending,
							3000).show();
				}
			} else if (tag == REQUEST_RESPONSE) {
				// State 0 carries isResponse; 2002 means the device is not connected; any other
				// state is reported as a data timeout.
				JSONObject json = new JSONObject(response);
				int state = json.getInt("state");
				if (state == 0) {
					int res = json.getInt("isResponse");
					// isResponse 0 means the device has not answered yet. Any other value ends the
					// flow as a success.
					if (res == 0) {
						// 没有响应
						if (retryCount < 3) {
							// The next poll is sent 5 seconds later, without holding the UI
							// thread.
							retryCount++;
							requestHandler.sendEmptyMessageDelayed(0, 5000L);
						} else {
							// The third poll with no answer ends the flow as a failure.
							commandResultHandler.sendEmptyMessage(0);
						}

					} else {
						commandResultHandler.sendEmptyMessage(1);
					}
				} else if (state == 2002) {
					// Both non-zero states cancel the timer and hide the dialog here, without
					// going through commandResultHandler.
					if (timeoutTimer != null) {
						timeoutTimer.cancel();
						timeoutTimer.purge();
					}
					hideLoadingHandler.sendEmptyMessage(0);
					Toast.makeText(SettingNew.this,
							R.string.device_no_connection,
							3000).show();
				} else {
					if (timeoutTimer != null) {
						timeoutTimer.cancel();
						timeoutTimer.purge();
					}
					hideLoadingHandler.sendEmptyMessage(0);
					Toast.makeText(SettingNew.this,
							R.string.data_timeout_and_wait_loading,
							3000).show();
				}
			}else if(tag == UPDATE_SPEEDLIMIT_REQUEST){
				// State 2005 is the only success code for the update requests; any other state
				// leaves the old value and shows a failure toast.
				JSONObject json = new JSONObject(response);
	            int state = json.getInt("state");
	            if (state == 2005) {
	    			speedLimit = newSpeedLimit;

	            	// For login types other than 0 the value is also saved in UserSettings, which
	            	// onResume reads for those logins.
	            	if (UserSettings.getInstance(SettingNew.this).getLoginType()!=0) {
	            		UserSettings.getInstance(SettingNew.this).setValue("speedLimit",speedLimit);
					}
	            	
	            	Toast.makeText(SettingNew.this, R.string.change_success_messgage_toast, 3000).show();
				}
	            else{
	            	Toast.makeText(SettingNew.this, R.string.change_failed_messgage_text, 3000).show();
				}
			}else if(tag == UPDATE_MAINTAINDATE_REQUEST){
				JSONObject json = new JSONObject(response);
	            int state = json.getInt("state");
	            if (state == 2005) {
	            	// Commits the pending date and redraws the list so the date row shows it.
	            	maintainDate = newMaintainDate;
	            	
	            	if (UserSettings.getInstance(SettingNew.this).getLoginType()!=0) {
	            		UserSettings.getInstance(SettingNew.this).setValue("maintainDate",maintainDate);
					}
	            	
	            	adapter.notifyDataSetChanged();
	            	Toast.makeText(SettingNew.this, R.string.change_success_messgage_toast, 3000).show();
				}
	            else{
	            	Toast.makeText(SettingNew.this, R.string.change_failed_messgage_text, 3000).show();
				}
			}else if(tag == UPDATE_INSURANCEDATE_REQUEST){
				JSONObject json = new JSONObject(response);
	            int state = json.getInt("state");
	            if (state == 2005) {
	            	insuranceDate = newInsuranceDate;
	            	
	            	if (UserSettings.getInstance(SettingNew.this).getLoginType()!=0) {
	            		UserSettings.getInstance(SettingNew.this).setValue("insuranceDate",insuranceDate);
					}	            	
	            	
	            	adapter.notifyDataSetChanged();
	            	Toast.makeText(SettingNew.this, R.string.change_success_messgage_toast, 3000).show();
				}
	            else{
	            	Toast.makeText(SettingNew.this, R.string.change_failed_messgage_text, 3000).show();
				}
			}
				
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Handles the header buttons registered in onCreate; clicks from other views are ignored.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			finish();
			break;
		case R.id.record:
			startActivity(new Intent(SettingNew.this, SettingRecord.class));
			break;
		default:
			break;
		}
	}

	/**
	 * Binds the header views and list and shows the cached car image. Rows, device data and status
	 * are loaded later in onResume, since items starts empty.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.setting);
		imageManager = ActivityUtil.getInstance(this);
		
		findViewById(R.id.back).setOnClickListener(this);
		findViewById(R.id.record).setOnClickListener(this);

		deviceNameText = (TextView) findViewById(R.id.deviceNameText);
		carNumText = (TextView) findViewById(R.id.carNumtext);
		statusText = (TextView) findViewById(R.id.statusText);
		
		deviceNameText.setText(UserSettings.getInstance(this).getDeviceName());

		gsmIcon = (ImageView) findViewById(R.id.gsmIcon);
		gpsIcon = (ImageView) findViewById(R.id.gpsIcon);
		warnIcon = (ImageView) findViewById(R.id.warnIcon);
		// The warning icon opens the app's Message activity; the full name is needed because
		// android.os.Message is also imported.
		warnIcon.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(SettingNew.this, com.fw.ACZK.activity.Message.class);
				startActivity(intent);
			}
		});

		
		// The back button is hidden, so leaving goes through the back key and the exit dialog
		// instead.
		findViewById(R.id.back).setVisibility(View.GONE);		

		items = new ArrayList<String>();		
		
		findViewById(R.id.changestyle).setOnClickListener(
				new OnClickListener() {

					@Override
					public void onClick(View v) {
						Intent intent = new Intent();
						intent.setClass(SettingNew.this, StyleSwitch.class);
						startActivity(intent);

					}
				});

		// Row taps are passed to handleItemClick by position; the divider is a one-pixel white
		// line.
		settingsList = (ListView) findViewById(R.id.settingslist);
		adapter = new SettingAdapter(this);
		settingsList.setAdapter(adapter);
		settingsList.setCacheColorHint(Color.TRANSPARENT);
		settingsList.setTextFilterEnabled(true);
		settingsList.setDivider(new ColorDrawable(Color.WHITE));
		settingsList.setDividerHeight(1);
		settingsList
				.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						handleItemClick(position);
					}
				});
		
		carImage = (ImageView) findViewById(R.id.carImage);
		ImageLoader.getInstance().displayImage(UserSettings.getInstance(SettingNew.this).getCarImage(),carImage, new FadeInImageListener());
		refreshBackground();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back is consumed, and an unrepeated back press opens the exit dialog instead of finishing;
		// other keys keep their default handling.
		if ((keyCode == KeyEvent.KEYCODE_BACK)
				&& event.getRepeatCount() == 0) {
			showExitDialog();
		}
		return keyCode == KeyEvent.KEYCODE_BACK || super.onKeyDown(keyCode, event);
	}

	/**
	 * Id of the device whose rows were last built. It starts at 0, so the first onResume always
	 * builds the list, unless the stored id is also 0.
	 */
	int lastDeviceId;

	/**
	 * Status and home info are refreshed on every resume. The model-dependent rows and device data
	 * are rebuilt only when the selected device has changed.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		requestDeviceStatus();
		requestHomeInfo();

		if (lastDeviceId != UserSettings.getInstance(
				SettingNew.this).getDeviceId()) {
			lastDeviceId = UserSettings.getInstance(SettingNew.this)
					.getDeviceId();
			// Login type 0 reads model, dates and speed limit from the shared device array by
			// matching id; other logins read them from UserSettings. If no entry matches, the
			// fields keep their earlier values.
			if (UserSettings.getInstance(SettingNew.this).getLoginType()==0) {
				for (int i = 0; i <Application.getArray().length(); i++) {
				        try {
				        	JSONObject device = Application.getArray().getJSONObject(i);
		        			if (UserSettings.getInstance(SettingNew.this).getDeviceId() == device.getInt("id")) {
								model = device.getInt("model");
								maintainDate = device.getString("maintainDate");
								insuranceDate = device.getString("insuranceDate");
								speedLimit = device.getString("speedLimit");
			        			break;
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
			}else {
				model = UserSettings.getInstance(SettingNew.this)
						.getDeviceModel();
				maintainDate = UserSettings.getInstance(SettingNew.this).getValue(
						"maintainDate");
				insuranceDate = UserSettings.getInstance(SettingNew.this).getValue(
						"insuranceDate");
				speedLimit = UserSettings.getInstance(SettingNew.this).getValue(
						"speedLimit");
			}
	        
			// The rows are rebuilt in a fixed order: model-only rows first, then the common ones,
			// with the style row last.
			items.clear();

			// Model 12 adds the formation and factory-reset rows, and model 160 adds the three
			// upload rows.
			if (model == 12) {
				items.add(getString(R.string.setting_formation));
				items.add(getString(R.string.setting_restore_factoryset));
			}
			if (model == 160) {
				items.add(getString(R.string.setting_upload_rate));
				items.add(getString(R.string.setting_trigger_upload));
				items.add(getString(R.string.setting_cancel_upload));
			}
			items.add(getString(R.string.setting_device_ownerinfo));// 车主信息
			items.add(getString(R.string.setting_device_info));// 设备详细信息

			items.add(getString(R.string.setting_overspeed_alarm_value));
			items.add(getString(R.string.setting_device_alarmset));

			items.add(getString(R.string.setting_changepassword));

			// Model 75 adds the inching and sleep-time rows, and adds the lock row only for login
			// type 0.
			if (model == 75) {
				items.add(getString(R.string.setting_inching_all));
				items.add(getString(R.string.setting_sleeptime));// 休眠时间
				if (UserSettings.getInstance(
						SettingNew.this).getLoginType()==0) {
					items.add(getString(R.string.setting_locking));// 锁车功能
				}
			}

			items.add(getString(R.string.setting_skinchange));

			// The list is redrawn and the configuration is fetched for the new device; its reply
			// redraws the list again with the device values.
			adapter.notifyDataSetChanged();
			requestDeviceSetInfo();
		}
	}
	
	/**
	 * Holds the views of one row; getView fills a new one on each call.
	 */
	class ViewHolder {
		public TextView titleText;
		public TextView valueText;
		public ImageView icon;
		public View divider;
	}

	/**
	 * List adapter over items. It reads the activity's fields directly, so notifyDataSetChanged is
	 * enough to show updated dates, sleep time or GPS mode.
	 */
	private class SettingAdapter extends BaseAdapter {
		private Context context;

		public SettingAdapter(Context c) {
			context = c;
		}

		@Override
		public int getCount() {
			return items.size();
		}

		/**
		 * Returns the position itself, since rows are found by their titles and not by a model
		 * object.
		 */
		@Override
		public Object getItem(int position) {
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}
		
		/**
		 * Inflates a new row on every call instead of reusing convertView. Rows with a known title
		 * also show a value on the right; all other rows show only the title.
		 */
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.setting_cell, parent, false);
			holder.titleText = (TextView) convertView.findViewById(R.id.deviceNameText);
			holder.valueText = (TextView) convertView.findViewById(R.id.VerCode_Show);
			holder.icon = (ImageView) convertView.findViewById(R.id.gprsIcon);
			holder.divider = convertView.findViewById(R.id.dividerline);
			// A title of "v" hides the title, icon and divider, leaving only the value view.
			if (items.get(position).equals("v")) {
				holder.titleText.setVisibility(View.GONE);
				holder.icon.setVisibility(View.GONE);
				holder.divider.setVisibility(View.GONE);
			} else if (items.get(position).equals(
					getString(R.string.setting_maintenance_period))) {// 维护期
				holder.valueText.setVisibility(View.VISIBLE);
				holder.titleText.setText(items.get(position));
				// Shows only the date part of maintainDate. If parsing fails, the value view keeps
				// its layout default.
				try {
					Date date = dateTimeFormat.parse(maintainDate);
					holder.valueText.setText(dateFormat.format(date));
				} catch (ParseException e) {
					e.printStackTrace();
				}
			} else if (items.get(position).equals(
					getString(R.string.setting_insurance_date))) {// 保单期限
				holder.valueText.setVisibility(View.VISIBLE);
				holder.titleText.setText(items.get(position));
				// The raw insuranceDate is shown first, and replaced with the date part only when
				// it parses.
				holder.valueText.setText(insuranceDate);
				try {
					Date date = dateTimeFormat.parse(insuranceDate);
					holder.valueText.setText(dateFormat.format(date));
				} catch (ParseException e) {
					e.printStackTrace();
				}
			} else if (items.get(position).equals(
					getString(R.string.setting_sleeptime))) {// 休眠时间
				holder.valueText.setVisibility(View.VISIBLE);
				holder.titleText.setText(items.get(position));
				// The value is shown with the time-unit suffix; an empty value or "0" shows
				// nothing.
				if (s54Time != null && s54Time.length() > 0&&!s54Time.equals("0")) {
					holder.valueText
							.setText(s54Time
									+ getResources().getString(
											R.string.setting_car_time));
				} else {
					holder.valueText.setText("");
				}
			} else if (items.get(position).equals(
					getString(R.string.setting_longitude_and_latitude))) {
				holder.valueText.setVisibility(View.VISIBLE);
				holder.titleText.setText(items.get(position));
				// "1" shows offset, any other non-empty value shows GPS, and no value shows
				// nothing.
				if (isGps != null && isGps.length() > 0) {
					if (isGps.equals("1")) {
						holder.valueText.setText(R.string.offset);
					} else {
						holder.valueText.setText(R.string.gps);
					}
				} else {
					holder.valueText.setText("");
				}
			}	else{
				holder.titleText.setText(items.get(position));
			}

			return convertView;
		}

	}

	/**
	 * Asks for confirmation, then stops the Alert service and ends the whole process, not just
	 * this activity.
	 */
	protected void showExitDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(SettingNew.this);
		builder.setMessage(R.string.ExitNotice);
		builder.setTitle(R.string.Exit);
		builder.setPositiveButton(R.string.confirm,
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						// The service is stopped before killProcess, since no code runs after the
						// process ends.
						Intent intent = new Intent();
						intent.setClass(SettingNew.this, Alert.class);
						stopService(intent);
						android.os.Process.killProcess(android.os.Process.myPid());
						System.exit(0);
					}
				});
		builder.setNegativeButton(R.string.cancel,
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});
		builder.create().show();
	}
	
	/**
	 * Sends the new limit as entered; the UPDATE_SPEEDLIMIT_REQUEST reply decides whether
	 * newSpeedLimit becomes speedLimit.
	 */
	private void updateSpeedLimit(String valueString) {
		HttpRequest request = new HttpRequest(this,
				UPDATE_SPEEDLIMIT_REQUEST, true, "UpdateDeviceSpeed");
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("DeviceID", UserSettings.getInstance(
				SettingNew.this).getDeviceId());
		params.put("SpeedLimit", valueString);
		request.setResponseListener(this);
		request.send(params);
	}
	
	/**
	 * Sends the date-time text built by showTimeSetting; the reply decides whether newMaintainDate
	 * becomes maintainDate.
	 */
	private void updateMaintainDate(String dateString) {
		HttpRequest request = new HttpRequest(this,
				UPDATE_MAINTAINDATE_REQUEST, true, "UpdateDeviceMaintainDate");
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("DeviceID", UserSettings.getInstance(
				SettingNew.this).getDeviceId());
		params.put("MaintainDate", dateString);
		request.setResponseListener(this);
		request.send(params);
	}
	
	/**
	 * Same flow as updateMaintainDate for the insurance date, with its own request tag.
	 */
	private void updateInsuranceDate(String dateString) {
		HttpRequest request = new HttpRequest(this,
				UPDATE_INSURANCEDATE_REQUEST, true, "UpdateDeviceInsuranceDate");
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("DeviceID", UserSettings.getInstance(
				SettingNew.this).getDeviceId());
		params.put("InsuranceDate", dateString);
		request.setResponseListener(this);
		request.send(params);
	}

}
