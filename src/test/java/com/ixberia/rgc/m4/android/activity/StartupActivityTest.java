/*
 * Drives the startup activity through its first-start, offline, retry and later-start paths
 * against a test host whose server answers sync requests. Outcomes are read from shared
 * preferences, the application's content map, the dialogs shown and the intents the activity
 * starts. Each test builds its own host. tearDown stops the server and resets the static splash
 * offset, which one test raises and which would otherwise delay the starts in later tests. Several
 * tests call startUntilDialog first so that a completed first start leaves its preferences behind.
 */
package com.ixberia.rgc.m4.android.activity;

import static com.ixberia.rgc.m4.android.M4TestHost.click;
import static com.ixberia.rgc.m4.android.M4TestHost.message;
import static com.ixberia.rgc.m4.android.M4TestHost.prefs;
import static com.ixberia.rgc.m4.android.M4TestHost.runUntil;
import static com.ixberia.rgc.m4.android.M4TestHost.startUntilDialog;
import static com.ixberia.rgc.m4.android.M4TestHost.string;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;

import com.ixberia.rgc.android.RGCApplication;
import com.ixberia.rgc.android.activity.RegisterScreenActivity;
import com.ixberia.rgc.android.model.BannerTextScreen;
import com.ixberia.rgc.android.model.MenuScreen;
import com.ixberia.rgc.android.model.TaggedMenuItem;
import com.ixberia.rgc.m4.R;
import com.ixberia.rgc.m4.android.M4Application;
import com.ixberia.rgc.m4.android.M4TestHost;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class StartupActivityTest {

	M4TestHost host;

	@After
	public void tearDown() {
		host.server.stop();
		RGCApplication.SPLASH_OFFSET = 0;
	}

	/**
	 * Pops the next activity intent recorded by Robolectric's shadow application, so each call
	 * consumes one start; it gives null when none is waiting.
	 */
	static Intent nextStarted() {
		return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
	}

	static M4Application app() {
		return (M4Application) RuntimeEnvironment.getApplication();
	}

	@Test
	public void firstStartOnlineSyncsRegistersBuildsStaticContentsAndOpensTheTabHost() throws Exception {
		host = new M4TestHost(true);
		AlertDialog prompt = startUntilDialog();

		assertEquals(string(R.string.wannaRegister), message(prompt));
		// Registration finishes in the background, so this idles until the server has given the
		// device user id 1; the server then knows exactly one client.
		runUntil(() -> prefs().getInt("userid", -1) == 1);
		assertEquals(1, host.server.getClients().size());
		Map<String, ?> contents = app().getAppContents();
		assertEquals("Coupons", ((MenuScreen) app().getAppContents().get(M4Application.ID_COUPONS)
				.getScreen()).getTitle());
		assertEquals(string(R.string.contact), ((BannerTextScreen) app().getAppContents()
				.get(M4Application.ID_KONTAKT).getScreen()).getTitle());
		MenuScreen kino = (MenuScreen) app().getAppContents().get(M4Application.ID_M4TV).getScreen();
		assertEquals("Aktuelles Kinoprogramm", kino.getMenuItems().get(0).getLabel());
		assertEquals("Karten reservieren", kino.getMenuItems().get(1).getLabel());
		assertTrue(contents.containsKey(M4Application.ID_INFO));
		assertEquals(1, prefs().getInt("startcounter", 0));

		// The negative button declines registration, and the activity moves on to the tab host.
		click(prompt, AlertDialog.BUTTON_NEGATIVE);
		assertEquals(TabHostActivity.class.getName(), nextStarted().getComponent().getClassName());
	}

	@Test
	public void aCouponWithoutValidToIsListedAndTheStaticContentsLoad() throws Exception {
		host = new M4TestHost(true);
		startUntilDialog();
		MenuScreen fitness = (MenuScreen) app().getAppContents().get(M4Application.ID_FITNESS).getScreen();
		// Item 1 of the fitness menu is its coupon submenu. Clearing validTo on its first coupon
		// makes that coupon undated, and the rebuilt coupon list must still include it.
		MenuScreen fitnessCoupons = (MenuScreen) fitness.getMenuItems().get(1).getTarget();
		((TaggedMenuItem) fitnessCoupons.getMenuItems().get(0)).setValidTo(null);

		// Calls loadStaticContents directly on an activity that is created but not set up, so the
		// coupon screen is rebuilt from the changed model without another sync.
		Robolectric.buildActivity(StartupActivity.class).get().loadStaticContents();
		MenuScreen coupons = (MenuScreen) app().getAppContents().get(M4Application.ID_COUPONS).getScreen();
		assertTrue(coupons.getMenuItems().stream().anyMatch(mi -> mi.getLabel().equals("Gratis Probetraining")));
	}

	@Test
	public void firstStartOfflineAsksForAConnection() throws Exception {
		host = new M4TestHost(false);
		AlertDialog dialog = startUntilDialog();

		assertEquals(string(R.string.connectionRequired), message(dialog));
		click(dialog, AlertDialog.BUTTON_NEGATIVE);
		// Declining the connection dialog opens the system wireless settings.
		assertEquals(android.provider.Settings.ACTION_WIRELESS_SETTINGS, nextStarted().getAction());
	}

	@Test
	public void registerOpensTheRegistrationForTheStart() throws Exception {
		host = new M4TestHost(true);
		click(startUntilDialog(), AlertDialog.BUTTON_POSITIVE);

		Intent registration = nextStarted();
		assertEquals(RegisterScreenActivity.class.getName(), registration.getComponent().getClassName());
		// getBooleanExtra defaults to false here, so this fails if the startupreg extra is
		// missing.
		assertTrue(registration.getBooleanExtra("startupreg", false));
	}

	@Test
	public void syncNotDueStartsOnTheStoredContentsAfterTheSplashOffset() throws Exception {
		host = new M4TestHost(true);
		startUntilDialog();
		// With the server stopped and regstatus set to done, the second start can only succeed on
		// the stored contents, which shows that no sync was due.
		host.server.stop();
		prefs().edit().putString("regstatus", "done").commit();
		// With a 2000 ms splash offset, the start counter reaches 2 while no activity has been
		// started yet. The tab host opens only after the main looper's clock advances by those
		// 2000 ms.
		RGCApplication.SPLASH_OFFSET = 2000;

		Robolectric.buildActivity(StartupActivity.class, new Intent().putExtra("payload", "Hallo"))
				.setup();
		runUntil(() -> prefs().getInt("startcounter", 0) == 2);
		assertNull(nextStarted());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2000));
		Intent tabs = nextStarted();
		assertEquals(TabHostActivity.class.getName(), tabs.getComponent().getClassName());
		// The payload extra given to the startup activity is passed on to the tab host.
		assertEquals("Hallo", tabs.getStringExtra("payload"));
	}

	@Test
	public void aStartAfterTheDeviceLanguageChangedSyncsAgainAndOpensTheTabHost() throws Exception {
		host = new M4TestHost(true);
		startUntilDialog();
		// Keeps the first sync's time so that the later assertion can see a newer sync.
		long lastSync = prefs().getLong("lastSync", 0);
		// A stored device language that differs from the current one makes this start sync again,
		// even though regstatus is done.
		prefs().edit().putString("regstatus", "done").putString("device_language", "Klingonisch").commit();

		Robolectric.buildActivity(StartupActivity.class).setup();
		runUntil(() -> prefs().getInt("startcounter", 0) == 2);
		assertTrue(prefs().getLong("lastSync", 0) > lastSync);
		assertEquals(TabHostActivity.class.getName(), nextStarted().getComponent().getClassName());
	}

	@Test
	public void failedSyncOffersRetryOnFirstStartAndStoredContentsLater() throws Exception {
		host = new M4TestHost(true);
		// A wrong password makes the first sync fail, and the first-start dialog then offers try
		// again as its positive button.
		RGCApplication.WEBSERVICE_PASSWORD = "wrong";
		AlertDialog firstStart = startUntilDialog();
		assertEquals(string(R.string.errorOnSync), message(firstStart));
		assertEquals(string(R.string.tryAgain), firstStart.getButton(AlertDialog.BUTTON_POSITIVE).getText());

		RGCApplication.WEBSERVICE_PASSWORD = "m4secret";
		// With the password restored, retrying completes the first start and the counter becomes
		// 1.
		click(firstStart, AlertDialog.BUTTON_POSITIVE);
		runUntil(() -> prefs().getInt("startcounter", 0) == 1);

		RGCApplication.WEBSERVICE_PASSWORD = "wrong";
		// syncnow forces a sync on the next start. When that sync fails after a first start, a
		// different dialog appears, and its positive button carries the start on to number 2.
		prefs().edit().putBoolean("syncnow", true).commit();
		AlertDialog later = startUntilDialog();
		assertEquals(string(R.string.errorOnSyncStartOrLater), message(later));
		click(later, AlertDialog.BUTTON_POSITIVE);
		runUntil(() -> prefs().getInt("startcounter", 0) == 2);
	}
}
