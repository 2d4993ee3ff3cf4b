/*
 * Starts the app online through M4TestHost, which answers the register prompt with "later", then
 * opens the second and fourth tabs. Each tab must list its row texts from the stub's sample data
 * in order, and tapping a row must open the matching screen inside that tab's stack. Going back
 * from the opened menu must return to the same M4 activity instance.
 */
package com.ixberia.rgc.m4.android.activity;

import static com.ixberia.rgc.m4.android.M4TestHost.rows;
import static com.ixberia.rgc.m4.android.M4TestHost.shown;
import static com.ixberia.rgc.m4.android.M4TestHost.tapRow;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.ixberia.rgc.android.activity.BannerTextScreenActivity;
import com.ixberia.rgc.android.activity.MenuScreenActivity;
import com.ixberia.rgc.m4.android.M4TestHost;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

/** Tabs two (M4) and four (Info). */
@RunWith(RobolectricTestRunner.class)
public class M4ScreenActivityTest {

	/**
	 * Created inside the test so it can choose online mode; tearDown stops its server.
	 */
	M4TestHost host;

	@After
	public void tearDown() {
		host.server.stop();
	}

	@Test
	public void tabsTwoAndFourListTheirContentsAndOpenThemInTheirStacks() throws Exception {
		host = new M4TestHost(true);
		TabHostActivity tabs = host.startApp();

		// Tab indexes start at 0, so index 1 is the second tab.
		tabs.getTabWidget().getChildTabViewAt(1).performClick();
		Activity m4 = shown(tabs);
		assertTrue(m4 instanceof M4ScreenActivity);
		assertEquals(Arrays.asList("Shops", "Gastro", "Kino", "Fitness"), rows(m4));
		tapRow(m4, 0);
		assertTrue(shown(tabs) instanceof MenuScreenActivity);
		shown(tabs).onBackPressed();
		// assertSame requires that back reveals the original M4 activity rather than a new one.
		assertSame(m4, shown(tabs));

		// Index 3 is the fourth tab, Info.
		tabs.getTabWidget().getChildTabViewAt(3).performClick();
		Activity info = shown(tabs);
		assertTrue(info instanceof InfoScreenActivity);
		assertEquals(Arrays.asList("Kontakt", "Veranstaltungen", "Öffnungszeiten", "Anfahrt", "In der Umgebung",
				"Galerie", "Kontaktformular", "Services", "Mietflächen"), rows(info));
		// The first row, "Kontakt", must open a BannerTextScreenActivity in the Info tab's stack.
		tapRow(info, 0);
		assertTrue(shown(tabs) instanceof BannerTextScreenActivity);
	}
}
