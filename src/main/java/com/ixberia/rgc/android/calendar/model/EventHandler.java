package com.ixberia.rgc.android.calendar.model;

import android.content.Context;

import com.ixberia.rgc.android.model.MenuScreen;
import com.ixberia.rgc.android.model.TaggedMenuItem;

// SKELETON
public class EventHandler {

	/**
	 * Kind of request sent for an event.
	 */
	public enum RequestType {
		REGISTER, UNREGISTER
	}

	public static MenuScreen getMenuScreen() {
		throw new UnsupportedOperationException("skeleton");
	}

	public static void setMenuScreen(MenuScreen menuScreen) {
		throw new UnsupportedOperationException("skeleton");
	}

	public static void cleanUpLocalEvents(Context context) {
		throw new UnsupportedOperationException("skeleton");
	}

	public static boolean isRegistered4Event(Context context, TaggedMenuItem item) {
		throw new UnsupportedOperationException("skeleton");
	}
}
