/*
 * Shows one tracked device and the phone's own position on a map. It polls the server for the
 * device's latest fix, then draws a line and a distance label between the two points. onResume
 * starts a background thread that posts a tick every second to countdownHandler; when the
 * countdown reaches zero it calls requestTracking. The "GetTracking" reply arrives in onResponse
 * under key 0, is parsed into deviceData and handed to trackingHandler, which moves the marker,
 * builds its snippet, recenters the map and redraws the route. The phone's position comes from the
 * map fragment's location listener, and mapMode, set by two checkboxes and the clear-route button,
 * decides which point the camera stays on.
 */
package com.fw.ACZK.activity;

import android.app.Activity;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;
import android.widget.Toast;

import com.fw.ACZK.R;
import com.fw.map.IconFactory;
import com.fw.map.LatLng2;
import com.fw.map.MapFragment;
import com.fw.map.MapListeners;
import com.fw.map.MapStatusUpdate;
import com.fw.map.Marker;
import com.fw.map.Polyline;
import com.fw.map.utils.GeoUtils;
import com.fw.model.DeviceInfo;
import com.fw.util.Application;
import com.fw.util.DirectionIcons;
import com.fw.util.HttpRequest;
import com.fw.util.UserSettings;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Serves as the click listener for the toolbar buttons and as the response listener for all three
 * request keys used here (0 tracking, 101 command, 200 address). It is also the click listener for
 * the device marker.
 */
public class DeviceTracking1 extends Activity implements View.OnClickListener, HttpRequest.ResponseListener , com.fw.map.Marker.OnMarkerClickListener{

    // 設備ID
	private int deviceId = 0;

    // 地圖管理容器
    private com.fw.map.MapFragment mapFragment = null;

    // 經緯度
    private LatLng2 deviceLocation;
    /**
     * Stays null until the map reports a phone fix that passes the near-zero filter in the
     * location listener; the route, distance and fit-to-markers all need it set.
     */
    private LatLng2 myLocation;

    // 更新刷新時間(秒)
    private int refreshIntervalSeconds = 15;
    // 計數刷新
    private int remainingSeconds = refreshIntervalSeconds;

    /**
     * When true, the next handled tracking result opens the marker's info window and zooms (mode
     * 2) or fits both points (mode 0). trackingHandler clears it after every result, so only
     * onCreate and the refresh button re-arm it.
     */
    boolean shouldCenterMap = false;
    /**
     * Lets the first accepted phone fix fit both points in mode 0; it is cleared after the first
     * fix handled while resumed, whatever the mode.
     */
    boolean firstLocationPending = false;
    // 刷新定時功能
    private Thread refreshThread = null;

    // 標記物
    com.fw.map.Marker deviceMarker;
    // 路線
    com.fw.map.Polyline routeLine;
    // 是否需要地址
    private boolean needsAddressUpdate = true;
    private TextView addressText;
    private TextView countdownText;
    // 设备信息
    private DeviceInfo deviceData;

    // 地图模式
    private int mapMode = 0; // 0-显示设备和手机 1-显示手机 2-显示设备
    /**
     * The two checkboxes behave as mutually exclusive toggles: checking one unchecks the other in
     * onClick, and unchecking either returns to mode 0.
     */
    private CheckBox myLocationCheckBox;
    private CheckBox deviceCheckBox;
    /**
     * Resolved once in onCreate and only sent as the Model parameter of the "CR" command; it stays
     * 0 when no list entry matches the saved device id.
     */
    int deviceModel;
	/**
	 * Location callbacks update the map only while this is true, that is between onResume and
	 * onPause.
	 */
	private boolean isResumed;

    @Override
    protected void onCreate(Bundle savedInstanceState)

    {
    	
        super.onCreate(savedInstanceState);
  // Window features must be requested before setContentView adds content, otherwise Android
  // throws, so this call has to stay ahead of the layout.
  requestWindowFeature(Window.FEATURE_NO_TITLE);
  
        // 当前视图布局
        shouldCenterMap = true;
        firstLocationPending = true;
        setContentView(R.layout.tracking1);
        // 退出事件

        findViewById(R.id.back).setOnClickListener(this);
        // 刷新
        findViewById(R.id.refresh).setOnClickListener(this);
        // 导航
        findViewById(R.id.navigation).setOnClickListener(this);
        // 更多
        findViewById(R.id.more).setOnClickListener(this);
        // 显示设备和手机
        findViewById(R.id.clear_route).setOnClickListener(this);
        // 我的位置
        findViewById(R.id.mylocation).setOnClickListener(this);
        // 设备位置
        findViewById(R.id.device).setOnClickListener(this);

        findViewById(R.id.back).setVisibility(View.GONE);

        myLocationCheckBox = (CheckBox) findViewById(R.id.mylocation);
        deviceCheckBox = (CheckBox) findViewById(R.id.device);



        // For login type 0 the model is looked up in the shared array by matching each entry's
        // "id" to the saved device id; the first match wins. An entry that fails to parse is
        // logged and the loop moves on to the next one. Other login types read the model stored in
        // settings.
        if(UserSettings.getInstance(this).getLoginType() == 0){
            for(int i = 0; i < Application.getArray().length(); ++i){
                try {
                    JSONObject obj = Application.getArray().getJSONObject(i);

                    if(UserSettings.getInstance(this).getDeviceId() == obj.getInt("id")){
                        deviceModel = obj.getInt("model");

                        break;

                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
        else{

            deviceModel = UserSettings.getInstance(this).getDeviceModel();
        }


        // 地址
        addressText = ((TextView)findViewById(R.id.address));
        // Placeholder until an address arrives through onGeocode or a key-200 response; both
        // replace it with "name:address".
        addressText.setText(UserSettings.getInstance(this).getDeviceName() + ":" + getResources().getString(R.string.fetching));


        // 刷新提示文字
        countdownText = ((TextView)findViewById(R.id.countdownText));
        // The map fragment is swapped into the container before any listeners are attached; every
        // later map call goes through this same instance.
        mapFragment = MapFragment.newInstance();
        // 获取Fragment管理器
		FragmentManager fm = getFragmentManager();
		FragmentTransaction fragmentTransaction = fm.beginTransaction();
		// 替换界面
		fragmentTransaction.replace(R.id.container, mapFragment);
		// 提交数据
		fragmentTransaction.commit();
        // 显示我的位置
        mapFragment.setMyLocationEnabled(true);
        // 地图状态变化
        mapFragment.setOnFMapStatusChangedListener(new MapListeners.OnMapStatusChangedListener() {
            @Override
            public void onMapStatusChanged(MapStatusUpdate mapStatus) {
                // In modes 1 and 2 this pulls the camera back onto the pinned point whenever the
                // target drifts more than 1e-5 degrees on either axis, so user panning snaps back.
                // For example, a target latitude of 22.50002 against a pinned 22.50000 differs by
                // 2e-5 and is reset. Mode 0 leaves location null and never corrects.
                LatLng2 location = null;
                if ( mapMode == 1 ) location = myLocation;
                else if ( mapMode == 2 ) location = deviceLocation;
                if( location != null && (
                        Math.abs( location.getLatitude() - mapStatus.getTarget().getLatitude()) > 1e-5 ||
                                Math.abs( location.getLongitude() - mapStatus.getTarget().getLongitude()) > 1e-5)){
                    MapStatusUpdate mapStatusUpdate = new MapStatusUpdate();
                    mapStatusUpdate.setTarget(location);
                    mapFragment.setMapStatus(mapStatusUpdate);
                }
            }
        });
        // 我的位置
        mapFragment.setOnFMyLocationListener(new MapListeners.OnMyLocationListener() {
            @Override
            public void onMyLocationChanged(LatLng2 location) {
                // A fix is rejected when it is null or when both coordinates lie within 1e-8 of
                // zero, which is taken as no fix. For example, (0.000000001, -0.000000001) is
                // ignored, while (0, 0.5) is accepted.
                if( location != null && (location.getLatitude() != 0 || location.getLongitude() != 0)
                        && !(location.getLatitude() < 1e-8 && location.getLongitude() < 1e-8
                                && location.getLatitude() > -1e-8 && location.getLongitude() > -1e-8 )){
                    myLocation = location;
                    // In mode 0 only the first accepted fix fits both points, and in mode 1 every
                    // fix recenters on the phone. In mode 2 the camera is left to trackingHandler.
                    if (isResumed) {
                        if ( mapMode == 0 && firstLocationPending) {
                            fitMapToMarkers();
                        }
                        else if ( mapMode == 1 ) {
                            MapStatusUpdate mapStatusUpdate = new MapStatusUpdate();
                            mapStatusUpdate.setTarget(myLocation);
                            mapFragment.setMapStatus(mapStatusUpdate);
                        }
                        // Cleared whatever the mode, so switching to mode 0 later will not refit
                        // on a phone fix; only the clear-route button or a centering tracking pass
                        // fits again.
                        firstLocationPending = false;
                        // 定位
                        updateRoute();
                        updateDistanceText();
                    }
                }
            }
        });
        // 反geo地址
        mapFragment.setOnGeocodeListener(new MapListeners.OnGeocodeListener() {
			@Override
			public void onGeocode(String address) {
				 // An empty address hides the row instead of showing "name:". The key-200 branch
				 // of onResponse applies the same rule to server-side lookups.
				 if(address.length() > 0){
		                addressText.setVisibility(View.VISIBLE);
		                addressText.setText(UserSettings.getInstance(DeviceTracking1.this).getDeviceName() + ":" + address);
		            }
		            else{
		                addressText.setVisibility(View.GONE);
		            }
			}
		});
        // 放大
        findViewById(R.id.zoom_in).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // The limit check reads the zoom after the step, so the button disables on the
                // click that reaches the maximum; zooming in always re-enables zoom out.
                mapFragment.setZoom(mapFragment.getMapStatus().getZoom() + 1.0f);

                if( mapFragment.getMapStatus().getZoom() >= mapFragment.getMaxZoomLevel()){
                    findViewById(R.id.zoom_in).setEnabled(false);
                }

                findViewById(R.id.zoom_out).setEnabled(true);
            }
        });
        // 缩小
        findViewById(R.id.zoom_out).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // This mirrors zoom in: it steps down, disables at the minimum and re-enables zoom
                // in.
                mapFragment.setZoom(mapFragment.getMapStatus().getZoom() - 1.0f);
                if( mapFragment.getMapStatus().getZoom() <= mapFragment.getMinZoomLevel()){
                    findViewById(R.id.zoom_out).setEnabled(false);
                }

                findViewById(R.id.zoom_in).setEnabled(true);
            }
        });
        // 卫星地图模式
        ((CheckBox)findViewById(R.id.satellite)).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

                // 卫星视图
                if (((CheckBox)findViewById(R.id.satellite)).isChecked()) {
                    // View type 2 is used while the box is checked and 1 otherwise; the box is
                    // re-read from the view rather than taken from the isChecked argument.
                    mapFragment.setMapViewType(mapFragment.getMap(), 2);
                } else {
                    mapFragment.setMapViewType(mapFragment.getMap(), 1);
                }
            }
        });
        // performClick toggles the device checkbox and runs onClick, so the starting mode follows
        // the layout's initial state of that box: an unchecked box becomes checked and gives mode
        // 2.
        findViewById(R.id.device).performClick();
    }

    @Override
    protected void onDestroy() {
    	
    	
        super.onDestroy();
    }

    @Override
    protected void onPause() {
		// Cleared first so that phone fixes arriving while paused are stored but do not move the
		// map.
		isResumed = false;
		
		if (refreshThread != null) {
			// The interrupt breaks the ticking loop out of its sleep and ends the thread. onResume
			// always creates a new thread, so without this each resume would add another
			// one-second tick source.
			refreshThread.interrupt();
		}
		mapFragment.onPause();
		
		super.onPause();
	}
    @Override
    protected void onResume() {
    	isResumed = true;
		// Re-read on every resume so a device change in settings is picked up; the marker id,
		// however, is set only when the marker is first created.
		deviceId = UserSettings.getInstance(this).getDeviceId();
		// 刷新
		remainingSeconds = 1;
		countdownHandler.sendEmptyMessage(0);
		// 刷新时间
		refreshThread = new Thread(new Runnable() {

			@Override
			public void run() {
				try {
					while (true) {
						// Ticks are posted rather than handled here because countdownHandler was
						// created on the UI thread, so remainingSeconds and the views are only
						// touched there.
						countdownHandler.sendEmptyMessage(0);
						Thread.sleep(1000);
					}
				} catch (InterruptedException e) {

					e.printStackTrace();

				}
			}
		});
		refreshThread.start();
		mapFragment.onResume();
		
		super.onResume();
	}


    /**
     * Each message counts as one second. On reaching 0 it requests tracking and resets to
     * refreshIntervalSeconds before drawing, so the label never shows 0. For example, 1 becomes 0,
     * the request is sent, the counter is set to 15, and "#n" in the text is replaced with 15.
     */
    private Handler countdownHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            try {
                super.handleMessage(msg);
                // 减1
                remainingSeconds--;
                if (remainingSeconds <= 0) {
                    // 获取定位信息
                    requestTracking();
                    remainingSeconds = refreshIntervalSeconds;
                }
                // 更新显示
                countdownText
                        .setText(getResources()
                                .getString(R.string.refresh_in)
                                .replace(
                                        "#n",
                                        String.valueOf(remainingSeconds)));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    };
    /**
     * True for the first request and after a manual refresh; requestTracking clears it after
     * sending, so periodic polls run without the loading indicator.
     */
    private boolean showLoadingOnRequest = true;

    /**
     * The last point sent for reverse geocoding; a poll with an identical point skips a new lookup
     * unless needsAddressUpdate forces one.
     */
    private LatLng2 lastGeocodedPoint;
    /**
     * 更新地址
     *
     * @param location
     */
    private void updateAddress(LatLng2 location) {
        // 地址更新
        if (needsAddressUpdate) {
            // Nulling the remembered point forces a lookup even for an unchanged position and puts
            // the "fetching" placeholder back.
            lastGeocodedPoint = null;
            addressText.setText(UserSettings.getInstance(this).getDeviceName() + ":" + this.getResources().getString(R.string.fetching));
        }

        // 位置变化时反查地址
        if (lastGeocodedPoint == null
                || lastGeocodedPoint.getLatitude() != location.getLatitude()
                || lastGeocodedPoint.getLongitude() != location.getLongitude()) {

            // 是否是中文
            if (Locale.getDefault().toString().toLowerCase()
                    .contains("zh")
                    && Locale.getDefault().toString().toLowerCase()
                    .contains("cn")) {
                // 内地
                HttpRequest request = new HttpRequest(this, 200, false, "GetAddressByLatlng");
                HashMap<String, Object> params = new HashMap<String, Object>();
                params.put("Lat", String.valueOf(location.getLatitude()));
                params.put("Lng", String.valueOf(location.getLongitude()));
                params.put("MapType", MapFragment.getMapType());
                params.put("Language", Locale.getDefault().toString());
                request.setResponseListener(this);
                request.send(params);
                needsAddressUpdate = false;
            } else {

                // 地图反GEO
                mapFragment.reverseGeocode(location);
            }
        }

        // Remembered after either lookup path, so the next poll only looks up again if the
        // coordinates change.
        lastGeocodedPoint = location;
        needsAddressUpdate = false;
    }

    /**
     * Only re-posts the command send onto the main queue; the refresh button triggers it after
     * restarting the countdown.
     */
    private Handler commandHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            try {
                super.handleMessage(msg);

                // 发送指令
                sendCommand();

            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    };

    private void sendCommand(){
        // Sent under key 101; onResponse turns the replies "-1", "-2" and "-3" into toasts.
        HttpRequest request = new HttpRequest(this, 101, false, "SendCommandByAPP");
        HashMap<String, Object> params = new HashMap<String, Object>();
        params.put("SN", "");
        // 设备ID
        params.put("DeviceID", UserSettings.getInstance(this).getDeviceId());
        params.put("CommandType", "CR");
        params.put("Model", String.valueOf(deviceModel));
        params.put("Paramter", "");
        request.setResponseListener(this);
        request.send(params);
    }

    private Handler trackingHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            try {
                super.handleMessage(msg);
                // 經緯度
                deviceLocation = MapFragment.createLatLng(deviceData.lat, deviceData.lng);
                // 更新經緯度,反摘要
                updateAddress(deviceLocation);
                // 標記
                if (deviceMarker == null) {
                    // The marker is created once and reused. Later polls only move it, change its
                    // icon and snippet, and add it to the map again.
                    deviceMarker = new com.fw.map.Marker();
                    // 標記ID
                    deviceMarker.setId("marker_" + deviceId);
                    // 標記圖標
                    deviceMarker.setIconFactory(IconFactory.DEFAULT);

                    deviceMarker.setOnMarkerClickListener(DeviceTracking1.this);
                }
                // 位置
                deviceMarker.setPosition(deviceLocation);
                // 圖標
                deviceMarker.setIcon(DirectionIcons
                        .getDirectionIconForStatus(
                                Integer.parseInt(deviceData.course),
                                deviceData.status));

                // 狀態文字
                String statusStr = "";
                // Status codes 0 to 4 map to text, and any other code leaves statusStr empty; the
                // part after "-" in the server status is appended on its own line.
                switch (deviceData.status) {
                    case 0:
                        statusStr = getResources().getString(
                                R.string.online);
                        break;
                    case 1:
                        statusStr = getResources().getString(
                                R.string.drivering);
                        break;
                    case 2:
                        statusStr = getResources().getString(
                                R.string.manual);
                        break;
                    case 3:
                        statusStr = getResources().getString(
                                R.string.alarm);
                        break;
                    case 4:
                        statusStr = getResources().getString(
                                R.string.outline);
                        break;
                }
                // 判断状态附加信息
                if (deviceData.statusInfo != null && deviceData.statusInfo.length() > 0) {
                    statusStr += "\n" + deviceData.statusInfo;
                }

                String gpsType = "";
                // This maps the server's isGPS code to a label; codes not listed, such as 3, leave
                // it empty.
                switch (deviceData.locationType) {
                    case 1:
                        gpsType = getResources().getString(
                                R.string.gps);
                        break;
                    case 0:
                        gpsType = "LBS";
                        break;
                    case 2:
                        gpsType = "WIFI";
                        break;
                    case 4:
                        gpsType = "北斗";
                        break;
                    case 5:
                        gpsType = "GLONASS";
                        break;
                }
                // The snippet has three lines: name, fix type and status; position time; then
                // speed in km/h and the compass text for the course.
                String desc = deviceData.name + " " + gpsType + " " + statusStr + "\n"
                        + deviceData.positionTime + "\n"
                        + getResources().getString(
                        R.string.speed)
                        + ":"
                        + deviceData.speed
                        + "Km/h"
                        +
                        "  "
                        + getResources().getString(
                        R.string.direction)
                        + ":"
                        + getResources()
                        .getString(
                                DirectionIcons
                                        .getDirectionText(Integer
                                                .parseInt(deviceData.course)));

                if (deviceData.stopped) {
                    if (deviceData.stopMinutes != null
                            && deviceData.stopMinutes.length() > 0) {
                        // stopMinutes is a minute count split into days, hours and minutes. For example,
                        // 1500 becomes 1 day, 1 hour, 0 minutes. Hours appear whenever days do, so
                        // 1440 shows 1 day, 0 hours, 0 minutes. Minutes always appear.
                        int day = Integer.parseInt(deviceData.stopMinutes) / 1440;
                        int hour = (Integer.parseInt(deviceData.stopMinutes) - day * 1440) / 60;
                        int min = Integer.parseInt(deviceData.stopMinutes) - day * 1440 - hour * 60;
                        desc += "\n"
                                + getResources().getString(
                                R.string.status_during)
                                + ":"
                                + // 持續日期
                                (day > 0 ? day
                                        + getResources().getString(
                                        R.string.status_day) : "")
                                + // 持續時間
                                (hour > 0 || day > 0 ? hour +
                                        getResources().getString(
                                                R.string.status_hour)
                                        : "") + min +
                                getResources().getString(
                                        R.string.status_min);
                    }
                }


                // The snippet is replaced on every poll, so an open info window shows the latest
                // data after addMarker.
                deviceMarker.setSnippet(desc);

                mapFragment.addMarker(deviceMarker);

                // The info window opens only on centering passes, so it doesn't reopen every 15
                // seconds after the user closes it.
                if (shouldCenterMap) {
                    mapFragment.showInfoWindow(deviceMarker);
                }

                // Mode 2 follows the device on every poll but sets zoom 16 only when centering.
                // Mode 0 fits both points only when centering, and mode 1 leaves the camera alone.
                if (mapMode == 2) {
                    MapStatusUpdate mapStatus = new MapStatusUpdate();
                    mapStatus.setTarget(deviceLocation);
                    if (shouldCenterMap)
                        mapStatus.setZoom(16.0f);
                    mapFragment.setMapStatus(mapStatus);
                } else if (mapMode == 0) {
                    if (shouldCenterMap)
                        fitMapToMarkers();
                }

                shouldCenterMap = false;

                // 定位
                updateRoute();
                updateDistanceText();

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    private void requestTracking() {
        // Key 0 routes the reply to the tracking branch of onResponse.
        HttpRequest request = new HttpRequest(this, 0, showLoadingOnRequest, "GetTracking");
        HashMap<String, Object> params = new HashMap<String, Object>();
        params.put("DeviceID", deviceId);
        // Model is always 0 in this request, unlike the command, which sends the resolved
        // deviceModel.
        params.put("Model", 0);
        params.put("TimeZones", UserSettings.getInstance(this).getTimeZone());
        params.put("MapType", MapFragment.getMapType());
        params.put("Language", Locale.getDefault().toString());

        request.setResponseListener(this);
        request.send(params);

        // Cleared after sending, so only the first request, or the first one after a refresh,
        // shows the loading indicator.
        showLoadingOnRequest = false;
    }

	@Override
	public void onMarkerClick(com.fw.map.Marker marker) {
        mapFragment.showInfoWindow(marker);

	}

	@Override
	public void onResponse(String tag,int key, String response) {
		// The key chosen at request time picks the branch: 0 is tracking, 101 is the command
		// reply, and anything else, in practice 200, is an address string.
		if (key == 0) {
            try {
                JSONObject obj = new JSONObject(response);
                // A state of 0 means a position was returned; only then is a fresh DeviceInfo
                // built.
                if (obj.getInt("state") == 0) {
                    // 数据对象赋值
                    deviceData = new DeviceInfo();
                    deviceData.deviceId = UserSettings.getInstance(DeviceTracking1.this).getDeviceId();
                    deviceData.name = UserSettings.getInstance(DeviceTracking1.this).getDeviceName();
                    deviceData.positionTime = obj.getString("positionTime");
                    deviceData.lng = Double.parseDouble(obj.getString("lng"));
                    deviceData.lat = Double.parseDouble(obj.getString("lat"));
                    deviceData.course = obj.getString("course");
                    deviceData.speed = Double.parseDouble(obj.getString("speed"));
                    // isStop is 1 for stopped, and any other value counts as moving.
                    deviceData.stopped = obj.getInt("isStop") == 1 ? true : false;
                    try {
                        // "stm" is optional; when it is missing, stopMinutes keeps its default and
                        // no duration line is added.
                        deviceData.stopMinutes = obj.getString("stm");
                    } catch (Exception e) {
                    }

                    // gps,lbs,wifi,北斗,gnss等
                    deviceData.locationType = obj.getInt("isGPS");

                    deviceData.statusInfo = "";
                    // 状态
                    if (obj.getString("status").indexOf("-") >= 0) {
                        String[] status = obj.getString("status").split("-");
                        deviceData.status = Integer.parseInt(status[0]);
                        if (status.length > 1) {
                            deviceData.statusInfo = status[1];
                        }
                    } else {
                        deviceData.status = obj.getInt("status");
                    }

                }

                // Drawing is handed to trackingHandler so the map work runs as a separate queued
                // step after parsing.
                trackingHandler.sendEmptyMessage(0);

            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else if (key == 101) {
            // The empty "-4" branch and any other reply show nothing.
            if (response.equals("-1")) {
                Toast.makeText(this, R.string.device_power_off,
                        3000).show();
            } else if (response.equals("-2")) {
                Toast.makeText(this, R.string.device_expired,
                        3000).show();
            } else if (response.equals("-3")) {
                // 网络错误
                Toast.makeText(this, R.string.network_error,
                        3000).show();
            } else if (response.equals("-4")) {
            }
        }
        else{

            // Server addresses follow the same visibility rule as onGeocode.
            if(response.length() > 0){
                addressText.setVisibility(View.VISIBLE);
                addressText.setText(UserSettings.getInstance(DeviceTracking1.this).getDeviceName() + ":" + response);
            }
            else{
                addressText.setVisibility(View.GONE);
            }
        }
		
	}
	/**
	 * 地图自适应
	 */
	private void fitMapToMarkers() {
        // With both points the map zooms to their span; with one point it centers on it at zoom
        // 16. With neither it does nothing.
        if(myLocation != null && deviceLocation != null) {
            List<LatLng2> points = new LinkedList<LatLng2>();
            points.add(deviceLocation);
            points.add(myLocation);

            mapFragment.zoomToSpan(points);
        }
        else if(deviceLocation != null){
            MapStatusUpdate mapStatus = new MapStatusUpdate();
            mapStatus.setZoom(16.0f);
            mapStatus.setTarget(deviceLocation);
            mapFragment.setMapStatus(mapStatus);
        }
        else if(myLocation != null){
            MapStatusUpdate mapStatus = new MapStatusUpdate();
            mapStatus.setZoom(16.0f);
            mapStatus.setTarget(myLocation);
            mapFragment.setMapStatus(mapStatus);
        }
    }

	private void updateDistanceText() {
		// The distance is computed only when both points exist and the phone fix has no coordinate
		// equal to 0 or -1.
		if (deviceLocation != null && myLocation != null
				&& myLocation.getLatitude() != 0 && myLocation.getLongitude() != 0
				&& myLocation.getLatitude() != -1 && myLocation.getLongitude() != -1) {
			double distance = GeoUtils.getDistance(deviceLocation.getLatitude(),
					deviceLocation.getLongitude(), myLocation.getLatitude(), myLocation.getLongitude());
			// Beyond 3,000,000 the card is hidden. Under 1000 it shows whole metres; otherwise
			// kilometres truncated toward zero, so 2500 shows "2km" and 999.9 shows "999m".
			if (distance <= 3000000) {
				findViewById(R.id.cardDistance).setVisibility(View.VISIBLE);
				if (distance < 1000)
					((TextView) findViewById(R.id.distanceText)).setText(getResources()
							.getString(R.string.maps_distance) + " "
							+ (int) (distance) + "m");
				else
					((TextView) findViewById(R.id.distanceText)).setText(getResources()
							.getString(R.string.maps_distance) + " "
							+ (int) (distance / 1000) + "km");
			} else {
				findViewById(R.id.cardDistance).setVisibility(View.GONE);
			}
		} else {
			findViewById(R.id.cardDistance).setVisibility(View.GONE);
		}
	}
	@Override
	public void onClick(View view) {
		// Button ids dispatch here; zoom and satellite controls have their own listeners in
		// onCreate.
		switch (view.getId()) {
		case R.id.back:
			finish();
			break;
		// 更新
		case R.id.refresh:

            // Refresh re-arms the loading indicator, centering and the address lookup. Setting the
            // counter to 1 and ticking once makes the tracking request immediate, and then the
            // "CR" command is sent.
            showLoadingOnRequest = true;
            shouldCenterMap = true;
            needsAddressUpdate = true;

                    remainingSeconds = 1;

                    countdownHandler.sendEmptyMessage(0);

            commandHandler.sendEmptyMessage(0);

			break;
		// 导航
		case R.id.navigation:
            try {
                // With no device fix yet there is nothing to navigate to; this break leaves the
                // switch from inside the try.
                if( deviceLocation == null )
                    break;

                Uri uri = null;
                // 國際化
                if (Locale.getDefault().toString().toLowerCase()
                        .contains("zh")) {

                    if (Locale.getDefault().toString().toLowerCase()
                            .contains("hk")) {

                        // For zh_HK the server already answers in the asked map type's coordinates,
                        // so both map types send the displayed ones.
                        if (MapFragment.getMapType().toLowerCase().equals("google")) {

                            uri = Uri
                                    .parse("geo:" + deviceLocation.getLatitude() + "," + deviceLocation.getLongitude()
                                            + "?q=" + deviceLocation.getLatitude() + "," + deviceLocation.getLongitude());

                        } else {
                            uri = Uri
                                    .parse("geo:" + deviceLocation.getLatitude() + ","
                                            + deviceLocation.getLongitude() + "?q="
                                            + deviceLocation.getLatitude()
                                            + "," + deviceLocation.getLongitude());
                        }

                    } else {

                        // Mainland Chinese locales send a bare "geo:lat,lng" with six decimals and
                        // no query, while other locales add "?q=" with the same point.
                        uri = Uri.parse("geo:"
                                + String.format("%.6f", deviceLocation.getLatitude()) + ","
                                + String.format("%.6f", deviceLocation.getLongitude()));
                    }
                } else {
                    uri = Uri.parse("geo:" + deviceLocation.getLatitude() + ","
                            + deviceLocation.getLongitude() + "?q=" + deviceLocation.getLatitude() + ","
                            + deviceLocation.getLongitude());
                }

                // If no installed app handles geo: URIs, the ActivityNotFoundException is caught
                // and only logged.
                startActivity(new Intent(Intent.ACTION_VIEW, uri));

            } catch (ActivityNotFoundException e) {
                e.printStackTrace();
            }
			break;

		case R.id.mylocation:
            // onClick runs after the checkbox has toggled, so isChecked is already the new state.
            // A check pins mode 1 and centers at zoom 16 if a phone fix exists; an uncheck returns
            // to mode 0 without moving the map.
            if( myLocationCheckBox.isChecked()) {
                deviceCheckBox.setChecked(false);
                if(myLocation != null) {
                    MapStatusUpdate mapStatus = new MapStatusUpdate();
                    mapStatus.setZoom(16.0f);
                    mapStatus.setTarget(myLocation);
                    mapFragment.setMapStatus(mapStatus);
                }
                mapMode = 1;
            }
            else{
                mapMode = 0;
            }
			break;
		case R.id.device:
            // Same as the phone toggle, but it pins mode 2 on the device's last fix.
            if( deviceCheckBox.isChecked()) {
                myLocationCheckBox.setChecked(false);
                if(deviceLocation != null) {
                    MapStatusUpdate mapStatus = new MapStatusUpdate();
                    mapStatus.setZoom(16.0f);
                    mapStatus.setTarget(deviceLocation);
                    mapFragment.setMapStatus(mapStatus);
                }
                mapMode = 2;
            }
            else{
                mapMode = 0;
            }
			break;
		// 显示设备和手机
		case R.id.clear_route:
            // Unchecks both toggles, returns to mode 0 and immediately fits whatever points are
            // known.
            deviceCheckBox.setChecked(false);
            myLocationCheckBox.setChecked(false);
            mapMode = 0;
            fitMapToMarkers();
			break;
		}

	}

    /**
     * Runs only with both points known. The polyline is created once with a green colour and width
     * 5, then gets its two points replaced and is re-added on every phone fix and tracking update.
     */
    public void updateRoute() {

        if(deviceLocation != null && myLocation != null) {
            if (routeLine == null) {
                routeLine = new com.fw.map.Polyline();
                routeLine.setColor(Color.rgb(0,255, 51));
                routeLine.setWidth(5);
            }
            List<LatLng2> routes = new ArrayList<LatLng2>();
            routes.add(deviceLocation);
            routes.add(myLocation);

            routeLine.setPoints(routes);

            mapFragment.addPolyline(routeLine);

        }

    }

}
