/*
 * This activity is the main screen for one tracked device. It loads the device's details and live
 * state from a web service, shows them, and sends remote commands that the user picks and confirms
 * in a dialog. Every HttpRequest gives its reply to onResponse along with the numeric request id
 * it was built with, and that id picks the branch that handles it: 1 home info, 4 warning status,
 * 5 and 6 share link save and clear, 2 and 11–18 command sends, 3 and 21–28 command results. A
 * sent command returns a command id, which a background thread then polls through commandHandler;
 * pendingResultCode makes each reply land in the result branch for that command. onResume starts a
 * status poll thread that onPause interrupts, and Handlers move the work of both threads onto the
 * main thread.
 */
package com.fw.ACZK.activity;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.fw.ACZK.R;
import com.fw.ACZK.ble.Control;
import com.fw.ACZK.service.Alert;
import com.fw.ACZK.views.ConfirmDialog;
import com.fw.util.Application;
import com.fw.util.FadeInImageListener;
import com.fw.util.UserSettings;
import com.fw.util.ActivityUtil;
import com.fw.util.TimeUtil;
import com.fw.util.HttpRequest;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

@TargetApi(Build.VERSION_CODES.M)
public class Home extends Activity implements HttpRequest.ResponseListener, View.OnClickListener {
	/**
	 * Request code given to requestPermissions; the system passes it back to
	 * onRequestPermissionsResult.
	 */
	private int permissionRequestCode = 0x0001;

	/**
	 * Asks at run time for fine location and external storage write in one request. Before API 23
	 * these are granted at install, so it returns at once.
	 */
	private void requestLocationPermissions() {
		if(Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
			return;
		}
		// If either permission is missing, both are asked for together.
		if (checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION)
				== PackageManager.PERMISSION_GRANTED && checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE)
				== PackageManager.PERMISSION_GRANTED) {
			// we already asked for and got the location & external storage permissions, nothing more to do
		} else {
			// ask for permissions
			requestPermissions(new String[]{
					Manifest.permission.ACCESS_FINE_LOCATION,
					Manifest.permission.WRITE_EXTERNAL_STORAGE
			}, permissionRequestCode);
		}
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
		if (grantResults.length == 1) {
			int grantResult = grantResults[0];
		}
	}

	/**
	 * Set in onResume from the device list or from settings. onClick compares it with 75 to decide
	 * whether the alarm command is offered.
	 */
	private int deviceModel;
	private ProgressDialog progressDialog;
	private ImageButton powerButton;
	private ImageView gsmImage, gpsImage, warnImage, carImage2, carImage1, openIcon, startUpIcon;
	private CheckBox closeCheck, openCheck;
	private CheckBox shareCheck;
	private TextView statusView, titleView, carNumView, temperatureView, voltageView;
	private Activity context;
	private Dialog optionsDialog;
	/**
	 * Reset to empty before each SaveShareURL call and filled from the reply in branch 5.
	 */
	private String shareUrl;
	/**
	 * Mirror the last home info reply. onClick reads startUp to choose which power prompt and
	 * command to use.
	 */
	boolean startUp, open, shared;
	/**
	 * Number of 5-second polls made for the current command. The result branch reads it to decide
	 * whether an unanswered reply should keep waiting or report a delay.
	 */
	private int waitCount;

	/**
	 * Created on the main thread, so the timeout thread can post here to close the progress dialog
	 * safely. The null check makes repeated messages harmless.
	 */
	private Handler dismissProgressHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			try {
				super.handleMessage(msg);
				if (progressDialog != null) {
					progressDialog.dismiss();
					progressDialog = null;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	};
	
	
	/**
	 * Each message sends GetResponse for commandId under request id pendingResultCode, so the
	 * reply reaches the result branch for that command. Both fields are set in onResponse before
	 * the first message, which comes only after a 5-second sleep.
	 */
	private Handler commandHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			try {
				super.handleMessage(msg);
				HttpRequest req = new HttpRequest(Home.this, pendingResultCode, false, "GetResponse");
				HashMap<String, Object> params = new HashMap<String, Object>();
				params.put("CommandID", commandId);
				params.put("TimeZones", UserSettings.getInstance(Home.this).getTimeZone());
				req.setResponseListener(Home.this);
				req.send(params);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	};
	
	
	/**
	 * Derived from the send id: 11→21, 12→22 and so on up to 18→28, and any other id (2) → 3.
	 */
	private int pendingResultCode;
	private int commandId;
	/**
	 * The thread polling for the current command's response. Its loop runs only while this field
	 * still refers to it, so nulling or replacing the field stops the old loop at its next check.
	 */
	private Thread timeoutThread = null;
	
	private Thread pollThread = null;
	/**
	 * On each poll tick, sends GetDeviceStatus under request id 4, which sets the warning icon, in
	 * the device's UI language. It then also refreshes home info under id 1.
	 */
	private Handler statusHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			try {
				super.handleMessage(msg);
				
				HttpRequest req = new HttpRequest(Home.this, 4, null, "GetDeviceStatus");
				HashMap<String, Object> params = new HashMap<String, Object>();
				params.put("DeviceID", UserSettings.getInstance(Home.this).getDeviceId());
				params.put("TimeZones", UserSettings.getInstance(Home.this).getTimeZone());
				params.put("FilterWarn", "0000");
				params.put("Language", getResources().getConfiguration().locale.getLanguage());
				req.setResponseListener(Home.this);
				req.send(params);
				requestHomeInfo();
				
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	};
	/**
	 * Hidden in onCreate. Tapping it opens the Message screen.
	 */
	LinearLayout messageLayout;
	
	/**
	 * Filled by applyHomeInfo. ownerName is also put into the share text in branch 5.
	 */
	private String ownerName;
	private String carNum;
	private String cellPhone;
	private String currentDate;
	
	/**
	 * Static, so it is shared by every Home instance in the process. The startup prompts therefore
	 * appear only on the first applyHomeInfo after the process starts.
	 */
	public static boolean showStartupDialogs = true;

	/**
	 * Each flag is set when the user confirms a command. Branch 1 plays the matching sound once
	 * the reported state fits, then clears the flag; a non-zero state clears the four power and
	 * lock flags.
	 */
	boolean awaitingAlarmAck, awaitingLockAck;
	boolean awaitingStartUpAck, awaitingStopAck, awaitingOpenAck, awaitingCloseAck, awaitingSpecialAck;
	
	/**
	 * Requests fresh home info. It then resolves owner name, car number and phone: for login type
	 * 0 it scans the application's device array for the entry whose id matches the current device
	 * id; otherwise it reads them from UserSettings. Afterwards it may show the startup prompts
	 * and sets the title.
	 */
	private void applyHomeInfo() {
		requestHomeInfo();
		if(UserSettings.getInstance(this).getLoginType() == 0) {
			// If no entry matches, the fields keep their previous values, which are null on the
			// first run. A malformed entry is skipped by the catch and the scan goes on.
			for(int i = 0; i < Application.getArray().length(); i++) {
				try {
					JSONObject device = Application.getArray().getJSONObject(i);
					if(UserSettings.getInstance(this).getDeviceId() == device.getInt("id")) {
						ownerName = device.getString("name");
						carNum = device.getString("carNum");
						cellPhone = device.getString("cellPhone");
						break;
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		} else {
			ownerName = UserSettings.getInstance(this).getDeviceName();
			carNum = UserSettings.getInstance(this).getValue("carNum");
			cellPhone = UserSettings.getInstance(this).getValue("cellPhone");
		}
		
		if(showStartupDialogs) {
			// When the saved password equals this fixed value, offers the Password screen with
			// isregister=1.
			if(UserSettings.getInstance(this).getSavedPassword() != null && UserSettings.getInstance(this).getSavedPassword().equals("123456")) {
				showConfirmDialog(getString(R.string.home_change_password), new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						Intent i = new Intent();
						i.setClass(Home.this, Password.class);
						i.putExtra("isregister", 1);
						startActivity(i);
					}
				});
			}
			// A missing car number or phone shows the prompt text stored in settings, with each
			// "|" turned into a line break, and leads to OwnerInfo. Both prompts can appear at
			// once.
			if((TextUtils.isEmpty(carNum) || TextUtils.isEmpty(cellPhone)) && showStartupDialogs) {
				showConfirmDialog(UserSettings.getInstance(this).getValue("tishitext").replace("|", "\n"), new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						Intent i = new Intent();
						i.putExtra("isregister", 1);
						i.setClass(Home.this, OwnerInfo.class);
						startActivity(i);
					}
				});
			}
			// Cleared so that later onResume calls do not show the prompts again.
			showStartupDialogs = false;
		}
		
		titleView.setText(ownerName);
	}
	/**
	 * Sent under request id 6. Branch 6 refreshes home info and shows a toast when state is 0.
	 */
	private void clearShareUrl() {
		HttpRequest req = new HttpRequest(context, HttpRequest.DEFAULT_URL, 6, true, "ClearShareURL");
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("DeviceID", UserSettings.getInstance(context).getDeviceId());
		params.put("TypeID", 0);
		req.setResponseListener(this);
		req.send(params);
	}
	/**
	 * Sent under request id 1. It carries the lastID stored in settings, which branch 1 overwrites
	 * from each reply, so every call sends the value the previous reply returned.
	 */
	private void requestHomeInfo() {
		HttpRequest req = new HttpRequest(Home.this, 1, false, "GetHomeInfo");
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("DeviceID", UserSettings.getInstance(context).getDeviceId());
		params.put("lastID", UserSettings.getInstance(context).getLastId());
		req.setResponseListener(Home.this);
		req.send(params);
	}
	/**
	 * Sends the Term value chosen in the options dialog and the two passwords under request id 5.
	 * Branch 5 turns the returned URL into a share intent.
	 */
	private void saveShareUrl(String date, int months, String password, String paypass) {
		shareUrl = "";
		HttpRequest req = new HttpRequest(context, HttpRequest.DEFAULT_URL, 5, true, "SaveShareURL");
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("DeviceID", UserSettings.getInstance(context).getDeviceId());
		params.put("LoginType", UserSettings.getInstance(Home.this).getLoginType());
		params.put("Term", months);
		params.put("LoginPass", password);
		params.put("SQPass", paypass);
		req.setResponseListener(this);
		req.send(params);
	}
	
	/**
	 * Sends a command code and parameter under the given request id, with SN empty and Model 0.
	 * The reply goes to the 2/11–18 branch: negative codes are errors, and anything else is the
	 * command id to poll.
	 */
	private void sendCommand(String code, String data, int id) {
		HttpRequest req = new HttpRequest(Home.this, id, true, "SendCommandByAPP");
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("SN", "");
		params.put("DeviceID", UserSettings.getInstance(context).getDeviceId());
		params.put("CommandType", code);
		params.put("Model", 0);
		params.put("Paramter", data);
		req.setResponseListener(this);
		req.send(params);
	}
	
	/**
	 * Cancels any earlier options dialog so only one is open, then builds the share dialog. It has
	 * two linked radio groups, an OK button that checks the inputs and calls saveShareUrl, and a
	 * clear link that asks for confirmation before clearShareUrl.
	 */
	private void showOptionsDialog() {
		if(optionsDialog != null) {
			 optionsDialog.cancel(); 
		}
		View linkView = getLayoutInflater().inflate(R.layout.dialog_share_options, null);
		optionsDialog = new Dialog(this, R.style.dialog);
		optionsDialog.setContentView(linkView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		WindowManager.LayoutParams lp = optionsDialog.getWindow().getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        final RadioGroup radioGroupA = (RadioGroup) linkView.findViewById(R.id.radio_share_timeA); 
        final RadioGroup radioGroupB = (RadioGroup) linkView.findViewById(R.id.radio_share_timeB);
        // Keeps only one of the two radio groups checked at a time
        class RadioGroupLinker implements RadioGroup.OnCheckedChangeListener {
        	/**
        	 * Guards against re-entry: clearCheck on the other group fires this listener again for
        	 * that group. Without the flag, that second call would clear the group the user just
        	 * picked.
        	 */
        	boolean updating;
        	RadioGroup groupA;
        	RadioGroup groupB;
        	public RadioGroupLinker(RadioGroup a, RadioGroup b) {
        		groupA = a;
        		groupB = b;
        	}
        	@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
        		if(!updating) {
        			updating = true;
        			if(group == groupA) {
        				groupB.clearCheck();
        			} else {
        				groupA.clearCheck();
        			}
        			updating = false;
        		}
			}
        };
        // One instance serves both groups so they share the updating flag.
        RadioGroupLinker linker = new RadioGroupLinker(radioGroupA, radioGroupB);
        radioGroupA.setOnCheckedChangeListener(linker);
        radioGroupB.setOnCheckedChangeListener(linker);
        Button exitButton = (Button) linkView.findViewById(R.id.button_exit);
        Button okButton = (Button) linkView.findViewById(R.id.button_ok);
        final EditText passwordEdit = (EditText) linkView.findViewById(R.id.edit_share_password);
        final EditText sqPasswordEdit = (EditText) linkView.findViewById(R.id.edit_share_paypass);
        exitButton.setOnClickListener(new View.OnClickListener() {
        	@Override
			public void onClick(View v) {
				optionsDialog.cancel();
			}
        });
        okButton.setOnClickListener(new View.OnClickListener() {
        	@Override
			public void onClick(View v) {
        		// -1 means nothing is chosen. Group B is read last, so its value wins if both were
        		// set. For example, picking radio_share_day3 gives 120.
        		int share = -1;
        		switch(radioGroupA.getCheckedRadioButtonId()) {
				case R.id.radio_share_hour1:share = 1;break;
				case R.id.radio_share_hour2:share = 3;break;
				case R.id.radio_share_hour3:share = 6;break;
				case R.id.radio_share_hour4:share = 12;break;
				case R.id.radio_share_hour5:share = 18;break;
				}
				switch(radioGroupB.getCheckedRadioButtonId()) {
				case R.id.radio_share_day1:share = 24;break;
				case R.id.radio_share_day2:share = 72;break;
				case R.id.radio_share_day3:share = 120;break;
				case R.id.radio_share_day4:share = 240;break;
				case R.id.radio_share_day5:share = 720;break;
				}
				// Returns without closing, so the user can still make a choice.
				if(share == -1) {
					return;
				}
				
				// An empty trimmed login password shows a toast and closes the dialog, discarding
				// what was typed. The share password below is handled the same way.
				if(passwordEdit.getText().toString().trim().length() == 0 || passwordEdit.getText().toString().trim() == null) {
					Toast.makeText(Home.this, R.string.share_alert4, 3000).show();
					optionsDialog.cancel();
					return;
				}
				if(sqPasswordEdit.getText().toString().trim().length() == 0 || sqPasswordEdit.getText().toString().trim() == null) {
					Toast.makeText(Home.this, R.string.share_alert3, 3000).show();
					optionsDialog.cancel();
					return;
				}
				saveShareUrl(TimeUtil.getCurrentDate(), share, passwordEdit.getText().toString().trim(), sqPasswordEdit.getText().toString().trim());
				optionsDialog.cancel();
			}
        });
        TextView clearText = (TextView) linkView.findViewById(R.id.text_clear);
        clearText.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The confirm button's listener is attached after show. The options dialog closes
				// at once while the confirmation stays open.
				final ConfirmDialog confirmDialog = new ConfirmDialog(context, R.string.home_confirm_clear);
				confirmDialog.show();
				confirmDialog.confirmButton.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						clearShareUrl();
						confirmDialog.cancel();
					}
				});
				optionsDialog.cancel();
			}
        });
        // lp is the dialog window's attributes object, edited above to full width and passed back
        // here before showing.
        optionsDialog.onWindowAttributesChanged(lp);
        optionsDialog.setCanceledOnTouchOutside(true);
        optionsDialog.show();
	}
	
	MediaPlayer player;
	/**
	 * Stops and releases any previous player first, so only one MediaPlayer is held at a time.
	 * MediaPlayer.create returns a prepared player ready to start.
	 */
	public void playSound(int soundId) {
		if(player != null) {
			if(player.isPlaying()) {
				player.stop();
			}
			player.release();
		}
		player = MediaPlayer.create(context, soundId);
		player.start();
	}
	
	@Override
	public void onResponse(String method, int requestId, String result) {
		try {
			switch(requestId) {
			// Home info: views update only when state is 0.
			case 1:
				JSONObject home = new JSONObject(result);
				if(home.getInt("state") == 0) {
					// lastID is stored as an int, and an empty value stores 0.
					if(home.getString("lastID").length() > 0 && home.getString("lastID") != null) {
						UserSettings.getInstance(context).setLastId(Integer.valueOf(home.getString("lastID")));
					} else {
						UserSettings.getInstance(context).setLastId(0);
					}
					if(home.getString("oilxs").length() > 0 && home.getString("oilxs") != null) {
						UserSettings.getInstance(context).setOilRate(home.getString("oilxs"));
					}
					if(home.getString("carNum").length() > 0 && home.getString("carNum") != null) {
						carNumView.setText(home.getString("carNum"));
					}
					// Status "4", "3", "2" and "1" select the alert, disactived, running and
					// parking labels with their colours. Any other value shows offline.
					if(home.getString("status").equals("4")) {
						statusView.setText("(" + getResources().getString(R.string.status_alert) + ")");
						statusView.setTextColor(Color.argb(255, 248, 80, 80));
					} else if(home.getString("status").equals("3")) {
						statusView.setText("(" + getResources().getString(R.string.status_disactived) + ")");
						statusView.setTextColor(Color.argb(255, 112, 127, 140));
					} else if(home.getString("status").equals("2")) {
						statusView.setText("(" + getResources().getString(R.string.status_running) + ")");
						statusView.setTextColor(Color.argb(255, 83, 150, 255));
					} else if(home.getString("status").equals("1")) {
						statusView.setText("(" + getResources().getString(R.string.status_parking) + ")");
						statusView.setTextColor(Color.argb(255, 83, 150, 255));
					} else {
						statusView.setText("(" + getResources().getString(R.string.status_offline) + ")");
						statusView.setTextColor(Color.argb(255, 112, 127, 140));
					}
					
					// A non-empty image URL is shown and saved in settings. Otherwise the default
					// image from settings is shown.
					if(home.getString("carImg1").length() > 0 && home.getString("carImg1") != null) {
						ImageLoader.getInstance().displayImage(home.getString("carImg1"), carImage1, new FadeInImageListener());
						UserSettings.getInstance(this).setCarImg1(home.getString("carImg1"));
					} else {
						ImageLoader.getInstance().displayImage(UserSettings.getInstance(this).getDefaultCarImage(), carImage1, new FadeInImageListener());
					}
					if(home.getString("carImg2").length() > 0 && home.getString("carImg2") != null) {
						ImageLoader.getInstance().displayImage(home.getString("carImg2"), carImage2, new FadeInImageListener());
						UserSettings.getInstance(this).setCarImg2(home.getString("carImg2"));
					} else {
						ImageLoader.getInstance().displayImage(UserSettings.getInstance(this).getDefaultCarImg2(), carImage2, new FadeInImageListener());
					}
					shared = home.getString("isShare").equals("1");
					if(shared) {
						shareCheck.setBackgroundResource(R.mipmap.location);
					} else {
						shareCheck.setBackgroundResource(R.mipmap.location_disabled);
					}
					// These drive the power image and the lock checkboxes. A sound plays only if a
					// confirmed command set the matching awaiting flag, and the flag is cleared so
					// it plays once. For example, tapping auto_check_open sets awaitingOpenAck,
					// and the next reply with isOpen "1" plays open_done.
					startUp = home.get("isStartUp").equals("1");
					open = home.get("isOpen").equals("1");
					if(startUp) {
						powerButton.setImageResource(R.drawable.power_on);
						startUpIcon.setVisibility(View.GONE);
						if(awaitingStartUpAck) {
							playSound(R.raw.startup_done);
							awaitingStartUpAck = false;
						}
					} else {
						powerButton.setImageResource(R.drawable.power_off);
						startUpIcon.setVisibility(View.GONE);
						if(awaitingStopAck) {
							playSound(R.raw.stop_done);
							awaitingStopAck = false;
						}
					}
					// Both checkboxes are forced to the reported state. This overrides the toggle
					// that the user's tap already applied to the checkbox.
					if(open) {
						closeCheck.setChecked(false);
						openCheck.setChecked(true);
						openIcon.setVisibility(View.GONE);
						if(awaitingOpenAck) {
							playSound(R.raw.open_done);
							awaitingOpenAck = false;
						}
					} else {
						closeCheck.setChecked(true);
						openCheck.setChecked(false);
						openIcon.setVisibility(View.GONE);
						if(awaitingCloseAck) {
							playSound(R.raw.close_done);
							awaitingCloseAck = false;
						}
					}
					// Values 1–4 choose an icon. Any other value leaves the current icon; the GSM
					// value below is handled the same way.
					if(home.has("gpsxh")) {
						switch(home.getInt("gpsxh")) {
						case 1:gpsImage.setImageResource(R.mipmap.gps_w);break;
						case 2:gpsImage.setImageResource(R.mipmap.gps_y);break;
						case 3:gpsImage.setImageResource(R.mipmap.gps_g);break;
						case 4:gpsImage.setImageResource(R.mipmap.gps_l);break;
						}
					}
					if(home.has("dy")) {
						voltageView.setText(home.getString("dy") + "V");
					}
					if(home.has("wd")) {
						temperatureView.setText(home.getString("wd") + "℃");
					}
					if(home.has("gsmxh")) {
						switch(home.getInt("gsmxh")) {
						case 1:gsmImage.setImageResource(R.mipmap.gsm_w);break;
						case 2:gsmImage.setImageResource(R.mipmap.gsm_y);break;
						case 3:gsmImage.setImageResource(R.mipmap.gsm_g);break;
						case 4:gsmImage.setImageResource(R.mipmap.gsm_l);break;
						}
					}
				} else {
					// A failed reply clears the four flags, so no sound plays later for the
					// pending command.
					awaitingStartUpAck = awaitingStopAck = awaitingOpenAck = awaitingCloseAck = false;
				}
				break;
			case 11:
			case 12:
			case 13:
			case 14:
			case 15:
			case 16:
			case 17:
			case 18:
			case 2:
				// Results "-1" to "-6" are error codes, each with its own toast. Any other result
				// is the numeric command id.
				if(result.equals("-1")) {
					Toast.makeText(this, R.string.state_alert1, 3000).show();
				} else if(result.equals("-2")) {
					Toast.makeText(this, R.string.state_alert2, 3000).show();
				} else if(result.equals("-3")) {
					Toast.makeText(this, R.string.state_alert3, 3000).show();
				} else if(result.equals("-4")) {
					Toast.makeText(this, R.string.state_alert4, 3000).show();
				} else if(result.equals("-5")) {
					Toast.makeText(this, R.string.state_alert5, 3000).show();
				} else if(result.equals("-6")) {
					Toast.makeText(this, R.string.send_failed, 3000).show();
				} else {
					// Reset before the new thread starts. An older thread, if any, exits at its
					// next check because timeoutThread is replaced below.
					waitCount = 0;
					// Asks for the command response every 5 seconds, at most 20 times, while this is
					// still the command being followed
					timeoutThread = new Thread(new Runnable() {
						@Override
						public void run() {
							// Sleeps 5 seconds and then asks for the response, up to 20 times, so
							// about 100 seconds. If interrupted during the sleep, the ask is
							// skipped and the count still rises. The loop then ends because
							// whoever interrupted it has already nulled timeoutThread.
							while(waitCount < 20 && timeoutThread == Thread.currentThread()) {
								try {
									Thread.sleep(5000);
									commandHandler.sendEmptyMessage(0);
								} catch (InterruptedException e) {
									e.printStackTrace();
								}
								
								waitCount++;
								if(waitCount >= 20) {
									if(timeoutThread != null) {
										timeoutThread.interrupt();
										timeoutThread = null;
									}
									dismissProgressHandler.sendEmptyMessage(0);
								}
							}
						}
					});
					commandId = Integer.valueOf(result);
					timeoutThread.start();
					// Shows the toast for the command and sets the matching result code. For
					// example, id 16 gives 26, and id 2 gives 3.
					if(requestId == 12) {
						Toast.makeText(this, R.string.home_cmdsent1, 3000).show();
						pendingResultCode = 22;
					} else if(requestId == 11) {
						Toast.makeText(this, R.string.home_cmdsent11, 3000).show();
						pendingResultCode = 21;
					} else if(requestId == 13) {
						Toast.makeText(this, R.string.home_cmdsent2, 3000).show();
						pendingResultCode = 23;
					} else if(requestId == 14) {
						Toast.makeText(this, R.string.home_cmdsent3, 3000).show();
						pendingResultCode = 24;
					} else if(requestId == 15) {
						Toast.makeText(this, R.string.home_cmdsent4, 3000).show();
						pendingResultCode = 25;
					} else if(requestId == 16) {
						Toast.makeText(this, R.string.home_cmdsent5, 3000).show();
						pendingResultCode = 26;
					} else if(requestId == 17) {
						Toast.makeText(this, R.string.home_cmdsent6, 3000).show();
						pendingResultCode = 27;
					} else if(requestId == 18) {
						Toast.makeText(this, R.string.home_cmdsent7, 3000).show();
						pendingResultCode = 28;
					} else {
						Toast.makeText(this, R.string.delay1, 3000).show();
						pendingResultCode = 3;
					}
				}
				break;
			case 21:
			case 22:
			case 23:
			case 24:
			case 25:
			case 26:
			case 27:
			case 28:
			case 3:
				// Result of a GetResponse poll.
				JSONObject resultJson = new JSONObject(result);
			
				int status = resultJson.getInt("state");
				switch(status) {
				case 0:
					// isResponse 0 means no answer yet. While fewer than 20 polls have run, it
					// returns to wait for the next poll; after that it reports a delay and closes
					// the progress dialog.
					if(resultJson.getInt("isResponse") == 0) {
						if(waitCount < 20) {
							return;
						}
						Toast.makeText(this, R.string.delay2, 3000).show();
						dismissProgressHandler.sendEmptyMessage(0);
					} else {
						// Once answered, it refreshes home info so the views and sound flags
						// update, shows the done toast for the command, and stops polling.
						requestHomeInfo();
						if(requestId == 22) {
							Toast.makeText(this, R.string.home_done1, 3000).show();
						} else if(requestId == 21) {
							Toast.makeText(this, R.string.home_done11, 3000).show();
						} else if(requestId == 23) {
							Toast.makeText(this, R.string.home_done2, 3000).show();
						} else if(requestId == 24) {
							Toast.makeText(this, R.string.home_done3, 3000).show();
						} else if(requestId == 25) {
							Toast.makeText(this, R.string.home_done4, 3000).show();
						} else if(requestId == 26) {
							Toast.makeText(this, R.string.home_done5, 3000).show();
						} else if(requestId == 27) {
							Toast.makeText(this, R.string.home_done6, 3000).show();
						} else if(requestId == 28) {
							Toast.makeText(this, R.string.home_done7, 3000).show();
						} else {
							Toast.makeText(this, R.string.done, 3000).show();
						}
						if(timeoutThread != null) {
							timeoutThread.interrupt();
							timeoutThread = null;
						}
						dismissProgressHandler.sendEmptyMessage(0);
					}
					break;
				// Stops polling and shows home_alert. Any other non-zero state stops polling with
				// a failure toast.
				case 2002:
					if(timeoutThread != null) {
						timeoutThread.interrupt();
						timeoutThread = null;
					}
					dismissProgressHandler.sendEmptyMessage(0);
					Toast.makeText(this, R.string.home_alert, 3000).show();
					break;
				default:
					if(timeoutThread != null) {
						timeoutThread.interrupt();
						timeoutThread = null;
					}
					dismissProgressHandler.sendEmptyMessage(0);
					Toast.makeText(this, R.string.failed, 3000).show();
					break;
				}
				break;
			case 5:
				// State 0 shares the returned URL. The text has "$$" replaced by the owner name
				// and "##" by today's date, and goes out through a chooser. State 2002 shows a
				// toast, and other states are ignored.
				currentDate = TimeUtil.getCurrentDate();
				JSONObject shareObj = new JSONObject(result);
				int state = shareObj.getInt("state");
				switch(state) {
				case 0:
					shareUrl = shareObj.getString("url");
					Intent shareIntent = new Intent();
					shareIntent.setAction(Intent.ACTION_SEND);
					shareIntent.setType("text/plain");
					String shareText = getString(R.string.share_text).replace("$$", ownerName).replace("##", currentDate);
					shareIntent.putExtra(Intent.EXTRA_TEXT, shareText + shareUrl);
					startActivity(Intent.createChooser(shareIntent, getString(R.string.share_title)));
					break;
				case 2002:
					Toast.makeText(this, R.string.timeout_share, 3000).show();
					break;
				}
				break;
			case 4:
				// A non-empty warnTxt shows the active caution icon; otherwise the plain one.
				JSONObject warn = new JSONObject(result);
				if(warn.getInt("state") == 0) {
					if(warn.getString("warnTxt") != null && warn.getString("warnTxt").length() > 0) {
						warnImage.setImageResource(R.mipmap.caution_w);
					} else {
						warnImage.setImageResource(R.mipmap.caution);
					}
				}
				break;
			case 6:
				JSONObject jsonObjectClear = new JSONObject(result);
				if(jsonObjectClear.getInt("state") == 0) {
					requestHomeInfo();
					Toast.makeText(this, R.string.home_cleared, 3000).show();
				}
				break;
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	@Override
	public void onClick(View v) {
		switch(v.getId()) {
		case R.id.button_main_carimage:
			Intent i = new Intent();
			i.setClass(this, DeviceTracking1.class);
			startActivity(i);
			break;
		case R.id.button_main_options:
			showOptionsDialog();
			break;
		case R.id.button_main_startup:
			// Chooses the prompt and command from the last reported startUp value.
			if(startUp) {
				showConfirmDialog(getString(R.string.home_alert150), new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						awaitingStartUpAck = true;
						sendCommand("C960", "", 11);
					}
				});
			} else {
				showConfirmDialog(getString(R.string.home_alert151), new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						awaitingStopAck = true;
						sendCommand("C961", "", 12);
					}
				});
			}
			break;
		case R.id.button_main_open:
			showConfirmDialog(getString(R.string.home_alert152), new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
					awaitingLockAck = false;
					sendCommand("C860", "", 17);
				}
			});
			break;
		case R.id.button_main_close:
			showConfirmDialog(getString(R.string.home_alert154), new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
					awaitingLockAck = true;
					sendCommand("C861", "", 16);
				}
			});
			break;
		case R.id.button_main_special:
			showConfirmDialog(getString(R.string.home_alert155), new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
					awaitingSpecialAck = true;
					sendCommand("C85", "", 18);
				}
			});
			break;
		case R.id.auto_check_openAlarm:
			// Only model 75 gets the alarm command; other models get a message dialog.
			if(deviceModel == 75) {
				showConfirmDialog(getString(R.string.home_alert105), new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						awaitingAlarmAck = true;
						sendCommand("C931", "2,10", 15);
					}
				});
			} else {
				showMessageDialog(getString(R.string.home_alert106));
			}
			break;
		case R.id.auto_check_close:
			showConfirmDialog(getString(R.string.home_alert99), new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
					awaitingCloseAck = true;
					sendCommand("C981", "", 14);
				}
			});
			break;
		case R.id.auto_check_open:
			showConfirmDialog(getString(R.string.home_alert100), new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
					awaitingOpenAck = true;
					sendCommand("C980", "", 13);
				}
			});
			break;
		}
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		ActivityUtil.applyStatusBarStyle(this);
		context = this;
		findViewById(R.id.button_main_startup).setOnClickListener(this);
		findViewById(R.id.auto_check_openAlarm).setOnClickListener(this);
		findViewById(R.id.button_main_carimage).setOnClickListener(this);
		findViewById(R.id.button_main_options).setOnClickListener(this);
		findViewById(R.id.button_main_close).setOnClickListener(this);
		findViewById(R.id.button_main_special).setOnClickListener(this);
		findViewById(R.id.button_main_open).setOnClickListener(this);
		titleView = (TextView) findViewById(R.id.text_name);
		carNumView = (TextView) findViewById(R.id.text_car_num);
		statusView = (TextView) findViewById(R.id.text_status);
		voltageView = (TextView) findViewById(R.id.text_voltage);
		temperatureView = (TextView) findViewById(R.id.text_temperature);
		gsmImage = (ImageView) findViewById(R.id.image_gsm);
		gpsImage = (ImageView) findViewById(R.id.image_gps);
		openIcon = (ImageView) findViewById(R.id.icon_lock);
		startUpIcon = (ImageView) findViewById(R.id.icon_power);
		carImage2 = (ImageView) findViewById(R.id.image_car2);
		carImage1 = (ImageView) findViewById(R.id.image_car1);
		closeCheck = (CheckBox) findViewById(R.id.auto_check_close);
		openCheck = (CheckBox) findViewById(R.id.auto_check_open);
		shareCheck = (CheckBox) findViewById(R.id.button_main_options);
		closeCheck.setOnClickListener(this);
		openCheck.setOnClickListener(this);
		powerButton = (ImageButton) findViewById(R.id.button_main_startup);
		Intent service = new Intent(this, Alert.class);
		startService(service);
		warnImage = (ImageView) findViewById(R.id.image_warn);
		warnImage.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent i = new Intent();
				i.setClass(Home.this, com.fw.ACZK.activity.Message.class);
				startActivity(i);
			}
		});
		messageLayout = (LinearLayout) findViewById(R.id.belt_message);
		messageLayout.setVisibility(View.GONE);
		messageLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent i = new Intent();
				i.setClass(Home.this, com.fw.ACZK.activity.Message.class);
				startActivity(i);
			}
		});
		// Control receives the voltage and temperature as they are currently shown.
		findViewById(R.id.button_main_control).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent i = new Intent();
				i.setClass(Home.this, Control.class);
				i.putExtra("voltage", voltageView.getText().toString().trim());
				i.putExtra("temperature", temperatureView.getText().toString().trim());
				startActivity(i);
			}
		});

		requestLocationPermissions();
	}
	/**
	 * OK stops the Alert service and then kills the process, so the whole app ends instead of just
	 * this screen.
	 */
	protected void showExitDialog() {
		AlertDialog.Builder exitDialog = new AlertDialog.Builder(this);
		exitDialog.setMessage(R.string.exit_notice);
		exitDialog.setTitle(R.string.title);
		exitDialog.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				Intent service = new Intent();
				service.setClass(Home.this, Alert.class);
				Home.this.stopService(service);
				int pid = android.os.Process.myPid();
				android.os.Process.killProcess(pid);
				System.exit(0);
			}
		});
		exitDialog.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		exitDialog.create().show();
	}
	protected void showMessageDialog(String msg) {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setMessage(msg);
		builder.setTitle(R.string.title);
		builder.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		builder.create().show();
	}
	/**
	 * The caller's listener runs on OK and must dismiss the dialog itself. Cancel only dismisses.
	 */
	protected void showConfirmDialog(String msg, DialogInterface.OnClickListener listener) {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setMessage(msg);
		builder.setTitle(R.string.title);
		builder.setPositiveButton(R.string.ok, listener);
		builder.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		builder.create().show();
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if(keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			showExitDialog();
		}
		return keyCode == KeyEvent.KEYCODE_BACK || super.onKeyDown(keyCode, event);
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		if(timeoutThread != null) {
			timeoutThread.interrupt();
			timeoutThread = null;
		}
	}
	@Override
	protected void onResume() {
		super.onResume();
		
		applyHomeInfo();

		if(UserSettings.getInstance(this).getLoginType() == 0) {
			for(int i = 0; i < Application.getArray().length(); i++) {
				try {

					JSONObject device = Application.getArray().getJSONObject(i);
					if(UserSettings.getInstance(this).getDeviceId() == device.getInt("id")) {
						deviceModel = device.getInt("model");
						break;
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		} else {
			deviceModel = UserSettings.getInstance(this).getDeviceModel();
		}
		
		// Refreshes the device status every 10 seconds until interrupted
		pollThread = new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					while(true) {
						// The first tick is immediate, then one every 10 seconds. With no device
						// id above 0 the thread only sleeps. An interrupt during the sleep ends
						// the loop through the catch.
						if(UserSettings.getInstance(Home.this).getDeviceId() > 0) {
							statusHandler.sendEmptyMessage(0);
						}
						Thread.sleep(10000);
					}
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
		});
		pollThread.start();
	}
	@Override
	protected void onPause() {
		super.onPause();
		// Interrupting the poll thread stops status requests while the screen is not in the
		// foreground.
		if(pollThread != null) {
			pollThread.interrupt();
		}
	}
}
