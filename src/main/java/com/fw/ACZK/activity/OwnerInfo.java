/*
 * Lets the user view and edit the owner and vehicle details of the current device, and shows two
 * car images chosen from a server list. onCreate shows the edit boxes, wires the save button to
 * UpdateDevice2 (request code 1) and sends GetDeviceDetail (request code 0); onResponse routes
 * each reply by its code. A detail reply fills the texts and boxes and stores the two car image
 * keys in the fields and in UserSettings. It then asks for GetCarImgList (code 101), and that
 * reply is matched against those keys to load the images. onResume reloads the keys from
 * UserSettings and repeats the list request, so the images follow what UserSettings holds whenever
 * the screen returns to the front.
 */
package com.fw.ACZK.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.fw.ACZK.R;
import com.fw.util.ActivityUtil;
import com.fw.util.Application;
import com.fw.util.FadeInImageListener;
import com.fw.util.HttpRequest;
import com.fw.util.UserSettings;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class OwnerInfo extends Activity implements HttpRequest.ResponseListener {
    /**
     * Key of the first car image, compared against each option's "value" in the image list reply;
     * set by the detail reply and from UserSettings in onResume.
     */
    String carImg1Url;
    /**
     * Key of the second car image, looked up only inside the sub list of the option that matched
     * carImg1Url.
     */
    String carImg2Url;
    private ImageView carImg1View;
    private ImageView carImg2View;
    /**
     * Last "arr" array of the image list reply; each element carries a "value", a "text" used as
     * the image address, and a sub list "arr2".
     */
    private JSONArray carImgOptions;
    /**
     * The "arr2" of the most recently matched option, replaced each time an option matches
     * carImg1Url.
     */
    private JSONArray carImgSubOptions;
    /**
     * Set true in onCreate and never cleared in this class, so the save button's checks always
     * run.
     */
    private boolean editMode;
    /**
     * String form of the int extra "isregister", compared with "0" when the server reports
     * maintenance.
     */
    String registerFlag;
    private TextView saveButton;

    /**
     * Fetches the car image catalogue; request code 101 sends the reply to the matching branch of
     * onResponse, which reads it against carImg1Url and carImg2Url, and both callers set those
     * before calling.
     */
    private void requestCarImgList() {
        final HttpRequest request = new HttpRequest(this, 101, (String)OwnerInfo.this.getResources().getText(R.string.Server), "GetCarImgList");
        final HashMap<String, Object> requestMap = new HashMap<String, Object>();
        requestMap.put("DeviceID", UserSettings.getInstance(OwnerInfo.this).getDeviceId());
        requestMap.put("TimeZones", UserSettings.getInstance(OwnerInfo.this).getTimeZone());
        request.setResponseListener(OwnerInfo.this);
        request.send(requestMap);
    }

    /**
     * Routes every reply by its request code. Parse failures are only printed, so fields set
     * before the failing key keep their new values.
     */
    @Override
    public void onResponse(final String method, final int requestCode, final String response) {
        try {
            final JSONObject jsonObj = new JSONObject(response);
            // A missing or non-numeric "state" throws and skips every branch, leaving the screen
            // as it was.
            final int state = jsonObj.getInt("state");
            // Code 0 is the GetDeviceDetail reply sent from onCreate.
            if (requestCode == 0) {
                if (state == 0) {
                    ((TextView)OwnerInfo.this.findViewById(R.id.textTitle)).setText(jsonObj.getString("name"));
                    ((TextView)OwnerInfo.this.findViewById(R.id.textOwner)).setText(jsonObj.getString("userName"));
                    ((TextView)OwnerInfo.this.findViewById(R.id.textCarNumber)).setText(jsonObj.getString("carNum"));
                    ((TextView)OwnerInfo.this.findViewById(R.id.textTelephone)).setText(jsonObj.getString("cellPhone"));
                    ((TextView)OwnerInfo.this.findViewById(R.id.textIdentity)).setText(jsonObj.getString("identityCard"));
                    ((EditText)OwnerInfo.this.findViewById(R.id.editTitle)).setText(jsonObj.getString("name"));
                    ((EditText)OwnerInfo.this.findViewById(R.id.editOwner)).setText(jsonObj.getString("userName"));
                    ((EditText)OwnerInfo.this.findViewById(R.id.editCarNumber)).setText(jsonObj.getString("carNum"));
                    ((EditText)OwnerInfo.this.findViewById(R.id.editTelephone)).setText(jsonObj.getString("cellPhone"));
                    ((EditText)OwnerInfo.this.findViewById(R.id.editIdentity)).setText(jsonObj.getString("identityCard"));
                    // Kept in the fields for matching the image list, and in UserSettings, which
                    // is where the save request reads them from.
                    OwnerInfo.this.carImg1Url = jsonObj.getString("carImg1");
                    OwnerInfo.this.carImg2Url = jsonObj.getString("carImg2");
                    UserSettings.getInstance(OwnerInfo.this).setCarImg1(OwnerInfo.this.carImg1Url);
                    UserSettings.getInstance(OwnerInfo.this).setCarImg2(OwnerInfo.this.carImg2Url);
                    // Fetched again here because the request from onResume may have been answered
                    // using the older keys from UserSettings before this reply updated them.
                    this.requestCarImgList();
                }
                else {
                    Toast.makeText(OwnerInfo.this, R.string.server_error_sync_data, 3000).show();
                }
            }
            else if (requestCode == 101) {
                if (state == 0) {
                    OwnerInfo.this.carImgOptions = jsonObj.getJSONArray("arr");
                    // Example: with carImg1Url "a", an option {"value":"a","text":T,"arr2":[...]}
                    // loads T into carImg1View, and its arr2 is then searched for carImg2Url; when
                    // no option matches, neither image view changes.
                    for (int i = 0; i < OwnerInfo.this.carImgOptions.length(); ++i) {
                        // The per-element try lets one malformed option be skipped while the
                        // remaining options are still checked.
                        try {
                            final JSONObject option = OwnerInfo.this.carImgOptions.getJSONObject(i);
                            if (option.getString("value").equals(OwnerInfo.this.carImg1Url)) {
                                ImageLoader.getInstance().displayImage(option.getString("text"), carImg1View, new FadeInImageListener());
                                OwnerInfo.this.carImgSubOptions = option.getJSONArray("arr2");
                                for (int j = 0; j < OwnerInfo.this.carImgSubOptions.length(); ++j) {
                                    try {
                                        final JSONObject subOption = OwnerInfo.this.carImgSubOptions.getJSONObject(j);
                                        // Only sub options of the matched first image are
                                        // searched, so the second image is shown only when both
                                        // keys match.
                                        if (subOption.getString("value").equals(OwnerInfo.this.carImg2Url)) {
                                            ImageLoader.getInstance().displayImage(subOption.getString("text"), OwnerInfo.this.carImg2View, new FadeInImageListener());
                                        }
                                    }
                                    catch (JSONException ex) {
                                        ex.printStackTrace();
                                    }
                                }
                            }
                        }
                        catch (JSONException ex) {
                            ex.printStackTrace();
                        }
                    }
                }
                else {
                    Toast.makeText(OwnerInfo.this, R.string.server_error_sync_data, 3000).show();
                }
            }
            else if (state == 2003) {
                Toast.makeText(OwnerInfo.this, R.string.error_device_authentication_failed, 3000).show();
            }
            else if (state == 2005) {
                Toast.makeText(OwnerInfo.this, R.string.error_system_maintenance, 3000).show();
                // Only when this screen was opened with the int extra "isregister" equal to 0
                // does it move on to Password and close itself.
                if (OwnerInfo.this.registerFlag.equals("0")) {
                    final Intent intent = new Intent();
                    intent.putExtra("isregister", 1);
                    intent.setClass(OwnerInfo.this, Password.class);
                    OwnerInfo.this.startActivity(intent);
                    OwnerInfo.this.finish();
                }
            }
            else {
                Toast.makeText(OwnerInfo.this, R.string.server_error_save_setting, 3000).show();
            }
        }
        catch (JSONException ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Starts directly in edit mode. Read-only texts are hidden and the edit boxes are shown.
     */
    protected void onCreate(final Bundle bundle) {
        super.onCreate(bundle);
        // The title feature must be requested before setContentView.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.setContentView(R.layout.fragment_settings_owner_info);
        ActivityUtil.applyStatusBarStyle(this);
        // getIntExtra returns 0 when the extra is absent, so a plain start also gives "0" and lets
        // the maintenance branch open Password.
        this.registerFlag = String.valueOf(this.getIntent().getIntExtra("isregister", 0));
        this.saveButton = (TextView)this.findViewById(R.id.saveButton);
        this.carImg1View = (ImageView)this.findViewById(R.id.carImg1);
        this.carImg2View = (ImageView)this.findViewById(R.id.carImg2);
        // The back button background follows the app's style configuration.
        this.findViewById(R.id.btn_back).setBackgroundResource(Application.getInstance().getStyleConfig().getTitleBarBackground());
        // Tapping the car image row opens Carimg; on return, onResume reloads the keys and the
        // images.
        this.findViewById(R.id.layoutCarImg).setOnClickListener(new View.OnClickListener() {
            public void onClick(final View view) {
                final Intent intent = new Intent();
                intent.putExtra("isregister", 1);
                intent.setClass(OwnerInfo.this, Carimg.class);
                OwnerInfo.this.startActivity(intent);
            }
        });
        // The detail reply fills both the read-only texts and the edit boxes, so only visibility
        // decides which set the user sees.
        findViewById(R.id.textTitle).setVisibility(View.GONE);
        findViewById(R.id.textOwner).setVisibility(View.GONE);
        findViewById(R.id.textCarNumber).setVisibility(View.GONE);
        findViewById(R.id.textTelephone).setVisibility(View.GONE);
        findViewById(R.id.textIdentity).setVisibility(View.GONE);
        findViewById(R.id.editTitle).setVisibility(View.VISIBLE);
        findViewById(R.id.editOwner).setVisibility(View.VISIBLE);
        findViewById(R.id.editCarNumber).setVisibility(View.VISIBLE);
        findViewById(R.id.editTelephone).setVisibility(View.VISIBLE);
        findViewById(R.id.editIdentity).setVisibility(View.VISIBLE);
        this.editMode = true;
        this.findViewById(R.id.backButton).setOnClickListener(new View.OnClickListener() {
            public void onClick(final View view) {
                OwnerInfo.this.finish();
            }
        });
        this.saveButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(final View view) {
                if (OwnerInfo.this.editMode) {
                    // Identity number is the only field allowed to be empty; values are trimmed
                    // first, so whitespace-only input counts as empty.
                    if (((EditText)OwnerInfo.this.findViewById(R.id.editTitle)).getText().toString().trim().length() == 0 || ((EditText)OwnerInfo.this.findViewById(R.id.editOwner)).getText().toString().trim().length() == 0 || ((EditText)OwnerInfo.this.findViewById(R.id.editCarNumber)).getText().toString().trim().length() == 0 || ((EditText)OwnerInfo.this.findViewById(R.id.editTelephone)).getText().toString().trim().length() == 0) {
                        Toast.makeText(OwnerInfo.this, R.string.settings_device_incomplete_info_error, 3000).show();
                    }
                    else {
                        // Request code 1 is neither 0 nor 101, so its reply is handled by the
                        // state checks at the end of onResponse.
                        final HttpRequest request = new HttpRequest(OwnerInfo.this, 1, (String)OwnerInfo.this.getResources().getText(R.string.Server), "UpdateDevice2");
                        final HashMap<String, Object> requestMap = new HashMap<String, Object>();
                        requestMap.put("DeviceID", UserSettings.getInstance(OwnerInfo.this).getDeviceId());
                        requestMap.put("DeviceName", ((EditText)OwnerInfo.this.findViewById(R.id.editTitle)).getText().toString().trim());
                        requestMap.put("CarUserName", ((EditText)OwnerInfo.this.findViewById(R.id.editOwner)).getText().toString().trim());
                        requestMap.put("CarNum", ((EditText)OwnerInfo.this.findViewById(R.id.editCarNumber)).getText().toString().trim());
                        requestMap.put("CellPhone", ((EditText)OwnerInfo.this.findViewById(R.id.editTelephone)).getText().toString().trim());
                        requestMap.put("IdentityCard", ((EditText)OwnerInfo.this.findViewById(R.id.editIdentity)).getText().toString().trim());
                        // Image keys come from UserSettings, not from carImg1Url and carImg2Url.
                        requestMap.put("CarImg1", UserSettings.getInstance(OwnerInfo.this).getCarImg1());
                        requestMap.put("CarImg2", UserSettings.getInstance(OwnerInfo.this).getCarImg2());
                        request.setResponseListener(OwnerInfo.this);
                        request.send(requestMap);
                    }
                }
            }
        });
        // Code 0 routes the reply to the first branch of onResponse, which fills the form.
        final HttpRequest request = new HttpRequest(this, 0, (String)this.getResources().getText(R.string.Server), "GetDeviceDetail");
        final HashMap<String, Object> requestMap = new HashMap<String, Object>();
        requestMap.put("DeviceID", UserSettings.getInstance(this).getDeviceId());
        requestMap.put("TimeZones", UserSettings.getInstance(this).getTimeZone());
        request.setResponseListener(this);
        request.send(requestMap);
    }

    protected void onResume() {
        super.onResume();
        // onResume also runs right after onCreate, so at start the list is requested with the
        // stored keys while GetDeviceDetail is still pending.
        this.carImg1Url = UserSettings.getInstance(this).getCarImg1();
        this.carImg2Url = UserSettings.getInstance(this).getCarImg2();
        this.requestCarImgList();
    }

}
