/*
 * Fills the framework's shared settings when the M4 app starts. `onCreate` lets RGCApplication set
 * itself up first, then assigns its static fields. These cover the preference name, the web
 * service url and credentials, the language, drawables and colours, map radii, the startup and tab
 * activity classes, the sync interval, coupon handling and the interest map. It registers the
 * content ids to synchronise and finally initialises analytics. Other code, such as Downloader and
 * the activities, reads these static fields.
 */
package com.ixberia.rgc.m4.android;

import com.ixberia.rgc.android.RGCApplication;
import com.ixberia.rgc.android.activity.CouponScreenActivity;
import com.ixberia.rgc.android.analytics.Analyzer;
import com.ixberia.rgc.android.model.Coupon;
import com.ixberia.rgc.m4.R;
import com.ixberia.rgc.m4.android.activity.InfoScreenActivity;
import com.ixberia.rgc.m4.android.activity.M4ScreenActivity;
import com.ixberia.rgc.m4.android.activity.NewsScreenActivity;
import com.ixberia.rgc.m4.android.activity.StartupActivity;
import com.ixberia.rgc.m4.android.activity.TabHostActivity;
import com.ixberia.rgc.m4.android.activity.VorteileScreenActivity;
import com.ixberia.rgc.m4.android.helper.CouponBadgeHelper;
import com.ixberia.rgc.m4.android.helper.CouponMarker;
import com.ixberia.rgc.m4.android.helper.StylingHelper;

import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;

/**
 * The M4 application: sets the configuration of the RGC framework for the M4 app.
 * The ID_* constants are the connector ids of the contents.
 */
public class M4Application extends RGCApplication {

	public static final String ID_NEWS = "NEWS";
	public static final String ID_EVENTS = "EVENTS";
	public static final String ID_M4TV = "M4TV";
	public static final String ID_COUPONS = "COUPONS";
	public static final String ID_SHOPS = "SHOPS";
	public static final String ID_SHOPS_PRETTY = "SHOPS_PRETTY";
	public static final String ID_GASTRO = "GASTRO";
	public static final String ID_GASTRO_PRETTY = "GASTRO_PRETTY";
	public static final String ID_KINO = "KINO";
	public static final String ID_FITNESS = "FITNESS";
	public static final String ID_KONTAKT = "KONTAKT";
	public static final String ID_AKT_KINOPROGRAMM = "AKT_KINOPROGRAMM";
	public static final String ID_KARTEN_RESERVIEREN = "KARTEN_RESERVIEREN";
	public static final String ID_NOREG = "NOREG";
	public static final String ID_INFO = "INFO";

	@Override
	public void onCreate() {
		// The base setup runs first; the assignments below then replace any values it gave these
		// fields.
		super.onCreate();

		PREFERENCES = "M4Preferences";
		// These three values are the url and Basic credentials that Downloader, among others,
		// reads from the static fields.
		WEBSERVICE_URL = getString(R.string.webservice_url);
		WEBSERVICE_USERNAME = getString(R.string.webservice_user);
		WEBSERVICE_PASSWORD = getString(R.string.webservice_password);
		// the contents are German: on any other device language the German ones stay valid
		SUPPORTED_LANGUAGES = Arrays.asList(DEFAULT_LANGUAGE);

		// Look of buttons, banners and screens
		RES_BUTTON = R.drawable.button;
		RES_BUTTON_2 = R.drawable.button_coupon;
		RES_BUTTON_3 = R.drawable.button_navbar;
		RES_BUTTON_TEXT_COLOR = R.color.button_text;
		DEFAULT_BANNER = R.drawable.banner_default;
		DEFAULT_CELL_BACKGROUND = R.drawable.cell_background;
		MENU_SCREEN_BACKGROUND_RES = R.drawable.screen_background;
		TEXT_SCREEN_BACKGROUND_RES = R.drawable.screen_background;
		SETTINGS_SCREEN_BACKGROUND_RES = R.drawable.screen_background;
		NAVBAR_BACKGROUND_RES = R.drawable.navbar_background;
		COUPONS_MARKER = R.drawable.coupons_marker;
		RADIUS_POI_VISIBILITY = 5000;
		RADIUS_MAP_VISIBILITY = 5000;
		RADIUS_MIN_ONE_POI_VISIBILITY = 20000;

		// InfoScreenActivity extends M4ScreenActivity, so tabs two and four share the same list
		// code and differ only in title and items.
		STARTUP_CLASS = StartupActivity.class;
		TABHOST_CLASS = TabHostActivity.class;
		TAB_ONE_CLASS = NewsScreenActivity.class;
		TAB_TWO_CLASS = M4ScreenActivity.class;
		TAB_THREE_CLASS = VorteileScreenActivity.class;
		TAB_FOUR_CLASS = InfoScreenActivity.class;

		// The interval is read from an integer resource, so each build can set it without code
		// changes.
		SYNC_OFFSET = getResources().getInteger(R.integer.sync_intervall_minutes);

		// Coupons: validity dates (filled by StartupActivity), the badge count, list markers
		COUPON_VALIDITY = new HashMap<Integer, String>();
		// Each coupon the user has seen adds its database id to CouponBadgeHelper, which keeps the
		// badge count.
		COUPON_OBSERVER = new CouponScreenActivity.CouponObserver() {
			@Override
			public void couponSeen(Coupon coupon) {
				CouponBadgeHelper.add(coupon.getDbId());
			}
		};
		ITEM_MARKER = new CouponMarker();
		STYLING_HELPER = new StylingHelper();

		// LinkedHashMap keeps the interests in the order of the key array. labels must have at
		// least as many entries as keys, otherwise the loop throws ArrayIndexOutOfBoundsException.
		// Entry i pairs keys[i] with labels[i].
		MAP_INTERESTS = new LinkedHashMap<String, String>();
		String[] keys = getResources().getStringArray(R.array.interest_keys);
		String[] labels = getResources().getStringArray(R.array.interest_labels);
		for (int i = 0; i < keys.length; i++) {
			MAP_INTERESTS.put(keys[i], labels[i]);
		}

		// The contents to synchronise
		for (String id : new String[] { ID_NEWS, ID_EVENTS, ID_M4TV, ID_SHOPS, ID_SHOPS_PRETTY,
				ID_GASTRO, ID_GASTRO_PRETTY, ID_KINO, ID_FITNESS, ID_AKT_KINOPROGRAMM,
				ID_KARTEN_RESERVIEREN, ID_NOREG, ID_INFO }) {
			// Only these ids are registered here; ID_COUPONS and ID_KONTAKT are not in this list.
			addAppContentID(id);
		}

		// Analytics starts last, once all the settings above are in place.
		Analyzer.getInstance().init(this, Analyzer.AnalyzerType.GOOGLE_ANALYTICS);
	}
}
