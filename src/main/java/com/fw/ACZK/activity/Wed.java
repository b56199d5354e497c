/*
 * Reads two extras from the starting intent: a string resource id for the title bar and the
 * address that the WebView loads with JavaScript on.
 */
package com.fw.ACZK.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.fw.ACZK.R;

/**
 * A web page inside the app: the title is the string resource of the int extra "title", the page
 * the extra "url".
 */
public class Wed extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.wed);
		findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		int title = getIntent().getIntExtra("title", 0);
		// 0 is the default when no title extra is given, so the layout's own title stays.
		if (title != 0) {
			((TextView) findViewById(R.id.title)).setText(title);
		}
		WebView web = (WebView) findViewById(R.id.webview);
		// links open inside the screen
		web.setWebViewClient(new WebViewClient());
		// JavaScript stays on for every page shown here, including links followed inside the view.
		web.getSettings().setJavaScriptEnabled(true);
		web.loadUrl(getIntent().getStringExtra("url"));
	}
}
