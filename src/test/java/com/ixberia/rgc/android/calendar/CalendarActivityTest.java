/*
 * Drives the calendar screen end to end under Robolectric against an in-process stub server that
 * serves the sample events content. Each test starts a fresh server, parses the events menu screen
 * in setUp, opens the calendar the way the menu screen would, and then works the day grid, the
 * slide toggle and the register icon through view clicks. Idling the main looper after each step
 * lets posted work and server callbacks land before the asserts. Static application settings and
 * the event handler's shared menu screen are reset per test so runs don't leak into each other.
 */
package com.ixberia.rgc.android.calendar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;

import com.ixberia.rgc.android.R;
import com.ixberia.rgc.android.RGCApplication;
import com.ixberia.rgc.android.activity.MenuScreenActivity;
import com.ixberia.rgc.android.calendar.components.CalendarView;
import com.ixberia.rgc.android.calendar.model.EventHandler;
import com.ixberia.rgc.android.model.MenuItem;
import com.ixberia.rgc.android.model.MenuScreen;
import com.ixberia.rgc.android.model.TaggedMenuItem;
import com.ixberia.rgc.android.parser.RGCParser;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Set;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import rgcstub.RGCServer;

@RunWith(RobolectricTestRunner.class)
public class CalendarActivityTest {

	private RGCServer server;
	private MenuScreen screen;
	private CalendarActivity calendar;

	@Before
	public void setUp() throws Exception {
		server = new RGCServer(0, new File("stubs/server/data"), "u", "p");
		server.start();
		// The service URL is built from the port the server reports after start, not from the 0 it
		// was created with.
		RGCApplication.WEBSERVICE_URL = "http://localhost:" + server.getPort() + "/rgc/synch";
		RGCApplication.WEBSERVICE_USERNAME = "u";
		RGCApplication.WEBSERVICE_PASSWORD = "p";
		RGCApplication.PREFERENCES = "calendarTest";
		CalendarActivity.CONFIRM_REQUEST_DIALOG = true;
		// Clears the menu screen EventHandler keeps statically, so a screen from an earlier test
		// isn't reused.
		EventHandler.setMenuScreen(null);
		String content = new String(Files.readAllBytes(new File("stubs/server/data/de/VERANSTALTUNGEN.xml").toPath()), StandardCharsets.UTF_8);
		// Wraps the stored content in a synchResp envelope and replaces {BASE} with the stub's
		// address, so image links in the content point at this server; parsing the string gives
		// the model a sync would produce.
		String resp = "<?xml version=\"1.0\" encoding=\"UTF-8\"?><synchResp language=\"de\" xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\">"
				+ content.replace("{BASE}", "http://localhost:" + server.getPort()) + "</synchResp>";
		screen = (MenuScreen) new RGCParser().parseSynchRespFromStream(new ByteArrayInputStream(resp.getBytes(StandardCharsets.UTF_8)))
				.getContents().get("VERANSTALTUNGEN").getScreen();
	}

	@After
	public void tearDown() {
		server.stop();
	}

	/** Opens the calendar as the app does: the menu screen hands itself over and starts it. */
	private void openFromMenuScreen() {
		((RGCApplication) RuntimeEnvironment.getApplication()).setNextActivityData(screen);
		// Given the screen as its data, the menu screen activity starts the calendar itself; that
		// started intent is then used to build the calendar, so it receives exactly what the app
		// passes.
		MenuScreenActivity menu = Robolectric.buildActivity(MenuScreenActivity.class).setup().get();
		Intent started = shadowOf(menu).getNextStartedActivity();
		assertEquals(CalendarActivity.class.getName(), started.getComponent().getClassName());
		calendar = Robolectric.buildActivity(CalendarActivity.class, started).setup().get();
		// the dialogs of a tab's screen go through its host
		shadowOf(calendar).setParent(menu);
		idle();
	}

	private void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	private ListView list() {
		return calendar.findViewById(R.id.listview);
	}

	private List<String> listed() {
		List<String> labels = new ArrayList<String>();
		for (int i = 0; i < list().getAdapter().getCount(); i++) {
			labels.add(((TaggedMenuItem) list().getAdapter().getItem(i)).getLabel());
		}
		return labels;
	}

	private static String day(int dayOfMonth) {
		// Current year and month plus the zero-padded day, so day(2) is the second of this month
		// in yyyy-MM-dd form, the same form the grid adapter's items use.
		return new SimpleDateFormat("yyyy-MM-", Locale.US).format(new Date()) + String.format("%02d", dayOfMonth);
	}

	private void tapDay(String date) {
		GridView grid = calendar.findViewById(R.id.calendarGrid);
		for (int pos = 0; pos < grid.getCount(); pos++) {
			// Only cells whose item equals the date string match; the child index subtracts the
			// first visible position because getChildAt counts only laid-out cells. A date not in
			// the grid clicks nothing.
			if (date.equals(grid.getAdapter().getItem(pos))) {
				grid.performItemClick(grid.getChildAt(pos - grid.getFirstVisiblePosition()), pos, pos);
			}
		}
	}

	@Test
	public void opensFromMenuScreenWithTodaysEvents() {
		String today = new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(new Date());
		List<String> expected = new ArrayList<String>();
		for (MenuItem item : screen.getMenuItems()) {
			TaggedMenuItem e = (TaggedMenuItem) item;
			// Dates are yyyy-MM-dd strings, so string comparison follows calendar order; an event
			// counts when today lies between its from and to dates, both inclusive.
			if (e.getValidFrom().compareTo(today) <= 0 && today.compareTo(e.getValidTo()) <= 0) {
				expected.add(e.getLabel());
			}
		}
		openFromMenuScreen();
		assertEquals(expected, listed());
	}

	@Test
	public void dayTapListsThatDaysEventsAndSlideListsAll() {
		TaggedMenuItem art = (TaggedMenuItem) screen.getMenuItems().get(0);
		// The first two sample events are moved into this month so the taps below hit them on any
		// run: both fall on day 2, only the first on day 1, neither on day 3.
		art.setValidFrom(day(1));
		art.setValidTo(day(2));
		TaggedMenuItem kids = (TaggedMenuItem) screen.getMenuItems().get(1);
		kids.setValidFrom(day(2));
		kids.setValidTo(day(2));
		openFromMenuScreen();
		CalendarView calendarView = calendar.findViewById(R.id.calendarView);

		tapDay(day(2));
		assertEquals(List.of("Kunst im Atrium", "Kinderschminken"), listed());
		tapDay(day(3));
		assertEquals(0, list().getAdapter().getCount());

		// The slide hides the calendar and lists every event of the screen in the screen's order;
		// a second click shows the calendar again.
		calendar.findViewById(R.id.calendarSlide).performClick();
		assertFalse(calendarView.isCalendarVisible());
		assertEquals(List.of("Kunst im Atrium", "Kinderschminken", "Frühlingsfest 2031", "Sommerfest 2024"), listed());
		calendar.findViewById(R.id.calendarSlide).performClick();
		assertTrue(calendarView.isCalendarVisible());
	}

	private void tapIconAndConfirm() throws InterruptedException {
		View row = list().getChildAt(0);
		row.findViewById(R.id.item_icon_2).performClick();
		// Confirming sends the request; the loop polls up to 600 × 50 ms, 30 seconds, while the
		// latest dialog is still showing, idling the main looper each round so the response
		// callback can close it.
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		for (int i = 0; i < 600 && ShadowDialog.getLatestDialog().isShowing(); i++) {
			Thread.sleep(50);
			idle();
		}
		idle();
	}

	private int iconOfFirstRow() {
		return shadowOf(((ImageView) list().getChildAt(0).findViewById(R.id.item_icon)).getDrawable()).getCreatedFromResId();
	}

	@Test
	public void registerThenUnregisterReachesServerAndFlipsIcons() throws Exception {
		// User id 7 is stored in the preferences, and server.getEvents() is read under that id
		// below.
		RuntimeEnvironment.getApplication().getSharedPreferences(RGCApplication.PREFERENCES, Context.MODE_PRIVATE).edit().clear().putInt("userid", 7).commit();
		openFromMenuScreen();
		// Sliding to the full list makes the first row the first sample event whatever today is.
		calendar.findViewById(R.id.calendarSlide).performClick();
		idle();
		assertEquals(R.drawable.event_not_registered, iconOfFirstRow());

		// refused by the server: nothing is kept
		RGCApplication.WEBSERVICE_PASSWORD = "wrong";
		tapIconAndConfirm();
		assertEquals(R.drawable.event_not_registered, iconOfFirstRow());
		// Restoring the password lets the next confirmed tap go through.
		RGCApplication.WEBSERVICE_PASSWORD = "p";

		// Each confirmed tap on the same row flips the registration: this one registers the label
		// with the server, the next removes it again.
		tapIconAndConfirm();
		assertEquals(Set.of("Kunst im Atrium"), server.getEvents().get(7));
		assertEquals(R.drawable.event_registered, iconOfFirstRow());

		tapIconAndConfirm();
		assertTrue(server.getEvents().get(7).isEmpty());
		assertEquals(R.drawable.event_not_registered, iconOfFirstRow());
	}
}
