package com.ixberia.rgc.android.calendar.model;

import android.content.Context;
import android.content.SharedPreferences;

import com.ixberia.rgc.android.RGCApplication;
import com.ixberia.rgc.android.model.MenuScreen;
import com.ixberia.rgc.android.model.TaggedMenuItem;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.Map;

/**
 * Holds the calendar's menu screen and the events this device is registered for. A registration is
 * kept in the preferences as "EVENT_" + the event's label, with its validTo ("yyyy-MM-dd") as value.
 */
public class EventHandler {

	/**
	 * Kind of request sent for an event.
	 */
	public enum RequestType {
		REGISTER, UNREGISTER
	}

	private static final String EVENT_PREFIX = "EVENT_";

	private static MenuScreen menuScreen;

	public static MenuScreen getMenuScreen() {
		return menuScreen;
	}

	public static void setMenuScreen(MenuScreen menuScreen) {
		EventHandler.menuScreen = menuScreen;
	}

	private static SharedPreferences getPreferences(Context context) {
		return context.getSharedPreferences(RGCApplication.PREFERENCES, Context.MODE_PRIVATE);
	}

	/**
	 * Drops the registrations of events whose validTo lies before today. Events without validTo stay.
	 */
	public static void cleanUpLocalEvents(Context context) {
		SharedPreferences preferences = getPreferences(context);
		String today = new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(new Date());
		SharedPreferences.Editor editor = preferences.edit();
		for (Map.Entry<String, ?> entry : preferences.getAll().entrySet()) {
			if (entry.getKey().startsWith(EVENT_PREFIX) && entry.getValue() instanceof String
					&& !((String) entry.getValue()).isEmpty() && ((String) entry.getValue()).compareTo(today) < 0) {
				editor.remove(entry.getKey());
			}
		}
		editor.commit();
	}

	public static boolean isRegistered4Event(Context context, TaggedMenuItem item) {
		return getPreferences(context).contains(EVENT_PREFIX + item.getLabel());
	}

	/**
	 * Keeps a registration (REGISTER) or drops it (UNREGISTER), once the server has recorded it.
	 */
	public static void storeRequest(Context context, TaggedMenuItem item, RequestType type) {
		SharedPreferences.Editor editor = getPreferences(context).edit();
		if (type == RequestType.REGISTER) {
			editor.putString(EVENT_PREFIX + item.getLabel(), item.getValidTo() != null ? item.getValidTo() : "");
		} else {
			editor.remove(EVENT_PREFIX + item.getLabel());
		}
		editor.commit();
	}
}
