/*
 * Checks the tab host built by a test host: it has four tabs with news first, and the third tab
 * carries a badge with the count of unseen coupons. Selecting that tab swaps the tab backgrounds,
 * and opening a coupon lowers the badge by one. Destroying the finished tab host starts the
 * cleaning service.
 */
package com.ixberia.rgc.m4.android.activity;

import static com.ixberia.rgc.m4.android.M4TestHost.shown;
import static com.ixberia.rgc.m4.android.M4TestHost.tapRow;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.TextView;

import com.ixberia.rgc.android.activity.CouponScreenActivity;
import com.ixberia.rgc.android.service.CleaningService;
import com.ixberia.rgc.m4.R;
import com.ixberia.rgc.m4.android.M4TestHost;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class TabHostActivityTest {

	M4TestHost host;

	@After
	public void tearDown() {
		host.server.stop();
	}

	/**
	 * Reads which drawable resource a view's background was created from, so tab highlighting can
	 * be compared by resource id.
	 */
	static int background(View view) {
		return shadowOf(view.getBackground()).getCreatedFromResId();
	}

	@Test
	public void fourTabsAndTheBadgeCountsNewCouponsDownAsTheyAreSeen() throws Exception {
		host = new M4TestHost(true);
		TabHostActivity tabs = host.startApp();

		assertEquals(4, tabs.getTabWidget().getTabCount());
		assertTrue(shown(tabs) instanceof NewsScreenActivity);
		View vorteile = tabs.getTabWidget().getChildTabViewAt(2);
		TextView counter = (TextView) vorteile.findViewById(R.id.counter);
		assertEquals(View.VISIBLE, counter.getVisibility());
		int unseen = Integer.parseInt(counter.getText().toString());
		// At least two unseen coupons are required so that the count after one is seen is still
		// positive; for example, 3 becomes 2.
		assertTrue(unseen > 1);

		vorteile.performClick();
		assertTrue(shown(tabs) instanceof VorteileScreenActivity);
		assertEquals(R.drawable.tabbar_hi, background(vorteile));
		assertEquals(R.drawable.tabbar_lo, background(tabs.getTabWidget().getChildTabViewAt(0)));

		// Row 1 of the Vorteile list opens a coupon screen inside the tab, and seeing that coupon
		// lowers the badge.
		tapRow(shown(tabs), 1);
		assertTrue(shown(tabs) instanceof CouponScreenActivity);
		assertEquals(String.valueOf(unseen - 1), counter.getText().toString());

		// onDestroy is called directly after finish so the shutdown path runs; the started service
		// is then read from the shadow application.
		tabs.finish();
		tabs.onDestroy();
		assertEquals(CleaningService.class.getName(), shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()
				.getComponent().getClassName());
	}
}
