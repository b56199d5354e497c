/*
 * Shows a list of reports passed in by the launching intent, in one of two layouts. onCreate reads
 * the "reports" extra as JSON into the shared reports array. It reads the "TF" boolean extra to
 * choose detail or summary mode and attaches the matching adapter. Both adapters index into that
 * same array, and only the attached one is asked for rows. The summary adapter also uses the rate
 * string loaded from user settings before the list is filled, and the back button and hardware
 * back key both leave through finishWithAnimation.
 */
package com.fw.ACZK.activity;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.fw.ACZK.R;
import com.fw.util.Application;
import com.fw.util.HttpRequest;
import com.fw.util.UserSettings;

import java.text.SimpleDateFormat;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ReportView extends Activity implements View.OnClickListener,
		HttpRequest.ResponseListener {
	/**
	 * Caches a detail row's text views in the row's tag, so a recycled row is refilled without
	 * another findViewById pass.
	 */
	class ReportItemHolder {
		TextView startTime;
		TextView endTime;
		TextView duration;
		TextView address;
	}

	/**
	 * Draws one row per element of reports, with start and end times, a formatted duration, and
	 * either an address or a coordinate pair.
	 */
	private class ReportDetailAdapter extends BaseAdapter {
		private Context context;

		public ReportDetailAdapter(Context context) {
			this.context = context;
		}

		@Override
		public int getCount() {
			return reports.length();
		}

		@Override
		public Object getItem(int arg0) {
			return arg0;
		}

		@Override
		public long getItemId(int arg0) {
			return arg0;
		}

		@Override
		public View getView(int position, View reuseView, ViewGroup parent) {
			View rowView = reuseView;
			ReportItemHolder holder;
			// Only a new row is inflated and has its views looked up; a recycled row brings its
			// holder back from the tag set below.
			if (rowView == null) {
				holder = new ReportItemHolder();
				rowView = LayoutInflater.from(context).inflate(
						R.layout.fragment_report_detail_item, parent, false);
				holder.startTime = (TextView) rowView
						.findViewById(R.id.dateview);
				holder.endTime = (TextView) rowView
						.findViewById(R.id.context_textview);
				holder.duration = (TextView) rowView
						.findViewById(R.id.timeview);
				holder.address = (TextView) rowView
						.findViewById(R.id.address_textview);
				rowView.setTag(holder);
			} else {
				holder = (ReportItemHolder) rowView.getTag();
			}
			try {
				JSONObject report = reports.getJSONObject(position);
				holder.startTime.setText(report.getString("startTime"));
				holder.endTime.setText(report.getString("endTime"));
				// split the minute count into days, hours and minutes
				int diff = Integer.parseInt(report.getString("timediffMinute"));
				// Worked example: 1565 minutes gives day = 1 and rest = 125, so hour = 2 and 5
				// minutes are left, shown as 1 day, 2 hours, 5 minutes.
				int day = diff / 1440;
				int rest = (diff - day * 24 * 60);
				int hour = rest / 60;
				String duration = day > 0 ? day
						+ ReportView.this.getResources().getString(
								R.string.d_txt) : "";
				// Hours are shown whenever there is a day part, even at zero. 1445 minutes gives
				// day = 1, rest = 5, hour = 0, so the text is 1 day, 0 hours, 5 minutes, while 45
				// minutes shows only the minute part.
				duration += hour > 0 || day > 0 ? hour
						+ ReportView.this.getResources().getString(
								R.string.h_txt) : "";
				duration += (rest - hour * 60)
						+ ReportView.this.getResources().getString(
								R.string.min_txt);
				holder.duration.setText(duration);
				// An empty address falls back to labelled longitude and latitude taken from the
				// same report object.
				if (report.getString("address").length() > 0) {
					holder.address.setText(report.getString("address"));
				} else {
					holder.address.setText(ReportView.this.getResources()
							.getString(R.string.lng_txt)
							+ ":"
							+ report.getString("longitude")
							+ "  "
							+ ReportView.this.getResources().getString(
									R.string.lat_txt)
							+ ":"
							+ report.getString("latitude"));
				}
			} catch (JSONException e) {
				// A missing key stops filling this row at that field, and the row is still
				// returned.
				e.printStackTrace();
			}
			return rowView;
		}
	}

	class ReportSummaryHolder {
		TextView name;
		TextView warnCount;
		TextView distance;
		TextView stopCount;
		TextView speedLimitCount;
		TextView createDate;
		TextView score;
	}

	/**
	 * Draws one summary row per report with its name, distance, event counts, creation date and a
	 * score derived from distance and the stored rate.
	 */
	private class ReportSummaryAdapter extends BaseAdapter {
		private Context context;

		public ReportSummaryAdapter(Context context) {
			this.context = context;
		}

		@Override
		public int getCount() {
			return reports.length();
		}

		@Override
		public Object getItem(int arg0) {
			return arg0;
		}

		@Override
		public long getItemId(int arg0) {
			return arg0;
		}

		@Override
		public View getView(int position, View reuseView, ViewGroup parent) {
			View rowView = reuseView;
			ReportSummaryHolder holder;
			if (rowView == null) {
				holder = new ReportSummaryHolder();
				rowView = LayoutInflater.from(context).inflate(
						R.layout.fragment_report_item, parent, false);
				holder.name = (TextView) rowView.findViewById(R.id.name_view);
				holder.distance = (TextView) rowView
						.findViewById(R.id.distance_view);
				holder.warnCount = (TextView) rowView
						.findViewById(R.id.warncount_view);
				holder.stopCount = (TextView) rowView
						.findViewById(R.id.stopcount_view);
				holder.speedLimitCount = (TextView) rowView
						.findViewById(R.id.speedlimitcount_view);
				holder.score = (TextView) rowView.findViewById(R.id.score_view);
				holder.createDate = (TextView) rowView
						.findViewById(R.id.createdate_view);
				rowView.setTag(holder);
			} else {
				holder = (ReportSummaryHolder) rowView.getTag();
			}
			try {
				JSONObject report = reports.getJSONObject(position);
				holder.name.setText(report.getString("name"));
				if (!TextUtils.isEmpty(report.getString("distance"))) {
					holder.distance.setText(report.getString("distance") + " "
							+ "km");
					Float distance = Float.valueOf(report
							.getString("distance"));
					// The score is distance times rate, rounded to an integer and then divided by
					// 100. Distance 12.5 and rate 3 give 37.5, which rounds to 38 and is shown as
					// 0.38.
					Float money = Float.valueOf(rate);
					holder.score.setText(String.valueOf(Math.round(distance
							* money) / 100f));
				} else {
					// With no distance, the row shows fixed zero values instead of parsing an
					// empty string.
					holder.distance.setText( "0.0 km");
					holder.score.setText("0");
				}
				holder.warnCount.setText(report.getString("warnCount"));
				holder.stopCount.setText(report.getString("stopCount"));
				holder.speedLimitCount.setText(report
						.getString("speedLimitCount"));
				holder.createDate.setText(report.getString("createDate"));
			} catch (JSONException e) {
				e.printStackTrace();
			}
			return rowView;
		}
	}

	private ReportDetailAdapter detailAdapter;
	private boolean detailMode = false;
	private ListView listView;
	/**
	 * Shared by both adapters, whose getCount and getView read it directly; the starting empty
	 * array gives an empty list until onCreate replaces it.
	 */
	JSONArray reports = new JSONArray();
	private ReportSummaryAdapter summaryAdapter;
	private TextView titleView;
	/**
	 * Rate string from user settings, parsed as a float for each summary row's score.
	 */
	String rate;

	public ReportView() {
		new SimpleDateFormat("yyyy/MM/dd HH:mm");
		new SimpleDateFormat("yyyy-MM-dd HH:mm");
	}

	/**
	 * Calls overridePendingTransition right after finish, so the given animations replace the
	 * default activity exit transition.
	 */
	public void finishWithAnimation(int left, int right) {
		super.finish();
		overridePendingTransition(left, right);
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.back) {
			this.finishWithAnimation(R.anim.main_back_show,
					R.anim.main_back_hide);
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.view_report);
		findViewById(R.id.back).setOnClickListener(this);
		findViewById(R.id.rootLayout).setBackgroundResource(
				Application.getInstance().getStyleConfig().getBackground());
		// The rate and the reports are loaded before the adapters are created and attached, since
		// both adapters read them when rows are drawn.
		rate = UserSettings.getInstance(this).getRate();
		// Without the "TF" extra the current value false is kept, which selects the summary list.
		detailMode = getIntent().getBooleanExtra("TF", detailMode);
		try {
			// The extra must be a JSON object whose "reports" key holds an array. If parsing
			// fails, reports stays empty.
			reports = new JSONObject(this.getIntent().getStringExtra("reports"))
					.getJSONArray("reports");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		listView = (ListView) findViewById(R.id.listview);
		titleView = (TextView) findViewById(R.id.title);
		summaryAdapter = new ReportSummaryAdapter(this);
		detailAdapter = new ReportDetailAdapter(this);
		if (detailMode) {
			titleView.setText(R.string.reportdetail_title_txt);
			listView.setAdapter(detailAdapter);
		} else {
			titleView.setText(R.string.reportsummary_title_txt);
			listView.setAdapter(summaryAdapter);
		}
		listView.setCacheColorHint(0);
		listView.setTextFilterEnabled(true);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the back key-down is consumed, so the animated finish runs instead of the default
		// back handling; other keys pass to the superclass.
		if (keyCode == KeyEvent.KEYCODE_BACK
				&& event.getAction() == KeyEvent.ACTION_DOWN) {
			this.finishWithAnimation(R.anim.main_back_show,
					R.anim.main_back_hide);
			return true;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}

	@Override
	public void onResponse(String method, int requestId, String message) {

	}
}
