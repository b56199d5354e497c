/*
 * Shows a street panorama and a small map for the device's latest tracked position, refreshed on a
 * 15 second countdown. requestTracking sends GetTracking; onResponse parses course, status and
 * coordinates and, only when one of them changed, posts to updateHandler, which moves the
 * panorama, snaps its heading, places the direction marker and centres the map. onResume starts a
 * thread that posts to tickHandler once a second; tickHandler counts countdown down and calls
 * requestTracking at zero. onPause interrupts that thread. The three handlers are created in the
 * constructor, so their messages run on the thread that built the activity.
 */
package com.fw.ACZK.activity;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.lbsapi.panoramaview.PanoramaView;
import com.baidu.lbsapi.panoramaview.PanoramaViewListener;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MapViewLayoutParams;
import com.baidu.mapapi.model.LatLng;
import com.fw.ACZK.R;
import com.fw.util.DirectionIcons;
import com.fw.util.HttpRequest;
import com.fw.util.UserSettings;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class PanoView extends Activity implements View.OnClickListener, HttpRequest.ResponseListener
{
    /**
     * Course as text from the reply; it is parsed as an int for both the heading and the marker
     * icon, so it must hold an integer string.
     */
    private String courseText;
    /**
     * Seconds left until the next GetTracking request; reset to refreshInterval each time it
     * reaches zero.
     */
    private int countdown;
    private BaiduMap baiduMap;
    private Handler loadErrorHandler;
    /**
     * Position, course and status of the last drawn update; onResponse compares each new reply
     * against them to skip redraws when nothing changed.
     */
    private LatLng lastPosition;
    private String lastCourse;
    private int lastStatus;
    private TextView loadingView;
    private MapView mapView;
    private ImageView markerView;
    private LatLng position;
    private PanoramaView panoramaView;
    /**
     * Seconds between tracking requests.
     */
    private int refreshInterval;
    /**
     * Ticker thread of the current resume; interrupted in onPause.
     */
    private Thread refreshThread;
    /**
     * Leading number of the reply's status, passed with the course to pick the marker icon.
     */
    private int status;
    private Handler tickHandler;
    private Handler updateHandler;

    public PanoView() {
        super();
        this.refreshInterval = 15;
        this.countdown = this.refreshInterval;
        this.refreshThread = null;
        this.updateHandler = new Handler() {
            public void handleMessage(final Message message) {
                // setPanorama takes longitude first, then latitude.
                PanoView.this.panoramaView.setPanorama(PanoView.this.position.longitude, PanoView.this.position.latitude);
                final int course = Integer.parseInt(PanoView.this.courseText);
                // Snap the course to one of eight panorama headings
                float panoramaHeading;
                // Eight 45-degree sectors centred on the headings. Example: course 100 is above
                // 67.5 and at most 112.5, so the heading is 90; course 350 is above 337.5 and
                // wraps to 0. The else branch takes the sector from 292.5 to 337.5.
                if ((course >= 0 && course <= 22.5) || course > 337.5) {
                    panoramaHeading = 0.0f;
                }
                else if (course > 22.5 && course <= 67.5) {
                    panoramaHeading = 45.0f;
                }
                else if (course > 67.5 && course <= 112.5) {
                    panoramaHeading = 90.0f;
                }
                else if (course > 112.5 && course <= 157.5) {
                    panoramaHeading = 135.0f;
                }
                else if (course > 157.5 && course <= 202.5) {
                    panoramaHeading = 180.0f;
                }
                else if (course > 202.5 && course <= 247.5) {
                    panoramaHeading = 225.0f;
                }
                else if (course > 247.5 && course <= 292.5) {
                    panoramaHeading = 270.0f;
                }
                else {
                    panoramaHeading = 315.0f;
                }
                PanoView.this.panoramaView.setPanoramaHeading(panoramaHeading);
                final Drawable drawable = PanoView.this.getResources().getDrawable(DirectionIcons.getDirectionIconForStatus(Integer.parseInt(PanoView.this.courseText), PanoView.this.status));
                final MapViewLayoutParams.Builder builder = new MapViewLayoutParams.Builder();
                builder.position(PanoView.this.position);
                builder.align(4, 32);
                // mapMode pins the marker to the geographic position set above rather than to
                // screen coordinates.
                builder.layoutMode(MapViewLayoutParams.ELayoutMode.mapMode);
                // The marker view is created on the first update and only re-iconed and moved
                // afterwards, so the map holds at most one.
                if (PanoView.this.markerView == null) {
                    PanoView.this.markerView = new ImageView(PanoView.this);
                    PanoView.this.markerView.setImageDrawable(drawable);
                    PanoView.this.mapView.addView(PanoView.this.markerView, builder.build());
                }
                else {
                    PanoView.this.markerView.setImageDrawable(drawable);
                    PanoView.this.mapView.updateViewLayout(PanoView.this.markerView, builder.build());
                }
                // Recentres the map on the new position at zoom 18 on every update.
                PanoView.this.baiduMap.setMapStatus(MapStatusUpdateFactory.newMapStatus(new MapStatus.Builder().target(PanoView.this.position).zoom(18.0f).build()));
                PanoView.this.panoramaView.setVisibility(View.VISIBLE);
            }
        };
        // Posted from the panorama listener's load error callback; it makes loadingView visible.
        this.loadErrorHandler = new Handler() {
            public void handleMessage(final Message message) {
                try {
                    super.handleMessage(message);
                    PanoView.this.loadingView.setVisibility(View.VISIBLE);
                }
                catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        };
        // Ticks once per second and refreshes the tracking data when the countdown runs out
        this.tickHandler = new Handler() {
            public void handleMessage(final Message message) {
                try {
                    super.handleMessage(message);
                    // Example: countdown starts at 15; onResume posts one tick and the new thread
                    // posts another at once, so the first timed request follows about 13 seconds
                    // after resume, and later ones follow every 15 ticks.
                    --PanoView.this.countdown;
                    if (PanoView.this.countdown <= 0) {
                        PanoView.this.requestTracking();
                        PanoView.this.countdown = PanoView.this.refreshInterval;
                    }
                }
                catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        };
    }

    private void requestTracking() {
        // Request code 0 is the only code onResponse handles.
        HttpRequest httpRequest = new HttpRequest(this, 0, false, "GetTracking");
        HashMap<String, Object> params = new HashMap<String, Object>();
        params.put("DeviceID", UserSettings.getInstance(this).getDeviceId());
        params.put("Model", 0);
        params.put("TimeZones", UserSettings.getInstance(this).getTimeZone());
        params.put("MapType", "Baidu");
        // Tells the server the language code of the device locale.
        params.put("Language", getResources().getConfiguration().locale.getLanguage());
        httpRequest.setResponseListener(this);
        httpRequest.send(params);
    }

    @Override
    public void onResponse(String method, int requestCode, String response) {
        if (requestCode == 0) {
            try {
                final JSONObject jsonObj = new JSONObject(response);
                if (jsonObj.getInt("state") == 0) {
                    courseText = jsonObj.getString("course");
                    // A status such as "3-1" keeps only the number before the first dash, here 3;
                    // without a dash the value is read as an int directly.
                    if (jsonObj.getString("status").indexOf("-") >= 0) {
                        status = Integer.parseInt(jsonObj.getString("status").split("-")[0]);
                    } else {
                        status = jsonObj.getInt("status");
                    }
                    position = new LatLng(jsonObj.getDouble("lat"), jsonObj.getDouble("lng"));
                    // Redraw only on the first reply or when position, course or status differs
                    // from what was last drawn; identical replies cause no work.
                    if (lastPosition == null || lastPosition.latitude != position.latitude || lastPosition.longitude != position.longitude || !this.courseText.equals(this.lastCourse) || this.status != this.lastStatus) {
                        // View work is posted to updateHandler instead of being done here, so it
                        // runs on that handler's thread.
                        this.updateHandler.sendEmptyMessage(0);
                        // Last values are recorded only when an update is posted.
                        this.lastPosition = this.position;
                        this.lastCourse = this.courseText;
                        this.lastStatus = this.status;
                        return;
                    }
                }
            }
            catch (JSONException ex) {
                ex.printStackTrace();
            }
        }
    }

    public void onClick(final View view) {
        if (view.getId() == R.id.panoBackButton) {
            this.finish();
        }
    }

    protected void onCreate(final Bundle bundle) {
        super.onCreate(bundle);
        this.setContentView(R.layout.activity_pano_view);
        this.findViewById(R.id.panoBackButton).setOnClickListener(this);
        this.loadingView = (TextView)this.findViewById(R.id.loadingTextView);
        (this.panoramaView = (PanoramaView)this.findViewById(R.id.panorama)).setShowTopoLink(true);
        panoramaView.setPanoramaImageLevel(PanoramaView.ImageDefinition.ImageDefinitionMiddle);
        panoramaView.setPanoramaViewListener(new PanoramaViewListener() {
            @Override
            public void onCustomMarkerClick(String s) {
            }

            @Override
            public void onDescriptionLoadEnd(String s) {
            }

            @Override
            public void onLoadPanoramaBegin() {
            }

            @Override
            public void onLoadPanoramaEnd(String s) {
            }

            // Load errors are the only event acted on; every other callback is empty.
            @Override
            public void onLoadPanoramaError(String s) {
                Message message = new Message();
                loadErrorHandler.sendMessage(message);
            }

            @Override
            public void onMessage(String s, int n) {
            }

            @Override
            public void onMoveEnd() {
            }

            @Override
            public void onMoveStart() {
            }
        });
        this.mapView = (MapView)this.findViewById(R.id.mapView);
        this.baiduMap = mapView.getMap();
        mapView.showScaleControl(false);
        mapView.showZoomControls(false);
        // First request is sent at creation; after that the tick countdown triggers them.
        this.requestTracking();
    }

    protected void onDestroy() {
        // Panorama and map are released before the base class completes destruction.
        this.panoramaView.destroy();
        this.mapView.onDestroy();
        super.onDestroy();
    }

    public boolean onKeyDown(final int keyCode, final KeyEvent keyEvent) {
        // Back closes on press rather than on release.
        if (keyCode == KeyEvent.KEYCODE_BACK && keyEvent.getAction() == KeyEvent.ACTION_DOWN) {
            this.finish();
            return true;
        }
        return super.onKeyDown(keyCode, keyEvent);
    }

    protected void onPause() {
        super.onPause();
        this.panoramaView.onPause();
        // Interrupting ends the ticker's sleep with InterruptedException, which leaves its loop;
        // ticks already queued on tickHandler still run.
        if (this.refreshThread != null) {
            this.refreshThread.interrupt();
        }
        this.mapView.onPause();
    }

    protected void onResume() {
        super.onResume();
        this.panoramaView.onResume();
        this.mapView.onResume();
        // One tick now, plus one from the new thread at once; each resume starts a fresh thread
        // and replaces the reference to the previous one.
        this.tickHandler.sendEmptyMessage(0);
        (this.refreshThread = new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // Loops until interrupted, posting one tick and then sleeping one second.
                    while (true) {
                        PanoView.this.tickHandler.sendEmptyMessage(0);
                        Thread.sleep(1000L);
                    }
                }
                catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        })).start();
    }

}
