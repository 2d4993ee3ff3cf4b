/*
 * Tests the POI list, map, AR and details screens on content parsed straight from the stub
 * server's XML files, with no server running. setUp picks the POI screen out of the INFO menu,
 * adds the NOREG content, sets fixed visibility radii and places the last known GPS location
 * beside three POIs. Each screen is started as the child of a HostStack, which builds and starts
 * every intent pushed onto it. Where a tap led can therefore be read back through top. With these
 * radii the list shows all three POIs, and the 500 m map radius keeps the two that are within 180
 * m.
 */
package com.ixberia.rgc.android.activity;

import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.model.Marker;
import com.ixberia.rgc.android.R;
import com.ixberia.rgc.android.RGCApplication;
import com.ixberia.rgc.android.model.Content;
import com.ixberia.rgc.android.model.MenuItem;
import com.ixberia.rgc.android.model.MenuScreen;
import com.ixberia.rgc.android.model.POIScreen;
import com.ixberia.rgc.android.model.Screen;
import com.ixberia.rgc.android.parser.RGCParser;
import com.wikitude.architect.ArchitectView;

import java.io.ByteArrayInputStream;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

/** The POI list, map, AR and details views on the stub server's POI content. */
@RunWith(RobolectricTestRunner.class)
public class POIScreenActivityTest {

	private RGCApplication app;
	private POIScreen poiScreen;

	@Before
	public void setUp() throws Exception {
		app = (RGCApplication) RuntimeEnvironment.getApplication();
		// If INFO had several POI targets, the loop would keep the last one.
		for (MenuItem item : ((MenuScreen) load("INFO").getScreen()).getMenuItems()) {
			if (item.getTarget() instanceof POIScreen) {
				poiScreen = (POIScreen) item.getTarget();
			}
		}
		// The events test expects a registration-required screen while no regstatus is stored, and
		// that screen comes from this content.
		app.addAppContent("NOREG", load("NOREG"));
		RGCApplication.RADIUS_POI_VISIBILITY = 5000;
		RGCApplication.RADIUS_MIN_ONE_POI_VISIBILITY = 20000;
		RGCApplication.RADIUS_MAP_VISIBILITY = 500;
		// next to the car park: Parkhaus Mitte ~70 m, M4 ~180 m, Hauptbahnhof ~810 m
		Location here = new Location(LocationManager.GPS_PROVIDER);
		here.setLatitude(47.2665);
		here.setLongitude(11.3910);
		setLocation(here);
	}

	private static Content load(String id) throws Exception {
		// Each file holds only a content element, so it is wrapped in the synchResp root the
		// parser reads; the parsed contents are keyed by id.
		String xml = "<?xml version=\"1.0\" encoding=\"UTF-8\"?><synchResp language=\"de\" xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\">"
				+ new String(Files.readAllBytes(Paths.get("stubs/server/data/de/" + id + ".xml")), UTF_8) + "</synchResp>";
		// Replaces the {BASE} placeholder in the files with a fixed localhost address, since no
		// server runs in this test.
		return new RGCParser().parseSynchRespFromStream(new ByteArrayInputStream(xml.replace("{BASE}", "http://localhost:1").getBytes(UTF_8)))
				.getContents().get(id);
	}

	private void setLocation(Location location) {
		// A null location clears the last known fix, which the AR test uses to show the GPS
		// prompt.
		shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).setLastKnownLocation(LocationManager.GPS_PROVIDER, location);
	}

	/** A tab's stack as the host plays it: it starts each pushed intent as its shown child. */
	public static class HostStack extends ActivityStack {
		/**
		 * The activity started by the latest push, replaced on every push.
		 */
		Activity shown;

		@Override
		public void push(String id, Intent intent) {
			// The class is loaded by name from the intent, and the parent is set before setup so
			// that the child already sees its stack when it is created.
			ActivityController<? extends Activity> child = Robolectric.buildActivity(
					ReflectionHelpers.loadClass(getClassLoader(), intent.getComponent().getClassName()).asSubclass(Activity.class), intent);
			shadowOf(child.get()).setParent(this);
			shown = child.setup().get();
		}
	}

	/** Opens the data in the class on a tab's stack, the way doAction hands a screen on. */
	private Activity open(Class<?> cls, Object data) {
		// Set before the push because the screen reads its data while it is being created.
		app.setNextActivityData(data);
		// The stack is only built, never created, and serves only as the parent of its children.
		HostStack stack = Robolectric.buildActivity(HostStack.class).get();
		stack.push("0", new Intent(app, cls));
		return stack.shown;
	}

	/**
	 * The screen that the child's stack started last, which is the screen a tap in the child led
	 * to.
	 */
	private static Activity top(Activity child) {
		return ((HostStack) child.getParent()).shown;
	}

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/** The child of the group that shows the text (a button, or a row with its text view). */
	private static View withText(ViewGroup group, String text) {
		for (int i = 0; i < group.getChildCount(); i++) {
			View v = group.getChildAt(i);
			// Buttons are TextViews themselves; a row keeps its text in its R.id.text view.
			TextView t = (v instanceof TextView) ? (TextView) v : (TextView) v.findViewById(R.id.text);
			if (t.getText().toString().equals(text)) {
				return v;
			}
		}
		// Fails with the missing text rather than returning null, so a renamed label shows up in
		// the message.
		throw new AssertionError("no " + text);
	}

	private static View row(Activity details, String label) {
		return withText((ViewGroup) details.findViewById(R.id.actionContainer), label);
	}

	private static ViewGroup filter(Activity a) {
		return (ViewGroup) a.findViewById(R.id.bannerFilterLayout);
	}

	@Test
	public void listShowsPOIsNearestFirstTapOpensDetailsAndHeaderSwitchesView() {
		Activity list = open(POIScreenActivity.class, poiScreen);
		ListView lv = (ListView) list.findViewById(R.id.list);
		List<String> rows = new ArrayList<String>();
		for (int i = 0; i < lv.getAdapter().getCount(); i++) {
			// Keeps only the first line of each row, which holds the title.
			rows.add(((TextView) lv.getAdapter().getView(i, null, lv).findViewById(R.id.text)).getText().toString().split("\n")[0]);
		}
		// Nearest first: about 70, 180 and 810 m from the location set in setUp.
		assertEquals("[Parkhaus Mitte, M4 Einkaufszentrum, Hauptbahnhof]", rows.toString());

		lv.performItemClick(null, 1, 1);
		assertEquals("M4 Einkaufszentrum", text(top(list), R.id.navbarTitle));

		assertEquals(View.VISIBLE, filter(list).getVisibility());
		// Tapping Karte replaces the list with the map screen, and the map's filter marks Karte as
		// selected and Liste as not.
		withText(filter(list), "Karte").performClick();
		assertTrue(withText(filter(top(list)), "Karte").isSelected() && !withText(filter(top(list)), "Liste").isSelected());
	}

	@Test
	public void mapMarksPOIsWithinRadiusAndInfoClickOpensDetails() {
		Activity map = open(POIScreenMapActivity.class, poiScreen);
		GoogleMap googleMap = ((MapView) map.findViewById(R.id.mapView)).getMap();
		List<String> titles = new ArrayList<String>();
		for (Marker m : googleMap.getMarkers()) {
			titles.add(m.getTitle());
		}
		// Hauptbahnhof, about 810 m away, lies outside the 500 m RADIUS_MAP_VISIBILITY and gets no
		// marker.
		assertEquals("[Parkhaus Mitte, M4 Einkaufszentrum]", titles.toString());

		googleMap.clickInfoWindow(googleMap.getMarkers().get(1));
		assertEquals("M4 Einkaufszentrum", text(top(map), R.id.navbarTitle));
	}

	/**
	 * The world handed to the AR view lists the POIs nearest first, and a detail page is opened by
	 * the POI's id. Destroying the screen must remove every location listener, and with no known
	 * location it shows the GPS prompt.
	 */
	@Test
	public void arHandsTheWorldOpensTheNthPOIAndAsksForGPSWithoutLocation() {
		// The third POI loses its logo, so the world must still be built for a POI that has none.
		poiScreen.getPois().get(2).setLogo(null);
		Activity ar = open(POIScreenARActivity.class, poiScreen);
		ArchitectView view = (ArchitectView) ar.findViewById(R.id.architectView);
		String world = view.getWorld();
		assertTrue(world, world.indexOf("Parkhaus Mitte") < world.indexOf("M4 Einkaufszentrum")
				&& world.indexOf("M4 Einkaufszentrum") < world.indexOf("Hauptbahnhof"));

		// The test expects id 2 to open Hauptbahnhof, the third POI in the world's order.
		view.invokeUrl("architectsdk://opendetailpage?id=2");
		assertEquals("Hauptbahnhof", text(top(ar), R.id.navbarTitle));
		// Called through reflection to run the activity's destroy path directly.
		ReflectionHelpers.callInstanceMethod(ar, "performDestroy");
		assertTrue(shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).getLocationUpdateListeners().isEmpty());

		setLocation(null);
		Activity noGps = open(POIScreenARActivity.class, poiScreen);
		assertEquals(app.getString(R.string.arActivateGPS), text(noGps, R.id.errorText));
	}

	@Test
	public void detailsShowDistanceAndRunAmendMenuMapAndRoute() {
		POIScreen.Poi m4 = poiScreen.getPois().get(0);
		Activity details = open(POIDetailsScreenActivity.class, m4);
		// M4 is about 180 m away, shown in km with one decimal and a comma: 0.18 rounds to 0,2.
		assertEquals("0,2 km", text(details, R.id.distance));

		row(details, "Auf Karte zeigen").performClick();
		// The map intent carries the POI's coordinates twice, as the point and as the query, with
		// zoom 11.
		assertEquals("geo:47.2654,11.3927?q=47.2654,11.3927&z=11", shadowOf(details).getNextStartedActivity().getDataString());
		row(details, "Route hierher").performClick();
		assertEquals("google.navigation:q=47.2654,11.3927", shadowOf(details).getNextStartedActivity().getDataString());
		// With activity checking on, startActivity throws ActivityNotFoundException for the
		// navigation intent, which nothing resolves here, so this second tap passes only if the
		// details screen handles it.
		shadowOf(app).checkActivities(true);
		row(details, "Route hierher").performClick();

		row(details, "Shopübersicht").performClick();
		assertEquals("Shopübersicht", ((Screen) app.getNextActivityData()).getTitle());
		// The Shopübersicht row hands its screen to the application and starts
		// BannerTextScreenActivity on the stack.
		assertTrue(top(details) instanceof BannerTextScreenActivity);
	}

	@Test
	public void eventsOfAPOIWithStatusNeedRegistration() {
		Activity details = open(POIDetailsScreenActivity.class, poiScreen.getPois().get(0));
		row(details, "Events").performClick();
		assertEquals("Registrierung erforderlich", ((Screen) app.getNextActivityData()).getTitle());

		// as RegisterScreenActivity stores a registration
		app.getSharedPreferences(RGCApplication.PREFERENCES, Context.MODE_PRIVATE).edit().putString("regstatus", "part").commit();
		// Once a part registration is stored, the same row opens the POI's events screen instead
		// of the registration one.
		row(details, "Events").performClick();
		assertEquals("Kunst im Atrium", ((Screen) app.getNextActivityData()).getTitle());
	}
}
