/*
 * Holds the app-wide configuration as public, non-final statics. Many have no default and stay
 * null or zero until something assigns them; the rest carry defaults that can be replaced. Each
 * instance also keeps a map of content by key, a stack of objects that activities hand to one
 * another, and a Facebook flag. MultiDex is installed when the base context is attached. The
 * registration status comes from STATUS when set, otherwise from the shared preferences file named
 * by PREFERENCES.
 */
package com.ixberia.rgc.android;

import android.app.Application;
import android.content.Context;
import android.location.Location;
import android.support.multidex.MultiDex;
import android.util.Log;
import android.webkit.WebViewClient;

import com.ixberia.rgc.android.activity.ActionScreenActivity;
import com.ixberia.rgc.android.activity.CouponScreenActivity;
import com.ixberia.rgc.android.activity.EinstellungenScreenActivity;
import com.ixberia.rgc.android.activity.POIScreenMapActivity;
import com.ixberia.rgc.android.activity.RegisterScreenActivity;
import com.ixberia.rgc.android.activity.ReservationScreenActivity;
import com.ixberia.rgc.android.components.IProgress;
import com.ixberia.rgc.android.components.IconMenuListAdapter;
import com.ixberia.rgc.android.helpers.ItemMarkerInterface;
import com.ixberia.rgc.android.helpers.StylingHelperInterface;
import com.ixberia.rgc.android.helpers.SystemHelper;
import com.ixberia.rgc.android.helpers.TextHandlerInterface;
import com.ixberia.rgc.android.model.Content;
import com.ixberia.rgc.android.model.DisplayOption;
import com.ixberia.rgc.android.model.Screen;

import java.util.EmptyStackException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Stack;

/**
 * Base application holding the app-wide configuration and shared state.
 * 
 */
public abstract class RGCApplication extends Application {

	public static String PREFERENCES;
	/**
	 * Button resources and text colors.
	 */
	public static int RES_BUTTON;
	public static int RES_BUTTON_2;
	public static int RES_BUTTON_3;
	public static int RES_BUTTON_2_TEXT_COLOR;
	public static int RES_BUTTON_3_TEXT_COLOR;
	public static int RES_BUTTON_TEXT_COLOR;
	/**
	 * Radius settings for POI and map visibility.
	 */
	public static int RADIUS_POI_VISIBILITY;
	public static int RADIUS_MAP_VISIBILITY;

	public static int RADIUS_MIN_ONE_POI_VISIBILITY;
	/**
	 * Constants for webservice configuration.
	 */
	public static String WEBSERVICE_USERNAME;
	public static String WEBSERVICE_PASSWORD;
	public static String WEBSERVICE_URL;
	public static String WEBSERVICE_SIGNUP_URL;
	public static String WEBSERVICE_TEST_URL;
	/**
	 * Constants for app icon and screen background resources.
	 */
	public static int APPICON;
	public static int DEFAULT_BANNER;
	public static int DEFAULT_CELL_BACKGROUND;
	public static int ROOT_MENU_SCREEN_BACKGROUND_RES;
	public static int MENU_SCREEN_BACKGROUND_RES;
	public static int TEXT_SCREEN_BACKGROUND_RES;
	public static int SETTINGS_SCREEN_BACKGROUND_RES;
	public static int BTX_WEBVIEW_BG_COLOR;

	public static int ROOT_NAVBAR_BACKGROUND_RES;
	public static int NAVBAR_BACKGROUND_RES;
	public static int STATIC_MENU_ITEM_BACKGROUND_RES;
	public static int DYNAMIC_MENU_ITEM_BACKGROUND_RES;

	/**
	 * Default taken from the generated resource class; it can be reassigned like the other
	 * statics.
	 */
	public static int MENU_ITEM_TEXT_COLOR = R.color.MENU_ITEM_TEXT_COLOR;

	public static int SYNC_OFFSET;
	public static int TRANSITION_DURATION = 300;

	public static int COUPON_INFO_BUTTON;
	public static int COUPONS_MARKER;
	public static Map<Integer, String> COUPON_VALIDITY;

	/**
	 * Social network and website configuration.
	 */
	public static String CLIENT_TWITTER_KEY;
	public static String CLIENT_TWITTER_SECRET;
	public static String CLIENT_WEBSITE;
	public static String CLIENT_FACEBOOK_ID;

	public static CouponScreenActivity.CouponObserver COUPON_OBSERVER = null;

	/**
	 * Marker configuration.
	 */
	public static boolean COUPONS_MARKER_ANIMATED = false;
	/**
	 * Default marker provider, used until a different provider is assigned.
	 */
	public static POIScreenMapActivity.MapsMarkerProvider MAPS_MARKER_PROVIDER = new POIScreenMapActivity.ColoredMapsMarkerProvider(0.0F);
	public static int LIST_ITEM_MARKER = R.drawable.marker;
	public static IconMenuListAdapter.ItemHighlightProvider ITEM_HIGHLIGHT_PROVIDER;
	
	/**
	 * Main application classes.
	 */
	public static Class<?> STARTUP_CLASS;
	public static Class<?> SELECTION_CLASS;
	public static Class<?> SETTINGS_CLASS = EinstellungenScreenActivity.class;
	public static Class<?> REGISTRATION_CLASS = RegisterScreenActivity.class;
	public static Class<?> RESERVATION_CLASS = ReservationScreenActivity.class;

	public static Class<?> TABHOST_CLASS;
	public static Class<?> TAB_ONE_CLASS;
	public static Class<?> TAB_TWO_CLASS;
	public static Class<?> TAB_THREE_CLASS;
	public static Class<?> TAB_FOUR_CLASS;
	public static Class<?> TAB_FIVE_CLASS;

	/**
	 * Maximum number of POIs.
	 */
	public static int MAX_NUM_POIS;

	public static Long DEFAULT_PHONE;
	public static Map<String, String> MAP_INTERESTS;
	public static final String ID_VERANSTALTUNGEN = "VERANSTALTUNGEN";
	/**
	 * Starts with one entry; addAppContentID appends to it. Because it is static, every instance
	 * shares the grown array.
	 */
	public static String[] appContentIDs = { ID_VERANSTALTUNGEN };
	public static List<String> SUPPORTED_LANGUAGES;
	public static String DEFAULT_LANGUAGE = "de";

	public static String FONT_NAVBAR;
	public static String FONT_NAVBAR_ROOT_SCREEN;

	public static TextHandlerInterface TEXT_HANDLER;
	public static IProgress PROGRESS_CLASS;
	public static boolean SCROLLING_HIDES_MS_BANNER = false;

	public static boolean SCROLLING_HIDES_BTS_BANNER = false;

	public static String WIKITUDE_API_KEY = "";
	public static ItemMarkerInterface ITEM_MARKER;

	public static boolean HOTELMODE = true;

	public static String PUSH_SENDER_AUTHENTICATION;

	/**
	 * While this stays null, handleCustomScreen returns false for every screen.
	 */
	public static UnknownScreenHandler SCREEN_HANDLER = null;

	public static StylingHelperInterface STYLING_HELPER;

	public static int SPLASH_OFFSET = 0;

	private static final String TAG = "RGCApplication";
	/**
	 * Can be swapped wholesale by setAppContents, so addAppContent writes into whichever map was
	 * set last.
	 */
	private Map<String, Content> appContents;
	/**
	 * Last-in-first-out store: pushed by setNextActivityData, peeked by getNextActivityData,
	 * popped by getPreviousActivityData.
	 */
	private Stack<Object> nextActivityData;
	public static Location MY_LOCATION;
	/**
	 * Null means no status has been set; getStatus then reports the stored registration.
	 */
	public static Boolean STATUS = null;

	private boolean facebook;

	public static WebViewClient WEB_VIEW_CLIENT = null;

	public static Integer LIST_DIVIDER_COLOR_RES = null;

	/**
	 * Whether the user has registered: the "regstatus" that RegisterScreenActivity stores ("part"
	 * or "done"; empty before), unless STATUS is set.
	 */
	public Boolean getStatus() {
		// A non-null STATUS overrides the stored value completely, even when it is false.
		if (STATUS != null)
			return STATUS;
		// Reads from the file named by PREFERENCES, so that name must be assigned first. A stored
		// "part" or "done" gives true; a missing key falls back to "" and gives false.
		return !getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE).getString("regstatus", "").equals("");
	}

	/**
	 * Creates the map and the stack here so that the instance methods can use them straight after
	 * construction.
	 */
	public RGCApplication() {
		this.appContents = new HashMap<String, Content>();
		this.nextActivityData = new Stack<Object>();
		this.facebook = false;
	}

	@Override
	protected void attachBaseContext(Context base) {
		super.attachBaseContext(base);
		// Runs in attachBaseContext, before onCreate, so classes in secondary dex files can be
		// loaded from then on.
		MultiDex.install(this);
	}

	public static interface UnknownScreenHandler {
		public boolean handleScreen(ActionScreenActivity activity, Screen screen);
	}

	public void setAppContents(Map<String, Content> appContents) {
		// Keeps the caller's map itself rather than a copy, so later changes on either side are
		// visible to both.
		this.appContents = appContents;
	}

	public Map<String, Content> getAppContents() {
		return this.appContents;
	}

	public void addAppContent(String key, Content value) {
		// If the key already exists, its Content is replaced.
		this.appContents.put(key, value);
	}

	public void setNextActivityData(Object data) {
		try {
			// On a NullPointerException the error is logged and the app is restarted with
			// STARTUP_CLASS.
			this.nextActivityData.push(data);
		} catch (NullPointerException e) {
			Log.e(TAG, "", e);
			SystemHelper.restart(this, STARTUP_CLASS);
		}
	}

	public Object getNextActivityData() {
		Object result = null;
		try {
			// Peek leaves the object on the stack, so repeated calls return the same object until
			// it is popped. On an empty stack the error is logged, the app restarts with
			// STARTUP_CLASS and null is returned.
			result = this.nextActivityData.peek();
		} catch (EmptyStackException e) {
			Log.e(TAG, "", e);
			SystemHelper.restart(this, STARTUP_CLASS);
		}
		return result;
	}

	public Object getPreviousActivityData() throws EmptyStackException {
		// Returns null for an empty stack instead of letting pop throw. Otherwise it removes and
		// returns the most recently pushed object.
		return this.nextActivityData.isEmpty() ? null : this.nextActivityData.pop();
	}

	public void setFacebook(boolean facebook) {
		this.facebook = facebook;
	}

	public boolean isFacebook() {
		return this.facebook;
	}

	public void addAppContentID(String id) {
		boolean found = false;
		// Scans every entry and skips null ones. A match does not stop the loop; it only sets
		// found.
		for (String ids : appContentIDs) {
			if (ids != null && ids.equals(id)) {
				found = true;
			}
		}
		if (!found) {
			// Grows the array by one and puts the id last. For example, {"VERANSTALTUNGEN"} plus
			// "X" gives {"VERANSTALTUNGEN", "X"}, and adding "X" a second time changes nothing.
			String[] tmp = new String[appContentIDs.length + 1];
			System.arraycopy(appContentIDs, 0, tmp, 0, appContentIDs.length);
			appContentIDs = tmp;
			appContentIDs[appContentIDs.length - 1] = id;
		}
	}

	public boolean handleCustomScreen(Screen targetScreen,
			ActionScreenActivity activity) {
		// Delegates to the configured handler, whose boolean result is passed back unchanged.
		if (SCREEN_HANDLER != null) {
			return SCREEN_HANDLER.handleScreen(activity, targetScreen);
		}
		return false;
	}

	/**
	 * Lists the five DisplayOption types in a fixed order, from Alphabetic to POIAR. Like the
	 * other statics it is public and can be reassigned.
	 */
	public static DisplayOption.Type[] DISPLAY_OPTION_ORDER = {DisplayOption.Type.Alphabetic,DisplayOption.Type.Categorized,DisplayOption.Type.POIList,DisplayOption.Type.POIMap,DisplayOption.Type.POIAR};
}
