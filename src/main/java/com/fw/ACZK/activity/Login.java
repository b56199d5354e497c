/*
 * Runs the sign-in screen, which offers two credential modes: account login (type 0) and device or
 * plate login (type 1). Tab changes and the mode button swap the two field sets held in memory.
 * The login button, the tab-aware click handler and auto-login in onCreate all post a "Login"
 * request as id 0 with the same parameter set. onResponse then copies the returned profile into
 * UserSettings. An account login goes on to request the device list as id 1 and picks the active
 * device before opening Main. A device login opens Main directly.
 */
package com.fw.ACZK.activity;

import android.app.AlertDialog;
import android.app.TabActivity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.Html;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.LinkMovementMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TabHost;
import android.widget.TextView;
import android.widget.Toast;

import com.fw.ACZK.R;
import com.fw.ACZK.ble.Control;
import com.fw.map.MapFragment;
import com.fw.util.Application;
import com.fw.util.HttpRequest;
import com.fw.util.UserSettings;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;

import java.util.Calendar;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements OnClickListener and HttpRequest.ResponseListener itself, so it handles both clicks
 * and every request it sends, whatever the request id.
 */
public class Login extends TabActivity implements View.OnClickListener, HttpRequest.ResponseListener {

	/**
	 * Holds two tabs: index 0 is the plate tab and index 1 is the username tab, in the order
	 * onCreate adds them.
	 */
	private TabHost tabHost;
	/**
	 * The tab listener and onClick compare these tags by reference, so they work only while the
	 * same string objects are passed to newTabSpec and compared later.
	 */
	private static String usernameTabTag = "tab_username";
	private static String plateTabTag = "tab_plate";

	private EditText usernameEdit;
	private EditText passwordEdit;
	private CheckBox rememberPasswordBox;
	private CheckBox autoLoginBox;
	private CheckBox agreementBox;
	private Spinner languageSpinner;
	private RelativeLayout rootLayout;
	private LinearLayout registerLayout;
	private Button tabButton;
	private Button modeButton;
	private ImageButton clearButton;
	private CheckBox showPasswordBox;
	private ImageView nameUnderline;
	private ImageView passwordUnderline;

	/**
	 * These four fields keep the text of whichever mode is not on screen. The tab listener and the
	 * mode button save the visible fields into one pair and restore the other pair. The values
	 * live in memory only.
	 */
	private String savedUsername;
	private String savedPassword;
	private String savedPlateUsername;
	private String savedPlatePassword;
	/**
	 * Shared by login and onClick, so any two login attempts through either path within 1000 ms
	 * count as one tap.
	 */
	private long lastClickTime = 0;

	/**
	 * Holds the last "logintext" notice received under request id 2, with "|" still present; only
	 * the copy passed to the dialog has line breaks.
	 */
	String loginNotice;
	/**
	 * 发送登录请求。
	 * @param loginType 0=账号登录，1=设备登录。
	 */
	public void login(int loginType) {
		// Drops a repeated tap. With lastClickTime at 10000 ms, a call at 10600 ms returns here;
		// one at 11000 ms passes and becomes the new reference.
		if (System.currentTimeMillis() - lastClickTime < 1000) {
			return;
		}
		lastClickTime = System.currentTimeMillis();

		// Language 1 matches spinner position 0 and language 2 matches position 1 (see onCreate).
		// Each picks its own MapFragment mode arguments; any other value leaves the mode
		// unchanged.
		switch (UserSettings.getInstance(this).getLanguage()) {
			case 1:
				MapFragment.setMode(2,1);
				break;
			case 2:
				MapFragment.setMode(1,1);
				break;
			default:
				break;
		}
		// Language 1 requires Google Play services, so without them login stops before any request
		// is sent.
		if (UserSettings.getInstance(this).getLanguage() == 1 && !isGooglePlayAvailable()) {
			Toast.makeText(this, R.string.txtErrorGoogleMapNotAvailable, 3000).show();
			return;
		}

		// The remember-password choice is stored even when validation below fails.
		UserSettings.getInstance(this).setRememberPassword(rememberPasswordBox.isChecked());

		final String username = usernameEdit.getText().toString().trim();
		final String password = passwordEdit.getText().toString().trim();

		if (username == null || username.length() == 0) {
			if (loginType == 0) {
				Toast.makeText(this, R.string.txtUsernameOrPlateRequired, 3000).show();
			} else {
				Toast.makeText(this, R.string.txtUsernameOrPlateRequired, 3000).show();
			}
			return;
		}

		if (password == null || password.length() == 0) {
			Toast.makeText(this, R.string.txtPasswordRequired, 3000).show();
			return;
		}

		// Adds the DST offset to the zone offset to get the current local offset in whole minutes.
		// Example: UTC+5:30 with no DST gives 19800000 ms, which is 330 minutes.
		int offsetMinutes =(Calendar.getInstance().get(Calendar.DST_OFFSET) + Calendar.getInstance().get(Calendar.ZONE_OFFSET)) / (60 * 1000);

		// Integer division truncates toward zero, so -210 minutes gives -3 hours, not -4.
		int gmtHours = (offsetMinutes / 60);

		// The remainder keeps the sign of the offset: 330 gives 30 and -210 gives -30. The format
		// below uses its absolute value, so -210 becomes "-3:30".
		int gmtMinutes = offsetMinutes - (gmtHours * 60);

		// Id 0 routes the reply to the login branch of onResponse.
		final HttpRequest http = new HttpRequest(this, 0, (String)getResources().getText(R.string.txtVerifyingLogin), "Login");

		Map<String, Object> params = new HashMap<String, Object>();
		params.put("Name", username);
		params.put("Pass", password);
		params.put("LoginType", loginType);
		params.put("GMT", gmtHours + ":" + String.format("%02d", Math.abs(gmtMinutes)));   //GMT时间，6:30
		params.put("LoginAPP", "SampleApp");
		http.setResponseListener(this);
		http.send(params);
	}

	/**
	 * Dispatches on the request id: 0 is the login reply, 1 is the device list, and 2 carries a
	 * login notice text. A JSONException from any getter aborts the rest of that branch and is
	 * only printed, so no navigation happens.
	 */
	@Override
	public void onResponse(String tag, int id, String response) {
		try {
			JSONObject rsp = new JSONObject(response);

			switch (id) {
				case 0: { // Verify login
					// State 0 means success; any other state only shows a credentials error that
					// depends on the visible tab.
					if (rsp.getInt("state") == 0) {
						// Both name and password are persisted when either remember or auto-login
						// is checked; otherwise both are blanked. Auto-login in onCreate depends
						// on these stored values.
						if (rememberPasswordBox.isChecked() || autoLoginBox.isChecked()) {
							UserSettings.getInstance(this).setSavedName(usernameEdit.getText().toString());
						} else {
							UserSettings.getInstance(this).setSavedName("");
						}
						UserSettings.getInstance(this).setAutoLogin(autoLoginBox.isChecked());
						if (rememberPasswordBox.isChecked() || autoLoginBox.isChecked()) {
							UserSettings.getInstance(this).setSavedPassword(passwordEdit.getText().toString());
						} else {
							UserSettings.getInstance(this).setSavedPassword("");
						}
						// The branch follows the login type stored in UserSettings, not the
						// LoginType parameter sent. Those can differ when onClick derived the type
						// from the tab.
						if (UserSettings.getInstance(this).getLoginType() == 0) {

							//读取 warnStr 的前三个开关
							try {
								JSONObject jsonObject = new JSONObject(rsp.getString("userInfo"));
								String warnStr= jsonObject.getString("warnStr");
								// An empty warnStr falls back to a default with 13 dash-separated
								// fields, of which only the first three are read, each as an on
								// flag when equal to 1.
								if (warnStr == null || warnStr.length() == 0) {
									warnStr = "0-0-0-1-1-1-1-1-1-1-1-1-1";
								}
								String[] warnFlags=warnStr.split("-");
								UserSettings.getInstance(this).setWarnFlag1(Integer.parseInt(warnFlags[0])==1);
								UserSettings.getInstance(this).setWarnFlag2(Integer.parseInt(warnFlags[1])==1);
								UserSettings.getInstance(this).setWarnFlag3(Integer.parseInt(warnFlags[2])==1);
							} catch(JSONException e){
								e.printStackTrace();
							}

							int userId = new JSONObject(rsp.getString("userInfo")).getInt("userID");
							// Signing in as a different user clears the remembered device, so the
							// id-1 handler cannot restore another account's device.
							if (UserSettings.getInstance(this).getUserId() != userId) {
								UserSettings.getInstance(this).setDeviceId(0);
								UserSettings.getInstance(this).setDeviceName(null);
							}
							UserSettings.getInstance(this).setUserId(userId);
							UserSettings.getInstance(this).setTimeZone(new JSONObject(rsp.getString("userInfo")).getString("timeZone"));

							UserSettings.getInstance(this).setInstructionsUrl(rsp.getJSONObject("userInfo").getString("instructionsUrl"));
							UserSettings.getInstance(this).setValue("weizhangUrl", rsp.getJSONObject("userInfo").getString("weizhangUrl"));
							UserSettings.getInstance(this).setValue("tishitext",rsp.getJSONObject("userInfo").getString("tishitext"));

							// Get all device in the account
							final HttpRequest http = new HttpRequest(this, 1, (String)getResources().getText(R.string.txtLoadingData), "GetDeviceList", true);
							Map<String, Object> params = new HashMap<String, Object>();
							params.put("ID", UserSettings.getInstance(this).getUserId());
							params.put("PageNo", 1);
							params.put("PageCount", 999999);
							params.put("TypeID", 0);
							params.put("IsAll", true);
							params.put("Language", getResources().getConfiguration().locale.getLanguage());
							http.setResponseListener(this);
							http.send(params);
						} else {
							//读取 warnStr 的前三个开关
							try {
								JSONObject jsonObject = new JSONObject(rsp.getString("deviceInfo"));
								String warnStr= jsonObject.getString("warnStr");
								if (warnStr == null || warnStr.length() == 0) {
									warnStr = "0-0-0-1-1-1-1-1-1-1-1-1-1";
								}
								String[] warnFlags=warnStr.split("-");
								UserSettings.getInstance(this).setWarnFlag1(Integer.parseInt(warnFlags[0])==1);
								UserSettings.getInstance(this).setWarnFlag2(Integer.parseInt(warnFlags[1])==1);
								UserSettings.getInstance(this).setWarnFlag3(Integer.parseInt(warnFlags[2])==1);
							} catch(JSONException e) {
								e.printStackTrace();
							}

							// Device login stores the device directly and sets the user id to 0,
							// which marks this session as having no account.
							UserSettings.getInstance(this).setDeviceId(new JSONObject(rsp.getString("deviceInfo")).getInt("deviceID"));
							UserSettings.getInstance(this).setDeviceName(new JSONObject(rsp.getString("deviceInfo")).getString("deviceName"));
							UserSettings.getInstance(this).setSendCommand(new JSONObject(rsp.getString("deviceInfo")).getString("sendCommand"));

							UserSettings.getInstance(this).setUserId(0);
							UserSettings.getInstance(this).setTimeZone(new JSONObject(rsp.getString("deviceInfo")).getString("timeZone"));
							UserSettings.getInstance(this).setInstructionsUrl(rsp.getJSONObject("deviceInfo").getString("instructionsUrl"));
							UserSettings.getInstance(this).setValue("weizhangUrl", rsp.getJSONObject("deviceInfo").getString("weizhangUrl"));
							UserSettings.getInstance(this).setValue("tishitext",rsp.getJSONObject("deviceInfo").getString("tishitext"));
							UserSettings.getInstance(this).setValue("maintainDate",rsp.getJSONObject("deviceInfo").getString("maintainDate"));
							UserSettings.getInstance(this).setValue("insuranceDate",rsp.getJSONObject("deviceInfo").getString("insuranceDate"));
							UserSettings.getInstance(this).setValue("speedLimit",rsp.getJSONObject("deviceInfo").getString("speedLimit"));
							UserSettings.getInstance(this).setValue("factoryName",rsp.getJSONObject("deviceInfo").getString("factoryName"));
							UserSettings.getInstance(this).setValue("factoryPhone",rsp.getJSONObject("deviceInfo").getString("factoryPhone"));
							UserSettings.getInstance(this).setValue("distributorName",rsp.getJSONObject("deviceInfo").getString("distributorName"));
							UserSettings.getInstance(this).setValue("distributorPhone",rsp.getJSONObject("deviceInfo").getString("distributorPhone"));
							UserSettings.getInstance(this).setValue("money",rsp.getJSONObject("deviceInfo").getString("money"));
							UserSettings.getInstance(this).setValue("carNum",rsp.getJSONObject("deviceInfo").getString("carNum"));
							UserSettings.getInstance(this).setValue("cellPhone",rsp.getJSONObject("deviceInfo").getString("cellPhone"));
							// Any exception while reading "model", including a missing key, falls
							// back to model 0 instead of aborting the login.
							try {
								UserSettings.getInstance(this).setDeviceModel(new JSONObject(rsp.getString("deviceInfo")).getInt("model"));
							} catch (Exception e) {
								UserSettings.getInstance(this).setDeviceModel(0);
							}

							Intent intent = new Intent();
							intent.setClass(this, Main.class);
							startActivity(intent);
							finish();
						}
					} else {
						if (tabHost.getCurrentTabTag().equals(usernameTabTag)) {
							Toast.makeText(this, R.string.txtUsernameOrPasswordError, 3000).show();
						} else {
							Toast.makeText(this, R.string.txtPlateOrPasswordError, 3000).show();
						}
					}
					break;
				}
				case 1: { // Get account devices list
					if (rsp.getInt("state") == 0) {
						((Application)getApplication()).saveArray(rsp.getJSONArray("arr"), response);
						int savedDeviceId = UserSettings.getInstance(this).getDeviceId();
						// Resets to 0 first so that 0 can signal "saved device not found".
						// Example: saved id 42 missing from the list leaves 0, so the first entry
						// is chosen below.
						UserSettings.getInstance(this).setDeviceId(0);
						for (int i = 0; i < Application.getArray().length(); i++) {
							JSONObject obj = Application.getArray().getJSONObject(i);
							if (savedDeviceId == obj.getInt("id")) {
								UserSettings.getInstance(this).setDeviceId(obj.getInt("id"));
								UserSettings.getInstance(this).setDeviceName(obj.getString("name"));
								UserSettings.getInstance(this).setSendCommand(obj.getString("sendCommand"));
								break;
							}
						}
						// With an empty list the device id stays 0 and Main is still opened.
						if (UserSettings.getInstance(this).getDeviceId() == 0 && Application.getArray().length() > 0) {
							JSONObject obj = Application.getArray().getJSONObject(0);
							UserSettings.getInstance(this).setDeviceId(obj.getInt("id"));
							UserSettings.getInstance(this).setDeviceName(obj.getString("name"));
							UserSettings.getInstance(this).setSendCommand(obj.getString("sendCommand"));
						}
						Intent intent = new Intent();
						intent.setClass(this, Main.class);
						startActivity(intent);
						finish();
					} else if(rsp.getInt("state") == 2002){
						Toast.makeText(this, R.string.txtGetDeviceTimeout, 3000).show();
					}else {
						Toast.makeText(this, R.string.txtGetDeviceError, 3000).show();
					}
					break;
				}
				case 2: {
					loginNotice = rsp.getString("logintext");
					// The server text separates lines with "|", which becomes newlines for the
					// dialog.
					showNoticeDialog(loginNotice.replace("|", "\n"));
					break;
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Same steps as login, except the login type comes from the visible tab: tab 0 (plate) sends 1
	 * and tab 1 (username) sends 0. Nothing in this class registers the activity itself as a click
	 * listener, so this path runs only when it is set from elsewhere.
	 */
	@Override
	public void onClick(View v) {
		if (System.currentTimeMillis() - lastClickTime < 1000) {
			return;
		}
		lastClickTime = System.currentTimeMillis();

		switch (UserSettings.getInstance(this).getLanguage()) {
			case 1:
				MapFragment.setMode(2,1);
				break;
			case 2:
				MapFragment.setMode(1,1);
				break;
			default:
				break;
		}
		if (UserSettings.getInstance(this).getLanguage() == 1 && !isGooglePlayAvailable()) {
			Toast.makeText(this, R.string.txtErrorGoogleMapNotAvailable, 3000).show();
			return;
		}

		UserSettings.getInstance(this).setRememberPassword(rememberPasswordBox.isChecked());

		final String username = usernameEdit.getText().toString().trim();
		final String password = passwordEdit.getText().toString().trim();

		if (username == null || username.length() == 0) {
			// The empty-name message depends on the visible tab, so each tab names the identifiers
			// it accepts.
			if (tabHost.getCurrentTabTag() == usernameTabTag) {
				Toast.makeText(this, R.string.txtUsernameOrPlateRequired, 3000).show();
			} else {
				Toast.makeText(this, R.string.txtUsernameOrPlateOrImeiRequired, 3000).show();
			}
			return;
		}

		if (password == null || password.length() == 0) {
			Toast.makeText(this, R.string.txtPasswordRequired, 3000).show();
			return;
		}

		Calendar cal=Calendar.getInstance();

		int zoneOffset=cal.get(Calendar.ZONE_OFFSET);
		int dstOffset=cal.get(Calendar.DST_OFFSET);

		// Same offset arithmetic as in login. Example: UTC-9:30 is -570 minutes, giving -9 hours
		// and -30 minutes, sent as "-9:30".
		int offsetMinutes =(dstOffset+zoneOffset)/(60*1000);

		int gmtHours = (offsetMinutes/60);

		int wholeHourMinutes=(gmtHours*60);

		int gmtMinutes = offsetMinutes - wholeHourMinutes;

		final HttpRequest http = new HttpRequest(this, 0, (String)getResources().getText(R.string.txtVerifyingLogin), "Login");

		Map<String, Object> params = new HashMap<String, Object>();
		params.put("Name", username);
		params.put("Pass", password);
		params.put("LoginType", tabHost.getCurrentTab() == 0 ? 1 : 0);
		params.put("GMT", gmtHours + ":" + String.format("%02d", Math.abs(gmtMinutes)));   //GMT时间，6:30
		params.put("LoginAPP", "SampleApp");
		http.setResponseListener(this);
		http.send(params);
	}

	/**
	 * Builds the tabs and wires the widgets before reading UserSettings. The saved name is filled
	 * in only after the tab is selected, so a tab change cannot overwrite it. Finally the activity
	 * either shows the agreement dialog or starts auto-login.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Must run before setContentView, or the window feature request fails.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_login);

		tabHost = getTabHost();
		View tab1 = LayoutInflater.from(this).inflate(R.layout.mix_tab, null);
		ImageView img = (ImageView)tab1.findViewById(R.id.img);
		img.setImageResource(R.drawable.img_account);
		TextView text = (TextView)tab1.findViewById(R.id.txt);
		text.setText(R.string.txtByMobile);
		tabHost.addTab(tabHost.newTabSpec(plateTabTag).setIndicator(tab1).setContent(R.id.plate));

		View tab2 = LayoutInflater.from(this).inflate(R.layout.mix_tab, null);
		ImageView img2 = (ImageView)tab2.findViewById(R.id.img);
		img2.setImageResource(R.drawable.tab_username);
		TextView text2 = (TextView)tab2.findViewById(R.id.txt);
		text2.setText(R.string.txtByName);
		tabHost.addTab(tabHost.newTabSpec(usernameTabTag).setIndicator(tab2).setContent(R.id.username));
		// Each change saves the fields of the tab being left and restores those of the tab being
		// entered. The listener uses usernameEdit, which is assigned a few lines below and before
		// the setCurrentTab calls later in onCreate.
		tabHost.setOnTabChangedListener(new TabHost.OnTabChangeListener() {
			@Override
			public void onTabChanged(String tabId) {
				if (tabId == usernameTabTag) {
					usernameEdit.setHint(R.string.txtUsernameOrPlateOrImei);
					savedPlateUsername = usernameEdit.getText().toString().trim();
					savedPlatePassword = passwordEdit.getText().toString().trim();
					usernameEdit.setText(savedUsername);
					passwordEdit.setText(savedPassword);
					findViewById(R.id.forgot_password).setVisibility(View.VISIBLE);
				} else {
					usernameEdit.setHint(R.string.txtPlateOrImei);
					savedUsername = usernameEdit.getText().toString().trim();
					savedPassword = passwordEdit.getText().toString().trim();
					usernameEdit.setText(savedPlateUsername);
					passwordEdit.setText(savedPlatePassword);
					findViewById(R.id.forgot_password).setVisibility(View.VISIBLE);
				}
			}
		});

		usernameEdit = (EditText)findViewById(R.id.username_edit);
		passwordEdit = (EditText)findViewById(R.id.password_edit);
		languageSpinner = (Spinner)findViewById(R.id.language_spinner);
		rootLayout = (RelativeLayout)findViewById(R.id.root_layout);

		// All three callbacks apply the same rule: the clear button shows while the username field
		// is not empty.
		usernameEdit.addTextChangedListener(new TextWatcher() {
			@Override
			public void afterTextChanged(Editable s) {
				if (usernameEdit.getText().toString().length() > 0 && usernameEdit.getText().toString() != null) {
					clearButton.setVisibility(View.VISIBLE);
				} else {
					clearButton.setVisibility(View.GONE);
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				if (usernameEdit.getText().toString().length() > 0 && usernameEdit.getText().toString() != null) {
					clearButton.setVisibility(View.VISIBLE);
				} else {
					clearButton.setVisibility(View.GONE);
				}
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				if (usernameEdit.getText().toString().length() > 0 && usernameEdit.getText().toString() != null) {
					clearButton.setVisibility(View.VISIBLE);
				} else {
					clearButton.setVisibility(View.GONE);
				}
			}
		});

		autoLoginBox = (CheckBox)findViewById(R.id.auto_login_checkbox);
		autoLoginBox.setChecked(UserSettings.getInstance(this).isAutoLogin());

		agreementBox = (CheckBox)findViewById(R.id.agreement);
		agreementBox.setChecked(UserSettings.getInstance(this).isAgreementAccepted());
		agreementBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if (agreementBox.isChecked()) {
					UserSettings.getInstance(Login.this).setAgreementAccepted(true);
				} else {
					UserSettings.getInstance(Login.this).setAgreementAccepted(false);
				}
			}

		});


		registerLayout = (LinearLayout)findViewById(R.id.register);
		registerLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(Login.this, Zhuce.class);
				startActivity(intent);
			}
		});

		String languageNames[] = new String[2];
		languageNames[0] = getResources().getString(R.string.txtEnglish);
		languageNames[1] = getResources().getString(R.string.txtZhongwen);

		ArrayAdapter adapter = new ArrayAdapter(this, R.layout.spinner_item, languageNames);
		languageSpinner.setAdapter(adapter);

		// A stored language of 1 or 2 selects spinner position 0 or 1. With no stored value, a
		// "zh" system locale selects Chinese (2) and any other selects English (1).
		if (UserSettings.getInstance(this).getLanguage() > 0 && languageSpinner.getCount() > 1) {
			languageSpinner.setSelection(UserSettings.getInstance(this).getLanguage() - 1);
		} else {
			String language = getResources().getConfiguration().locale.getLanguage();
			if (language.indexOf("zh") > -1) { //Chinese
				UserSettings.getInstance(this).setLanguage(2);
				languageSpinner.setSelection(1);
			} else {
				UserSettings.getInstance(this).setLanguage(1);
				languageSpinner.setSelection(0);
			}
		}

		languageSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View v, int position, long id) {
				// Position 0 stores language 1 and position 1 stores 2, the values login switches
				// on.
				UserSettings.getInstance(Login.this).setLanguage(position + 1);
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
			}
		});

		showPasswordBox = (CheckBox)findViewById(R.id.show_password);
		showPasswordBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if (isChecked) {
					// HideReturnsTransformationMethod shows the text in plain form;
					// PasswordTransformationMethod masks it again.
					passwordEdit.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
				} else {
					passwordEdit.setTransformationMethod(PasswordTransformationMethod.getInstance());
				}
			}
		});

		nameUnderline = (ImageView)findViewById(R.id.name_cursor);
		passwordUnderline = (ImageView)findViewById(R.id.psw_cursor);


		/*
		 * 点击时切换输入框及下划线的背景
		 */
		passwordEdit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				passwordEdit.setBackgroundResource(R.mipmap.bg_et_down);
				usernameEdit.setBackgroundResource(R.mipmap.bg_et_up);

				nameUnderline.setBackgroundResource(R.mipmap.bg_edittext_line);
				passwordUnderline.setBackgroundResource(R.mipmap.bg_et_down_line);

			}
		});

		findViewById(R.id.lyPassword).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						passwordEdit.setBackgroundResource(R.mipmap.bg_et_down);
						usernameEdit.setBackgroundResource(R.mipmap.bg_et_up);

						nameUnderline.setBackgroundResource(R.mipmap.bg_edittext_line);
						passwordUnderline.setBackgroundResource(R.mipmap.bg_et_down_line);
					}
				}
		);

		findViewById(R.id.lyUsername).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				passwordEdit.setBackgroundResource(R.mipmap.bg_et_up);
				usernameEdit.setBackgroundResource(R.mipmap.bg_et_down);

				nameUnderline.setBackgroundResource(R.mipmap.bg_edittext_line_down);
				passwordUnderline.setBackgroundResource(R.mipmap.bg_et_up_line);
			}
		});

		usernameEdit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				passwordEdit.setBackgroundResource(R.mipmap.bg_et_up);
				usernameEdit.setBackgroundResource(R.mipmap.bg_et_down);

				nameUnderline.setBackgroundResource(R.mipmap.bg_edittext_line_down);
				passwordUnderline.setBackgroundResource(R.mipmap.bg_et_up_line);
			}
		});



		rememberPasswordBox = (CheckBox)findViewById(R.id.remember_checkbox);
		rememberPasswordBox.setChecked(UserSettings.getInstance(this).isRememberPassword());
		tabButton = (Button)findViewById(R.id.tab_button);
		tabButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Login is allowed only after the agreement is accepted. Otherwise a dialog that
				// cannot be cancelled offers acceptance, which also ticks the checkbox, or Exit,
				// which finishes the activity. Accepting does not start the login; the user taps
				// again.
				if (UserSettings.getInstance(Login.this).isAgreementAccepted()) {
					// Passes the stored login type, which the mode button keeps in sync with the
					// button labels.
					login(UserSettings.getInstance(Login.this).getLoginType());
				} else {

					TextView content = new TextView(Login.this);
					content.setPadding(20, 20, 20, 20);
					content.setMovementMethod(LinkMovementMethod.getInstance());
					content.setText(Html.fromHtml(getResources().getString(R.string.txtAgreementContent)));

					AlertDialog.Builder builder = new AlertDialog.Builder(Login.this);
					builder.setTitle(R.string.txtAgreementDialogTitle);
					builder.setView(content);
					builder.setPositiveButton(R.string.txtIUnderstand, new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							UserSettings.getInstance(Login.this).setAgreementAccepted(true);
							agreementBox.setChecked(true);
						}
					});
					builder.setNegativeButton(R.string.txtExit, new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							finish();
						}
					});

					AlertDialog dialog = builder.create();
					dialog.setCancelable(false);
					dialog.show();
				}
			}
		});

		//clear button
		clearButton = (ImageButton)findViewById(R.id.clear_button);
		clearButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				usernameEdit.setText("");
				clearButton.setVisibility(View.GONE);
			}
		});

		modeButton = (Button)findViewById(R.id.mode_button);
		modeButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Toggles the stored login type between 0 and 1 and swaps the credential pairs, as
				// the tab listener does, but leaves the selected tab unchanged. The
				// forgot-password link is shown only for type 1 here.
				if (UserSettings.getInstance(Login.this).getLoginType() == 0) {
					UserSettings.getInstance(Login.this).setLoginType(1);
					modeButton.setText(R.string.txtByName);
					tabButton.setText(R.string.txtByMobile);

					savedUsername = usernameEdit.getText().toString().trim();
					savedPassword = passwordEdit.getText().toString().trim();
					usernameEdit.setText(savedPlateUsername);
					usernameEdit.setHint(R.string.txtPlateOrImei);
					passwordEdit.setText(savedPlatePassword);
					findViewById(R.id.forgot_password).setVisibility(View.VISIBLE);
				} else {
					UserSettings.getInstance(Login.this).setLoginType(0);
					usernameEdit.setHint(R.string.txtUsernameOrPlateOrImei);
					tabButton.setText(R.string.txtByName);
					modeButton.setText(R.string.txtByMobile);

					savedPlateUsername = usernameEdit.getText().toString().trim();
					savedPlatePassword = passwordEdit.getText().toString().trim();
					usernameEdit.setText(savedUsername);
					passwordEdit.setText(savedPassword);
					findViewById(R.id.forgot_password).setVisibility(View.GONE);
				}
			}
		});

		// Restores the screen for the stored login type: type 1 selects the plate tab (0) and type
		// 0 the username tab (1).
		if (UserSettings.getInstance(this).getLoginType() == 1) {
			usernameEdit.setHint(R.string.txtPlateOrImei);
			modeButton.setText(R.string.txtByName);
			tabButton.setText(R.string.txtByMobile);
			tabHost.setCurrentTab(0);
			findViewById(R.id.forgot_password).setVisibility(View.VISIBLE);
		} else {
			usernameEdit.setHint(R.string.txtUsernameOrPlateOrImei);
			tabHost.setCurrentTab(1);
			tabButton.setText(R.string.txtByName);
			modeButton.setText(R.string.txtByMobile);
			findViewById(R.id.forgot_password).setVisibility(View.GONE);
		}

		// Fills in the saved name whether or not remember is on; the password is filled in only
		// when remember is set.
		usernameEdit.setText(UserSettings.getInstance(this).getSavedName());
		if (UserSettings.getInstance(this).isRememberPassword()) {
			passwordEdit.setText(UserSettings.getInstance(this).getSavedPassword());
		}

		findViewById(R.id.forgot_password).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(Login.this, Forgot1.class);
				startActivity(intent);
			}
		});

		findViewById(R.id.bluetooth).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(Login.this, Control.class);
				startActivity(intent);
			}
		});

		TextView noticeView = (TextView)findViewById(R.id.txtNotice);
		// Checks the default locale string, for example "zh_CN", so any Chinese variant shows the
		// disclaimer and can require the agreement.
		String lang = Locale.getDefault().toString().toLowerCase();
		if (lang.contains("zh")) {
			noticeView.setMovementMethod(LinkMovementMethod.getInstance());
			noticeView.setText(Html.fromHtml(getResources().getString(R.string.txtCrdvPluginDisclaimerText)));
		} else {
			noticeView.setVisibility(View.GONE);
		}

		// In a Chinese locale without accepted terms the agreement dialog replaces auto-login;
		// auto-login is checked only when that dialog is not shown.
		if (lang.contains("zh") && !UserSettings.getInstance(this).isAgreementAccepted()) {

			TextView content = new TextView(Login.this);
			content.setPadding(20, 20, 20, 20);
			content.setMovementMethod(LinkMovementMethod.getInstance());
			content.setText(Html.fromHtml(getResources().getString(R.string.txtAgreementContent)));

			AlertDialog.Builder builder = new AlertDialog.Builder(Login.this);
			builder.setTitle(R.string.txtAgreementDialogTitle);
			builder.setView(content);
			builder.setPositiveButton(R.string.txtIUnderstand, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					UserSettings.getInstance(Login.this).setAgreementAccepted(true);
					agreementBox.setChecked(true);
				}
			});
			builder.setNegativeButton(R.string.txtExit, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					finish();
				}
			});

			AlertDialog dialog = builder.create();
			dialog.setCancelable(false);
			dialog.show();
		} else {
			//自动登录
			if (UserSettings.getInstance(this).isAutoLogin()) {

				Calendar cals = Calendar.getInstance();

				int zoneOffset = cals.get(Calendar.ZONE_OFFSET);
				int dstOffset = cals.get(Calendar.DST_OFFSET);

				int offsetMinutes = (dstOffset + zoneOffset) / (60 * 1000);

				final int gmtHours = (offsetMinutes / 60);

				int wholeHourMinutes = (gmtHours * 60);

				int gmtMinutes = offsetMinutes - wholeHourMinutes;

				final HttpRequest http = new HttpRequest(this, 0, (String)getResources().getText(R.string.txtVerifyingLogin), "Login");

				Map<String, Object> params = new HashMap<String, Object>();
				params.put("Name", UserSettings.getInstance(this).getSavedName());
				params.put("Pass", UserSettings.getInstance(this).getSavedPassword());
				params.put("LoginType", UserSettings.getInstance(this).getLoginType());
				params.put("GMT", gmtHours + ":" + String.format("%02d", Math.abs(gmtMinutes)));   //GMT时间，6:30
				params.put("LoginAPP", "SampleApp");
				http.setResponseListener(this);
				http.send(params);
			}
		}

		// Runs on every path, so the background applies even while a dialog is showing.
		rootLayout.setBackgroundResource(Application.getInstance().getStyleConfig().getBackground());

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the first back event of a press opens the exit dialog; held-key repeats are
		// ignored.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			showExitDialog();
		}

		// Returns true for back so the default handling does not close the activity; other keys go
		// to the superclass.
		return keyCode == KeyEvent.KEYCODE_BACK || super.onKeyDown(keyCode, event);
	}


	/**
	 * Confirming kills the whole process rather than finishing this activity.
	 */
	protected void showExitDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setMessage(R.string.txtConfirmExit);
		builder.setTitle(R.string.txtPrompt);
		builder.setPositiveButton(R.string.txtOK, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				android.os.Process.killProcess(android.os.Process.myPid());
			}
		});
		builder.setNegativeButton(R.string.txtCancel, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});

		builder.create().show();
	}

	/**
	 * The parameter hides the field of the same name; the text shown is the one the caller passes.
	 */
	protected void showNoticeDialog(String loginNotice) {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setMessage(loginNotice);
		builder.setTitle(R.string.txtPrompt);
		builder.setPositiveButton(R.string.txtOK, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		builder.create().show();
	}

	/**
	 * Returns true only when the Play services check reports SUCCESS; any other result code counts
	 * as unavailable.
	 */
	public boolean isGooglePlayAvailable() {
		return GooglePlayServicesUtil.isGooglePlayServicesAvailable(this) == ConnectionResult.SUCCESS;
	}
}
