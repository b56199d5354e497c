/*
 * Hosts the app's bottom-tab navigation. onCreate builds the tabs in order from UserSettings, and
 * each tab is an inflated main_tab_item view whose content is a separate activity started by an
 * Intent. The first tab is Home or DeviceTracking1 depending on the home type, a device list tab
 * is added only for login type 0, and the recharge, setting and more tabs are always added after
 * them. The root background is re-applied from the application style config at creation and on
 * every tab change. While the activity is resumed, a receiver for the "com.fw.device" broadcast
 * rebuilds it, and location and storage permissions are requested at startup on API 23 and above.
 */
package com.fw.ACZK.activity;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.AlertDialog;
import android.app.TabActivity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TabHost;
import android.widget.TextView;

import com.fw.ACZK.R;
import com.fw.util.Application;
import com.fw.util.UserSettings;

/**
 * The annotation only stops lint from flagging the API 23 permission calls; the runtime guard is
 * the SDK check in checkPermissions.
 */
@TargetApi(Build.VERSION_CODES.M)
public class Main extends TabActivity {
	private TabHost tabHost;
	
	/**
	 * Passed to requestPermissions; the parameter of the same name in onRequestPermissionsResult
	 * hides this field.
	 */
	private int requestCode = 1;
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the first, non-repeated back press opens the exit dialog; back is always consumed,
		// and other keys keep their default handling.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			showExitDialog();
		}
		return keyCode == KeyEvent.KEYCODE_BACK || super.onKeyDown(keyCode, event);
	}
	
	/**
	 * OK kills the whole process instead of finishing this activity, so the activities embedded in
	 * the tabs end at the same moment; Cancel only closes the dialog.
	 */
	protected void showExitDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setMessage(R.string.stringExitQuery);
        builder.setTitle(R.string.stringExitQueryTitle);
        builder.setPositiveButton(R.string.stringOK, new DialogInterface.OnClickListener() {
            
            public void onClick(DialogInterface dialog, int which) {
            	dialog.dismiss();
            	android.os.Process.killProcess(android.os.Process.myPid());
            }
        });
        builder.setNegativeButton(R.string.stringCancel, new DialogInterface.OnClickListener() {
            
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.create().show();
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Window features must be requested before setContentView adds content, or Android throws
		// an AndroidRuntimeException.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.main);
		
		// TabActivity finds the host by the framework tabhost id in the main layout, so that id
		// must stay in R.layout.main.
		tabHost = getTabHost();
		
		// Must come after setContentView, because applyTheme looks up mainRootRelativeLayout in
		// the inflated layout.
		applyTheme();
		
		// A home type of 75 shows Home and any other value shows DeviceTracking1; both tabs use
		// the tag "tab_home", so tag-based code sees the same id either way.
		if (UserSettings.getInstance(this).getHomeType() == 75) {
			View view = LayoutInflater.from(this).inflate(R.layout.main_tab_item, null);
			TextView tv = (TextView)view.findViewById(R.id.textViewTabTitle);
			ImageView iv = (ImageView)view.findViewById(R.id.imageViewTabImage);
			
			tv.setText(R.string.stringTitle);
			iv.setImageResource(R.drawable.tab_icon_home);
			
			Intent intent = new Intent().setClass(this, Home.class);
			tabHost.addTab(tabHost.newTabSpec("tab_home").setIndicator(view).setContent(intent));
		} else {
			View view = LayoutInflater.from(this).inflate(R.layout.main_tab_item, null);
			TextView tv = (TextView)view.findViewById(R.id.textViewTabTitle);
			ImageView iv = (ImageView)view.findViewById(R.id.imageViewTabImage);
			
			tv.setText(R.string.stringTitle1);
			iv.setImageResource(R.drawable.tab_icon_home);
			
			Intent intent = new Intent().setClass(this, DeviceTracking1.class);			
			tabHost.addTab(tabHost.newTabSpec("tab_home").setIndicator(view).setContent(intent));
		}

		// Only login type 0 gets the device list tab. For example, type 0 gives five tabs (home,
		// list, recharge, setting, more), while any other type gives four and recharge becomes the
		// second tab.
		if (UserSettings.getInstance(this).getLoginType() == 0) {
			View view = LayoutInflater.from(this).inflate(R.layout.main_tab_item, null);
			TextView tv = (TextView)view.findViewById(R.id.textViewTabTitle);
			ImageView iv = (ImageView)view.findViewById(R.id.imageViewTabImage);
			
			tv.setText(R.string.stringOnHire);
			iv.setImageResource(R.drawable.tab_icon_list);

			Intent intent = new Intent().setClass(this, DeviceList.class);
			tabHost.addTab(tabHost.newTabSpec("tab_list").setIndicator(view).setContent(intent));
		}
		
		View rechargeView = LayoutInflater.from(this).inflate(R.layout.main_tab_item, null);
		TextView rechargeTextView = (TextView)rechargeView.findViewById(R.id.textViewTabTitle);
		ImageView rechargeImageView = (ImageView)rechargeView.findViewById(R.id.imageViewTabImage);
		
		rechargeTextView.setText(R.string.stringOnline);
		rechargeImageView.setImageResource(R.drawable.tab_icon_recharge);

		Intent rechargeIntent = new Intent().setClass(this, Pay.class);
		tabHost.addTab(tabHost.newTabSpec("tab_recharge").setIndicator(rechargeView).setContent(rechargeIntent));
		
		View settingView = LayoutInflater.from(this).inflate(R.layout.main_tab_item, null);
		TextView settingTextView = (TextView)settingView.findViewById(R.id.textViewTabTitle);
		ImageView settingImageView = (ImageView)settingView.findViewById(R.id.imageViewTabImage);
		
		settingTextView.setText(R.string.stringSetting);
		settingImageView.setImageResource(R.drawable.tab_icon_setting);

		Intent settingIntent = new Intent();
		settingIntent.setClass(this, SettingNew.class);
		tabHost.addTab(tabHost.newTabSpec("tab_setting").setIndicator(settingView).setContent(settingIntent));
		
		View moreView = LayoutInflater.from(this).inflate(R.layout.main_tab_item, null);
		TextView moreTextView = (TextView)moreView.findViewById(R.id.textViewTabTitle);
		ImageView moreImageView = (ImageView)moreView.findViewById(R.id.imageViewTabImage);
		
		moreTextView.setText(R.string.stringMore);
		moreImageView.setImageResource(R.drawable.tab_icon_more);

		Intent moreIntent = new Intent().setClass(this, More.class);		
		tabHost.addTab(tabHost.newTabSpec("tab_more").setIndicator(moreView).setContent(moreIntent));
		
		// Re-applying the background on every switch makes a style config change made while a tab
		// was open show up at the next tab switch.
		tabHost.setOnTabChangedListener(new TabHost.OnTabChangeListener() {
			
			@Override
			public void onTabChanged(String tabId) {
				applyTheme();
			}
		});
		
		checkPermissions();
	}
	
	/**
	 * Rebuilds the screen by starting a new Main and finishing this one, so the tab set is
	 * recreated from the current UserSettings, and Home.showStartupDialogs is set to true.
	 */
	private BroadcastReceiver deviceReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent.getAction().equals("com.fw.device")) {
				Intent i = new Intent();
				i.setClass(Main.this, Main.class);
				startActivity(i);
				finish();
				Home.showStartupDialogs = true;
			}		
		}
	};
	
	@Override
	protected void onResume() {
		super.onResume();
		
		IntentFilter filter = new IntentFilter();
		filter.addAction("com.fw.device");
		// The receiver is paired with onPause, so broadcasts that arrive while paused are missed;
		// unregistering a receiver that was never registered throws IllegalArgumentException,
		// which is why both calls stay together.
		registerReceiver(deviceReceiver, filter);
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		unregisterReceiver(deviceReceiver);
	}
	
	private void applyTheme() {
		findViewById(R.id.mainRootRelativeLayout).setBackgroundResource(Application.getInstance().getStyleConfig().getBackground());
	}
	private void checkPermissions() {
        // Below API 23, permissions are granted at install, so there is nothing to request.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M)
        {
            return;
        }
	      // If either permission is missing, both are requested together in a single dialog round.
	      if (checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED ||
	      		checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED)
	      {
	            requestPermissions(new String[]{Manifest.permission.ACCESS_FINE_LOCATION, 
	           		 Manifest.permission.WRITE_EXTERNAL_STORAGE}, requestCode);
	      }
	}
	
	@Override
	 public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) 
	{
		if(grantResults.length == 1 ) 
        {
           int result = grantResults[0];
		}
	}
	
}
