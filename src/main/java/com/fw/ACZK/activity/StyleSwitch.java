/*
 * Lets the user pick one of seven display styles, numbered 0 to 6, each shown as a checkbox inside
 * a clickable row. onCreate wires every box and row to onClick, checks the box matching the stored
 * StyleType, and paints the header, footer and background from the current StyleConfig held by
 * Application. A click on a box or its row leaves only that style's box checked and saves the
 * number under StyleType. It then installs a new StyleConfig built from the saved value as the
 * application-wide config and repaints through applyStyleBackgrounds.
 */
package com.fw.ACZK.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.RelativeLayout;

import com.fw.ACZK.R;
import com.fw.util.Application;
import com.fw.util.StyleConfig;
import com.fw.util.UserSettings;

public class StyleSwitch extends Activity implements View.OnClickListener {

	/**
	 * Boxes 0 to 6, one per style number; each click in onClick leaves only the tapped style's box
	 * checked.
	 */
	private CheckBox style0CheckBox;
	private CheckBox style1CheckBox;
	private CheckBox style2CheckBox;
	private CheckBox style3CheckBox;
	private CheckBox style4CheckBox;
	private CheckBox style5CheckBox;
	private CheckBox style6CheckBox;
	/**
	 * Rows around each box; tapping a row selects the same style as tapping its box.
	 */
	private RelativeLayout style0Layout;
	private RelativeLayout style1Layout;
	private RelativeLayout style2Layout;
	private RelativeLayout style3Layout;
	private RelativeLayout style4Layout;
	private RelativeLayout style5Layout;
	private RelativeLayout style6Layout;

	/**
	 * Reads the config currently held by Application on each call, so it must run after
	 * setStyleConfig to show a newly chosen style on the header, footer and root.
	 */
	private void applyStyleBackgrounds() {
		findViewById(R.id.style_header)
				.setBackgroundResource(
						Application.getInstance().getStyleConfig()
								.getHeaderBackground());
		findViewById(R.id.bottombar)
				.setBackgroundResource(
						Application.getInstance().getStyleConfig()
								.getFooterBackground());
		findViewById(R.id.rootLayout)
				.setBackgroundResource(
						Application.getInstance().getStyleConfig()
								.getBackground());
	}

	/**
	 * overridePendingTransition follows finish, so the given animations replace the default exit
	 * transition.
	 */
	public void finishWithAnimation(int left, int right) {
		super.finish();
		overridePendingTransition(left, right);
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.back:
			finishWithAnimation(R.anim.main_back_show, R.anim.main_back_hide);
			break;
		case R.id.style0:
		case R.id.style_layout0:
			// Whether the box (which has already toggled itself) or its row was tapped, the other
			// six boxes are cleared and this one checked.
			{
				style1CheckBox.setChecked(false);
				style2CheckBox.setChecked(false);
				style3CheckBox.setChecked(false);
				style4CheckBox.setChecked(false);
				style5CheckBox.setChecked(false);
				style6CheckBox.setChecked(false);
				style0CheckBox.setChecked(true);
			}
			// The number is written to settings and then read back to build the StyleConfig, so
			// the installed config matches what was stored.
			UserSettings.getInstance(this).putInt("StyleType", 0);
			Application.getInstance().setStyleConfig(
					new StyleConfig(UserSettings.getInstance(this).getInt("StyleType")));
			// Repainting after the config is replaced makes this screen show the chosen style at
			// once.
			applyStyleBackgrounds();
			break;
		case R.id.style1:
		case R.id.style_layout1:
			{
				// Here the chosen box is checked first and the others are cleared after; the final
				// state is the same as in the other cases.
				style1CheckBox.setChecked(true);
				style0CheckBox.setChecked(false);
				style2CheckBox.setChecked(false);
				style3CheckBox.setChecked(false);
				style4CheckBox.setChecked(false);
				style5CheckBox.setChecked(false);
				style6CheckBox.setChecked(false);
			}
			UserSettings.getInstance(this).putInt("StyleType", 1);
			Application.getInstance().setStyleConfig(
					new StyleConfig(UserSettings.getInstance(this).getInt("StyleType")));
			applyStyleBackgrounds();
			break;
		case R.id.style2:
		case R.id.style_layout2:
			{
				style2CheckBox.setChecked(true);
				style0CheckBox.setChecked(false);
				style1CheckBox.setChecked(false);
				style3CheckBox.setChecked(false);
				style4CheckBox.setChecked(false);
				style5CheckBox.setChecked(false);
				style6CheckBox.setChecked(false);
			}
			UserSettings.getInstance(this).putInt("StyleType", 2);
			Application.getInstance().setStyleConfig(
					new StyleConfig(UserSettings.getInstance(this).getInt("StyleType")));
			applyStyleBackgrounds();
			break;
		case R.id.style3:
		case R.id.style_layout3:
			{
				style0CheckBox.setChecked(false);
				style1CheckBox.setChecked(false);
				style2CheckBox.setChecked(false);
				style4CheckBox.setChecked(false);
				style5CheckBox.setChecked(false);
				style6CheckBox.setChecked(false);
				style3CheckBox.setChecked(true);
			}
			UserSettings.getInstance(this).putInt("StyleType", 3);
			Application.getInstance().setStyleConfig(
					new StyleConfig(UserSettings.getInstance(this).getInt("StyleType")));
			applyStyleBackgrounds();
			break;
		case R.id.style4:
		case R.id.style_layout4:
			{
				style0CheckBox.setChecked(false);
				style1CheckBox.setChecked(false);
				style2CheckBox.setChecked(false);
				style3CheckBox.setChecked(false);
				style5CheckBox.setChecked(false);
				style6CheckBox.setChecked(false);
				style4CheckBox.setChecked(true);
			}
			UserSettings.getInstance(this).putInt("StyleType", 4);
			Application.getInstance().setStyleConfig(
					new StyleConfig(UserSettings.getInstance(this).getInt("StyleType")));
			applyStyleBackgrounds();
			break;
		case R.id.style5:
		case R.id.style_layout5:
			{
				style0CheckBox.setChecked(false);
				style1CheckBox.setChecked(false);
				style2CheckBox.setChecked(false);
				style3CheckBox.setChecked(false);
				style4CheckBox.setChecked(false);
				style6CheckBox.setChecked(false);
				style5CheckBox.setChecked(true);
			}
			UserSettings.getInstance(this).putInt("StyleType", 5);
			Application.getInstance().setStyleConfig(
					new StyleConfig(UserSettings.getInstance(this).getInt("StyleType")));
			applyStyleBackgrounds();
			break;
		case R.id.style6:
		case R.id.style_layout6:
			{
				style0CheckBox.setChecked(false);
				style1CheckBox.setChecked(false);
				style2CheckBox.setChecked(false);
				style3CheckBox.setChecked(false);
				style4CheckBox.setChecked(false);
				style5CheckBox.setChecked(false);
				style6CheckBox.setChecked(true);
			}
			UserSettings.getInstance(this).putInt("StyleType", 6);
			Application.getInstance().setStyleConfig(
					new StyleConfig(UserSettings.getInstance(this).getInt("StyleType")));
			applyStyleBackgrounds();
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.view_styleswitch);
		findViewById(R.id.back).setOnClickListener(this);
		// The seven boxes are looked up by id and kept, so each onClick case can set all of them.
		style0CheckBox = (CheckBox) findViewById(R.id.style0);
		style1CheckBox = (CheckBox) findViewById(R.id.style1);
		style2CheckBox = (CheckBox) findViewById(R.id.style2);
		style3CheckBox = (CheckBox) findViewById(R.id.style3);
		style4CheckBox = (CheckBox) findViewById(R.id.style4);
		style5CheckBox = (CheckBox) findViewById(R.id.style5);
		style6CheckBox = (CheckBox) findViewById(R.id.style6);
		
		// Boxes and rows share this activity as listener, so a tap on either reaches the same case
		// in onClick.
		style0CheckBox.setOnClickListener(this);
		style1CheckBox.setOnClickListener(this);
		style2CheckBox.setOnClickListener(this);
		style3CheckBox.setOnClickListener(this);
		style4CheckBox.setOnClickListener(this);
		style5CheckBox.setOnClickListener(this);
		style6CheckBox.setOnClickListener(this);

		style0Layout = (RelativeLayout) findViewById(R.id.style_layout0);
		style1Layout = (RelativeLayout) findViewById(R.id.style_layout1);
		style2Layout = (RelativeLayout) findViewById(R.id.style_layout2);
		style3Layout = (RelativeLayout) findViewById(R.id.style_layout3);
		style4Layout = (RelativeLayout) findViewById(R.id.style_layout4);
		style5Layout = (RelativeLayout) findViewById(R.id.style_layout5);
		style6Layout = (RelativeLayout) findViewById(R.id.style_layout6);
		
		style0Layout.setOnClickListener(this);
		style1Layout.setOnClickListener(this);
		style2Layout.setOnClickListener(this);
		style3Layout.setOnClickListener(this);
		style4Layout.setOnClickListener(this);
		style5Layout.setOnClickListener(this);
		style6Layout.setOnClickListener(this);
		// A stored value outside 0 to 6 matches no case and leaves the boxes in their layout
		// state.
		switch (UserSettings.getInstance(this).getInt("StyleType")) {
		case 1:
			style1CheckBox.setChecked(true);
			break;
		case 2:
			style2CheckBox.setChecked(true);
			break;
		case 3:
			style3CheckBox.setChecked(true);
			break;
		case 4:
			style4CheckBox.setChecked(true);
			break;
		case 5:
			style5CheckBox.setChecked(true);
			break;
		case 6:
			style6CheckBox.setChecked(true);
			break;
		case 0:
			style0CheckBox.setChecked(true);
			break;
		}
		// Runs after the views are found, so the screen opens in the current style rather than
		// with the layout's own backgrounds.
		applyStyleBackgrounds();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back key-down leaves with the same animation as the back button; other keys go to the
		// superclass.
		if (keyCode == KeyEvent.KEYCODE_BACK
				&& event.getAction() == KeyEvent.ACTION_DOWN) {
			finishWithAnimation(R.anim.main_back_show, R.anim.main_back_hide);
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onResume() {
		super.onResume();
	}
}
