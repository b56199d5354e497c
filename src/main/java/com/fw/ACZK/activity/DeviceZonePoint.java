/*
 * Lets the user create or edit a circular zone around a tracked device by moving a map under a
 * fixed ring. onCreate reads any stored centre, radius, id and name from the intent, adds the map
 * fragment, and places a RingView at the centre of the map container. It wires the radius controls
 * and ends by sending a GetTracking request. That reply (optId 1) fills trackingInfo and posts to
 * handler, which draws the device marker and may move the view. updateRingSize turns the radius in
 * metres into pixels from the map's visible width; saving sends the map's current centre and
 * radius as SaveGeofence (optId 0).
 */
package com.fw.ACZK.activity;

import android.app.Activity;
import android.app.FragmentTransaction;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.fw.ACZK.R;
import com.fw.map.IconFactory;
import com.fw.map.LatLng2;
import com.fw.map.MapFragment;
import com.fw.map.MapListeners;
import com.fw.map.Marker;
import com.fw.map.MapStatusUpdate;
import com.fw.map.utils.GeoUtils;
import com.fw.model.DeviceInfo;
import com.fw.model.RingView;
import com.fw.util.DirectionIcons;
import com.fw.util.HttpRequest;
import com.fw.util.UserSettings;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

public class DeviceZonePoint extends Activity implements HttpRequest.ResponseListener, View.OnClickListener {

	/**
	 * Stored zone centre from the "lat"/"lng" extras when editing; both stay 0 when absent, and
	 * onCreate treats 0,0 as "no stored centre".
	 */
	private double lat;
	private double lng;

	
	private Marker deviceMarker;
	private LatLng2 deviceMarkerPoint;
	private DeviceInfo trackingInfo;
	private EditText nameEdit;
	private RingView ringView;
	private RelativeLayout mapContainer;
	private TextView radiusText;
	private SeekBar radiusBar;
	/**
	 * Zone id from the "id" extra when editing, otherwise 0; sent unchanged as GeofenceID when
	 * saving.
	 */
	private int geofenceId;
	
	
    private MapFragment mapFragment = null;
	private LatLng2 myLocation;
	
	//地图缩放级别
	private float	zoomLevel;
	
	//是否首次定位，类似仅仅定位一次
	boolean firstLocation=true;

	//首次加载地图，类似仅仅自动facus一次
	boolean firstLoad = true;

	//当前地图模式
	private int mode = 0;

	/**
	 * 请求追踪基本信息
	 */
	private void requestTracking() {
		// Request id 1 routes the reply to the optId == 1 branch of onResponse.
		HttpRequest request = new HttpRequest(this, 1, false, "GetTracking");
		HashMap<String, Object> param= new HashMap<String, Object>();
		param.put("DeviceID", UserSettings.getInstance(this).getDeviceId()); //设备ID
		param.put("Model", 0);
		param.put("TimeZones", UserSettings.getInstance(this).getTimeZone());
		param.put("MapType", MapFragment.getMapType());
		param.put("Language", Locale.getDefault().toString());
		
		request.setResponseListener(this);
		request.send(param);
	}
	
	/**
	 * 更新圆形的大小
	 */
	private void updateRingSize(){
		// Kept so the map status listener can tell a zoom change (zoomLevel != new zoom) from a
		// plain pan and only then resize the ring.
		zoomLevel =  mapFragment.getMapStatus().getZoom();
	
		// Seek bar progress p maps to (p + 1) * 100 metres, so progress 0 is 100 m and progress 4
		// is 500 m.
		int radius =  (radiusBar.getProgress() + 1)  * 100;
		radiusText.setText(getResources().getString(R.string.circle_radius)+" " + radius + " m");
		// Ground distance between the east and west edges along the northeast latitude, i.e.
		// metres across the visible map.
		double width_m = GeoUtils.getDistance(mapFragment.getMapStatus().getNortheast().getLatitude(),mapFragment.getMapStatus().getNortheast().getLongitude(),
				mapFragment.getMapStatus().getNortheast().getLatitude(),mapFragment.getMapStatus().getSouthwest().getLongitude()
				);
		
		// Metres to pixels by proportion to the container width: 500 m on a 2000 m wide view in a
		// 1080 px container gives 270 px.
		double radiusPx = radius / width_m * mapContainer.getWidth();
		ringView.ringWidth = radiusPx;

		RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams)ringView.getLayoutParams();
		// The cast applies before doubling, so 270.6 px becomes 270 and the ring is 540 px across.
		lp.height = lp.width = (int) radiusPx * 2;
		// Equal margins on opposite sides keep the ring centred in the container, which is where
		// the saved zone centre (the map target) sits.
		lp.setMargins((mapContainer.getWidth() - lp.width )/2, 
				(mapContainer.getHeight() - lp.height )/2, 
				(mapContainer.getWidth() - lp.width )/2, 
				(mapContainer.getHeight() - lp.height )/2);
	}
	
	/**
	 * 重新定位
	 */
	private void showMarkers(){
		// With both points known the view is fitted to contain both; with one, it centres on it at
		// zoom 16; with neither, the map is left alone.
		if (myLocation != null && deviceMarkerPoint != null) {
			List<LatLng2> points  = new LinkedList<LatLng2>();
			points.add(deviceMarkerPoint);
			points.add(myLocation);
			mapFragment.zoomToSpan(points);
		} else if(deviceMarkerPoint != null) {
			MapStatusUpdate mapStatus = new MapStatusUpdate();
			mapStatus.setZoom(16);
			mapStatus.setTarget(deviceMarkerPoint);
			mapFragment.animateMapStatus(mapStatus);
		} else if(myLocation != null) {
			MapStatusUpdate mapStatus = new MapStatusUpdate();
			mapStatus.setZoom(16);
			mapStatus.setTarget(myLocation);
			mapFragment.animateMapStatus(mapStatus);
		} 
	}
	
	/**
	 * Created on the main thread, so the tracking reply is applied to the map there; any
	 * exception, including one from trackingInfo still being null after a non-zero state, is
	 * caught and nothing is drawn.
	 */
	private Handler handler=new Handler(){
		public void handleMessage(Message msg) {
			try {
				super.handleMessage(msg);
				
				deviceMarkerPoint = MapFragment.createLatLng(trackingInfo.lat, trackingInfo.lng);
				// The marker is built once and reused, so later replies move the same marker
				// instead of adding another.
				if (deviceMarker == null) {
					deviceMarker = new Marker();
					deviceMarker.setId("marker");
					deviceMarker.setIconFactory(IconFactory.DEFAULT);
				} 
				
				deviceMarker.setPosition(deviceMarkerPoint);
				// course must parse as an integer; otherwise the exception is caught below and the
				// marker keeps its last icon.
				deviceMarker.setIcon(DirectionIcons.getDirectionIconForStatus(Integer.parseInt(trackingInfo.course),trackingInfo.status));
				mapFragment.addMarker(deviceMarker);

				if (mode == 2) {
					//实时追踪模式，直接接地图定位到设备
					MapStatusUpdate mapStatus = new MapStatusUpdate();
					mapStatus.setTarget(deviceMarkerPoint);
					//若初次load地图，则需要重置缩放级别到16
					if (firstLoad) {
						mapStatus.setZoom(16);
					}
					mapFragment.animateMapStatus(mapStatus);
				} else if (mode == 0) {
					if (firstLoad) {
						showMarkers();
					}
				}
				
				  // Also false from the start when onCreate already centred the map on a stored
				  // zone, so the reply never moves the view away from it.
				  firstLoad = false;
				
			} catch (Exception e) {
				e.printStackTrace();
			}
		};
	};
	@Override
	public void onResponse(String action, int optId, String result) {
		// Reply to SaveGeofence: the body is parsed as a plain integer, and a value above 0 means
		// the zone was stored.
		if (optId == 0) { // SaveGeofence
			if (Integer.parseInt(result) > 0) {
  				Toast.makeText(this, R.string.fence_addsuccess, 3000)
						.show();
  				// Result 1 tells the caller a zone was saved; the back button returns 0.
  				setResult(1);
				finish();
			} else {
  				Toast.makeText(this, R.string.fence_fali, 3000)
						.show();
			}
		} else if (optId == 1) {
			// 请求到追踪基本信息
			try {
				JSONObject jsObj = new JSONObject(result);

				// The device fields are read only when state is 0; otherwise trackingInfo keeps
				// its previous value.
				if (jsObj.getInt("state") == 0) {
					trackingInfo = new DeviceInfo();
					trackingInfo.deviceId = UserSettings.getInstance(this).getDeviceId();
					trackingInfo.name = UserSettings.getInstance(this).getDeviceName();
					trackingInfo.positionTime = jsObj.getString("positionTime");
					trackingInfo.lng = Double.parseDouble(jsObj
							.getString("lng"));
					trackingInfo.lat = Double.parseDouble(jsObj
							.getString("lat"));
					trackingInfo.course = jsObj.getString("course");
					trackingInfo.speed = Double.parseDouble(jsObj
							.getString("speed"));
					trackingInfo.stopped = jsObj.getInt("isStop") == 1 ? true
							: false;
					trackingInfo.statusInfo = "";
					
					// status is either a plain integer or "code-text". "3-abc" gives status 3 and
					// statusInfo "abc"; "3-" gives status 3 with empty text.
					if (jsObj.getString("status").indexOf("-") >= 0) {
						String[] statusInfo = jsObj.getString("status")
								.split("-");
						trackingInfo.status = Integer.parseInt(statusInfo[0]);
						if (statusInfo.length > 1) {
							trackingInfo.statusInfo = statusInfo[1];
						}
					} else {
						trackingInfo.status = jsObj.getInt("status");
					}

				}
				// Sent whether or not state was 0, so the handler always runs once per reply.
				handler.sendEmptyMessage(0);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		} 
	}
	
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// On a finger-down outside the focused text field the soft keyboard is hidden, then the
		// event is dispatched normally.
		if (ev.getAction() == MotionEvent.ACTION_DOWN) {
			View v = getCurrentFocus();
			if (isTouchOutsideEditText(v, ev)) {
				InputMethodManager imm = (InputMethodManager) this.getSystemService(Context.INPUT_METHOD_SERVICE);
				if (imm != null) {
					imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
				}
			}
			return super.dispatchTouchEvent(ev);
		}

		// Other actions go to the window first and fall back to onTouchEvent when nothing in it
		// handled them.
		if (getWindow().superDispatchTouchEvent(ev)) {
			return true;
		}
		return onTouchEvent(ev);
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_right:
			// trim() never returns null, so the length check is what rejects an empty or all-space
			// name.
			if (nameEdit.getText().toString().trim() == null 
					|| nameEdit.getText().toString().trim().length() == 0){
	 			 Toast.makeText(this, R.string.zone_name_null, 3000).show();
	 			 return;
			}
			
			// The zone centre is the map's current target, the point under the centred ring.
			double centreLat = mapFragment.getMapStatus().getTarget().getLatitude();
			double centreLng = mapFragment.getMapStatus().getTarget().getLongitude();
			double radius;
			try {
				// Progress is at least 0, so the computed radius is at least 100 and the minimum
				// check does not trigger for seek bar values.
				radius = (radiusBar.getProgress() + 1) * 100;
				if (radius < 100) {
					Toast.makeText(this, R.string.zone_radius_min100, 3000).show();
					return;
				}
			} catch(Exception e) {
				Toast.makeText(this, R.string.zone_radius_format_not_valid, 3000).show();
				return;
			}
			
			HttpRequest request = new HttpRequest(this, 0, true, "SaveGeofence");
			HashMap<String, Object> param= new HashMap<String, Object>();
			// Login type 0 sends the stored user id; any other login type sends -1.
			if (UserSettings.getInstance(this).getLoginType() == 0) {
				  param.put("UserID", UserSettings.getInstance(this).getUserId()); //用户ID
			} else {
				  param.put("UserID", -1); //用户ID
			}
			param.put("DeviceID", UserSettings.getInstance(this).getDeviceId()); //设备ID
			param.put("GeofenceName", nameEdit.getText().toString().trim());
			param.put("Remark", "");
			param.put("Lat", String.valueOf(centreLat));
			param.put("Lng", String.valueOf(centreLng));
			param.put("Radius", String.valueOf(radius));
			param.put("GeofenceID", geofenceId);
			param.put("MapType", MapFragment.getMapType());
			
			request.setResponseListener(this);
			request.send(param);
			
			break;
		case R.id.btn_left:
			setResult(0);
			finish();
			break;
		// Each press changes zoom by one level; the button for the reached limit is disabled and
		// the opposite one re-enabled.
		case R.id.zoom_in: {
			mapFragment.setZoom(mapFragment.getMapStatus().getZoom() + 1);
			
			if (mapFragment.getMapStatus().getZoom() >= mapFragment.getMaxZoomLevel()) {
				findViewById(R.id.zoom_in).setEnabled(false);
			}
			
			findViewById(R.id.zoom_out).setEnabled(true);
			break;
		}
		case R.id.zoom_out: {
			mapFragment.setZoom( mapFragment.getMapStatus().getZoom() - 1);
			
			if (mapFragment.getMapStatus().getZoom() <= mapFragment.getMinZoomLevel()) {
				findViewById(R.id.zoom_out).setEnabled(false);
			}
			
			findViewById(R.id.zoom_in).setEnabled(true);
			break;
		}
		case R.id.myLocation: 
			if (myLocation != null) {
				MapStatusUpdate mapStatus = new MapStatusUpdate();
				mapStatus.setZoom(16);
				mapStatus.setTarget(myLocation);
				mapFragment.animateMapStatus(mapStatus);
			}
			break;
		case R.id.deviceLocation:
			if (deviceMarkerPoint != null) {
				MapStatusUpdate mapStatus = new MapStatusUpdate();
				mapStatus.setZoom(16);
				mapStatus.setTarget(deviceMarkerPoint);
				mapFragment.animateMapStatus(mapStatus);
			}
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.add_geo_fence2);
		
		TextView titleText = (TextView) findViewById(R.id.title_text);
		nameEdit = (EditText)findViewById(R.id.zone_name_edit);

		findViewById(R.id.btn_left).setOnClickListener(this);
		findViewById(R.id.btn_right).setOnClickListener(this);
		findViewById(R.id.zoom_in).setOnClickListener(this);
		findViewById(R.id.zoom_out).setOnClickListener(this);
		findViewById(R.id.myLocation).setOnClickListener(this);
		findViewById(R.id.deviceLocation).setOnClickListener(this);
	
		// "New" defaults to true, so only an explicit false reads the stored centre, id and name.
		if (getIntent().getBooleanExtra("New", true)) {
			titleText.setText(getResources().getString(R.string.zone_add));
			
		} else {
			if (getIntent().getStringExtra("lat")!= null 
					&& getIntent().getStringExtra("lat").length() > 0) {
				// Missing or empty extras leave the coordinate at 0, which later counts as no
				// stored centre.
				lat = Double.parseDouble(getIntent().getStringExtra("lat"));
			}
			
			if (getIntent().getStringExtra("lng")!= null 
					&& getIntent().getStringExtra("lng").length() > 0) {
				lng = Double.parseDouble(getIntent().getStringExtra("lng"));
			}

			geofenceId = getIntent().getIntExtra("id", 0);
			
			nameEdit.setText(getIntent().getStringExtra("name"));
			
			titleText.setText(getResources().getString(R.string.zone_edit));
		}

		//默认围栏的半径为100
		radiusText = (TextView)findViewById(R.id.circle_radius);
		
		radiusBar = (SeekBar)findViewById(R.id.seekBar);
		int progress = 0;

		if (getIntent().getStringExtra("radius")!= null 
				&& getIntent().getStringExtra("radius").length() > 0) {
			// Inverse of (progress + 1) * 100: radius "500" gives progress 4, and "150" gives 0.5,
			// truncated to 0.
			progress = (int)(Double.parseDouble(getIntent().getStringExtra("radius"))/100	-1);
			radiusBar.setProgress(progress);
		}
		
        mapFragment = MapFragment.newInstance();
        mapFragment.setMyLocationEnabled(true);
        // The ring is first sized once the map has loaded, when its bounds and the container width
        // are known.
        mapFragment.setOnFMapLoadedListener(new MapListeners.OnMapLoadedListener() {
			@Override
			public void onMapLoaded() {
				updateRingSize();
			}
		});

        FragmentTransaction tx = getFragmentManager().beginTransaction();
        tx.replace(R.id.map, mapFragment);
        tx.commit();
        
        // With a stored centre the map opens there at zoom 12, and both first-time flags are
        // cleared so neither the first location fix nor the tracking reply recentres it.
        if (lat != 0 && lng != 0) {
        	firstLocation  = false;
        	firstLoad = false;
        	LatLng2 point = MapFragment.createLatLng(lat,lng);
			MapStatusUpdate mapStatus = new MapStatusUpdate();
			mapStatus.setTarget(point);
			mapStatus.setZoom(12);
			mapFragment.animateMapStatus(mapStatus);
        }
     
		// In modes 1 and 2 the view is pulled back to the followed point whenever the centre
		// drifts more than 0.00001 degrees from it; in every mode a zoom change resizes the ring.
		mapFragment.setOnFMapStatusChangedListener(new MapListeners.OnMapStatusChangedListener(){
			public void onMapStatusChanged(MapStatusUpdate mapStatus) {
				LatLng2 point = null;
				
				if (mode == 1) {
					//我的位置
					point = myLocation;
				} else if (mode == 2) {
					//实时位置
					point = deviceMarkerPoint;
				}

				if (point != null) {
					if (Math.abs(point.getLatitude() - mapStatus.getTarget().getLatitude()) > 0.00001 
							|| Math.abs(point.getLongitude() - mapStatus.getTarget().getLongitude()) > 0.00001) {
						mapStatus = new MapStatusUpdate();
						mapStatus.setTarget(point);
						mapFragment.animateMapStatus(mapStatus);
					}
				}
				if (zoomLevel != mapStatus.getZoom()){
					updateRingSize();
				}	
			}
        });
        
        //地图监听接口，显示“我”的位置
        mapFragment.setOnFMyLocationListener(new MapListeners.OnMyLocationListener() {
            @Override
            public void onMyLocationChanged(LatLng2 location) {
                if (location !=null){
                    // Fixes at or within 1e-8 degrees of 0,0 are treated as no fix and ignored.
                    if ((location.getLatitude()  !=0 || location.getLongitude()  !=0 ) &&
                    		!(location.getLatitude() < 0.00000001 && location.getLongitude() < 0.00000001 &&
                            		location.getLatitude() > -0.00000001&& location.getLongitude() > -0.00000001 )){
                    	
                    	myLocation = location;
                    	
                		// In mode 0 only the first valid fix fits the view; firstLocation is
                		// cleared below after any valid fix.
                		if (mode == 0 && firstLocation) {
                			//默认首次定位的模式
                			showMarkers();
                		}
                		else if (mode == 1) {
                			//我的位置模式
                			MapStatusUpdate mapStatus = new MapStatusUpdate();
        					mapStatus.setTarget(myLocation);
        					mapFragment.animateMapStatus(mapStatus);
                		}
                		
                		firstLocation = false;
                    }
                }
            }
        });
        
        // Added with wrap-content size centred in the container; updateRingSize later sets its
        // real size.
        ringView = new RingView(this);
        mapContainer = (RelativeLayout)findViewById(R.id.mapContainer);
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT , RelativeLayout.LayoutParams.WRAP_CONTENT);
        lp.addRule(RelativeLayout.CENTER_HORIZONTAL);
        lp.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
        mapContainer.addView(ringView, lp);
	
        findViewById(R.id.radius_plus).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Each press moves the bar by one step (100 m) within its range, so presses at
				// either end do nothing.
				if (radiusBar.getProgress() < radiusBar.getMax()) {
					radiusBar.setProgress(radiusBar.getProgress() + 1);
					updateRingSize();
				}
			}
		});
        
        findViewById(R.id.radius_minus).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if (radiusBar.getProgress() > 0) {
					radiusBar.setProgress(radiusBar.getProgress() - 1);
					updateRingSize();
				}
			}
		});
        
        radiusBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
        	@Override
			public void onStopTrackingTouch(SeekBar seekBar) {
				
			}
			
			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {
				
			}
			
			@Override
			public void onProgressChanged(SeekBar seekBar, int progress,
					boolean fromUser) {
				// Fires for user drags and for the setProgress calls of the plus and minus buttons
				// alike.
				updateRingSize();
			}
		});
        
        // Sent last, after mapFragment and its listeners exist, because the reply moves markers on
        // the map.
        requestTracking();
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
	
	@Override
	protected void onPause() {
		// Pause and resume are forwarded to the map fragment so its map follows the activity
		// lifecycle.
		mapFragment .onPause();
		super.onPause();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		mapFragment .onResume();
	}
	
	/**
	 * True only when the view is an EditText and the touch falls outside its window rectangle; the
	 * bounds are exclusive, so a touch exactly on an edge counts as outside.
	 */
	public boolean isTouchOutsideEditText(View view, MotionEvent ev) {
		if (view != null && view instanceof EditText) {
			int[] coord = { 0, 0 };
			view.getLocationInWindow(coord);

			int left = coord[0];
			int top = coord[1];
			int bottom = top + view.getHeight();
			int right = left + view.getWidth();
			return !(ev.getX() > left && ev.getX() < right && ev.getY() > top && ev.getY() < bottom);
		}

		return false;
	}
	
}
