/*
 * Application subclass that holds process-wide state: a static self-reference, a shared HTTP
 * client, a lazily loaded JSON array and style config backed by UserSettings, and the map SDK
 * manager. onCreate stores the instance, records the debuggable flag and calls initComponents.
 * initComponents sets up networking, image loading, crash handling and the map engine only once
 * the user has accepted the agreement. Until then getHttpClient returns null and those libraries
 * stay uninitialised.
 */
package com.fw.util;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.util.Log;
import android.widget.Toast;

import com.baidu.lbsapi.BMapManager;
import com.baidu.lbsapi.MKGeneralListener;
import com.baidu.mapapi.SDKInitializer;
import com.fw.ACZK.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import org.apache.http.HttpVersion;
import org.apache.http.client.HttpClient;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpProtocolParams;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Application extends android.app.Application {
	public static String wxAppId = "YOUR_WECHAT_APP_ID";
	private HttpClient httpClient;
	public static boolean debuggable;
	private static Application instance;
	private static JSONArray cachedArray;
	private Context appContext;
	public BMapManager mapManager = null;

	private static StyleConfig styleConfig;

	/**
	 * Parses the stored JSON once and caches its "arr" array; if parsing fails the cache stays
	 * null, null is returned, and the next call tries again. Needs onCreate to have set instance.
	 */
	public static JSONArray getArray() {
		if (cachedArray == null) {
			try {
				cachedArray = new JSONObject(UserSettings.getInstance(instance).getArrayJson()).getJSONArray("arr");
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return cachedArray;
	}

	/**
	 * The thread-safe connection manager lets one client serve many threads: HTTP/1.1, 20-second
	 * connect and read timeouts, 8 KB socket buffers, plain http on port 80 and TLS on 443.
	 */
	private HttpClient createHttpClient()
	{
	    BasicHttpParams params = new BasicHttpParams();

	    HttpProtocolParams.setVersion(params, HttpVersion.HTTP_1_1);
	    HttpProtocolParams.setContentCharset(params, "ISO-8859-1");
	    HttpProtocolParams.setUseExpectContinue(params, true);

	    HttpConnectionParams.setConnectionTimeout(params, 20000);
	    HttpConnectionParams.setSoTimeout(params, 20000);
	    HttpConnectionParams.setSocketBufferSize(params, 8192);

	    SchemeRegistry schReg = new SchemeRegistry();
	    schReg.register(new Scheme("http", PlainSocketFactory.getSocketFactory(), 80));
	    schReg.register(
	            new Scheme("https", SSLSocketFactory.getSocketFactory(), 443));

	    ThreadSafeClientConnManager conMgr = new ThreadSafeClientConnManager(params, schReg);

	    return new DefaultHttpClient(conMgr, params);
	}	
	
	public static Application getInstance() {
		return instance;
	}

	/**
	 * Tests the FLAG_DEBUGGABLE bit of the app's flags; any exception while reading them yields
	 * false.
	 */
	public static boolean isDebuggable(Context context) {
		boolean debuggable = false;

		try {
			if ((context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0) {
				debuggable = true;
			}
		} catch (Exception e) {

		}
		return debuggable;
	}
	
	/**
	 * strJson must be a JSON object whose "arr" key holds the same array, because getArray
	 * reparses it in a later process when the static cache is empty.
	 */
	public void saveArray(JSONArray json, String strJson) {
		cachedArray = json;
		UserSettings.getInstance(instance).setArrayJson(strJson);
	}


	public Context getAppContext() {
		return appContext;
	}

	public HttpClient getHttpClient() {
		return httpClient;
	}

	/**
	 * Loaded once from the stored StyleType integer; later changes go through setStyleConfig,
	 * which replaces the static shared by all callers.
	 */
	public StyleConfig getStyleConfig() {
		if (styleConfig == null) {
			styleConfig = new StyleConfig(UserSettings.getInstance(this).getInt("StyleType"));
		}
		return styleConfig;
	}

	/**
	 * The manager is created on first use only, but init runs on every call; a false result shows
	 * a long toast, and key errors arrive later through PermissionListener.
	 */
	public void initMapEngine(Context context) {
		if (this.mapManager == null) {
			this.mapManager = new BMapManager(context);
		}
		if (!this.mapManager
				.init(new PermissionListener())) {
			Toast.makeText(getApplicationContext(), "BMapManager  初始化错误!",
					Toast.LENGTH_LONG).show();
		}
		Log.d("wxy", "initEngineManager");
	}

	public void initComponents() {
		if (UserSettings.getInstance(appContext).isAgreementAccepted()) {
			this.httpClient = createHttpClient();
			DisplayImageOptions displayImageOptions = new DisplayImageOptions.Builder()
					.showImageOnLoading(R.drawable.icon)
					.showImageForEmptyUri(R.drawable.icon)
					.cacheInMemory(true).cacheOnDisk(true)
					.build();
			ImageLoaderConfiguration imageLoaderConfiguration = new ImageLoaderConfiguration.Builder(getApplicationContext())
					.defaultDisplayImageOptions(displayImageOptions)
					.diskCacheSize(52428800)
					.diskCacheFileCount(100).denyCacheImageMultipleSizesInMemory()
					.build();
			ImageLoader.getInstance().init(imageLoaderConfiguration);
			// Installed only on this path, so crashes before the agreement is accepted reach the
			// system handler instead.
			CrashHandler.getInstance().init(this.getApplicationContext());
			SDKInitializer.initialize(getApplicationContext());
			initMapEngine(this);
		}
	}

	public void setStyleConfig(StyleConfig styleConfig) {
		Application.styleConfig = styleConfig;
	}
	
	@Override
	public void onCreate() {
		super.onCreate();
		// Set first because getArray, saveArray and PermissionListener read the static instance.
		instance = this;
		appContext = this.getApplicationContext();
		debuggable = isDebuggable(appContext);
		UserSettings.getInstance(appContext).debuggable = isDebuggable(appContext);
		initComponents();
	}
	
	static class PermissionListener implements MKGeneralListener {

		@Override
		public void onGetPermissionState(int iError) {
			// Zero means the map key was accepted; any other code is shown to the user.
			if (iError != 0) {
				Toast.makeText(
						 Application.instance.getApplicationContext(),
						"请在AndoridManifest.xml中输入正确的授权Key,并检查您的网络连接是否正常！error: "
								+ iError, Toast.LENGTH_LONG).show();
			}
		}
	}
}
