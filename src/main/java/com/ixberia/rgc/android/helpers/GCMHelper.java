package com.ixberia.rgc.android.helpers;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.google.android.gms.gcm.GoogleCloudMessaging;
import com.ixberia.rgc.android.RGCApplication;

import java.io.IOException;

/**
 * Push registration.
 */
public class GCMHelper {

	/**
	 * Gets a push registration id for the app and stores it in the pref "pushregid"; with force
	 * false, an id already stored is kept. Returns whether an id is stored.
	 */
	public static boolean register4Push(int userId, Activity activity, boolean force) {
		SharedPreferences settings = activity.getSharedPreferences(RGCApplication.PREFERENCES, Context.MODE_PRIVATE);
		if (!force && !settings.getString("pushregid", "").equals("")) {
			return true;
		}
		try {
			String regId = GoogleCloudMessaging.getInstance(activity).register(RGCApplication.PUSH_SENDER_AUTHENTICATION);
			settings.edit().putString("pushregid", regId).commit();
			return true;
		} catch (IOException e) {
			Log.w(GCMHelper.class.getSimpleName(), "Push registration failed", e);
			return false;
		}
	}
}
