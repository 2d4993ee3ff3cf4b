/*
 * Synchronizes the stub contents into the application through Synchronizer before each test, then
 * checks that SampleZuckerlnScreenActivity lists its items under category sections. The listed
 * items depend on the hotelmode preference, which the screen reads again when it resumes, so
 * changing the preference between pause and resume changes the list.
 */
package com.ixberia.rgc.android.activity;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Environment;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.ixberia.rgc.android.R;
import com.ixberia.rgc.android.RGCApplication;
import com.ixberia.rgc.android.content.ListItem;
import com.ixberia.rgc.android.synch.Synchronizer;

import java.io.File;
import java.net.URL;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowEnvironment;

import rgcstub.RGCServer;

@RunWith(RobolectricTestRunner.class)
public class SampleZuckerlnScreenActivityTest {

	private RGCServer server;

	@Before
	public void synchronizeTheSampleContents() throws Exception {
		// External storage is marked mounted before the synchronization runs.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		server = new RGCServer(0, new File("stubs/server/data"), "user", "secret");
		server.start();
		RGCApplication acc = (RGCApplication) RuntimeEnvironment.getApplication();
		Synchronizer synchronizer = new Synchronizer(acc, null, new URL("http://localhost:" + server.getPort() + "/rgc/synch"),
				"user", "secret", RGCApplication.appContentIDs);
		synchronizer.synchronize(0);
		// The contents of the last response become the application's contents, which the screen
		// reads when it is created.
		acc.setAppContents(synchronizer.getLastSynchResp().getContents());
	}

	@After
	public void stopServer() {
		server.stop();
	}

	@Test
	public void listsTheItemsOfTheHotelModeValidTodayInTheirCategorySections() {
		SharedPreferences preferences = RuntimeEnvironment.getApplication().getSharedPreferences(RGCApplication.PREFERENCES,
				Context.MODE_PRIVATE);
		// Hotel mode is set explicitly so that the first check does not depend on the preference's
		// default.
		preferences.edit().putBoolean("hotelmode", false).commit();
		ActivityController<SampleZuckerlnScreenActivity> controller = Robolectric.buildActivity(SampleZuckerlnScreenActivity.class)
				.setup();
		assertEquals("Shops", ((TextView) controller.get().findViewById(R.id.navbarTitle)).getText().toString());
		// With hotel mode off, Modehaus Berger and Juwelier Gold are listed under their
		// categories, while Sportwelt and Uhrenwoche 2031 are not.
		assertEquals("[Mode] Modehaus Berger [Schmuck & Uhren] Juwelier Gold", shown(controller.get()));

		// back from the settings with hotel mode on
		preferences.edit().putBoolean("hotelmode", true).commit();
		// Pausing and resuming makes the screen read hotelmode again, which now lists Sportwelt
		// and drops Juwelier Gold.
		controller.pause().resume();
		assertEquals("[Mode] Modehaus Berger [Sport] Sportwelt", shown(controller.get()));
	}

	private static String shown(SampleZuckerlnScreenActivity activity) {
		ListAdapter adapter = ((ListView) activity.findViewById(android.R.id.list)).getAdapter();
		StringBuilder rows = new StringBuilder();
		for (int i = 0; i < adapter.getCount(); i++) {
			// Items are shown by the label of their menu item; any other row is a section header
			// and is shown in brackets.
			Object row = adapter.getItem(i);
			rows.append(row instanceof ListItem ? " " + ((ListItem) row).getMenuItem().getLabel() : " [" + row + "]");
		}
		// Each entry starts with a space, so trimming removes only the leading one.
		return rows.toString().trim();
	}
}
