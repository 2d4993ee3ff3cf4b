/*
 * Starts the app on a test host and checks the first tab's news screen. It reads the filter
 * buttons and list rows, checks that each filter narrows the rows, and checks that tapping a row
 * opens a banner text screen inside the tab. Pressing back must return to the same news screen
 * object.
 */
package com.ixberia.rgc.m4.android.activity;

import static com.ixberia.rgc.m4.android.M4TestHost.rows;
import static com.ixberia.rgc.m4.android.M4TestHost.shown;
import static com.ixberia.rgc.m4.android.M4TestHost.tapRow;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.widget.Button;
import android.widget.LinearLayout;

import com.ixberia.rgc.android.activity.BannerTextScreenActivity;
import com.ixberia.rgc.m4.R;
import com.ixberia.rgc.m4.android.M4TestHost;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class NewsScreenActivityTest {

	M4TestHost host;

	@After
	public void tearDown() {
		host.server.stop();
	}

	@Test
	public void filtersShowTheirItemsWithoutFutureOnesAndATapOpensTheItemInTheTab() throws Exception {
		host = new M4TestHost(true);
		TabHostActivity tabs = host.startApp();
		NewsScreenActivity news = (NewsScreenActivity) shown(tabs);

		LinearLayout bar = (LinearLayout) news.findViewById(R.id.bannerFilterLayout);
		List<String> filters = new ArrayList<String>();
		// The styling puts an end or divider view before each button, so buttons sit at odd
		// indexes and stepping by two from 1 reads only the labels.
		for (int i = 1; i < bar.getChildCount(); i += 2) {
			filters.add(((Button) bar.getChildAt(i)).getText().toString());
		}
		assertEquals(Arrays.asList("Alle", "News", "Events", "Kino"), filters);
		List<String> kino = Arrays.asList("Aktuelles Kinoprogramm", "Karten reservieren",
				"Der Bergdoktor – Der Film", "Alpenkinder");
		List<String> all = new ArrayList<String>(Arrays.asList("Neueröffnung: Sportwelt",
				"Längere Öffnungszeiten im Advent", "Modenschau im Atrium"));
		all.addAll(kino);
		// The full list shows the news items first and the cinema items last; going by the test
		// name, items dated in the future are absent.
		assertEquals(all, rows(news));

		// By the same layout, index 5 is the third button, Events, and index 7 is the fourth,
		// Kino.
		bar.getChildAt(5).performClick();
		assertEquals(Arrays.asList("Modenschau im Atrium"), rows(news));
		assertTrue(bar.getChildAt(5).isSelected());
		bar.getChildAt(7).performClick();
		assertEquals(kino, rows(news));

		tapRow(news, 2);
		assertTrue(shown(tabs) instanceof BannerTextScreenActivity);
		shown(tabs).onBackPressed();
		// assertSame shows that back returned to the existing news activity rather than to a new
		// one.
		assertSame(news, shown(tabs));
	}
}
