/*
 * Adds an alphabetic display option to the coupon menu in the application's contents and then
 * opens the coupon tab, so the Vorteile screen is built from the changed model. The default
 * listing groups coupons under shop headers and leaves out ones whose validity has ended. Tapping
 * the second filter button regroups the rows under initial letters. The navigation bar's action
 * button opens the settings class.
 */
package com.ixberia.rgc.m4.android.activity;

import static com.ixberia.rgc.m4.android.M4TestHost.rows;
import static com.ixberia.rgc.m4.android.M4TestHost.shown;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.LinearLayout;

import com.ixberia.rgc.android.RGCApplication;
import com.ixberia.rgc.android.model.DisplayOption;
import com.ixberia.rgc.android.model.MenuScreen;
import com.ixberia.rgc.m4.R;
import com.ixberia.rgc.m4.android.M4Application;
import com.ixberia.rgc.m4.android.M4TestHost;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class VorteileScreenActivityTest {

	M4TestHost host;

	@After
	public void tearDown() {
		host.server.stop();
	}

	@Test
	public void couponsListByShopAndAFilterTapRegroupsThem() throws Exception {
		host = new M4TestHost(true);
		TabHostActivity tabs = host.startApp();
		// the coupons come with one display option; a second one shows the filter bar
		MenuScreen coupons = (MenuScreen) ((M4Application) RuntimeEnvironment.getApplication())
				.getAppContents().get(M4Application.ID_COUPONS).getScreen();
		DisplayOption az = new DisplayOption();
		az.setLabel("A-Z");
		az.setType(DisplayOption.Type.Alphabetic);
		coupons.getDisplayOptions().add(az);

		tabs.getTabWidget().getChildTabViewAt(2).performClick();
		VorteileScreenActivity vorteile = (VorteileScreenActivity) shown(tabs);
		// rows returns headers and items in display order, so the first four entries are two shop
		// headers, each followed by its coupon.
		List<String> byShop = rows(vorteile);
		// sections by shop, each with its current coupons
		assertEquals(Arrays.asList("Café Central", "Kaffee zum Kuchen", "Fitness",
				"Gratis Probetraining"), byShop.subList(0, 4));
		assertTrue(byShop.contains("20 % auf Wintermäntel"));
		// A coupon that is no longer valid is not listed.
		assertTrue(!byShop.contains("Sommerschlussverkauf 2024"));

		LinearLayout bar = (LinearLayout) vorteile.findViewById(R.id.bannerFilterLayout);
		assertEquals(View.VISIBLE, bar.getVisibility());
		// The styling puts an end or divider view before each button, so child 3 is the second
		// button, A-Z.
		bar.getChildAt(3).performClick();
		assertTrue(bar.getChildAt(3).isSelected());
		// Rows are grouped by first letter: header G, then its coupons in label order. Starting
		// the sublist at 2 skips the first letter group, which holds one coupon.
		assertEquals(Arrays.asList("G", "Gratis Probetraining", "Gratis Skiservice", "Gratis Tiramisu"),
				rows(vorteile).subList(2, 6));

		vorteile.findViewById(R.id.navbarActionButton).performClick();
		// The action button starts whatever class RGCApplication.SETTINGS_CLASS names.
		assertEquals(RGCApplication.SETTINGS_CLASS.getName(), shadowOf(RuntimeEnvironment
				.getApplication()).getNextStartedActivity().getComponent().getClassName());
	}
}
