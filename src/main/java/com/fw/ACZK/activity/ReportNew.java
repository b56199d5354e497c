/*
 * Lets the user pick a report type and a time range, then requests the report and shows it in
 * ReportView. The today, yesterday and custom radios rebuild startDate and endDate and keep
 * startCalendar and endCalendar in step, and the date and time pickers then edit those calendars
 * field by field. The submit button rejects a start after the end and otherwise sends GetReport
 * (request id 0, with the oil value) or GetStopReport (id 1), chosen by stopReport. onCreate ends
 * by simulating a custom click, so both dates exist before the first submit.
 */
package com.fw.ACZK.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputType;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;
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

import org.json.JSONException;
import org.json.JSONObject;

/**
 * startDate and endDate are the values sent; the two Calendars carry the same instants so the
 * pickers open on them and change only the fields the user picks.
 */
public class ReportNew extends Activity implements View.OnClickListener, HttpRequest.ResponseListener {
    private RadioButton todayRadio, yesterdayRadio, customRadio, reportRadio, stopReportRadio;
    private Button submitButton;
    private EditText startDateEdit, startTimeEdit, endDateEdit, endTimeEdit, oilEdit;
    /**
     * Each picker callback writes into its Calendar and then copies it into startDate or endDate;
     * the seconds set by the radio handlers (0 for start, 59 for end) stay because the pickers
     * never touch seconds.
     */
    private Calendar startCalendar = Calendar.getInstance(), endCalendar = Calendar.getInstance();
    private Date startDate, endDate;
    SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy/MM/dd");
    /**
     * Format of the StartDates and EndDates parameters, for example "2024/01/05 00:00:00".
     */
    SimpleDateFormat dateTimeFormat = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");
    SimpleDateFormat timeFormat = new SimpleDateFormat("HH:mm");
    private LinearLayout optionsLayout;
    /**
     * Defaults to false, so the normal report is sent until the stop-report radio is tapped.
     */
    private boolean stopReport;
    /**
     * Starts as the saved oil rate and is read again from the field on each GetReport request; it
     * is saved back only when that request succeeds.
     */
    String oilValue;

    /**
     * Id 0; the only request that sends the oil field value as Oilxs.
     */
    private void requestReport() {
        HttpRequest request = new HttpRequest(this, 0, true, "GetReport", true);
        HashMap<String, Object> dataMap = new HashMap<String, Object>();
        // Reads from the field each time, so edits made after onCreate are the ones sent.
        oilValue = ((EditText) findViewById(R.id.oil_edit)).getText().toString().trim();
        dataMap.put("DeviceID", UserSettings.getInstance(this).getDeviceId());
        dataMap.put("StartDates", dateTimeFormat.format(startDate));
        dataMap.put("EndDates", dateTimeFormat.format(endDate));
        dataMap.put("Oilxs", oilValue);
        dataMap.put("TimeZones", UserSettings.getInstance(this).getTimeZone());
        request.setResponseListener(this);
        request.send(dataMap);
    }

    /**
     * Id 1; same range and time zone as GetReport but with no oil value.
     */
    private void requestStopReport() {
        HttpRequest request = new HttpRequest(this, 1, true, "GetStopReport", true);
        HashMap<String, Object> dataMap = new HashMap<String, Object>();
        dataMap.put("DeviceID", UserSettings.getInstance(this).getDeviceId());
        dataMap.put("StartDates", dateTimeFormat.format(startDate));
        dataMap.put("EndDates", dateTimeFormat.format(endDate));
        dataMap.put("TimeZones", UserSettings.getInstance(this).getTimeZone());

        request.setResponseListener(this);
        request.send(dataMap);
    }

    @Override
    public void onResponse(String method, int requestId, String response) {
        try {
            JSONObject obj = new JSONObject(response);

            if (requestId == 0) {
                int state = obj.getInt("state");
                if (state == 0) {
                    // The oil rate is saved only after a successful report, so a failed request
                    // keeps the previous saved value.
                    UserSettings.getInstance(this).setOilRate(oilValue);
                    Intent intent = new Intent(this, ReportView.class);
                    intent.putExtra("DeviceID", UserSettings.getInstance(this).getDeviceId());
                    // The full JSON text is passed on as it is, so ReportView parses it again.
                    intent.putExtra("reports", response);
                    intent.putExtra("TF", stopReport);
                    startActivity(intent);
                    overridePendingTransition(R.anim.slide_in_right,
                            R.anim.slide_out_left);
                } else if (state == 2) {
                    Toast.makeText(this, R.string.dialog_msg_permission_denied, 3000).show();
                } else {
                    Toast.makeText(this, R.string.info_disconnect_vehicle_short, 3000).show();
                }
            } else if (requestId == 1) {
                int state = obj.getInt("state");
                if (state == 0) {
                    Intent intent = new Intent(this, ReportView.class);
                    intent.putExtra("DeviceID", UserSettings.getInstance(this).getDeviceId());
                    intent.putExtra("reports", response);
                    intent.putExtra("TF", stopReport);
                    startActivity(intent);
                    overridePendingTransition(R.anim.slide_in_right,
                            R.anim.slide_out_left);
                } else if (state == 2) {
                    Toast.makeText(this, R.string.dialog_msg_permission_denied, 3000).show();
                } else {
                    Toast.makeText(this, R.string.info_disconnect_vehicle_short, 3000).show();
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onClick(View v) {
        if (v == todayRadio) {
            todayRadio.setChecked(true);
            yesterdayRadio.setChecked(false);
            customRadio.setChecked(false);
            startDateEdit.setEnabled(false);
            startTimeEdit.setEnabled(false);
            endDateEdit.setEnabled(false);
            endTimeEdit.setEnabled(false);
            // Today: the start is today's midnight and the end is the current minute with its
            // seconds set to 59. At 14:20:37 that gives 00:00:00 to 14:20:59.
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
            // The calendars are synced afterwards so the pickers open on these values if the user
            // switches to custom.
            startCalendar.setTime(startDate);
            endCalendar.setTime(endDate);
        } else if (v == yesterdayRadio) {
            todayRadio.setChecked(false);
            yesterdayRadio.setChecked(true);
            customRadio.setChecked(false);
            startDateEdit.setEnabled(false);
            startTimeEdit.setEnabled(false);
            endDateEdit.setEnabled(false);
            endTimeEdit.setEnabled(false);
            // Builds today's 00:00:00 to 23:59:59 and then moves both back one day through the
            // calendars, so a run at 14:20 on day N gives day N-1 00:00:00 to 23:59:59.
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
            // The dates are read back from the shifted calendars, so the calendars and dates agree
            // after this branch.
            startDate = startCalendar.getTime();
            endDate = endCalendar.getTime();
            startDateEdit.setText(dateFormat.format(startDate));
            startTimeEdit.setText(timeFormat.format(startDate));
            endDateEdit.setText(dateFormat.format(endDate));
            endTimeEdit.setText(timeFormat.format(endDate));
        } else if (v == reportRadio) {
            stopReportRadio.setChecked(false);
            reportRadio.setChecked(true);
            // The options layout holds the oil field; it shows only for the normal report, while
            // stop report hides it with INVISIBLE so the layout keeps its space.
            optionsLayout.setVisibility(View.VISIBLE);
            stopReport = false;
        } else if (v == stopReportRadio) {
            reportRadio.setChecked(false);
            stopReportRadio.setChecked(true);
            optionsLayout.setVisibility(View.INVISIBLE);
            stopReport = true;
        } else if (v == customRadio) {
            todayRadio.setChecked(false);
            yesterdayRadio.setChecked(false);
            customRadio.setChecked(true);
            startDateEdit.setEnabled(true);
            startTimeEdit.setEnabled(true);
            endDateEdit.setEnabled(true);
            endTimeEdit.setEnabled(true);
            // Custom starts from the same range as today but enables the four fields, so their
            // click listeners open the pickers.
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
            startCalendar.setTime(startDate);
            endCalendar.setTime(endDate);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The title feature must be requested before setContentView.
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.report_new);
        findViewById(R.id.back_report_list).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                finish();
            }
        });
        findViewById(R.id.title).setBackgroundResource(Application
                .getInstance().getStyleConfig().getTitleBarBackground());
        todayRadio = (RadioButton) findViewById(R.id.today);
        yesterdayRadio = (RadioButton) findViewById(R.id.yesterday);
        customRadio = (RadioButton) findViewById(R.id.custom);
        todayRadio.setOnClickListener(this);
        yesterdayRadio.setOnClickListener(this);
        customRadio.setOnClickListener(this);
        optionsLayout = (LinearLayout) findViewById(R.id.report_options);
        reportRadio = (RadioButton) findViewById(R.id.report);
        stopReportRadio = (RadioButton) findViewById(R.id.stop_report);
        stopReportRadio.setOnClickListener(this);
        reportRadio.setOnClickListener(this);
        submitButton = (Button) findViewById(R.id.submit);
        submitButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {

                // Only a start strictly after the end is rejected; equal instants are sent as they
                // are.
                if (startDate.after(endDate)) {
                    AlertDialog dlg = new AlertDialog.Builder(ReportNew.this)
                            .setTitle(R.string.warning)
                            .setMessage(R.string.warning_endday)
                            .setOnCancelListener(new DialogInterface.OnCancelListener() {
                                @Override
                                public void onCancel(
                                        DialogInterface dialogInterface) {
                                    dialogInterface.dismiss();
                                }
                            }).create();
                    // The single confirm button and a cancel both just close the dialog, leaving
                    // the range unchanged.
                    dlg.setButton(getString(R.string.confirm),
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(
                                        DialogInterface dialogInterface, int i) {
                                    dialogInterface.dismiss();
                                }
                            });
                    dlg.show();
                } else {
                    // Check report type
                    if (stopReport)
                        requestStopReport();
                    else
                        requestReport();
                }

            }
        });
        startDateEdit = (EditText) findViewById(R.id.start_date);
        startTimeEdit = (EditText) findViewById(R.id.start_time);
        endDateEdit = (EditText) findViewById(R.id.end_date);
        endTimeEdit = (EditText) findViewById(R.id.end_time);
        // The field is filled with the saved oil rate and accepts digits only.
        oilEdit = (EditText) findViewById(R.id.oil_edit);
        oilValue = UserSettings.getInstance(this).getOilRate();
        oilEdit.setText(oilValue);
        oilEdit.setInputType(InputType.TYPE_CLASS_NUMBER);

        // The four date and time fields are made non-focusable, so a tap fires their click
        // listener and opens a picker instead of the keyboard.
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
            public void onClick(View v) {
                new DatePickerDialog(ReportNew.this,
                        new DatePickerDialog.OnDateSetListener() {
                            public void onDateSet(DatePicker view, int year,
                                                  int month, int dayOfMonth) {
                                // Only year, month and day change, so the time picked earlier is
                                // kept. month is zero-based, matching Calendar.MONTH.
                                startCalendar.set(Calendar.YEAR, year);
                                startCalendar.set(Calendar.MONTH, month);
                                startCalendar.set(Calendar.DAY_OF_MONTH,
                                        dayOfMonth);
                                startDate = startCalendar.getTime();
                                startDateEdit.setText(dateFormat
                                        .format(startDate));
                            }
                        }, startCalendar.get(Calendar.YEAR),
                        startCalendar.get(Calendar.MONTH),
                        startCalendar.get(Calendar.DAY_OF_MONTH)).show();
            }
        });
        startTimeEdit.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                new TimePickerDialog(ReportNew.this,
                        new TimePickerDialog.OnTimeSetListener() {
                            public void onTimeSet(TimePicker view,
                                                  int hourOfDay, int minute) {
                                // Only hour and minute change; the date and the seconds already in
                                // startCalendar stay as they are.
                                startCalendar.set(Calendar.HOUR_OF_DAY,
                                        hourOfDay);
                                startCalendar.set(Calendar.MINUTE, minute);
                                startDate = startCalendar.getTime();
                                startTimeEdit.setText(timeFormat
                                        .format(startDate));
                            }
                        }, startCalendar.get(Calendar.HOUR_OF_DAY),
                        startCalendar.get(Calendar.MINUTE), true).show();
            }
        });
        endDateEdit.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                new DatePickerDialog(ReportNew.this,
                        new DatePickerDialog.OnDateSetListener() {
                            public void onDateSet(DatePicker view, int year,
                                                  int month, int dayOfMonth) {
                                // Works the same way as the start date picker, but on endCalendar
                                // and endDate.
                                endCalendar.set(Calendar.YEAR, year);
                                endCalendar.set(Calendar.MONTH, month);
                                endCalendar
                                        .set(Calendar.DAY_OF_MONTH, dayOfMonth);
                                endDate = endCalendar.getTime();
                                endDateEdit.setText(dateFormat.format(endDate));
                            }
                        }, endCalendar.get(Calendar.YEAR),
                        endCalendar.get(Calendar.MONTH),
                        endCalendar.get(Calendar.DAY_OF_MONTH)).show();
            }
        });
        endTimeEdit.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                new TimePickerDialog(ReportNew.this,
                        new TimePickerDialog.OnTimeSetListener() {
                            public void onTimeSet(TimePicker view,
                                                  int hourOfDay, int minute) {
                                // Keeps the date and the 59 seconds set earlier in endCalendar, so
                                // an end picked as 18:30 is sent as 18:30:59.
                                endCalendar
                                        .set(Calendar.HOUR_OF_DAY, hourOfDay);
                                endCalendar.set(Calendar.MINUTE, minute);
                                endDate = endCalendar.getTime();
                                endTimeEdit.setText(timeFormat.format(endDate));
                            }
                        }, endCalendar.get(Calendar.HOUR_OF_DAY),
                        endCalendar.get(Calendar.MINUTE), true).show();
            }
        });

        // Runs the custom branch so startDate and endDate are set before submit can read them, and
        // starts the screen in custom mode.
        onClick(customRadio);
    }
}
