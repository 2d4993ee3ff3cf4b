/*
 * Builds menu items, coupon screens and menus by hand and checks when CouponMarker marks an item.
 * A coupon screen is marked when its period allows the current time. A menu is marked when it
 * holds an item whose date range includes today and whose coupon is active. The last test styles a
 * bar of three plain buttons with StylingHelper and checks the inserted end and divider views and
 * how selection follows a tap.
 */
package com.ixberia.rgc.m4.android.helper;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.widget.Button;
import android.widget.LinearLayout;

import com.ixberia.rgc.android.model.Coupon;
import com.ixberia.rgc.android.model.CouponPeriod;
import com.ixberia.rgc.android.model.CouponScreen;
import com.ixberia.rgc.android.model.MenuScreen;
import com.ixberia.rgc.android.model.TaggedMenuItem;
import com.ixberia.rgc.m4.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The rules of the coupon marker and of the filter bar's styling. */
@RunWith(RobolectricTestRunner.class)
public class CouponMarkerTest {

	/**
	 * validFrom and validTo are date strings; as the second test shows, null leaves that side
	 * without a limit.
	 */
	static TaggedMenuItem item(String label, String from, String to, com.ixberia.rgc.android.model.Screen target) {
		TaggedMenuItem item = new TaggedMenuItem();
		item.setLabel(label);
		item.setValidFrom(from);
		item.setValidTo(to);
		item.setTarget(target);
		return item;
	}

	/**
	 * The single period spans the whole day. With everyDay true all seven weekdays are allowed, so
	 * the coupon is active at any test time; with false none are, so it is never active.
	 */
	static CouponScreen coupon(boolean everyDay) {
		CouponPeriod period = new CouponPeriod();
		period.setValidOnMon(everyDay);
		period.setValidOnTue(everyDay);
		period.setValidOnWed(everyDay);
		period.setValidOnThu(everyDay);
		period.setValidOnFri(everyDay);
		period.setValidOnSat(everyDay);
		period.setValidOnSun(everyDay);
		period.setStartTimeStr("00:00");
		period.setEndTimeStr("24:00");
		Coupon coupon = new Coupon();
		coupon.getPeriods().add(period);
		CouponScreen screen = new CouponScreen();
		screen.setTitle("20 %");
		screen.setCoupon(coupon);
		return screen;
	}

	@Test
	public void marksCouponMenusWithACouponActiveNow() {
		CouponMarker marker = new CouponMarker();
		MenuScreen current = new MenuScreen();
		current.getMenuItems().add(item("20 %", "2020-01-01", "2099-12-31", coupon(true)));
		MenuScreen expired = new MenuScreen();
		expired.setTitle("Coupons");
		current.setTitle("Mode");
		// Both menus hold the same always-active coupon, so only the item's date range differs:
		// one reaches far ahead, the other has already ended.
		expired.getMenuItems().add(item("20 %", "2020-01-01", "2020-12-31", coupon(true)));

		// Only the menu whose item is still in range is marked.
		assertTrue(marker.markMenuItem(item("Coupons", null, null, current)));
		assertFalse(marker.markMenuItem(item("Coupons", null, null, expired)));
		// A coupon screen target is judged by its own period alone.
		assertTrue(marker.markMenuItem(item("20 %", null, null, coupon(true))));
		assertFalse(marker.markMenuItem(item("20 %", null, null, coupon(false))));
		current.setTitle("Coupons");
		// The menu's title need not match the item's label: a menu titled Coupons, reached by an
		// item labelled Angebote, is still marked.
		assertTrue(marker.markMenuItem(item("Angebote", null, null, current)));
	}

	@Test
	public void aCouponScreenTitledCouponsIsNoMenuAndAMissingDateSetsNoLimit() {
		CouponMarker marker = new CouponMarker();
		CouponScreen inactive = coupon(false);
		inactive.setTitle("Coupons");
		// A CouponScreen titled Coupons is still judged as a single coupon, so with no valid
		// weekday it is not marked.
		assertFalse(marker.markMenuItem(item("Gutschein", null, null, inactive)));
		MenuScreen undated = new MenuScreen();
		undated.getMenuItems().add(item("20 %", null, null, coupon(true)));
		// An item without either date counts as always in range, so its active coupon marks the
		// menu.
		assertTrue(marker.markMenuItem(item("Coupons", null, null, undated)));
	}

	@Test
	public void filterBarSelectsTheTappedButtonAndItsDividers() {
		Context context = RuntimeEnvironment.getApplication();
		LinearLayout bar = new LinearLayout(context);
		for (String label : new String[] { "Alle", "News", "Events" }) {
			Button button = new Button(context);
			button.setText(label);
			bar.addView(button);
		}
		StylingHelper helper = new StylingHelper();
		// The two-argument form inserts an end piece on each side and a divider between buttons,
		// and selects the first button together with its left end.
		helper.applyFilterStyling(context, bar);
		// end, Alle, divider, News, divider, Events, end
		assertTrue(bar.getChildCount() == 7 && bar.getChildAt(0).isSelected() && bar.getChildAt(1).isSelected());

		// The single-view form selects the tapped button, Events at 5, together with its right end
		// at 6, and clears the earlier selection.
		helper.applyFilterStyling(bar.getChildAt(5));
		assertTrue(bar.getChildAt(5).isSelected() && bar.getChildAt(6).isSelected());
		assertFalse(bar.getChildAt(1).isSelected() || bar.getChildAt(0).isSelected());
		// The divider between News and Events now uses the filter_div_lu_rs drawable, compared by
		// resource id.
		assertTrue(org.robolectric.Shadows.shadowOf(bar.getChildAt(4).getBackground())
				.getCreatedFromResId() == R.drawable.filter_div_lu_rs);
	}
}
