/*
 * Shows the selected device's home panel (name, plate text, car image, signal and warning icons,
 * status line) above a grid of menu entries, and sends device commands. While the activity is
 * resumed, a background thread posts to refreshHandler every 10 seconds whenever a device id above
 * 0 is stored. Each post issues GetDeviceStatus (request id 0), GetHomeInfo (101) and
 * GetDeviceStatus again (11), then rebuilds the menu. Every reply comes back through onResponse,
 * which branches on the request id. A sent command (id 1) starts a 50 second timeout and polls
 * GetResponse (id 2) up to three times through responseHandler, and resultHandler then reports the
 * outcome and fetches device settings (id 10) to refresh gpsFlag.
 */
package com.fw.ACZK.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.util.Log;
import android.util.TypedValue;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewFlipper;

import com.fw.ACZK.R;
import com.fw.ACZK.service.Alert;
import com.fw.model.MenuItem;
import com.fw.util.ActivityUtil;
import com.fw.util.Application;
import com.fw.util.FadeInImageListener;
import com.fw.util.HttpRequest;
import com.fw.util.UserSettings;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Besides the server callbacks, the activity is its own gesture listener: onTouchEvent feeds
 * touches to gestureDetector, and only onFling acts, flipping viewFlipper on a horizontal swipe.
 */
public class More extends Activity implements HttpRequest.ResponseListener, GestureDetector.OnGestureListener{
	/**
	 * Rebuilt from scratch by every buildMenu call; insertion order through addMenuItem is the
	 * order the entries appear on screen.
	 */
	private List<MenuItem> menuItems;
	private TextView nameText;
	private TextView carNumText;
	private TextView statusLabel;
	private ImageView carImage;
	private ImageView gsmIcon;
	private ImageView gpsIcon;
	private ImageView warnIcon;
	/**
	 * Inflated once in onCreate without a parent and re-added to viewFlipper on each rebuild.
	 */
	LinearLayout menuLayout;
	LinearLayout warnLayout;
	TextView statusText;
	TextView warnText; 
	/**
	 * A fresh polling thread is created on every onResume and interrupted in onPause, so at most
	 * one loop runs while the activity is in front.
	 */
	private Thread pollThread = null;
	/**
	 * Filled by buildMenu from the device list or the settings; the value 75 adds the GPS switch
	 * and photo entries.
	 */
	private int deviceModel = 0;
	/**
	 * Non-null exactly while a sent command is waiting for its result; the timeout task reads this
	 * to decide whether to report a timeout.
	 */
	private Dialog progressDialog;
	/**
	 * Parsed from the SendCommandByAPP reply and sent back as CommandID in every GetResponse poll.
	 */
	private int commandId;
	/**
	 * Counts GetResponse polls for the current command; it is set to 1 for the first poll and
	 * stops at 3.
	 */
	private int retryCount;
	/**
	 * Holds the isGPS value from the id 10 reply; the GPS dialog parses it as the spinner position
	 * to preselect.
	 */
	private String gpsFlag;
	private String factoryName;
	private String factoryPhone;
	private String distributorName;
	private String distributorPhone;
	private GestureDetector gestureDetector;
	private ViewFlipper viewFlipper;
	
	/**
	 * Starts at 0, so the first onResume rebuilds the menu unless the stored device id is also 0;
	 * after that the menu is rebuilt on resume only when the user has switched devices.
	 */
	int lastDeviceId;
	
	//超时检查定时器
	Timer timeoutTimer;
	/**
	 * Created during activity construction on the main thread, so handleMessage runs on the UI
	 * thread even though the poll thread sends the messages.
	 */
	private Handler refreshHandler = new Handler() {
        @Override
        public void handleMessage(android.os.Message msg) {
			try {
				super.handleMessage(msg);
				
                // Request id 0 routes the reply to the branch of onResponse that fills the status
                // line and the warning line.
                HttpRequest request = new HttpRequest(More.this, 0, null, "GetDeviceStatus");
        		HashMap<String, Object> params = new HashMap<String, Object>();
        		params.put("DeviceID", UserSettings.getInstance(More.this).getDeviceId());
        		params.put("TimeZones", UserSettings.getInstance(More.this).getTimeZone());
        		params.put("FilterWarn", "0000");  
        		params.put("Language", getResources().getConfiguration().locale.getLanguage());
        		request.setResponseListener(More.this);
        		request.send(params); 
                
                // Request id 101 refreshes the plate text, status label, car image and signal
                // icons.
                requestHomeInfo();
                
                // Same endpoint and parameters as the id 0 request, but id 11 makes the reply
                // update only the warning icon.
                requestDeviceStatus();
                
                // The grid is rebuilt on every tick, so menu entries follow changes to language,
                // account type or device model within 10 seconds.
                buildMenu();
			} catch (Exception e) {
				e.printStackTrace();
			}
        }         
	};
	
	//发送命令
	private void sendCommand(String commandType, String parameter, int requestId){
		//发送命令
		HttpRequest request = new HttpRequest(More.this, requestId, true, "SendCommandByAPP");
		// Callers here pass requestId 1, so the server's reply reaches the id 1 branch of
		// onResponse.
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("SN", "");
		// Only the device id comes from settings; type and parameter are the caller's, for example
		// "S620" with an empty parameter from the GPS dialog.
		params.put("DeviceID", UserSettings.getInstance(this).getDeviceId());
		params.put("CommandType", commandType);
		params.put("Model", 0);
		params.put("Paramter", parameter);

		request.setResponseListener(More.this);
		request.send(params);		
	}
	
	/**
	 * Stores the icon, label resource and click handler for one entry; buildMenu later turns each
	 * stored entry into a row of the grid.
	 */
	private void addMenuItem(int imageId, int textId, View.OnClickListener listener){
		MenuItem menu = new MenuItem();
		menu.iconId = imageId;
		menu.textId = textId;
		menu.listener = listener;
		menuItems.add(menu);
	}
	
	/**
	 * Sends lastID from settings with the device id; the reply is handled by the id 101 branch of
	 * onResponse.
	 */
	private void requestHomeInfo() {
		HttpRequest request = new HttpRequest(More.this, 101, false, "GetHomeInfo");
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("DeviceID", UserSettings.getInstance(this).getDeviceId());
		params.put("lastID", UserSettings.getInstance(this).getLastId());
		request.setResponseListener(More.this);
		request.send(params); 
	}
	
	/**
	 * The reply lands in the id 11 branch, which swaps the warning icon between its new-warning
	 * and normal images.
	 */
	private void requestDeviceStatus() {
		HttpRequest request = new HttpRequest(More.this, 11, null, "GetDeviceStatus");
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("DeviceID", UserSettings.getInstance(this).getDeviceId());
		params.put("TimeZones", UserSettings.getInstance(this).getTimeZone());
		params.put("FilterWarn", "0000");              
		params.put("Language", getResources().getConfiguration().locale.getLanguage());
		request.setResponseListener(More.this);
		request.send(params); 
	}
	
	/**
	 * Triggered from the id 1 branch of onResponse once the server accepts a command; the dialog
	 * cannot be dismissed by tapping outside it, so it stays until dismissHandler or the timeout
	 * removes it.
	 */
	private Handler progressHandler = new Handler() {
        @Override
        public void handleMessage(android.os.Message msg) {
			try {
				super.handleMessage(msg);
				progressDialog = createProgressDialog(More.this, getResources().getString(R.string.commandSendSuccess));
				progressDialog.show();
			} catch (Exception e) {
				e.printStackTrace();
			}
        }         
	};
	/**
	 * Clearing the field after dismissing makes repeated messages harmless: a second message finds
	 * null and does nothing, and the timeout task sees that no command is pending.
	 */
	private Handler dismissHandler = new Handler() {
        @Override
        public void handleMessage(android.os.Message msg) {
			try {
				super.handleMessage(msg);
				if(progressDialog != null){
					progressDialog.dismiss();
					progressDialog = null;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
        }         
	};
	/**
	 * Message what 1 means the device answered the command; what 0 means three GetResponse polls
	 * found no answer.
	 */
	private Handler resultHandler = new Handler() {
        @Override
        public void handleMessage(android.os.Message msg) {
			try {
				super.handleMessage(msg);
				// The progress dialog is removed before either toast, so both outcomes end the
				// waiting state.
				dismissHandler.sendEmptyMessage(0);
				
				if(msg.what == 1){
					Toast.makeText(More.this, R.string.commandSuccessMsg, 3000).show();
					//发送命令检测超时
    				if(timeoutTimer != null){
    					timeoutTimer.cancel();
    					timeoutTimer.purge();
    				} 
					//获取报警设置
					requestDeviceSetInfo();
					
				}else{
					Toast.makeText(More.this, R.string.timeOutMsg, 3000).show();
    				//发送命令检测超时
    				if(timeoutTimer != null){
    					timeoutTimer.cancel();
    					timeoutTimer.purge();
    				} 
				}
					
			} catch (Exception e) {
				e.printStackTrace();
			}
        }         
	};
	/**
	 * Each message sends one GetResponse poll; the retries are delayed messages posted from the id
	 * 2 branch of onResponse.
	 */
	private Handler responseHandler = new Handler() {
        @Override
        public void handleMessage(android.os.Message msg) {
			try {
				super.handleMessage(msg);
				//查询命令执行结果
				HttpRequest request = new HttpRequest(More.this, 2, false, "GetResponse");
				HashMap<String, Object> params = new HashMap<String, Object>();
				params.put("CommandID", commandId);
				params.put("TimeZones", UserSettings.getInstance(More.this).getTimeZone());
				request.setResponseListener(More.this);
				request.send(params);
			} catch (Exception e) {
				e.printStackTrace();
			}
        }         
	};
	
	/**
	 * Builds a non-cancelable dialog with a rotating spinner image and the given text; the caller
	 * must call show, as progressHandler does.
	 */
	public static Dialog createProgressDialog(Context context, String message) {
		View v = LayoutInflater.from(context).inflate(R.layout.progress_bar, null);
		LinearLayout layout = (LinearLayout) v.findViewById(R.id.dialog_view);
		ImageView spinner = (ImageView) v.findViewById(R.id.spinner);
		TextView tv = (TextView) v.findViewById(R.id.message);
		Animation rotateAnimation = AnimationUtils.loadAnimation(
				context, R.anim.rotate);
		// The rotation starts before the dialog is shown, so the spinner is already turning when
		// the dialog appears.
		spinner.startAnimation(rotateAnimation);
		tv.setText(message);
		
		Dialog loadingDialog = new Dialog(context, R.style.dialog_progressBar);// 创建自定义样式的dialog
		loadingDialog.setCancelable(false);// 不可以点击空白区域取消
		loadingDialog.setContentView(layout, new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT,
				LinearLayout.LayoutParams.MATCH_PARENT));// 设置布局

		return loadingDialog;
	}
	
	//dp转换成px
	public static int dp2px(Context context, float dpValue) {
		// Rounds to the nearest pixel: with density 2.0, 15 dp gives 15 × 2 + 0.5 = 30.5, cast to
		// 30; with density 1.5, 22.5 + 0.5 = 23.
		final float scale = context.getResources().getDisplayMetrics().density;
		return (int) (dpValue * scale + 0.5f);
	} 
	
	/**
	 * Rebuilds the whole grid: restores the flipper page, clears the entry list, resolves the
	 * device model, adds entries according to settings, then lays them out in the table.
	 */
	private void buildMenu(){
		//重新构建视图
		viewFlipper.removeAllViews();
		viewFlipper.addView(menuLayout);

		// Without clearing, every 10 second refresh would append a second copy of each entry.
		menuItems.clear(); 
		
		findViewById(R.id.content).setBackgroundResource(Application.getInstance().getStyleConfig().getContentBackground());
		findViewById(R.id.menuLine).setBackgroundResource(Application.getInstance().getStyleConfig().getMenuLineBackground());
		//从设备列表中查找当前设备
		if(UserSettings.getInstance(More.this).getLoginType() == 0){
			for (int i=0; i<Application.getArray().length(); i++) {
				try {
					JSONObject device = Application.getArray().getJSONObject(i);
					if(UserSettings.getInstance(More.this).getDeviceId() == device.getInt("id")){
						deviceModel = device.getInt("model");
						break;
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}else{
			deviceModel = UserSettings.getInstance(More.this).getDeviceModel();
		}
		//轨迹跟踪
		addMenuItem(R.mipmap.icon_top1, R.string.TextTrack, new View.OnClickListener(){
    		@Override
    		public void onClick(View v) {
				
    			Intent showTrack = new Intent();
    			showTrack.setClass(More.this, DeviceTracking1.class);
    			startActivity(showTrack);
    		}
    	});
        //历史轨迹
        addMenuItem(R.mipmap.icon_top2, R.string.TextHistory, new View.OnClickListener(){
    		@Override
    		public void onClick(View v) {
    			//历史轨迹
        		Intent showHistory = new Intent();
        		showHistory.setClass(More.this, DeviceHistory.class); 
        		startActivity(showHistory);
    		}
    	});
        //围栏设置
        addMenuItem(R.mipmap.icon_top3, R.string.TextGeoFence, new View.OnClickListener(){
    		@Override
    		public void onClick(View v) {
                Intent showItem = new Intent();
                showItem.setClass(More.this, DeviceZonePoint.class);
                startActivity(showItem);
    		}
    	});
        //厂商信息
        
        addMenuItem(R.mipmap.icon_top9, R.string.TextVendor, new View.OnClickListener(){
    		@Override
    		public void onClick(View v) {
    			// The four vendor fields are loaded by loadFactoryInfo in onResume and read here
    			// at click time, not when the entry is built.
    			String msg = getString(R.string.factoryName) + "："+factoryName
    					+"\n" + getString(R.string.factoryPhone) + "："+factoryPhone
    					+"\n" + getString(R.string.distributorName) + "："+distributorName
    					+"\n" + getString(R.string.distributorPhone) + "："+distributorPhone;
    			AlertDialog.Builder builder = new AlertDialog.Builder(More.this);
				builder.setMessage(msg);
				builder.setTitle(R.string.TextVendor);
				builder.setPositiveButton(R.string.button_ok, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});
				builder.create().show();    			
    		}
    	});   
        
      //统计报表
        addMenuItem(R.mipmap.icon_top10, R.string.TextReport, new View.OnClickListener(){
    		@Override
    		public void onClick(View v) {			
    			Intent showReport = new Intent();  
    			showReport.setClass(More.this, ReportNew.class);   
    			
    			startActivity(showReport); 
    		}
    	});    
        
        
        //导航
        if(UserSettings.getInstance(More.this).getLanguage() != 1){
        addMenuItem(R.mipmap.icon_top12, R.string.TextNavi, new View.OnClickListener(){
    		@Override
    		public void onClick(View v) {
				Intent showNavi = new Intent();
				showNavi.setClass(More.this, Navigation.class);
				startActivity(showNavi);
    		}
    	});
        }
        
        //离线地图
        if(UserSettings.getInstance(More.this).getLanguage() != 1){
        addMenuItem(R.mipmap.icon_top4, R.string.TextOfflineMap, new View.OnClickListener(){
    		@Override
    		public void onClick(View v) {
				Intent showItem = new Intent();
				showItem.setClass(More.this, OfflineMap.class);
				startActivity(showItem); 
    		}
    	});
        }
        //车主消息
        if(UserSettings.getInstance(More.this).getAccountType() !=0){
        addMenuItem(R.mipmap.icon_top5, R.string.TextMessage, new View.OnClickListener(){
        	@Override
    		public void onClick(View v) {
        		Intent showMessage = new Intent();
    			showMessage.setClass(More.this, Message.class);
    			startActivity(showMessage); 
    		}
    	});  
        } 
        
        //车主监控
        if(UserSettings.getInstance(More.this).getAccountType() !=0){
        addMenuItem(R.mipmap.icon_top6,R.string.TextMonitor, new View.OnClickListener(){
    		@Override
    		public void onClick(View v) {
        		startActivity(new Intent(More.this,Monitoring.class));
    		}
    	});
        }     
        
        //车主信息
        if(UserSettings.getInstance(More.this).getAccountType() !=0){
        addMenuItem(R.mipmap.icon_top8, R.string.TextClient, new View.OnClickListener(){
    		@Override
    		public void onClick(View v) {
    			Intent showItem = new Intent();
    			showItem.setClass(More.this, UserInfo.class);
    			startActivity(showItem); 
    		}
    	});
        }
        //报警设置
        addMenuItem(R.mipmap.icon_top11, R.string.TextAlarm, new View.OnClickListener(){
    		@Override
    		public void onClick(View v) {
    			Intent showItem = new Intent();
    			showItem.setClass(More.this, SettingRecord.class);
    			startActivity(showItem); 
    		}
    	});      
        
        //产品官网
        addMenuItem(R.mipmap.icon_top13, R.string.TextWeb, new View.OnClickListener(){
    		@Override
    		public void onClick(View v) {
				Intent showWed = new Intent();
				showWed.putExtra("title", R.string.TextWeb);
				showWed.putExtra("url", UserSettings.getInstance(More.this).getWebUrl());
				showWed.setClass(More.this, Wed.class);
				startActivity(showWed);
    		}
    	});
        //开启关闭gps
        if(deviceModel == 75){
        	//当地系统定位设置
        	addMenuItem(R.mipmap.icon_top7, R.string.TextLocation, new View.OnClickListener(){
	        	@Override
	    		public void onClick(View v) {
	        		LinearLayout layout = new LinearLayout(More.this);
					layout.setOrientation(LinearLayout.VERTICAL);
					String[] items = {getResources().getString(R.string.gps_opentTitle), getResources().getString(R.string.gps_closeTitle)};
					ArrayAdapter<String> adapter = new ArrayAdapter<String>(More.this, android.R.layout.simple_list_item_1, items);
					final Spinner spinner = new Spinner(More.this);
					spinner.setAdapter(adapter);
					
					//设置选中值
					if(gpsFlag != null && gpsFlag.length() > 0){
						try{
							spinner.setSelection(Integer.parseInt(gpsFlag));
						}catch(Exception e){}
					}
					layout.addView(spinner);
					AlertDialog.Builder builder = new AlertDialog.Builder(More.this);
					builder.setTitle(R.string.TextLocation).setView(layout).
					setNegativeButton(getString(R.string.button_cancel), new android.content.DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
						}
					}).setPositiveButton(getString(R.string.button_ok), new android.content.DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							// Position 0 sends S620 and any other position sends S621, both with
							// an empty parameter and request id 1, so the reply goes to the
							// command branch of onResponse.
							if(spinner.getSelectedItemPosition() == 0){
								sendCommand("S620", "", 1);//开启关闭gps
							}else{
								sendCommand("S621", "", 1);//开启关闭gps
							}
						}
					});
					builder.create();
					builder.show();
	    		}
	    	});
        	
        	//拍照设置
        	addMenuItem(R.mipmap.icon_top14, R.string.TextPhoto, new View.OnClickListener(){
        		@Override
        		public void onClick(View v) {                        	
					AlertDialog.Builder builder = new AlertDialog.Builder(More.this);  
					builder.setTitle(R.string.TextPhoto).setMessage(R.string.TextTakePhoto).
					setNegativeButton(getString(R.string.button_cancel), new android.content.DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
						}
					}).setPositiveButton(getString(R.string.button_ok), new android.content.DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
               			  // Confirming sends C87 through the same command path, with its progress
               			  // dialog, timeout and result polling.
               			  sendCommand("C87", "", 1);
						}
					});
					builder.create();
					builder.show();                     			
				}
			});      	
        }

        //填充菜单项
    	TableLayout tableLayout = (TableLayout) menuLayout.findViewById(R.id.main_menu_table);
    	tableLayout.removeAllViews();
    	
        // Both branches of the i % 3 test build an identical new row, so each entry ends up in its
        // own TableRow.
        for(int i=0;i<menuItems.size();i++){
        	TableRow row;
        	if(i%3 == 0){
	        	row = new TableRow(this);
	            TableLayout.LayoutParams rowLayoutParams = new TableLayout.LayoutParams();
	            rowLayoutParams.width = LayoutParams.WRAP_CONTENT;
	            rowLayoutParams.height = LayoutParams.WRAP_CONTENT;
	            row.setLayoutParams(rowLayoutParams);
	            tableLayout.addView(row);
        	}else{
	            row = new TableRow(this);
	            TableLayout.LayoutParams rowLayoutParams = new TableLayout.LayoutParams();
	            rowLayoutParams.width = LayoutParams.WRAP_CONTENT;
	            rowLayoutParams.height = LayoutParams.WRAP_CONTENT;
	            row.setLayoutParams(rowLayoutParams);
	            tableLayout.addView(row);
        	}
            LinearLayout rowLayout = new LinearLayout(this);
            rowLayout.setOrientation(LinearLayout.HORIZONTAL);
            LinearLayout itemLayout = new LinearLayout(this);
            itemLayout.setOrientation(LinearLayout.HORIZONTAL);
            itemLayout.setBackgroundResource(R.mipmap.menu_item_box);
            TableRow.LayoutParams layoutParams = new TableRow.LayoutParams();
            // Margins and sizes given as plain numbers here are pixels; only the label margin goes
            // through dp2px.
            layoutParams.setMargins(0, 8, 0, 8);
            layoutParams.width = LayoutParams.WRAP_CONTENT;
            layoutParams.height = LayoutParams.WRAP_CONTENT;
            layoutParams.weight = 1f;
            itemLayout.setLayoutParams(layoutParams);
            
            // An entry with textId 0 gets an empty box with no controls and no click handler.
            if(menuItems.get(i).textId != 0){
                //添加图片
                Button imageButton = new Button(this);
                LinearLayout.LayoutParams imgLayoutParams = new LinearLayout.LayoutParams(100, 100);
                imgLayoutParams.gravity = Gravity.CENTER_VERTICAL;
                imgLayoutParams.setMargins(30, 0, 30, 0);
                imageButton.setLayoutParams(imgLayoutParams);
                imageButton.setBackgroundResource(menuItems.get(i).iconId);
                imageButton.setOnClickListener(menuItems.get(i).listener);
                
                //添加文本
                TextView text = new TextView(this);
                LinearLayout.LayoutParams labLayoutParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
                labLayoutParams.gravity = Gravity.CENTER_VERTICAL;
                // A 15 dp gap between icon and label, converted with the screen density.
                labLayoutParams.setMargins(dp2px(this,15), 0, 0, 0);
                labLayoutParams.weight = 1f;
                text.setLayoutParams(labLayoutParams);
                text.setGravity(Gravity.CENTER_VERTICAL);
                text.setTextColor(Color.rgb(255, 255, 255));
                text.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
                text.setText(menuItems.get(i).textId);
                text.setOnClickListener(menuItems.get(i).listener);
                
                //添加图片
                Button listImage = new Button(this);
                LinearLayout.LayoutParams listImageLp = new LinearLayout.LayoutParams(30, 60);
                listImageLp.gravity = Gravity.CENTER_VERTICAL;
                listImageLp.setMargins(0, 0, 60, 0);
                listImage.setLayoutParams(listImageLp);
                listImage.setBackgroundResource(R.drawable.but_right);
                listImage.setOnClickListener(menuItems.get(i).listener);
                
                //添加控件
                itemLayout.addView(imageButton);
                itemLayout.addView(text);
                itemLayout.addView(listImage);
                // The box, icon, label and arrow all share the entry's listener, so a tap anywhere
                // on the row opens the same screen.
                itemLayout.setOnClickListener(menuItems.get(i).listener);
            }
            rowLayout.addView(itemLayout);
        	row.addView(rowLayout);
        }
	}
	
	/**
	 * Request id 10; its reply only updates gpsFlag, which the GPS dialog reads.
	 */
	private void requestDeviceSetInfo(){
		HttpRequest request = new HttpRequest(More.this, 10, (String) getResources().getText(R.string.TextGetAlarmDescription), "GetDeviceSetInfo");
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("DeviceID", UserSettings.getInstance(this).getDeviceId());
		request.setResponseListener(More.this);
		request.send(params);
	}	
	/**
	 * Uses the same device lookup as buildMenu: login type 0 searches the shared device array by
	 * id, otherwise the values come from settings. With no matching device the fields keep their
	 * earlier values.
	 */
	private void loadFactoryInfo(){
		//从设备列表中查找当前设备
		if(UserSettings.getInstance(More.this).getLoginType() == 0){
			for (int i=0; i<Application.getArray().length(); i++) {
				try {
					JSONObject device = Application.getArray().getJSONObject(i);
					if(UserSettings.getInstance(More.this).getDeviceId() == device.getInt("id")){
						factoryName = device.getString("factoryName");
						factoryPhone = device.getString("factoryPhone");
						distributorName = device.getString("distributorName");
						distributorPhone = device.getString("distributorPhone");
						break;
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}else{
			factoryName = UserSettings.getInstance(this).getValue("factoryName");
			factoryPhone = UserSettings.getInstance(this).getValue("factoryPhone");
			distributorName = UserSettings.getInstance(this).getValue("distributorName");
			distributorPhone = UserSettings.getInstance(this).getValue("distributorPhone");
		}
	}
	
	@Override
	public void onResponse(String tag, int id, String response) {
		try {
			if(id == 0){
				// Handles the periodic status reply: builds "device name + status name" for the
				// status text and shows or hides the warning line.
				JSONObject json = new JSONObject(response);
				if(json.getInt("state")==0){
					int status = 0;
					String acc = "";
					// A status with a dash is split: "1-x" gives status 1 and acc "x"; a plain "3"
					// gives status 3 and an empty acc. Values outside 0 to 4 leave the status name
					// empty.
					if(json.getString("status").indexOf("-")>=0){
						String[] statusParts = json.getString("status").split("-");
						status = Integer.parseInt(statusParts[0]);
						if(statusParts.length>1)acc = statusParts[1];
					}else{
						status = json.getInt("status");
					}
					
					String statusName = "";
					switch(status){
					case 0:statusName = getResources().getString(R.string.status_offline)+" "+acc;break;
					case 1:statusName = getResources().getString(R.string.status_running)+" "+acc;break;
					case 2:statusName = getResources().getString(R.string.status_stop)+" "+acc;break;
					case 3:statusName = getResources().getString(R.string.status_overspeed)+" "+acc;break;
					case 4:statusName = getResources().getString(R.string.status_warn)+" "+acc;break;
					} 
					String statusLine = UserSettings.getInstance(this).getDeviceName()+" "+statusName;
					statusText.setText(statusLine);
					// Lines under 15 characters use 21 dip text; longer lines drop to 16 sp so
					// they fit.
					if(statusLine.length()<15){
						statusText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 21); 
					}else{
						statusText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16); 
					}
					
					// A warning text shows the warning line; an empty one hides it.
					if(json.getString("warnTxt")!=null && json.getString("warnTxt").length()>0){
						warnText.setText(json.getString("warnTime")+" "+json.getString("warnTxt"));
						warnLayout.setVisibility(View.VISIBLE);
    				}else{
            			warnLayout.setVisibility(View.GONE);
    				}
				}
			}else if(id == 10){
			    //获取开启、关闭GPS的状态
				JSONObject json = new JSONObject(response);
				// Only a successful reply that carries isGPS changes gpsFlag; otherwise the
				// previous value stays.
				if(json.getInt("state") == 0){
					if(json.has("isGPS")){
						gpsFlag = json.getString("isGPS");
	    			}
				}
			}else if(id == 101){
				JSONObject json = new JSONObject(response);
				if(json.getInt("state") == 0){
        			// An empty carNum leaves the previously shown plate text in place.
        			if(json.getString("carNum").length()>0 && json.getString("carNum")!=null){
        				carNumText.setText(json.getString("carNum"));
        			}
        			
        			// Status is compared as a string; anything other than "1" to "4", including an
        			// empty value, is shown as offline.
        			if(json.getString("status").equals("4")){
    					statusLabel.setText("("+ getResources().getString(R.string.status_warn)+")");
        				statusLabel.setTextColor(Color.argb(255, 248, 80, 80));
        			}else if(json.getString("status").equals("3")){
        				statusLabel.setText("("+ getResources().getString(R.string.status_overspeed)+")");
        				statusLabel.setTextColor(Color.argb(255, 112, 127, 140));
        			}else if(json.getString("status").equals("2")){
        				statusLabel.setText("("+ getResources().getString(R.string.status_stop)+")");
        				statusLabel.setTextColor(Color.argb(255, 83, 150, 255));
        			}else if(json.getString("status").equals("1")){
        				statusLabel.setText("("+ getResources().getString(R.string.status_running)+")");
        				statusLabel.setTextColor(Color.argb(255, 83, 150, 255));
        			}else{
        				statusLabel.setText("("+ getResources().getString(R.string.status_offline)+")");
        				statusLabel.setTextColor(Color.argb(255, 112, 127, 140));
        			}
        			
        			// A non-empty image URL is shown and stored in settings, so onCreate and later
        			// replies without an image fall back to it.
        			if(json.getString("carImg1").length()>0 && json.getString("carImg1")!=null){
        				ImageLoader.getInstance().displayImage(json.getString("carImg1"), carImage, new FadeInImageListener());
        				UserSettings.getInstance(this).setCarImage(json.getString("carImg1"));
        			}else{
        				ImageLoader.getInstance().displayImage(UserSettings.getInstance(this).getCarImage(), carImage, new FadeInImageListener());
        			}
        			
	    			if(json.has("gpsxh")){
	    				// A value of 0 or one outside 1 to 4 leaves the GPS icon as it was; the
	    				// GSM icon below follows the same rule.
	    				switch(json.getInt("gpsxh")){
		    				case 0:break;
		    				case 1:gpsIcon.setImageResource(R.mipmap.gps_no);break;
		    				case 2:gpsIcon.setImageResource(R.mipmap.gps_low);break;
		    				case 3:gpsIcon.setImageResource(R.mipmap.gps_mid);break;
		    				case 4:gpsIcon.setImageResource(R.mipmap.gps_high);break;
	    				}
	    			}
	    			
	    			if(json.has("gsmxh")){
	    				switch(json.getInt("gsmxh")){
		    				case 0:break;
		    				case 1:gsmIcon.setImageResource(R.mipmap.signal_no);break;
		    				case 2:gsmIcon.setImageResource(R.mipmap.signal_low);break;
		    				case 3:gsmIcon.setImageResource(R.mipmap.signal_mid);break;
		    				case 4:gsmIcon.setImageResource(R.mipmap.signal_high);break;
	    				}
	    			}
				}
			}else if(id == 11){
				JSONObject json = new JSONObject(response);
				if(json.getInt("state")==0){
					// The warning icon shows its new-warning image whenever the reply carries
					// non-empty warning text.
					if(json.getString("warnTxt")!=null && json.getString("warnTxt").length()>0){
						warnIcon.setImageResource(R.mipmap.top_warn_new);
	    			}else{
	    				warnIcon.setImageResource(R.mipmap.top_warn);
	    			}
				}				
			}else if(id == 1){
				// The replies -1 to -6 each map to their own error toast; any other reply is taken
				// as the new command's id and starts waiting for its result.
				if(response.equals("-1")){
					Toast.makeText(More.this, R.string.commandInvalid, 3000).show();
	    		}else if(response.equals("-2")){
	    			Toast.makeText(More.this, R.string.commandErrorSend, 3000).show();
	    		}else if(response.equals("-3")){
	    			Toast.makeText(More.this, R.string.commandErrorFormat, 3000).show();
	    		}else if(response.equals("-4")){
	    			Toast.makeText(More.this, R.string.commandErrorManufacturers, 3000).show();
	    		}else if(response.equals("-5")){
	    			Toast.makeText(More.this, R.string.commandErrorParameter, 3000).show();
	    		}else if(response.equals("-6")){
	    			Toast.makeText(More.this, R.string.commandNoPermission, 3000).show();
	    		}else{
	    			Toast.makeText(More.this, R.string.commandSendSuccess, 3000).show();
	    			// The progress dialog is created on the next pass of the UI message loop,
	    			// after this toast is queued.
	    			progressHandler.sendEmptyMessage(0);
	    			//发送命令检测超时
    				if(timeoutTimer != null){
    					timeoutTimer.cancel();
    					timeoutTimer.purge();
    				}
    				timeoutTimer = new Timer();
    				// After 50 seconds the task reports a timeout only if the progress dialog
    				// still exists, meaning no result or failure has dismissed it yet.
    				timeoutTimer.schedule(new TimerTask() {
						@Override
						public void run() {
							// The task runs on the Timer's own thread, which has no Looper, so
							// the toast is shown from the UI thread and this thread is left to end.
							runOnUiThread(new Runnable() {
								@Override
								public void run() {
									if(progressDialog != null){
										Toast.makeText(More.this, R.string.timeOutMsg , 3000).show();
										dismissHandler.sendEmptyMessage(0);
									}
								}
							});
                			timeoutTimer = null;
						}
    				}, 50000);
	    			//查询命令执行结果
    				retryCount = 1;
    				commandId = Integer.parseInt(response);
    				responseHandler.sendEmptyMessage(0);
	    		}				
			}else if(id == 2){
				// Result poll: state 0 with isResponse 0 retries after 5 seconds until retryCount
				// reaches 3. Trace: first poll at count 1 → count 2, retry; second → count 3,
				// retry; third finds 3 < 3 false and reports the failure through resultHandler.
				JSONObject json = new JSONObject(response);
				int status = json.getInt("state");
				if(status == 0){
					if(json.getInt("isResponse")==0){
						if(retryCount<3){
							retryCount++;
							responseHandler.sendEmptyMessageDelayed(0, 5000);
						}else{
							resultHandler.sendEmptyMessage(0);
						}
					}else{
						resultHandler.sendEmptyMessage(1);
					}
				}else if(status == 2002){
    				//发送命令检测超时
    				if(timeoutTimer != null){
    					timeoutTimer.cancel();
    					timeoutTimer.purge();
    				} 
					dismissHandler.sendEmptyMessage(0);
					Toast.makeText(More.this, R.string.commandNoThisCar, 3000).show();
				}else{
    				//发送命令检测超时
    				if(timeoutTimer != null){
    					timeoutTimer.cancel();
    					timeoutTimer.purge();
    				} 
					dismissHandler.sendEmptyMessage(0);
					Toast.makeText(More.this, R.string.commandFailedMsg, 3000).show();
				}
			}else if(id == 100){
				
				try {
					JSONObject json = new JSONObject(response);
					// The reply's info text is appended to the fee label and shown in a plain
					// dialog; a parse error is caught here, not in the outer catch.
					String msg = getString(R.string.feeInfo)+json.getString("info");
					showMessageDialog(getString(R.string.feeTitle), msg);
				} catch (JSONException e) {
					e.printStackTrace();
				}

			}else if(id == 200){
				// A reply of 0 clears the saved name and password, turns off remember-password,
				// stops the Alert service and returns to the login screen; other values do
				// nothing.
				int state = Integer.parseInt(response);
				if(state==0){
					UserSettings.getInstance(this).setSavedName("");
					UserSettings.getInstance(this).setSavedPassword("");
					UserSettings.getInstance(this).setRememberPassword(false);
					//停止服务
					Intent serviceIntent = new Intent();
					serviceIntent.setClass(this, Alert.class);
					stopService(serviceIntent);
					
		    		//显示登陆界面
		    		Intent loginPage = new Intent();
					loginPage.setClass(this, Login.class);
					startActivity(loginPage);
					finish();
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
	}
	
	/** Called when the activity is first created. */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The no-title feature is requested before setContentView, as Android requires for window
		// features.
		super.onCreate(savedInstanceState);            
		requestWindowFeature(Window.FEATURE_NO_TITLE);   	
		setContentView(R.layout.more); 
		
		// The activity is passed as the listener, so its onFling receives the swipes from
		// onTouchEvent.
		gestureDetector = new GestureDetector(this);
		viewFlipper = (ViewFlipper)findViewById(R.id.main_view_flipper);
		
		findViewById(R.id.content).setBackgroundResource(Application.getInstance().getStyleConfig().getContentBackground());
		findViewById(R.id.menuLine).setBackgroundResource(Application.getInstance().getStyleConfig().getMenuLineBackground());
		
		//显示服务条款
		TextView protocolText = (TextView)findViewById(R.id.Protocol);
        // The terms-of-service link is shown only when the default locale string contains "zh";
        // LinkMovementMethod makes its HTML links clickable.
        if(Locale.getDefault().toString().toLowerCase().contains("zh")){
        	protocolText.setMovementMethod(LinkMovementMethod.getInstance());//超链接启动器
        	protocolText.setText(Html.fromHtml(getResources().getString(R.string.ProtocolText)));
        }else{
        	protocolText.setVisibility(View.GONE);
        }
		
        //初始化加载
		ActivityUtil.applyStatusBarStyle(More.this);
		
		//车辆图像		
		nameText = (TextView)findViewById(R.id.nameText);
		carNumText = (TextView)findViewById(R.id.carNumText);
		statusLabel = (TextView)findViewById(R.id.statusLabel);
		nameText.setText(UserSettings.getInstance(this).getDeviceName());
		carImage = (ImageView)findViewById(R.id.carImage); 
		// The car image starts from the URL cached in settings until the id 101 reply supplies a
		// new one.
		ImageLoader.getInstance().displayImage(UserSettings.getInstance(this).getCarImage(), carImage, new FadeInImageListener());
		//gsm,gps
		gsmIcon = (ImageView)findViewById(R.id.gsmIcon); 
		gpsIcon = (ImageView)findViewById(R.id.gpsIcon);
		warnIcon = (ImageView)findViewById(R.id.warnIcon);  
		warnIcon.setOnClickListener(new View.OnClickListener(){
    		@Override
    		public void onClick(View v) {
        		Intent showWarn = new Intent();
        		showWarn.setClass(More.this, Message.class);
        		startActivity(showWarn);
    		}
    	});
		// Inflated without a parent because buildMenu attaches it to viewFlipper itself.
		menuLayout = (LinearLayout)getLayoutInflater().inflate(R.layout.more_menu, null);
		statusText = (TextView)findViewById(R.id.statusText);
		warnLayout = (LinearLayout)findViewById(R.id.warnLayout);
		// Hidden until a status reply with warning text makes it visible.
		warnLayout.setVisibility(View.GONE);
		warnText = (TextView)findViewById(R.id.warnText); 
		// Created here, before onResume first calls buildMenu, which clears and fills it.
		menuItems = new LinkedList<MenuItem>();
		findViewById(R.id.warnLayout).setOnClickListener(new View.OnClickListener(){
    		@Override
    		public void onClick(View v) {
        		Intent showWarn = new Intent();
        		showWarn.setClass(More.this, Message.class);
        		startActivity(showWarn);
    		}
    	});
		// Tapping the status area offers to log out: it stops the Alert service, turns off auto
		// login, opens the login screen and finishes this activity.
		findViewById(R.id.statusLayout).setOnClickListener(new View.OnClickListener(){
    		@Override
    		public void onClick(View v) {
	    		AlertDialog.Builder builder = new AlertDialog.Builder(More.this);
	    		builder.setMessage(R.string.exitTitle);
	    		builder.setTitle(R.string.exitTitle2);
	    		builder.setPositiveButton(R.string.button_ok, new DialogInterface.OnClickListener() {
	    			@Override
	    			public void onClick(DialogInterface dialog, int which) {
	    				
	    				Intent serviceIntent = new Intent();
	    				serviceIntent.setClass(More.this, Alert.class);
	    				stopService(serviceIntent);
	    				UserSettings.getInstance(More.this).setAutoLogin(false);
	    	    		
	    	    		//显示登陆界面
	    	    		Intent loginPage = new Intent();
	    	    		loginPage.setClass(More.this, Login.class);
	    				startActivity(loginPage);
	    				finish();
	    				
	    				
	    			}
	    		});
	    		builder.setNegativeButton(R.string.button_cancel, new DialogInterface.OnClickListener() {
	    			@Override
	    			public void onClick(DialogInterface dialog, int which) {
	    				dialog.dismiss();
	    			}
	    		});
	    		builder.create().show(); 
    		}
    	});
		
	}
	
	@Override
	protected void onDestroy() {
		// The Alert service is stopped whenever this activity is destroyed, in addition to the
		// logout and exit paths that stop it themselves.
		super.onDestroy();
		
		Log.i("onDestroy", "onDestroy");
		Intent serviceIntent = new Intent();
		serviceIntent.setClass(this, Alert.class);
		stopService(serviceIntent);
	}
	
	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
			float velocityY) {
		//向左滑动
		if((e1.getX()-e2.getX()) > 100){ 
			//设置左侧进入动画
			viewFlipper.setInAnimation(AnimationUtils.loadAnimation(this, R.anim.push_left_in));
			//设置左侧退出动画
			viewFlipper.setOutAnimation(AnimationUtils.loadAnimation(this, R.anim.push_left_out));
			//显示下一个窗口
			viewFlipper.showNext();
			
			return true;
		}else if((e1.getX()-e2.getX()) < -100){
			//向右滑动
			
			//设置右侧进入动画
			viewFlipper.setInAnimation(AnimationUtils.loadAnimation(this, R.anim.push_right_in));
			//设置右侧退出动画
			viewFlipper.setOutAnimation(AnimationUtils.loadAnimation(this, R.anim.push_right_out));
			//显示上一个窗口
			viewFlipper.showPrevious();
			return true;
		}

		return false;
				
	}
	@Override
    public boolean onKeyDown(int keyCode, KeyEvent event)
    {
            // Only the first back event, with repeat count 0, opens the exit dialog, so holding
            // the key does not stack dialogs. Back is always consumed, so the default back action
            // never finishes this activity; other keys keep their default handling.
            if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
    			showExitDialog();
    		}
            return keyCode == KeyEvent.KEYCODE_BACK || super.onKeyDown(keyCode, event);
    }
    @Override
    protected void onPause() {
    	super.onPause();
    	if(pollThread != null){
    		pollThread.interrupt();
    	}		
    }
	@Override
	protected void onResume() {
		super.onResume();  
		if(lastDeviceId != UserSettings.getInstance(this).getDeviceId()){
			lastDeviceId = UserSettings.getInstance(this).getDeviceId();
			statusText.setText(UserSettings.getInstance(this).getDeviceName());
			buildMenu();
		}
		pollThread = new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					while (true) {
						// The device id is read on each pass, so polling pauses while no device is
						// selected and resumes without restarting the thread.
						if(UserSettings.getInstance(More.this).getDeviceId()>0){
							refreshHandler.sendEmptyMessage(0);
						}
						// The first refresh is posted right away; later ones follow every 10
						// seconds until the thread is interrupted.
						Thread.sleep(10000);
					}
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
		});
		pollThread.start();  	
		
		loadFactoryInfo();
	}
	@Override
	public boolean onSingleTapUp(MotionEvent arg0) { 
		
		return false;
	}
	@Override
	public void onShowPress(MotionEvent arg0) {
		
		
	}
	/**
	 * Returning true reports the down event as handled through gestureDetector's return value.
	 */
	@Override
	public boolean onDown(MotionEvent arg0) { 
		
		return true;
	}
	@Override
	public boolean onScroll(MotionEvent arg0, MotionEvent arg1, float arg2,
			float arg3) {
		
		return false;
	}
	@Override
	public void onLongPress(MotionEvent arg0) {
		
		
	}
	
	/**
	 * An activity only receives touches that no view in its layout consumed, so swipes over
	 * clickable menu rows may not reach the detector.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		
		return gestureDetector.onTouchEvent(event);
	}
    /**
     * Opened by the back key; confirming stops the Alert service and then ends the whole process,
     * not just this activity.
     */
    protected void showExitDialog() {

		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setMessage(R.string.exit_pormpt_info);
		builder.setTitle(R.string.exitTitle2);
		builder.setPositiveButton(R.string.button_ok, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				Intent serviceIntent = new Intent();
				serviceIntent.setClass(More.this, Alert.class);
				stopService(serviceIntent);
				android.os.Process.killProcess(android.os.Process.myPid());   //获取PID 
	            System.exit(0);   //常规java、c#的标准退出法，返回值为0代表正常退出
			}
		});
		builder.setNegativeButton(R.string.button_cancel, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		builder.create().show();
    }

    /**
     * One-button dialog used for the fee information reply; the button only closes the dialog.
     */
    protected void showMessageDialog(String title, String message) {

		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setMessage(message);
		builder.setTitle(title);
		builder.setPositiveButton(R.string.button_ok, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		builder.create().show();
    }
}
