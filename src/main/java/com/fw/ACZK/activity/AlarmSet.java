/*
 * Binds three checkable views to alarm flags 1 to 3 in UserSettings. onCreate reads the saved
 * flags into the views, and every later toggle writes one flag back through onCheckedChanged.
 */
package com.fw.ACZK.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.CompoundButton;

import com.fw.ACZK.R;
import com.fw.util.UserSettings;

/**
 * The three alarm switches that Login reads from warnStr: notifications, their sound and their
 * vibration. Each change is stored at once; the Alert service follows them.
 */
public class AlarmSet extends Activity implements CompoundButton.OnCheckedChangeListener {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.alarm_set);
		findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		UserSettings settings = UserSettings.getInstance(this);
		bind(R.id.alarm_notify, settings.isWarnFlag1());
		bind(R.id.alarm_sound, settings.isWarnFlag2());
		bind(R.id.alarm_vibrate, settings.isWarnFlag3());
	}

	/**
	 * The saved state is set before the listener is attached, so this setChecked does not call
	 * onCheckedChanged and store the value again.
	 */
	private void bind(int id, boolean on) {
		CompoundButton button = (CompoundButton) findViewById(id);
		button.setChecked(on);
		button.setOnCheckedChangeListener(this);
	}

	@Override
	public void onCheckedChanged(CompoundButton button, boolean isChecked) {
		// Toggles are told apart by view id: flag 1 is notify, flag 2 is sound and flag 3 is
		// vibrate, matching the ids bound in onCreate.
		switch (button.getId()) {
		case R.id.alarm_notify:
			UserSettings.getInstance(this).setWarnFlag1(isChecked);
			break;
		case R.id.alarm_sound:
			UserSettings.getInstance(this).setWarnFlag2(isChecked);
			break;
		case R.id.alarm_vibrate:
			UserSettings.getInstance(this).setWarnFlag3(isChecked);
			break;
		}
	}
}
