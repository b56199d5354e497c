/*
 * Shows a renewal payment screen for one tracked device and starts a payment for it. onCreate
 * fills the header from cached UserSettings, then fetches the device detail (SIM phone number,
 * expiry) and the renewal amount, each through its own listener. onResume fetches the device
 * status and, if that succeeds, the home info; both replies go to this activity's onResponse,
 * which switches on the request id. Tapping pay sends a WxPay request whose reply fills a PayReq
 * for the WXAPI SDK, and the pay button is disabled once a success result arrives, either as a
 * broadcast or as a payHandler message.
 */
package com.fw.ACZK.activity;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import com.alipay.sdk.app.PayTask;
import com.fw.ACZK.R;
import com.fw.ACZK.wxapi.WXPayEntryActivity;
import com.fw.util.ActivityUtil;
import com.fw.util.Application;
import com.fw.util.FadeInImageListener;
import com.fw.util.HttpRequest;
import com.fw.util.UserSettings;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The request ids act as a routing key: 1 is WxPay, 2 is the PayTask order, 11 is device status
 * and 101 is home info, and onResponse branches on them. The detail and amount requests use id 0
 * but have their own anonymous listeners, so their replies never reach onResponse.
 */
public class Pay extends Activity implements HttpRequest.ResponseListener, View.OnClickListener {
    private CheckBox agreeCheckBox;
    /**
     * Taken from the "DeviceID" intent extra, or from UserSettings when the extra is absent (-1),
     * and sent as the device key with every request.
     */
    private int deviceId;
    private Button payButton;
    private RadioButton amountRadio;
    /**
     * SIM number from the GetDeviceDetail reply and sent as SimNum with WxPay; it stays null until
     * that reply has arrived with state 0.
     */
    private String phone;
    /**
     * Renewal amount from GetAmountMoney; it stays 0.0 until that reply arrives, and it is sent to
     * the server in hundredths.
     */
    private double money;
    private TextView statusText;
    private TextView deviceNameText;
    private TextView carNumText;
    private ImageView warnImage, gpsImage, gsmImage, carImage;

    /**
     * Created in onCreate with Application.wxAppId; onClick checks that the app is installed and
     * onResponse registers the app id before sending the request.
     */
    IWXAPI wxApi;
    /**
     * Registered in onCreate and unregistered in onDestroy, so it only reacts while this screen
     * exists.
     */
    private BroadcastReceiver payResultReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals("com.fw.ACZK.pay")) {
                // A missing extra defaults to 0, so only an explicit Result of 1 disables the
                // button and greys it out.
                if (intent.getIntExtra("Result", 0) == 1) {
                    payButton.setEnabled(false);
                    payButton.setBackgroundResource(R.drawable.button_disabled);
                } else
                    payButton.setEnabled(true);
            }
        }
    };
    /**
     * Built during activity construction on the UI thread, so handleMessage runs there even though
     * the PayTask worker thread posts to it.
     */
    private Handler payHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // what == 1 means the worker saw a success status; any other value just leaves the
            // button enabled.
            if (msg.what == 1) {
                payButton.setEnabled(false);
                payButton.setBackgroundResource(R.drawable.button_disabled);
            } else
                payButton.setEnabled(true);
            applyTheme();
            // The result screen always opens, for success and failure alike, and receives msg.what
            // as its "Result" extra.
            Intent intent = new Intent();
            intent.setClass(Pay.this, WXPayEntryActivity.class);
            intent.putExtra("Result", msg.what);
            startActivity(intent);
        }
    };

    /**
     * Sent with id 101; a state 0 reply updates the title, car number, status, car image and
     * signal icons in onResponse.
     */
    private void requestHomeInfo() {
        HttpRequest request = new HttpRequest(this, 101, false, "GetHomeInfo");
        HashMap<String, Object> dataMap = new HashMap<String, Object>();
        dataMap.put("DeviceID", deviceId);
        // lastID comes from UserSettings and is passed through unchanged.
        dataMap.put("lastID", UserSettings.getInstance(this).getLastId());
        request.setResponseListener(this);
        request.send(dataMap);
    }

    /**
     * Sent with id 11 on every onResume; a state 0 reply sets the warning icon and then calls
     * requestHomeInfo, so home info always follows a successful status check.
     */
    private void requestDeviceStatus() {
        HttpRequest request = new HttpRequest(this, 11, null, "GetDeviceStatus");
        HashMap<String, Object> dataMap = new HashMap<String, Object>();
        dataMap.put("DeviceID", deviceId);
        dataMap.put("TimeZones", UserSettings.getInstance(this).getTimeZone());
        // Fixed filter value, sent unchanged on every call.
        dataMap.put("FilterWarn", "0000");
        // Two-letter language code of the current locale, for example "en" or "zh".
        dataMap.put("Language", getResources().getConfiguration().locale.getLanguage());

        request.setResponseListener(this);
        request.send(dataMap);
    }

    /**
     * Sets the title bar and the at_home view backgrounds from the app-wide style config. It needs
     * setContentView to have run first, or findViewById returns null.
     */
    private void applyTheme() {
        findViewById(R.id.title).setBackgroundResource(Application.getInstance().getStyleConfig().getTitleBarBackground());
        findViewById(R.id.at_home).setBackgroundResource(Application.getInstance().getStyleConfig().getButtonBackground());
    }

    private void requestDeviceDetail() {
        // Shows the waiting text while loading; a state 0 reply fills the serial number, the
        // expiry date and the phone field that WxPay later needs.
        HttpRequest request = new HttpRequest(this, 0, (String) getResources().getText(R.string.dialog_waiting), "GetDeviceDetail");
        HashMap<String, Object> dataMap = new HashMap<String, Object>();
        dataMap.put("DeviceID", deviceId);
        dataMap.put("TimeZones", UserSettings.getInstance(this).getTimeZone());
        request.setResponseListener(new HttpRequest.ResponseListener() {
            @Override
            public void onResponse(String method, int requestId, String response) {
                try {
                    JSONObject obj = new JSONObject(response);
                    int state = obj.getInt("state");

                    // The listener belongs only to this request, so the id 0 check is always true
                    // here.
                    if (requestId == 0) {
                        if (state == 0) {
                            ((TextView) findViewById(R.id.sn)).setText(obj.getString("sn"));
                            ((TextView) findViewById(R.id.renew_date)).setText(obj.getString("hireExpireTime"));
                            // Stored so onClick can send it as SimNum; before this runs phone is
                            // null.
                            phone = obj.getString("phone");
                        } else {
                            Toast.makeText(Pay.this, R.string.info_pay_fail, 3000).show();
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
        request.send(dataMap);
    }

    private void requestAmountMoney() {
        // A state 0 reply sets money and writes it into the one-year option's label.
        HttpRequest request = new HttpRequest(this, 0, (String) getResources().getText(R.string.dialog_waiting), "GetAmountMoney");
        HashMap<String, Object> dataMap = new HashMap<String, Object>();
        dataMap.put("DeviceID", deviceId);
        request.setResponseListener(new HttpRequest.ResponseListener() {
            @Override
            public void onResponse(String method, int requestId, String response) {
                try {
                    JSONObject obj = new JSONObject(response);
                    int state = obj.getInt("state");

                    if (requestId == 0) {
                        if (state == 0) {
                            money = Double.parseDouble(obj.getString("money"));
                            // The label template's "#n" is replaced with the amount cut down to a
                            // whole number, so a money of 99.9 shows as 99.
                            amountRadio.setText(getResources().getString(R.string.amount).replace("#n", String.valueOf((int) money)));
                        } else {
                            Toast.makeText(Pay.this, R.string.info_pay_fail, 3000).show();
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
        request.send(dataMap);
    }

    @Override
    public void onResponse(String method, int requestId, String response) {
        try {
            JSONObject obj = new JSONObject(response);
            int state = obj.getInt("state");

            // WxPay reply: its fields are copied one-to-one into a PayReq, which the WXAPI SDK
            // then sends.
            if (requestId == 1) {
                if (state == 0) {
                    PayReq req = new PayReq();
                    req.appId = Application.wxAppId;
                    req.partnerId = obj.getString("partnerid");
                    req.prepayId = obj.getString("prepay_id");
                    req.nonceStr = obj.getString("nonce_str");
                    req.timeStamp = obj.getString("timestamp");
                    req.packageValue = obj.getString("package");
                    req.sign = obj.getString("sign");
                    // sendReq runs only when registerApp returns true; otherwise nothing happens
                    // and no message is shown.
                    if (wxApi.registerApp(Application.wxAppId)) {
                        wxApi.sendReq(req);
                    }
                } else {
                    // When state is not 0 the server's "Message" text is shown as it is.
                    Toast.makeText(this, obj.getString("Message"), 3000).show();
                }
            } else if (requestId == 101) {
                // Re-applies the same backgrounds as applyTheme before filling the rest of the
                // header from the reply.
                if (state == 0) {
                    findViewById(R.id.title).setBackgroundResource(Application
                            .getInstance().getStyleConfig()
                            .getTitleBarBackground());
                    findViewById(R.id.at_home)
                            .setBackgroundResource(
                                    Application.getInstance().getStyleConfig()
                                            .getButtonBackground());

                    // car number
                    if (obj.getString("carNum").length() > 0
                            && obj.getString("carNum") != null)
                        carNumText.setText(obj.getString("carNum"));
                    // status
                    if (obj.getString("status").equals("4"))
                    {
                        statusText.setText("(" + getResources().getString(R.string.status_stopped) + ")");
                        statusText.setTextColor(Color.argb(255, 248, 80, 80));
                    } else if (obj.getString("status").equals("3"))
                    {
                        statusText.setText("(" + getResources().getString(R.string.status_driving) + ")");
                        statusText.setTextColor(Color.argb(255, 112, 127, 140));
                    } else if (obj.getString("status").equals("2"))
                    {
                        statusText.setText("(" + getResources().getString(R.string.status_parking) + ")");
                        statusText.setTextColor(Color.argb(255, 83, 150, 255));
                    } else if (obj.getString("status").equals("1"))
                    {
                        statusText.setText("(" + getResources().getString(R.string.status_online) + ")");
                        statusText.setTextColor(Color.argb(255, 83, 150, 255));
                    } else
                    {
                        statusText.setText("(" + getResources().getString(R.string.status_offline) + ")");
                        statusText.setTextColor(Color.argb(255, 112, 127, 140));
                    }
                    // car image
                    if (obj.getString("carImg1").length() > 0
                            && obj.getString("carImg1") != null) {
                        ImageLoader.getInstance().displayImage(obj.getString("carImg1"), carImage, new FadeInImageListener());
                        UserSettings.getInstance(this).setCarImage(obj.getString("carImg1"));
                    } else {
                        ImageLoader.getInstance().displayImage(
                                UserSettings.getInstance(this)
                                        .getDefaultCarImage(), carImage, new FadeInImageListener());
                    }
                    // gps signal
                    if (obj.has("gpsxh")) {
                        int gpsxh = obj.getInt("gpsxh");
                        switch (gpsxh) {
                            case 1:
                                gpsImage.setImageResource(R.drawable.gps_level3);
                                break;
                            case 2:
                                gpsImage.setImageResource(R.drawable.gps_level2);
                                break;
                            case 3:
                                gpsImage.setImageResource(R.drawable.gps_level1);
                                break;
                            case 4:
                                gpsImage.setImageResource(R.drawable.gps_level0);
                                break;
                            default:
                                break;
                        }
                    }
                    // gsm signal
                    if (obj.has("gsmxh")) {
                        int gsmxh = obj.getInt("gsmxh");
                        switch (gsmxh) {
                            case 1:
                                gsmImage.setImageResource(R.drawable.gsm_level3);
                                break;
                            case 2:
                                gsmImage.setImageResource(R.drawable.gsm_level2);
                                break;
                            case 3:
                                gsmImage.setImageResource(R.drawable.gsm_level1);
                                break;
                            case 4:
                                gsmImage.setImageResource(R.drawable.gsm_level0);
                                break;
                            default:
                                break;
                        }
                    }
                }
            } else if (requestId == 11) {
                if (state == 0) {
                    // Any non-empty warnTxt shows the warning icon; an empty one shows the
                    // no-warning icon.
                    if (obj.getString("warnTxt") != null
                            && obj.getString("warnTxt").length() > 0) {
                        warnImage.setImageResource(R.drawable.device_list_warn_icon);
                    } else {
                        warnImage.setImageResource(R.drawable.device_list_nowarn_icon);
                    }
                    // Home info is requested only after a successful status reply, so a failed
                    // status call leaves the header as onCreate set it.
                    requestHomeInfo();
                }
            } else

            if (requestId == 2) {
                if (state == 0) {
                    final String payInfo = obj.getString("result");
                    // PayTask.pay waits for the payment result, so it runs on a new thread, and
                    // the outcome comes back through payHandler so the button is only changed on
                    // the UI thread.
                    Runnable payRunnable = new Runnable() {
                        @Override
                        public void run() {
                            PayTask alipay = new PayTask(Pay.this);
                            String result = alipay.pay(payInfo, true);
                            Log.i("Pay", result);
                            // Skips the 13 characters of "resultStatus=" plus the next one and
                            // reads up to "};memo=", so "resultStatus={9000};memo=..." gives
                            // "9000". If either marker is missing, indexOf returns -1 and
                            // substring throws on the worker thread.
                            String resultStatus = result.substring(result.indexOf("resultStatus=") + 14, result.indexOf("};memo="));
                            // Both "9000" and "8000" count as success and send 1; any other status
                            // sends 0.
                            if (resultStatus.equals("9000") || resultStatus.equals("8000"))
                                payHandler.sendEmptyMessage(1);
                            else
                                payHandler.sendEmptyMessage(0);
                        }
                    };
                    new Thread(payRunnable).start();
                } else {
                    Toast.makeText(this, obj.getString("Message"), 3000).show();
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.cancel:
                finish();
                break;
            case R.id.agree:
                break;
            case R.id.pay:
                // If the WXAPI app is not installed, tapping pay does nothing at all.
                if (wxApi.isWXAppInstalled()) {
                    HttpRequest request = new HttpRequest(this, 1, true, "WxPay");
                    HashMap<String, Object> dataMap = new HashMap<String, Object>();
                    dataMap.put("DeviceId", deviceId);
                    dataMap.put("SimNum", phone);
                    // The amount is sent in hundredths and rounded, so a money of 12.5 becomes
                    // "1250" and 0.125 becomes "13".
                    dataMap.put("TotalFee", String.valueOf(Math.round(money * 100)));
                    dataMap.put("BusinessType", "1");
                    request.setResponseListener(this);
                    request.send(dataMap);
                }
                break;
            default:
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.pay);
        findViewById(R.id.cancel).setOnClickListener(this);
        findViewById(R.id.agree).setOnClickListener(this);
        findViewById(R.id.pay).setOnClickListener(this);
        applyTheme();
        // -1 is the fallback marker: without the extra the device stored in UserSettings is used.
        deviceId = getIntent().getIntExtra("DeviceID", -1);
        if (deviceId == -1) {
            deviceId = UserSettings.getInstance(this).getDeviceId();
        }
        ActivityUtil.applyStatusBarStyle(this);

        deviceNameText = (TextView) findViewById(R.id.device_name);
        carNumText = (TextView) findViewById(R.id.car_number);
        statusText = (TextView) findViewById(R.id.status);
        deviceNameText.setText(UserSettings.getInstance(this).getDeviceName());
        carImage = (ImageView) findViewById(R.id.car_image);
        // Shows the cached car image right away; a later home-info reply may replace it.
        ImageLoader.getInstance().displayImage(UserSettings.getInstance(this).getCarImage(), carImage, new FadeInImageListener());
        gsmImage = (ImageView) findViewById(R.id.gsm);
        gpsImage = (ImageView) findViewById(R.id.gps);
        warnImage = (ImageView) findViewById(R.id.warning);
        warnImage.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Intent intent = new Intent();
                // The fully qualified name is required because android.os.Message is imported for
                // the Handler.
                intent.setClass(Pay.this, com.fw.ACZK.activity.Message.class);
                startActivity(intent);
            }
        });

        wxApi = WXAPIFactory.createWXAPI(this, Application.wxAppId);

        payButton = (Button) findViewById(R.id.pay);
        agreeCheckBox = (CheckBox) findViewById(R.id.agree);
        // Starts checked; pay does not read this checkbox.
        agreeCheckBox.setChecked(true);
        amountRadio = (RadioButton) findViewById(R.id.one_year);

        // Registers for the "com.fw.ACZK.pay" action; any broadcast with that action and Result 1
        // disables the pay button.
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.fw.ACZK.pay");
        registerReceiver(payResultReceiver, filter);

        // Both are sent once per creation with id 0 and their own listeners, so their replies can
        // arrive in either order.
        requestDeviceDetail();
        requestAmountMoney();
    }

    @Override
    protected void onResume() {
        // Status, and through it home info, is fetched again each time the screen comes back to
        // the foreground, so the header stays current.
        super.onResume();
        requestDeviceStatus();
    }

    @Override
    protected void onDestroy() {
        // Matches the registerReceiver in onCreate; leaving it registered would leak the receiver
        // after the activity is gone.
        super.onDestroy();
        unregisterReceiver(payResultReceiver);
    }
}
