/*
 * Checks the month grid adapter against dates worked out independently from today: the grid opens
 * with a row of weekday names, pads up to the weekday of the first, then holds one yyyy-MM-dd
 * string per day. It also checks which events map to which cell, and that the event list handed
 * out is a copy.
 */
package com.ixberia.rgc.android.calendar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.ixberia.rgc.android.model.TaggedMenuItem;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class CalendarAdapterTest {

	private static TaggedMenuItem event(String label, String from, String to) {
		TaggedMenuItem e = new TaggedMenuItem();
		e.setLabel(label);
		e.setValidFrom(from);
		e.setValidTo(to);
		return e;
	}

	@Test
	public void daysOfMonthEventsOnEachDayAndTodaysPosition() {
		CalendarAdapter adapter = new CalendarAdapter(RuntimeEnvironment.getApplication());
		Calendar day = Calendar.getInstance();
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
		String today = format.format(day.getTime());
		day.set(Calendar.DAY_OF_MONTH, 1);
		String first = format.format(day.getTime());
		// Monday first, after a row of weekday names
		int firstPos = 7 + (day.get(Calendar.DAY_OF_WEEK) + 5) % 7;
		day.set(Calendar.DAY_OF_MONTH, day.getActualMaximum(Calendar.DAY_OF_MONTH));
		String last = format.format(day.getTime());
		day.add(Calendar.DAY_OF_MONTH, -1);
		String beforeLast = format.format(day.getTime());

		// The count is header plus padding plus days; a month starting on a Sunday has (1 + 5) % 7
		// = 6 padding cells, so a 30-day month gives 7 + 6 + 30 = 43 items.
		assertEquals(firstPos + day.getActualMaximum(Calendar.DAY_OF_MONTH), adapter.getCount());
		assertNull(adapter.getItem(firstPos - 1));
		assertEquals(first, adapter.getItem(firstPos));
		assertEquals(last, adapter.getItem(adapter.getCount() - 1));
		assertEquals(today, adapter.getItem(adapter.getCurrentDatePos()));

		TaggedMenuItem month = event("Monat", "2000-01-01", last);
		TaggedMenuItem twoDays = event("Zwei Tage", beforeLast, "2999-12-31");
		// The month event spans every day and the second covers only the last two; the one with no
		// end date is expected on no day, not even on its first.
		List<TaggedMenuItem> events = new ArrayList<TaggedMenuItem>(List.of(month, twoDays, event("Ohne Ende", first, null)));
		adapter.addEvents(events);
		assertEquals(List.of(month), new ArrayList<>(adapter.getEventForItemPos(firstPos)));
		assertEquals(List.of(month, twoDays), new ArrayList<>(adapter.getEventForItemPos(adapter.getCount() - 2)));
		assertEquals(List.of(month, twoDays), new ArrayList<>(adapter.getEventForItemPos(adapter.getCount() - 1)));
		// Position 0 is a weekday-name cell, which carries no events.
		assertTrue(adapter.getEventForItemPos(0).isEmpty());

		// the list below the calendar clears what it was given; the calendar keeps its events
		adapter.getEvents().clear();
		assertEquals(3, adapter.getEvents().size());
	}
}
