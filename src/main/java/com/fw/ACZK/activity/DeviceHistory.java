/*
 * Lets the user pick a time range for the current device, checks it, and asks the server for that
 * range's history. The today and yesterday radio buttons fill a fixed range and disable the four
 * fields. The custom button enables them, and each field opens a date or time picker that edits
 * startCalendar or endCalendar and copies the result into startDate or endDate. The search button
 * checks that start is not after end and that the range spans at most one day, then sends
 * GetDevicesHistory. onResponse opens DeviceHistoryView when the reply holds at least one entry,
 * handing over the raw reply through UserSettings.historyJson.
 */
package com.fw.ACZK.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.TimePicker;
import android.widget.Toast;

import com.fw.ACZK.R;
import com.fw.util.Application;
import com.fw.util.HttpRequest;
import com.fw.util.UserSettings;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DeviceHistory extends Activity implements View.OnClickListener, HttpRequest.ResponseListener {

	private EditText startDateEdit;
	private EditText startTimeEdit;
	private EditText endDateEdit;
	private EditText endTimeEdit;
	
	private RadioButton todayRadio;
	private RadioButton yesterdayRadio;
	private RadioButton customRadio;
	
	private Button searchButton;
	
	/**
	 * The calendars hold the range edited by the pickers, while startDate and endDate hold the
	 * values that are checked and sent. Each handler keeps both pairs in step.
	 */
	private Calendar startCalendar = Calendar.getInstance();
	private Calendar endCalendar = Calendar.getInstance();
	
	private Date startDate;
	private Date endDate;	
	
	/**
	 * Date and time go into separate fields; the full pattern with seconds is used only for the
	 * request parameters.
	 */
	SimpleDateFormat dateFormat =  new SimpleDateFormat("yyyy/MM/dd");
	SimpleDateFormat dateTimeFormat =  new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");
	SimpleDateFormat timeFormat =  new SimpleDateFormat("HH:mm");
	
	@Override
    public void onResponse(String tag, int requestId, String message) {		
		
		try{
			
			JSONObject json = new JSONObject(message);
			int state = json.getInt("state");
			// A non-zero state leaves size at 0, so a failed request and an empty "devices" array
			// show the same toast.
			int size = 0;
			if(state == 0){
				// If state is 0 but "devices" is missing, getJSONArray throws and nothing is
				// shown.
				JSONArray array = json.getJSONArray("devices");
				size = array.length();
			}
			if(size == 0) {
				
				Toast.makeText(this, R.string.no_history_overflow, 3000).show();
				
			} else {
				Intent intent = new Intent();
		        intent.setClass(this, DeviceHistoryView.class);
		        // The whole reply string reaches the next screen through this static field, set
		        // before the activity starts rather than put in the intent.
		        UserSettings.historyJson = message;
		        startActivity(intent);
			}	
			
		} catch(JSONException e) {
			e.printStackTrace();
		}
		
	}
	
	@Override
	public void onClick(View v) {
		// Today runs from 00:00:00 to the current hour and minute with seconds set to 59. The Date
		// setters work in the local time zone and leave milliseconds unchanged, which the formats
		// don't print.
		if(v == todayRadio) {
			todayRadio.setChecked(true);
			yesterdayRadio.setChecked(false);
			customRadio.setChecked(false);
			
			// Disabled fields take no clicks, so the pickers open only in custom mode.
			startDateEdit.setEnabled(false);
			startTimeEdit.setEnabled(false);
			endDateEdit.setEnabled(false);
			endTimeEdit.setEnabled(false);
			
			startDate = new Date();
			startDate.setHours(0);
			startDate.setMinutes(0);
			startDate.setSeconds(0);
			
			endDate = new Date();
			endDate.setSeconds(59);
			
			startDateEdit.setText(dateFormat.format(startDate));
			startTimeEdit.setText(timeFormat.format(startDate));
			endDateEdit.setText(dateFormat.format(endDate));
			endTimeEdit.setText(timeFormat.format(endDate));
			
			// The calendars are synced so that a later switch to custom starts editing from this
			// range.
			startCalendar.setTime(startDate);
			endCalendar.setTime(endDate);
		} else if(v == yesterdayRadio) {	
			todayRadio.setChecked(false);
			yesterdayRadio.setChecked(true);
			customRadio.setChecked(false);
			
			startDateEdit.setEnabled(false);
			startTimeEdit.setEnabled(false);
			endDateEdit.setEnabled(false);
			endTimeEdit.setEnabled(false);
			
			// Builds today's 00:00:00 and 23:59:59, then moves both back one day through the
			// calendars to cover the whole previous day. startDate and endDate are then read back
			// from the shifted calendars.
			startDate = new Date();
			startDate.setHours(0);
			startDate.setMinutes(0);
			startDate.setSeconds(0);
			
			endDate = new Date();
			endDate.setHours(23);
			endDate.setMinutes(59);
			endDate.setSeconds(59);
			
			startCalendar.setTime(startDate);
			startCalendar.add(Calendar.DAY_OF_YEAR, -1);
			endCalendar.setTime(endDate);
			endCalendar.add(Calendar.DAY_OF_YEAR, -1);
			
			startDate = startCalendar.getTime();
			endDate = endCalendar.getTime();
			
			startDateEdit.setText(dateFormat.format(startDate));
			startTimeEdit.setText(timeFormat.format(startDate));
			endDateEdit.setText(dateFormat.format(endDate));
			endTimeEdit.setText(timeFormat.format(endDate));
		} else if(v == customRadio) {
			todayRadio.setChecked(false);
			yesterdayRadio.setChecked(false);
			customRadio.setChecked(true);
			
			startDateEdit.setEnabled(true);
			startTimeEdit.setEnabled(true);
			endDateEdit.setEnabled(true);
			endTimeEdit.setEnabled(true);
		}
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		this.requestWindowFeature(Window.FEATURE_NO_TITLE); // 隐藏标题栏
		setContentView(R.layout.device_history_dialog);
		
		// 设置背景颜色
		findViewById(R.id.root).setBackgroundResource(Application.getInstance().getStyleConfig().getBackground());

        findViewById(R.id.title_back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				DeviceHistory.this.finish();
			}
		});		
		
		todayRadio = (RadioButton)findViewById(R.id.radio_today);
		yesterdayRadio = (RadioButton)findViewById(R.id.radio_yesterday);
		customRadio = (RadioButton)findViewById(R.id.radio_custom);
		
		todayRadio.setOnClickListener(this);
		yesterdayRadio.setOnClickListener(this);
		customRadio.setOnClickListener(this);
		
		searchButton = (Button)findViewById(R.id.searchButton);
		
		searchButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {	
				
				// A start after the end shows a warning and sends nothing; equal times pass.
				if(startDate.after(endDate)) {
					
					AlertDialog dialog = new AlertDialog.Builder(DeviceHistory.this)
					    .setTitle(R.string.title_warming)
					    .setMessage(R.string.warming_custom_time_none)
                        .setOnCancelListener(new DialogInterface.OnCancelListener() {
                            @Override
                            public void onCancel(DialogInterface dialog) {
                                dialog.dismiss();
                            }
                        })
					    .create();
					
					dialog.setButton(getString(R.string.ok), new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
						}
					});	
	
					dialog.show();
					
				} else {
					
					// Span in days as a double. 00:00:00 to 23:59:59 on one day gives 86,399,000 /
					// 86,400,000 ≈ 0.99999 and passes, while 08:00 to 08:30 the next day gives
					// about 1.02 and is refused. Exactly 24 hours gives 1.0, which passes because
					// the check is > 1.
					double diffDay = (double)(endDate.getTime() - startDate.getTime()) / (long)(24*60*60*1000);
					
					if(diffDay > 1) {
						
						AlertDialog dialog = new AlertDialog.Builder(DeviceHistory.this)
					    .setTitle(R.string.title_warming)
					    .setMessage(R.string.warming_history_out_day)
                        .setOnCancelListener(new DialogInterface.OnCancelListener() {
                            @Override
                            public void onCancel(DialogInterface dialog) {
                                dialog.dismiss();
                            }
                        })
					    .create();
					
						dialog.setButton(getString(R.string.ok), new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								dialog.dismiss();
							}
						});	
	
						dialog.show();
						
					} else {
					
						// Request id 0; onResponse ignores the id, and this is the only request
						// sent from this screen.
						HttpRequest request = new HttpRequest(DeviceHistory.this, 0, true, "GetDevicesHistory", true);
						
				        HashMap<String, Object> params = new HashMap<String, Object>();
				        params.put("DeviceID", UserSettings.getInstance(DeviceHistory.this).getDeviceId());
				        // Times are formatted as yyyy/MM/dd HH:mm:ss in the device's default time
				        // zone and sent along with the saved time zone setting.
				        params.put("StartTime", dateTimeFormat.format(startDate));
				        params.put("EndTime", dateTimeFormat.format(endDate));
				        params.put("TimeZones", UserSettings.getInstance(DeviceHistory.this).getTimeZone());
				        
				        params.put("ShowLBS", 1);
				        // Language setting 1 sends Google as the map type; any other value sends
				        // Baidu.
				        params.put("MapType", UserSettings.getInstance(DeviceHistory.this).getLanguage() == 1 ? "Google" : "Baidu");
				        				
						params.put("SelectCount", 10000);
	
				        request.setResponseListener(DeviceHistory.this);
				        request.send(params);
					
					}
				}
			}
		});
		
		startDateEdit = (EditText)findViewById(R.id.startDateEdit);
		startTimeEdit = (EditText)findViewById(R.id.startTimeEdit);
		endDateEdit = (EditText)findViewById(R.id.endDateEdit); 
		endTimeEdit = (EditText)findViewById(R.id.endTimeEdit);
		
		// The fields can't be focused or typed into, so a tap reaches the click listeners below,
		// which open pickers.
		startDateEdit.setCursorVisible(false);  
		startDateEdit.setFocusable(false);  
	    startDateEdit.setFocusableInTouchMode(false); 
	    
	    startTimeEdit.setCursorVisible(false);  
	    startTimeEdit.setFocusable(false);  
	    startTimeEdit.setFocusableInTouchMode(false); 
	    
		endDateEdit.setCursorVisible(false);  
		endDateEdit.setFocusable(false);  
		endDateEdit.setFocusableInTouchMode(false); 
	    
	    endTimeEdit.setCursorVisible(false);  
	    endTimeEdit.setFocusable(false);  
	    endTimeEdit.setFocusableInTouchMode(false); 
	    
	    startDateEdit.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The picker opens at the start calendar's current day.
					DatePickerDialog dialog = new DatePickerDialog(DeviceHistory.this,
							new DatePickerDialog.OnDateSetListener() {
								@Override
								public void onDateSet(DatePicker view, int year,
										int monthOfYear, int dayOfMonth) {
									// Only the date parts change; the start keeps its hour, minute
									// and seconds.
									startCalendar.set(Calendar.YEAR, year);
									startCalendar.set(Calendar.MONTH, monthOfYear);
									startCalendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
									startDate = startCalendar.getTime();
									startDateEdit.setText(dateFormat.format(startDate));
									
									// Picking a start day also moves the end to that same day at
									// 23:59, so a fresh day choice gives a range under one day.
									// The end keeps its earlier seconds.
									endCalendar.set(Calendar.YEAR, year);
									endCalendar.set(Calendar.MONTH, monthOfYear);
									endCalendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
									endCalendar.set(Calendar.HOUR_OF_DAY, 23);
									endCalendar.set(Calendar.MINUTE, 59);
									endDate = endCalendar.getTime();
									endDateEdit.setText(dateFormat.format(endDate));
									endTimeEdit.setText(timeFormat.format(endDate));
								}
							},
							startCalendar.get(Calendar.YEAR),
							startCalendar.get(Calendar.MONTH),
							startCalendar.get(Calendar.DAY_OF_MONTH));	
					dialog.show();
				}				
			});	
	    
	    startTimeEdit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				TimePickerDialog dialog = new TimePickerDialog(DeviceHistory.this,
						new TimePickerDialog.OnTimeSetListener() {
							@Override
							public void onTimeSet(TimePicker view, int hourOfDay,
									int minute) {
								// Changes only hour and minute; the start day and seconds stay as
								// they were.
								startCalendar.set(Calendar.HOUR_OF_DAY, hourOfDay);
								startCalendar.set(Calendar.MINUTE, minute);
								startDate = startCalendar.getTime();
								startTimeEdit.setText(timeFormat.format(startDate));
							}
						},
						startCalendar.get(Calendar.HOUR_OF_DAY),
						startCalendar.get(Calendar.MINUTE),
						true);	
				dialog.show();
			}				
		});
	    
	    endDateEdit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				DatePickerDialog dialog = new DatePickerDialog(DeviceHistory.this,
						new DatePickerDialog.OnDateSetListener() {
							@Override
							public void onDateSet(DatePicker view, int year,
									int monthOfYear, int dayOfMonth) {
								// Changes only the end day and keeps its time, so the one-day
								// check may then refuse the range.
								endCalendar.set(Calendar.YEAR, year);
								endCalendar.set(Calendar.MONTH, monthOfYear);
								endCalendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
								endDate = endCalendar.getTime();
								endDateEdit.setText(dateFormat.format(endDate));
							}
						},
						endCalendar.get(Calendar.YEAR),
						endCalendar.get(Calendar.MONTH),
						endCalendar.get(Calendar.DAY_OF_MONTH));	
				dialog.show();
			}				
		});	    
	    
	    endTimeEdit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				TimePickerDialog dialog = new TimePickerDialog(DeviceHistory.this,
						new TimePickerDialog.OnTimeSetListener() {
							@Override
							public void onTimeSet(TimePicker view, int hourOfDay,
									int minute) {
								// Hour and minute only. Seconds stay from earlier, which is 59
								// after the today or yesterday buttons.
								endCalendar.set(Calendar.HOUR_OF_DAY, hourOfDay);
								endCalendar.set(Calendar.MINUTE, minute);
								endDate = endCalendar.getTime();
								endTimeEdit.setText(timeFormat.format(endDate));
							}
						},
						endCalendar.get(Calendar.HOUR_OF_DAY),
						endCalendar.get(Calendar.MINUTE),
						true);	
				dialog.show();
			}				
		});
			
		// Starts in today mode so that startDate and endDate are set before the search button can
		// read them.
		onClick(todayRadio);
	}
}
