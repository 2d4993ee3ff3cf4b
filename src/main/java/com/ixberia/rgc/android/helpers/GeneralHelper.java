package com.ixberia.rgc.android.helpers;

import android.location.Location;

import com.ixberia.rgc.android.content.ListItem;
import com.ixberia.rgc.android.model.DisplayOption;
import com.ixberia.rgc.android.model.MenuScreen;
import com.ixberia.rgc.android.model.POIScreen;
import com.ixberia.rgc.android.model.Screen;

import java.util.Date;
import java.util.List;
import java.util.Map;

// SKELETON
public class GeneralHelper {

	public static List<POIScreen.Poi> getPOIsDistanceSorted(List<POIScreen.Poi> pois, Location location, int radius) {
		throw new UnsupportedOperationException("skeleton");
	}

	public static String getDistanceToPlaceInKm(Location location, double lat, double lon) {
		throw new UnsupportedOperationException("skeleton");
	}

	public static String escapeTextForAndroid(String text) {
		throw new UnsupportedOperationException("skeleton");
	}

	public static Map<String, List<ListItem>> getGroupedList(MenuScreen menuScreen, DisplayOption displayOption) {
		throw new UnsupportedOperationException("skeleton");
	}

	public static boolean isNewCoupon(Screen screen) {
		throw new UnsupportedOperationException("skeleton");
	}

	public static String formatMillisToTimeString(long millis) {
		throw new UnsupportedOperationException("skeleton");
	}

	public static Date getTodayMidnight() {
		throw new UnsupportedOperationException("skeleton");
	}

	public static Date getDateFromMySQLDateString(String date) {
		throw new UnsupportedOperationException("skeleton");
	}
}
