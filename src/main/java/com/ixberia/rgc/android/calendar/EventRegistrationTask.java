/*
 * Sends a REGISTER or UNREGISTER request for one event to the web service and mirrors the result
 * locally. onPreExecute optionally shows a progress dialog. doInBackground builds the request URL
 * from the service URL, adds Basic auth and treats only HTTP 200 as success. onPostExecute closes
 * the dialog. On success it records the request through EventHandler.storeRequest and calls
 * activity.eventRegistrationStatusChanged; on failure it shows a toast.
 */
package com.ixberia.rgc.android.calendar;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;
import android.widget.Toast;

import com.ixberia.rgc.android.R;
import com.ixberia.rgc.android.RGCApplication;
import com.ixberia.rgc.android.calendar.model.EventHandler;
import com.ixberia.rgc.android.model.TaggedMenuItem;
import com.ixberia.rgc.android.synch.Base64;

import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

/**
 * Sends a registration or unregistration for an event to the web service
 * (GET &lt;base&gt;/events?clid=..&amp;event=..&amp;type=REGISTER|UNREGISTER, Basic auth). Once the server
 * has recorded it, the registration is stored locally and the calendar is told.
 */
public class EventRegistrationTask extends AsyncTask<Void, Void, Boolean> {

	private final CalendarActivity activity;
	private final TaggedMenuItem item;
	private final EventHandler.RequestType type;
	private final boolean showProgress;
	private ProgressDialog progress;

	public EventRegistrationTask(CalendarActivity activity, TaggedMenuItem item, EventHandler.RequestType type, boolean showProgress) {
		this.activity = activity;
		this.item = item;
		this.type = type;
		this.showProgress = showProgress;
	}

	@Override
	protected void onPreExecute() {
		if (showProgress) {
			// A child of a tab's ActivityGroup shows its dialogs through the group.
			Activity host = activity.getParent() != null ? activity.getParent() : activity;
			progress = ProgressDialog.show(host, null, activity.getText(R.string.calendar_progress_message));
		}
	}

	@Override
	protected Boolean doInBackground(Void... params) {
		try {
			int userId = activity.getSharedPreferences(RGCApplication.PREFERENCES, Context.MODE_PRIVATE).getInt("userid", 0);
			// Everything from the last slash on is cut; a service URL ending in "/rgc/sync" loses
			// only "/sync", and "/events" is appended to the rest.
			String url = RGCApplication.WEBSERVICE_URL.substring(0, RGCApplication.WEBSERVICE_URL.lastIndexOf("/"));
			// The label is URL-encoded, so spaces or "&" in an event label cannot break the query;
			// type.name() gives "REGISTER" or "UNREGISTER".
			url += "/events?clid=" + userId + "&event=" + URLEncoder.encode(item.getLabel(), "UTF-8") + "&type=" + type.name();
			HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
			String userpass = RGCApplication.WEBSERVICE_USERNAME + ":" + RGCApplication.WEBSERVICE_PASSWORD;
			// Basic auth header: the Base64 of "username:password", encoded as UTF-8.
			connection.setRequestProperty("Authorization", "Basic " + Base64.encodeBytes(userpass.getBytes("UTF-8")));
			try {
				// getResponseCode performs the request; only 200 counts, so any other code, such
				// as 201 or 204, is reported as a failure.
				return connection.getResponseCode() == HttpURLConnection.HTTP_OK;
			} finally {
				connection.disconnect();
			}
		} catch (Exception e) {
			Log.e("RGC EVENTS", "Could not send " + type + " for " + item.getLabel(), e);
			// Network, encoding and URL errors all end as false, which leads to the failure toast.
			return false;
		}
	}

	@Override
	protected void onPostExecute(Boolean success) {
		// progress stays null when the task was created with showProgress false.
		if (progress != null) {
			progress.dismiss();
		}
		// The local registration changes only after the server has accepted the request.
		if (success) {
			EventHandler.storeRequest(activity, item, type);
			activity.eventRegistrationStatusChanged();
		} else {
			Toast.makeText(activity, R.string.calendar_request_failed, Toast.LENGTH_LONG).show();
		}
	}
}
