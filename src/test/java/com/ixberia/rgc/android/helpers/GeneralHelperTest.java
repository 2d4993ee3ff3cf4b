/*
 * Exercises the general helper's static functions: grouping of menu items per display option, date
 * and text formatting, the new-coupon check and distance filtering of points of interest. The
 * grouped helper flattens the groups into one string, so a single assert shows both group order
 * and item order.
 */
package com.ixberia.rgc.android.helpers;

import static com.ixberia.rgc.android.helpers.GeneralHelper.*;
import static org.junit.Assert.*;

import android.location.Location;

import com.ixberia.rgc.android.RGCApplication;
import com.ixberia.rgc.android.content.ListItem;
import com.ixberia.rgc.android.model.*;
import com.ixberia.rgc.m4.android.helper.CouponBadgeHelper;

import java.text.SimpleDateFormat;
import java.util.*;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class GeneralHelperTest {

	static String grouped(MenuScreen ms, DisplayOption.Type type) {
		DisplayOption option = new DisplayOption();
		option.setType(type);
		option.setLabel("Liste");
		// Renders each group as "[key]label;label;" in the map's iteration order.
		String s = "";
		for (Map.Entry<String, List<ListItem>> group : getGroupedList(ms, option).entrySet()) {
			s += "[" + group.getKey() + "]";
			for (ListItem li : group.getValue())
				s += li.getMenuItem().getLabel() + ";";
		}
		return s;
	}

	static TaggedMenuItem item(String label, String category, MenuScreen ms) {
		TaggedMenuItem tmi = new TaggedMenuItem();
		tmi.setLabel(label);
		tmi.setCategory(category);
		ms.getMenuItems().add(tmi);
		return tmi;
	}

	@Test
	public void itemsAreGroupedAsEachDisplayOptionSays() {
		RGCApplication.ITEM_MARKER = null;
		MenuScreen ms = new MenuScreen();
		CategoryDeclaration cd = new CategoryDeclaration();
		cd.setKey("MODE");
		cd.setLabel("Mode");
		ms.getCategories().put("MODE", cd);
		ms.getCategoriesOrder().add(cd);
		item("Uhrwerk", "MODE", ms);
		item("Ärmel", "SPORT", ms).getCategoryTags().addAll(Arrays.asList("MODE", "UHREN"));
		item("apfel", null, ms);
		// Alphabetic groups by first letter with case ignored and the umlaut filed under A, so
		// "apfel" and "Ärmel" share group A. Categorized lists an item under its category and
		// under each category tag: the declared MODE shows its label, the undeclared UHREN its
		// key, and the uncategorised item ends up last in an empty-keyed group. Calendar keeps one
		// group named after the option's label.
		assertEquals("[A]apfel;Ärmel;[U]Uhrwerk;", grouped(ms, DisplayOption.Type.Alphabetic));
		assertEquals("[Mode]Uhrwerk;Ärmel;[UHREN]Ärmel;[]apfel;", grouped(ms, DisplayOption.Type.Categorized));
		assertEquals("[Liste]Uhrwerk;Ärmel;apfel;", grouped(ms, DisplayOption.Type.Calendar));
	}

	@Test
	public void datesTimesTextsAndNewCoupons() {
		SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS");
		// Only the date part is kept, giving midnight; a string not in MySQL form yields null.
		assertEquals("2026-03-05 00:00:00.000", f.format(getDateFromMySQLDateString("2026-03-05 17:30:00")));
		assertNull(getDateFromMySQLDateString("05.03.2026"));
		assertEquals(f.format(new Date()).substring(0, 10) + " 00:00:00.000", f.format(getTodayMidnight()));
		// 299999 ms is 4 min 59.999 s; the seconds are cut, not rounded, giving 04:59.
		assertEquals("04:59", formatMillisToTimeString(299999));
		assertEquals("20 &percnt; <a href=\"&num;a\">", escapeTextForAndroid("20 % <a href=\"#a\">"));
		CouponScreen cs = new CouponScreen();
		cs.setCoupon(new Coupon());
		cs.getCoupon().setDbId(4711);
		// The coupon counts as new until its db id has been added to the badge helper.
		assertTrue(isNewCoupon(cs));
		CouponBadgeHelper.add(4711);
		assertFalse(isNewCoupon(cs));
	}

	@Test
	public void poisWithinTheRadiusComeNearestFirst() {
		Location here = new Location("");
		here.setLatitude(47.2654);
		here.setLongitude(11.3927);
		List<POIScreen.Poi> pois = new ArrayList<POIScreen.Poi>();
		for (double[] place : new double[][] {{47.2632, 11.4006}, {47.2660, 11.3915}, {47.40, 11.39}}) {
			POIScreen.Poi poi = new POIScreen.Poi();
			poi.setTitle("" + place[0]);
			poi.setLat(place[0]);
			poi.setLon(place[1]);
			pois.add(poi);
		}
		// Only points within 2000 m are kept, nearest first: the second lies about 110 m away, the
		// first about 650 m, and the third roughly 15 km north is dropped; the "+" in the assert
		// catches any extra point.
		List<POIScreen.Poi> near = getPOIsDistanceSorted(pois, here, 2000);
		assertEquals("47.266 47.2632", near.get(0).getTitle() + " " + near.get(1).getTitle() + (near.size() > 2 ? "+" : ""));
		assertEquals("0,6 km", getDistanceToPlaceInKm(here, 47.2632, 11.4006));
	}
}
