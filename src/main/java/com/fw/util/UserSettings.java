/*
 * Wraps the private "settings" SharedPreferences file in typed getters and setters, one key per
 * setting; a missing key reads as 0, false or the empty string. Each setter opens its own editor
 * and applies it, so the new value can be read at once and is written to disk in the background.
 * historyJson and debuggable live only in memory. getHomeType and getArrayJson tie the stored
 * device list to Application's parsed copy.
 */
package com.fw.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.fw.ACZK.R;

import org.json.JSONArray;

/**
 * All settings of the app in one SharedPreferences store.
 */
public class UserSettings {
	/** The whole GetDevicesHistory reply, handed from DeviceHistory to DeviceHistoryView. */
	public static String historyJson;
	private static UserSettings instance;

	/**
	 * Held only in memory for this process, not in the preferences.
	 */
	public boolean debuggable;
	private final Context context;
	private final SharedPreferences prefs;

	private UserSettings(Context context) {
		this.context = context;
		this.prefs = context.getSharedPreferences("settings", Context.MODE_PRIVATE);
	}

	public static synchronized UserSettings getInstance(Context ctx) {
		// The application context is kept rather than the caller's; a new instance is made only
		// when that context changes, and every instance reads the same file.
		Context app = ctx.getApplicationContext() != null ? ctx.getApplicationContext() : ctx;
		if (instance == null || instance.context != app) {
			instance = new UserSettings(app);
		}
		return instance;
	}

	private String str(String key) {
		// A missing string setting reads as the empty string.
		return prefs.getString(key, "");
	}

	private void put(String key, String value) {
		// apply writes in the background, while the in-memory value changes immediately.
		prefs.edit().putString(key, value).apply();
	}

	private void put(String key, int value) {
		prefs.edit().putInt(key, value).apply();
	}

	private void put(String key, boolean value) {
		prefs.edit().putBoolean(key, value).apply();
	}

	private String drawableUri(int id) {
		return "drawable://" + id;
	}

	// the current device
	public int getDeviceId() { return prefs.getInt("deviceId", 0); }
	public void setDeviceId(int id) { put("deviceId", id); }
	public String getDeviceName() { return str("deviceName"); }
	public void setDeviceName(String name) { put("deviceName", name); }
	public void setSendCommand(String command) { put("sendCommand", command); }
	public int getDeviceModel() { return prefs.getInt("model", 0); }
	public void setDeviceModel(int model) { put("model", model); }
	/** The current device's model (75 puts Home in Main's first tab): from the account's list after an account login. */
	public int getHomeType() {
		// Only an account login has a device list to search; a device login goes straight to the
		// saved model.
		JSONArray devices = getLoginType() == 0 ? Application.getArray() : null;
		for (int i = 0; devices != null && i < devices.length(); i++) {
			// Example: with deviceId 12 and an entry {"id":12,"model":75} the answer is 75; if no
			// entry matches, the saved model is used.
			if (devices.optJSONObject(i).optInt("id") == getDeviceId()) {
				return devices.optJSONObject(i).optInt("model");
			}
		}
		return getDeviceModel();
	}
	public int getLastId() { return prefs.getInt("lastId", 0); }
	public void setLastId(int lastId) { put("lastId", lastId); }

	// the login kind: 0 account, 1 device
	public int getLoginType() { return prefs.getInt("tabMode", 0); }
	public void setLoginType(int type) { put("tabMode", type); }
	/**
	 * The reverse of the login type: 0 gives 1, and any other value gives 0.
	 */
	public int getAccountType() { return getLoginType() == 0 ? 1 : 0; }

	public int getUserId() { return prefs.getInt("userId", 0); }
	public void setUserId(int id) { put("userId", id); }
	public String getTimeZone() { return str("timeZone"); }
	public void setTimeZone(String zone) { put("timeZone", zone); }

	// the oil coefficient
	public void setOilRate(String rate) { put("oilRate", rate); }
	public String getOilRate() { return str("oilRate"); }
	/**
	 * An empty coefficient reads as "0" rather than an empty string.
	 */
	public String getRate() { return getOilRate().length() == 0 ? "0" : getOilRate(); }

	/** 1 English with Google maps, 2 Chinese with Baidu maps, 0 not chosen. */
	public int getLanguage() { return prefs.getInt("language", 0); }
	public void setLanguage(int language) { put("language", language); }

	// car pictures
	public String getCarImage() { return str("carImage"); }
	public void setCarImage(String uri) { put("carImage", uri); }
	public String getDefaultCarImage() { return drawableUri(R.drawable.default_car); }
	public String getDefaultCarImg2() { return drawableUri(R.drawable.default_car2); }
	public String getTopImageUri() { return drawableUri(R.drawable.control_top); }
	public String getBottomImageUri() { return drawableUri(R.drawable.control_bottom); }
	/** The car type and image chosen in Carimg are what OwnerInfo shows and saves. */
	public String getCarImg1() { return str("carImg1"); }
	public void setCarImg1(String value) { put("carImg1", value); }
	public String getCarImg2() { return str("carImg2"); }
	public void setCarImg2(String value) { put("carImg2", value); }

	// values of the login reply and of the device
	public void setValue(String key, String value) { put("extra_" + key, value); }
	public String getValue(String key) { return str("extra_" + key); }
	public void setInstructionsUrl(String url) { put("instructionsUrl", url); }
	public String getInstructionsUrl() { return str("instructionsUrl"); }
	public String getWebUrl() { return getValue("weizhangUrl"); }

	// login
	public String getSavedName() { return str("savedName"); }
	public void setSavedName(String name) { put("savedName", name); }
	public String getSavedPassword() { return str("savedPassword"); }
	public void setSavedPassword(String password) { put("savedPassword", password); }
	public boolean isRememberPassword() { return prefs.getBoolean("rememberPassword", false); }
	public void setRememberPassword(boolean remember) { put("rememberPassword", remember); }
	public boolean isAutoLogin() { return prefs.getBoolean("autoLogin", false); }
	public void setAutoLogin(boolean auto) { put("autoLogin", auto); }
	public boolean isAgreementAccepted() { return prefs.getBoolean("agreementAccepted", false); }

	/** Accepting the agreement for the first time initialises the components in this run. */
	public void setAgreementAccepted(boolean accepted) {
		boolean first = accepted && !isAgreementAccepted();
		// commit rather than apply, so the flag is on disk before the components start.
		prefs.edit().putBoolean("agreementAccepted", accepted).commit();
		// Nothing is initialised on a repeated acceptance, on revoking, or while Application has
		// no instance.
		if (first && Application.getInstance() != null) {
			Application.getInstance().initComponents();
		}
	}

	public void setWarnFlag1(boolean on) { put("warnFlag1", on); }
	public void setWarnFlag2(boolean on) { put("warnFlag2", on); }
	public void setWarnFlag3(boolean on) { put("warnFlag3", on); }
	/** The alarm settings: 1 alarm notifications, 2 their sound, 3 their vibration. */
	public boolean isWarnFlag1() { return prefs.getBoolean("warnFlag1", false); }
	public boolean isWarnFlag2() { return prefs.getBoolean("warnFlag2", false); }
	public boolean isWarnFlag3() { return prefs.getBoolean("warnFlag3", false); }

	/**
	 * Raw keys take no prefix and share the store with the named settings, so putInt("userId", n)
	 * also changes getUserId.
	 */
	public void putInt(String key, int value) { put(key, value); }
	public int getInt(String key) { return prefs.getInt(key, 0); }

	// the Bluetooth remote
	public String getPassword() { return str("blePassword"); }
	public void setPassword(String password) { put("blePassword", password); }
	public String getDeviceAddress() { return str("deviceAddress"); }
	public void setDeviceAddress(String address) { put("deviceAddress", address); }

	/** The whole GetDeviceList reply; Application.getArray reads its "arr". */
	public String getArrayJson() { return prefs.getString("arrayJson", "{\"arr\":[]}"); }
	public void setArrayJson(String json) { put("arrayJson", json); }
}
