/*
 * Checks that cleaning up locally stored registrations removes only events whose end date is
 * already past. Each event is first stored as a register request and confirmed as registered, so
 * the later asserts show exactly what cleanUpLocalEvents removed.
 */
package com.ixberia.rgc.android.calendar.model;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.ixberia.rgc.android.RGCApplication;
import com.ixberia.rgc.android.model.TaggedMenuItem;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class EventHandlerTest {

	private static TaggedMenuItem event(String label, String to) {
		TaggedMenuItem e = new TaggedMenuItem();
		e.setLabel(label);
		e.setValidTo(to);
		return e;
	}

	@Test
	public void cleanUpLocalEventsDropsPastOnes() {
		// A separate preferences name keeps these stored registrations apart from other tests'
		// data.
		RGCApplication.PREFERENCES = "eventHandlerTest";
		Context context = RuntimeEnvironment.getApplication();
		TaggedMenuItem past = event("Sommerfest 2024", "2024-07-03");
		TaggedMenuItem future = event("Frühlingsfest 2031", "2031-04-05");
		// An event with no end date must survive the clean-up.
		TaggedMenuItem open = event("Offen", null);
		for (TaggedMenuItem e : new TaggedMenuItem[] { past, future, open }) {
			EventHandler.storeRequest(context, e, EventHandler.RequestType.REGISTER);
			assertTrue(EventHandler.isRegistered4Event(context, e));
		}

		EventHandler.cleanUpLocalEvents(context);
		assertFalse(EventHandler.isRegistered4Event(context, past));
		assertTrue(EventHandler.isRegistered4Event(context, future));
		assertTrue(EventHandler.isRegistered4Event(context, open));
	}
}
