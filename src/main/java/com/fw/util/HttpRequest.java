/*
 * The constructors only record settings; nothing happens until send. send shows an optional
 * progress dialog, runs the POST on its own thread and hands the result back through a Handler on
 * the main looper. A non-null message both turns the dialog on and becomes its text, while the
 * boolean constructors use the default please_wait text. The listener is read only when the reply
 * arrives, so it may be set after send, as long as that happens before the reply.
 */
package com.fw.util;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import com.fw.ACZK.R;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * One call of a web method of the tracker web service: the parameters are POSTed as form fields to
 * url/method through the app's shared HTTP client, and the reply body goes to the listener, with
 * the request's id, on the main thread. A failed call shows the network_error toast and calls no
 * listener.
 */
public class HttpRequest {
	public static final String DEFAULT_URL = "http://app.tracker-api.example/openapiv3.asmx";

	public interface ResponseListener {
		/**
		 * method and id let one listener tell several requests apart.
		 */
		void onResponse(String method, int id, String body);
	}

	private final Context context;
	private final String url;
	private final int id;
	private final String method;
	private final boolean showProgress;
	private final String message;
	private final boolean cancelable;
	private ResponseListener listener;

	/**
	 * A null message sends without a progress dialog.
	 */
	public HttpRequest(Context context, int id, String message, String method) {
		this(context, DEFAULT_URL, id, message != null, message, method, false);
	}

	public HttpRequest(Context context, int id, boolean show, String method) {
		this(context, DEFAULT_URL, id, show, null, method, false);
	}

	public HttpRequest(Context context, int id, String message, String method, boolean cancelable) {
		this(context, DEFAULT_URL, id, message != null, message, method, cancelable);
	}

	public HttpRequest(Context context, int id, boolean show, String method, boolean cancelable) {
		this(context, DEFAULT_URL, id, show, null, method, cancelable);
	}

	/**
	 * A custom endpoint, never cancelable, with the default dialog text.
	 */
	public HttpRequest(Context context, String url, int id, boolean show, String method) {
		this(context, url, id, show, null, method, false);
	}

	private HttpRequest(Context context, String url, int id, boolean show, String message, String method, boolean cancelable) {
		this.context = context;
		this.url = url;
		this.id = id;
		this.showProgress = show;
		this.message = message;
		this.method = method;
		this.cancelable = cancelable;
	}

	public void setResponseListener(ResponseListener listener) {
		this.listener = listener;
	}

	public void send(final Map<String, Object> params) {
		// The dialog is created before the worker starts, so send must run on the main thread; it
		// is indeterminate and cancelable only when asked.
		final ProgressDialog dialog = showProgress ? ProgressDialog.show(context, null,
				message != null ? message : context.getString(R.string.please_wait), true, cancelable) : null;
		final Handler main = new Handler(Looper.getMainLooper());
		new Thread(new Runnable() {
			@Override
			public void run() {
				String body = null;
				try {
					// Example: method GetTracking posts to url + "/GetTracking".
					HttpPost post = new HttpPost(url + "/" + method);
					List<NameValuePair> fields = new ArrayList<NameValuePair>();
					for (Map.Entry<String, Object> e : params.entrySet()) {
						// A null value is sent as an empty field and any other through
						// String.valueOf, so Integer 5 becomes "5".
						fields.add(new BasicNameValuePair(e.getKey(), e.getValue() == null ? "" : String.valueOf(e.getValue())));
					}
					post.setEntity(new UrlEncodedFormEntity(fields, "UTF-8"));
					HttpResponse response = Application.getInstance().getHttpClient().execute(post);
					// The body is read before the status check, so the entity is consumed either
					// way and the shared client's connection is released.
					String text = EntityUtils.toString(response.getEntity(), "UTF-8");
					// Any status other than 200 counts as a failure, even when a body came back.
					if (response.getStatusLine().getStatusCode() == 200) {
						body = text;
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				final String reply = body;
				main.post(new Runnable() {
					@Override
					public void run() {
						// The dialog is dismissed before the listener runs, on success and failure
						// alike.
						if (dialog != null && dialog.isShowing()) {
							try {
								dialog.dismiss();
							} catch (IllegalArgumentException e) {
								// the screen has already gone
							}
						}
						if (reply == null) {
							Toast.makeText(context, R.string.network_error, Toast.LENGTH_SHORT).show();
						} else if (listener != null) {
							listener.onResponse(method, id, reply);
						}
					}
				});
			}
		}, "HttpRequest-" + method).start();
	}
}
