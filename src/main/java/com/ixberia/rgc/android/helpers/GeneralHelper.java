package com.ixberia.rgc.android.helpers;

import android.location.Location;

import com.ixberia.rgc.android.RGCApplication;
import com.ixberia.rgc.android.content.ListItem;
import com.ixberia.rgc.android.model.CategoryDeclaration;
import com.ixberia.rgc.android.model.CouponScreen;
import com.ixberia.rgc.android.model.DisplayOption;
import com.ixberia.rgc.android.model.MenuItem;
import com.ixberia.rgc.android.model.MenuScreen;
import com.ixberia.rgc.android.model.POIScreen;
import com.ixberia.rgc.android.model.Screen;
import com.ixberia.rgc.android.model.TaggedMenuItem;
import com.ixberia.rgc.m4.android.helper.CouponBadgeHelper;

import java.text.Collator;
import java.text.Normalizer;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Static helpers of the content screens: grouping of menu items, dates, texts and distances.
 */
public class GeneralHelper {

	/**
	 * The POIs within radius metres of the location, nearest first.
	 */
	public static List<POIScreen.Poi> getPOIsDistanceSorted(List<POIScreen.Poi> pois, final Location location, int radius) {
		List<POIScreen.Poi> result = new ArrayList<POIScreen.Poi>();
		for (POIScreen.Poi poi : pois) {
			if (distance(location, poi.getLat(), poi.getLon()) <= radius)
				result.add(poi);
		}
		Collections.sort(result, new Comparator<POIScreen.Poi>() {
			@Override
			public int compare(POIScreen.Poi a, POIScreen.Poi b) {
				return Float.compare(distance(location, a.getLat(), a.getLon()), distance(location, b.getLat(), b.getLon()));
			}
		});
		return result;
	}

	/**
	 * The distance as text, e.g. "1,2 km".
	 */
	public static String getDistanceToPlaceInKm(Location location, double lat, double lon) {
		return String.format(Locale.GERMAN, "%.1f km", distance(location, lat, lon) / 1000f);
	}

	private static float distance(Location location, double lat, double lon) {
		Location place = new Location("");
		place.setLatitude(lat);
		place.setLongitude(lon);
		return location.distanceTo(place);
	}

	/**
	 * Makes HTML fit for WebView.loadData as well as loadDataWithBaseURL: '%' and '#' (which a
	 * data URL reads as an escape and as the end of the content) become character references
	 * without either sign.
	 */
	public static String escapeTextForAndroid(String text) {
		return text.replace("%", "&percnt;").replace("#", "&num;");
	}

	/**
	 * The items of the screen in sections as the display option lays them out: Alphabetic by first
	 * letter (Ä under A), Categorized by the declared categories (in their order; an item is in
	 * each of its category tags, else in its category), any other type in one section named by
	 * the option.
	 * Sections may be empty.
	 */
	public static Map<String, List<ListItem>> getGroupedList(MenuScreen menuScreen, DisplayOption displayOption) {
		Map<String, List<ListItem>> groups = new LinkedHashMap<String, List<ListItem>>();
		List<MenuItem> items = new ArrayList<MenuItem>(menuScreen.getMenuItems());
		if (displayOption.getType() == DisplayOption.Type.Alphabetic) {
			final Collator collator = Collator.getInstance(Locale.GERMAN);
			Collections.sort(items, new Comparator<MenuItem>() {
				@Override
				public int compare(MenuItem a, MenuItem b) {
					return collator.compare(a.getLabel(), b.getLabel());
				}
			});
			for (MenuItem mi : items)
				addTo(groups, Normalizer.normalize(mi.getLabel(), Normalizer.Form.NFD).substring(0, 1).toUpperCase(Locale.GERMAN), mi);
		} else if (displayOption.getType() == DisplayOption.Type.Categorized) {
			for (CategoryDeclaration cd : menuScreen.getCategoriesOrder())
				groups.put(cd.getLabel(), new LinkedList<ListItem>());
			for (MenuItem mi : items) {
				List<String> keys = (mi instanceof TaggedMenuItem && !((TaggedMenuItem) mi).getCategoryTags().isEmpty())
						? ((TaggedMenuItem) mi).getCategoryTags() : Collections.singletonList(mi.getCategory());
				for (String key : keys) {
					CategoryDeclaration cd = menuScreen.getCategories().get(key);
					addTo(groups, (cd != null && cd.getLabel() != null) ? cd.getLabel() : (key != null ? key : ""), mi);
				}
			}
		} else {
			for (MenuItem mi : items)
				addTo(groups, displayOption.getLabel(), mi);
		}
		return groups;
	}

	private static void addTo(Map<String, List<ListItem>> groups, String key, MenuItem mi) {
		if (!groups.containsKey(key))
			groups.put(key, new LinkedList<ListItem>());
		groups.get(key).add(new ListItem(mi, (RGCApplication.ITEM_MARKER != null) ? RGCApplication.ITEM_MARKER.markMenuItem(mi) : false));
	}

	/**
	 * A coupon screen whose coupon has not been seen yet.
	 */
	public static boolean isNewCoupon(Screen screen) {
		return screen instanceof CouponScreen && ((CouponScreen) screen).getCoupon() != null
				&& CouponBadgeHelper.isNew(((CouponScreen) screen).getCoupon().getDbId());
	}

	/**
	 * A time span as minutes and seconds, e.g. 299000 gives "04:59".
	 */
	public static String formatMillisToTimeString(long millis) {
		long seconds = millis / 1000;
		return String.format(Locale.GERMAN, "%02d:%02d", seconds / 60, seconds % 60);
	}

	public static Date getTodayMidnight() {
		Calendar cal = Calendar.getInstance();
		cal.set(Calendar.HOUR_OF_DAY, 0);
		cal.set(Calendar.MINUTE, 0);
		cal.set(Calendar.SECOND, 0);
		cal.set(Calendar.MILLISECOND, 0);
		return cal.getTime();
	}

	/**
	 * A date as MySQL writes it ("yyyy-MM-dd", a time after it is ignored); null if it is none.
	 */
	public static Date getDateFromMySQLDateString(String date) {
		try {
			return new SimpleDateFormat("yyyy-MM-dd").parse(date);
		} catch (ParseException e) {
			return null;
		}
	}
}
