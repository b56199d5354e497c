/*
 * Lets the user change a password after checking the three fields on the client. The submit
 * listener rejects an empty old password, an empty or short new one, and a mismatched
 * confirmation, each with its own message. It then sends UpdateUserPass with the user ID or
 * UpdateDevicePass with the device ID, depending on the stored login type. onResponse treats a
 * body of "1" as success, saves the new password when remembering is on, and closes the screen;
 * three check boxes toggle whether each field shows its text.
 */
package com.fw.ACZK.activity;

import android.app.Activity;
import android.os.Bundle;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.view.Window;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.Toast;

import com.fw.ACZK.R;
import com.fw.util.Application;
import com.fw.util.HttpRequest;
import com.fw.util.UserSettings;

import java.util.HashMap;

public class Password extends Activity implements HttpRequest.ResponseListener {
    /**
     * Each check box reveals its matching password field while checked.
     */
    private CheckBox showConfirmCheck;
    private CheckBox showNewCheck;
    private CheckBox showOldCheck;
    private EditText confirmPassword;
    private EditText newPassword;
    private EditText oldPassword;

    /**
     * The reply body is a plain integer. Only 1 counts as success and closes the screen; any other
     * body shows the failure message.
     */
    @Override
    public void onResponse(final String method, final int requestCode, final String response) {
        if ("1".equals(response)) {
            if (UserSettings.getInstance(Password.this).isRememberPassword()) {
                // The new password is read from the field again when the reply arrives, trimmed
                // the same way as when it was sent.
                UserSettings.getInstance(Password.this).setSavedPassword(Password.this.newPassword.getText().toString().trim());
            }
            Toast.makeText(Password.this, R.string.error_reset_password_successfully, 3000).show();
            Password.this.finish();
        }
        else {
            Toast.makeText(Password.this, R.string.error_reset_password_failure, 3000).show();
        }
    }

    protected void onCreate(final Bundle bundle) {
        super.onCreate(bundle);
        // The title feature must be requested before setContentView.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.setContentView(R.layout.activity_password);
        this.findViewById(R.id.btn_back).setBackgroundResource(Application.getInstance().getStyleConfig().getTitleBarBackground());
        this.oldPassword = (EditText)this.findViewById(R.id.oldpPw);
        this.newPassword = (EditText)this.findViewById(R.id.pPw);
        this.confirmPassword = (EditText)this.findViewById(R.id.confirmPw);
        this.findViewById(R.id.backButton).setOnClickListener(new View.OnClickListener() {
            public void onClick(final View view) {
                Password.this.finish();
            }
        });
        (this.showOldCheck = (CheckBox)this.findViewById(R.id.showPw1)).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            // Checked shows the plain text through HideReturnsTransformationMethod; unchecked
            // masks it again with PasswordTransformationMethod. The other two boxes follow the
            // same pattern.
            public void onCheckedChanged(final CompoundButton compoundButton, final boolean isChecked) {
                if (isChecked) {
                    Password.this.oldPassword.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                }
                else {
                    Password.this.oldPassword.setTransformationMethod(PasswordTransformationMethod.getInstance());
                }
            }
        });
        (this.showNewCheck = (CheckBox)this.findViewById(R.id.showPw2)).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            public void onCheckedChanged(final CompoundButton compoundButton, final boolean isChecked) {
                if (isChecked) {
                    Password.this.newPassword.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                }
                else {
                    Password.this.newPassword.setTransformationMethod(PasswordTransformationMethod.getInstance());
                }
            }
        });
        (this.showConfirmCheck = (CheckBox)this.findViewById(R.id.showPw3)).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            public void onCheckedChanged(final CompoundButton compoundButton, final boolean isChecked) {
                if (isChecked) {
                    Password.this.confirmPassword.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                }
                else {
                    Password.this.confirmPassword.setTransformationMethod(PasswordTransformationMethod.getInstance());
                }
            }
        });
        this.findViewById(R.id.btnPswSubmit).setOnClickListener(new View.OnClickListener() {
            public void onClick(final View view) {
                // Checks run in this order and stop at the first failure; every value is trimmed,
                // so surrounding spaces never count. Example: "  abc12 " trims to five characters
                // and fails the length check below.
                if (Password.this.oldPassword.getText().toString().trim().length() == 0) {
                    Toast.makeText(Password.this, R.string.input_device_password, 3000).show();
                }
                else if (Password.this.newPassword.getText().toString().trim().length() == 0) {
                    Toast.makeText(Password.this, R.string.settings_password_error3, 3000).show();
                }
                else if (Password.this.newPassword.getText().toString().trim().length() < 6) {
                    Toast.makeText(Password.this, R.string.settings_password_error2, 3000).show();
                }
                else if (!Password.this.confirmPassword.getText().toString().trim().equals(Password.this.newPassword.getText().toString().trim())) {
                    Toast.makeText(Password.this, R.string.confirm_password_mismatched, 3000).show();
                }
                else if (UserSettings.getInstance(Password.this).getLoginType() == 0) {
                    // Both branches use request code 0, and onResponse ignores the code and judges
                    // only the body.
                    final HttpRequest request = new HttpRequest(Password.this, 0, true, "UpdateUserPass");
                    final HashMap<String, Object> requestMap = new HashMap<String, Object>();
                    requestMap.put("UserID", UserSettings.getInstance(Password.this).getUserId());
                    requestMap.put("OldPass", Password.this.oldPassword.getText().toString().trim());
                    requestMap.put("NewPass", Password.this.newPassword.getText().toString().trim());
                    request.setResponseListener(Password.this);
                    request.send(requestMap);
                }
                else {
                    final HttpRequest request = new HttpRequest(Password.this, 0, true, "UpdateDevicePass");
                    final HashMap<String, Object> requestMap = new HashMap<String, Object>();
                    requestMap.put("DeviceID", UserSettings.getInstance(Password.this).getDeviceId());
                    requestMap.put("OldPass", Password.this.oldPassword.getText().toString().trim());
                    requestMap.put("NewPass", Password.this.newPassword.getText().toString().trim());
                    request.setResponseListener(Password.this);
                    request.send(requestMap);
                }
            }
        });
    }

}
