/*
 * Tests menu screens of the stub content, opened through the open and screen helpers of
 * ScreenTestSupport, by reading back the adapter and views each screen installs. The rows helper
 * turns an adapter into one string of its class name and rows, so one assertion checks which
 * adapter was chosen, the order of the rows and the section headers. Taps on rows or buttons are
 * then checked against the activity and data started with assertOpened.
 */
package com.ixberia.rgc.android.activity;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.*;
import android.widget.*;

import com.ixberia.rgc.android.R;
import com.ixberia.rgc.android.calendar.CalendarActivity;
import com.ixberia.rgc.android.components.*;
import com.ixberia.rgc.android.immo.*;
import com.ixberia.rgc.android.model.MenuScreen;

import java.util.List;

import org.junit.Test;

public class MenuScreenActivityTest extends ScreenTestSupport {

	/** The list's rows: [section headers] and labels. */
	static String rows(ListView list) {
		ListAdapter a = list.getAdapter();
		// A ListView with header views returns a HeaderViewListAdapter, so it is unwrapped to name
		// the screen's own adapter and to count only its rows.
		if (a instanceof HeaderViewListAdapter)
			a = ((HeaderViewListAdapter) a).getWrappedAdapter();
		StringBuilder sb = new StringBuilder(a.getClass().getSimpleName() + ":");
		// Enabled rows give the text of their text1 view; disabled rows are section headers and
		// give their item in brackets, as in "SeparatedListAdapter:[J];Juwelier Gold;".
		for (int i = 0; i < a.getCount(); i++)
			sb.append(a.isEnabled(i) ? ((TextView) a.getView(i, null, list).findViewById(android.R.id.text1)).getText()
					: "[" + a.getItem(i) + "]").append(';');
		return sb.toString();
	}

	@Test
	public void plainAndGroupedMenusListTheirItems() throws Exception {
		ListView list = (ListView) open(MenuScreenActivity.class, screen("INFO")).findViewById(R.id.list);
		assertEquals("IconMenuListAdapter:Öffnungszeiten;Anfahrt;In der Umgebung;Galerie;Kontaktformular;Services;Mietflächen;", rows(list));
		// getAdapter here includes the header views, so the first item row sits at
		// getHeaderViewsCount().
		assertNotNull(((ImageView) list.getAdapter().getView(list.getHeaderViewsCount(), null, list).findViewById(R.id.icon)).getDrawable());
		MenuScreenActivity shop = open(MenuScreenActivity.class, screen("SHOPS", 0));
		list = (ListView) shop.findViewById(R.id.list);
		View banner = shop.findViewById(R.id.banner_banner);
		ViewGroup actions = (ViewGroup) shop.findViewById(R.id.bannerActionsLayout);
		// the banner, its two actions at its bottom and the rows below it
		assertTrue(banner.getHeight() > 0);
		// The three values are compared as one string so that a failure shows all of them: the
		// actions end at the banner's bottom, there are two actions, and the list holds two rows.
		assertEquals(banner.getBottom() + " 2 2", actions.getBottom() + " " + actions.getChildCount() + " " + list.getChildCount());
		for (int i = 0; i < 2; i++) // "Coupons" with a coupon valid now is marked
			assertEquals(i == 1, ((TextView) list.getAdapter().getView(list.getHeaderViewsCount() + i, null, list)
					.findViewById(android.R.id.text1)).getCompoundDrawables()[2] != null);
		list = (ListView) open(MenuScreenActivity.class, screen("GASTRO_PRETTY")).findViewById(R.id.list);
		assertEquals("MenuListAdapter:Pizzeria Napoli;Café Central;", rows(list));
	}

	@Test
	public void displayOptionButtonsSwitchTheSections() throws Exception {
		MenuScreen shops = (MenuScreen) screen("SHOPS_PRETTY");
		MenuScreenActivity menu = open(MenuScreenActivity.class, shops);
		ListView list = (ListView) menu.findViewById(R.id.list);
		// By default the sections are first letters; the Kategorien button regroups them by
		// category, and Schmuck & Uhren then holds two rows.
		assertEquals("SeparatedListAdapter:[J];Juwelier Gold;[M];Modehaus Berger;[S];Sportwelt;[U];Uhrenwoche 2031;", rows(list));
		LinearLayout filters = (LinearLayout) menu.findViewById(R.id.bannerFilterLayout);
		for (int i = 0; i < filters.getChildCount(); i++)
			if ("Kategorien".equals(((Button) filters.getChildAt(i)).getText().toString()))
				filters.getChildAt(i).performClick();
		assertEquals("SeparatedListAdapter:[Mode];Modehaus Berger;[Sport];Sportwelt;[Schmuck & Uhren];Juwelier Gold;Uhrenwoche 2031;", rows(list));
		// Position header count + 1 is Modehaus Berger, under the first header; the test expects
		// it to open the target of the menu's first item.
		list.performItemClick(null, list.getHeaderViewsCount() + 1, 0);
		assertOpened(menu, BannerTextScreenActivity.class, shops.getMenuItems().get(0).getTarget());
	}

	@Test
	public void galleryOpensTheTappedImageOfAll() throws Exception {
		MenuScreenActivity menu = open(MenuScreenActivity.class, screen("INFO", 3));
		GridView grid = (GridView) menu.findViewById(R.id.gridview);
		assertEquals(3, grid.getAdapter().getCount());
		// Tapping the second image opens ImageScreenActivity at position 1 and hands on the whole
		// list of three images.
		grid.performItemClick(null, 1, 0);
		Intent intent = shadowOf(menu).getNextStartedActivity();
		assertEquals(ImageScreenActivity.class.getName() + " 1", intent.getComponent().getClassName() + " " + intent.getIntExtra("position", -1));
		assertEquals(3, ((List<?>) app().getNextActivityData()).size());
	}

	@Test
	public void immoAndDiamondListsOpenTheTappedTarget() throws Exception {
		// The two screens pair index by index with the adapters their plain lists are expected to
		// use.
		Class<?>[] adapters = {ImmoMenuListAdapter.class, DiamondMenuListAdapter.class};
		MenuScreen[] screens = {(MenuScreen) screen("INFO", 6), (MenuScreen) screen("SHOPS_PRETTY", 2)};
		for (int i = 0; i < 2; i++) {
			MenuScreenActivity menu = open(MenuScreenActivity.class, screens[i]);
			ListView list = (ListView) menu.findViewById(R.id.plainList);
			assertEquals(adapters[i], list.getAdapter().getClass());
			assertNotNull(((ImageView) list.getAdapter().getView(0, null, list).findViewById(R.id.icon)).getDrawable());
			list.performItemClick(null, 0, 0);
			assertOpened(menu, BannerTextScreenActivity.class, screens[i].getMenuItems().get(0).getTarget());
		}
	}

	/**
	 * A menu whose items are events is not listed; the menu screen itself is handed to
	 * CalendarActivity.
	 */
	@Test
	public void aCalendarMenuIsHandedToTheCalendar() throws Exception {
		MenuScreen events = (MenuScreen) screen("VERANSTALTUNGEN");
		assertOpened(open(MenuScreenActivity.class, events), CalendarActivity.class, events);
	}
}
