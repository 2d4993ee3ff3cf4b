/*
 * Robolectric tests that drive the settings, registration and add-event activities through their
 * views, then check what reaches the stub server, the shared preferences and the started intents.
 * Each test starts a fresh RGCServer and points RGCApplication's static web service settings at it
 * before any activity is built. AsyncTasks are queued on a paused executor, so a request made by a
 * click waits until runBackground runs it and then drains the main looper, where its result is
 * delivered. Assertions made between a click and runBackground therefore see only what the click
 * did synchronously.
 */
package com.ixberia.rgc.android.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.ixberia.rgc.android.R;
import com.ixberia.rgc.android.RGCApplication;
import com.ixberia.rgc.android.model.MenuScreen;
import com.ixberia.rgc.android.model.MenuStyle;
import com.ixberia.rgc.android.synch.Registrar;

import java.io.File;
import java.net.URL;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.ShadowToast;

import rgcstub.RGCServer;

/** The settings screen and the registration and add-event forms, on the stub server. */
@RunWith(RobolectricTestRunner.class)
public class FormsTest {

	private RGCServer server;
	private SharedPreferences prefs;
	/**
	 * Holds every AsyncTask the activities start until runBackground runs them, so each test
	 * chooses when network work happens.
	 */
	private final PausedExecutorService background = new PausedExecutorService();

	@Before
	public void startServer() throws Exception {
		// Port 0 lets the server take a free port, which getPort reads back on the next line; the
		// same user and password are given to the app below.
		server = new RGCServer(0, new File("stubs/server/data"), "user", "secret");
		server.start();
		RGCApplication.WEBSERVICE_URL = "http://localhost:" + server.getPort() + "/rgc/synch";
		RGCApplication.WEBSERVICE_SIGNUP_URL = null;
		RGCApplication.WEBSERVICE_USERNAME = "user";
		RGCApplication.WEBSERVICE_PASSWORD = "secret";
		// Must be set before an activity is built, or its tasks would go to the default executor
		// and would not wait for runBackground.
		ShadowPausedAsyncTask.overrideExecutor(background);
		// This is the preferences file the activities read and write, so tests seed state into it
		// and inspect it afterwards.
		prefs = RuntimeEnvironment.getApplication().getSharedPreferences(RGCApplication.PREFERENCES, Context.MODE_PRIVATE);
	}

	@After
	public void stopServer() {
		server.stop();
	}

	/**
	 * Pausing the activity writes the choices to the preferences at once, but the interests reach
	 * the server only after runBackground. The buttons at the end start the registration form or a
	 * scheduled restart.
	 */
	@Test
	public void settingsShowTheStateStoreTheChoicesAndSendTheInterestsOnPause() {
		// A part registration for client 7; the server's interests are later looked up under this
		// same id.
		prefs.edit().putString("regstatus", "part").putInt("userid", 7).commit();
		ActivityController<EinstellungenScreenActivity> controller = Robolectric.buildActivity(EinstellungenScreenActivity.class).setup();
		EinstellungenScreenActivity activity = controller.get();
		assertEquals(activity.getString(R.string.halfReg), text(activity, R.id.regStat));
		assertEquals(View.VISIBLE, activity.findViewById(R.id.table2).getVisibility());

		// These two clicks toggle the choices that are asserted after the pause as syncatstartup
		// false and hotelmode true.
		activity.findViewById(R.id.checkbox1).performClick();
		activity.findViewById(R.id.checkbox2).performClick();
		TableLayout table = (TableLayout) activity.findViewById(R.id.interestsTable);
		((CheckBox) ((TableRow) table.getChildAt(0)).getChildAt(1)).performClick();
		controller.pause();
		String first = RGCApplication.MAP_INTERESTS.keySet().iterator().next();
		assertFalse(prefs.getBoolean("syncatstartup", true));
		assertTrue(prefs.getBoolean("hotelmode", false));
		assertTrue(prefs.getBoolean("INT_" + first, false));
		runBackground();
		Map<String, String> sent = server.getInterests().get(7);
		// One entry per interest plus the hotel flag, with keys lowercased, so for three interests
		// the server holds four entries.
		assertEquals(RGCApplication.MAP_INTERESTS.size() + 1, sent.size());
		assertEquals("1", sent.get(first.toLowerCase()));
		assertEquals("1", sent.get("hotel"));

		activity.findViewById(R.id.edit).performClick();
		assertEquals(RGCApplication.REGISTRATION_CLASS.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
		// The sync-now button stores the flag, schedules an alarm that starts STARTUP_CLASS, and
		// kills the process, which ShadowProcess records without ending the test.
		activity.findViewById(R.id.syncNow).performClick();
		assertTrue(prefs.getBoolean("syncnow", false));
		AlarmManager alarms = (AlarmManager) activity.getSystemService(Context.ALARM_SERVICE);
		Intent restart = shadowOf(shadowOf(alarms).getNextScheduledAlarm().operation).getSavedIntent();
		assertEquals(RGCApplication.STARTUP_CLASS.getName(), restart.getComponent().getClassName());
		assertTrue(ShadowProcess.wasKilled(android.os.Process.myPid()));
	}

	@Test
	public void registrationSendsTheFormForTheStoredClientAndStoresIt() throws Exception {
		int anonymous = new Registrar(new URL(RGCApplication.WEBSERVICE_URL), "user", "secret", "de")
				.registerClient(0, null, null, null, null, null, null).getClient();
		prefs.edit().putInt("userid", anonymous).commit();
		RGCApplication app = (RGCApplication) RuntimeEnvironment.getApplication();
		assertFalse(app.getStatus());
		RegisterScreenActivity activity = Robolectric.setupActivity(RegisterScreenActivity.class);
		activity.findViewById(R.id.radioSexMale).performClick();
		fill(activity, R.id.editFirstname, "Max", R.id.editLastname, "Muster", R.id.editEmail, "max@example.com", R.id.editPhone, "0664 1234");
		activity.findViewById(R.id.submitRegistration).performClick();
		runBackground();

		assertEquals(1, server.getClients().size());
		Map<String, String> data = server.getClients().get(anonymous);
		assertEquals("male", data.get("gender"));
		assertEquals("Max", data.get("firstname"));
		assertEquals("max@example.com", data.get("email"));
		assertEquals("0664 1234", data.get("phone"));
		assertEquals("done", prefs.getString("regstatus", null));
		assertTrue(app.getStatus());
		assertEquals(anonymous, prefs.getInt("userid", -1));
		assertEquals("male", prefs.getString("gender", null));
		assertEquals("Muster", prefs.getString("lastname", null));
		assertEquals("0664 1234", prefs.getString("phone", null));
		// A registration that is not a startup one starts nothing and only finishes the form.
		assertNull(shadowOf(activity).getNextStartedActivity());
		assertTrue(activity.isFinishing());
	}

	/**
	 * The startupreg extra sends the finished form on to TABHOST_CLASS. With only last name and
	 * email filled the status is part, and with no radio clicked the gender sent is female.
	 */
	@Test
	public void startupRegistrationWithoutOptionalFieldsIsPartAndGoesOnToTheTabHost() {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), RegisterScreenActivity.class).putExtra("startupreg", true);
		RegisterScreenActivity activity = Robolectric.buildActivity(RegisterScreenActivity.class, intent).setup().get();
		fill(activity, R.id.editLastname, "Muster", R.id.editEmail, "eva@example.com");
		activity.findViewById(R.id.submitRegistration).performClick();
		runBackground();

		// No id was stored before, so this is the id the registration itself stored.
		int id = prefs.getInt("userid", -1);
		assertEquals("Muster", server.getClients().get(id).get("lastname"));
		assertEquals("female", server.getClients().get(id).get("gender"));
		assertEquals("part", prefs.getString("regstatus", null));
		assertEquals(RGCApplication.TABHOST_CLASS.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
		assertTrue(activity.isFinishing());
	}

	/**
	 * Email is required, so the request is never made: no client reaches the server, no status is
	 * stored and the form stays open.
	 */
	@Test
	public void registrationWithoutEmailSendsNothing() {
		RegisterScreenActivity activity = Robolectric.setupActivity(RegisterScreenActivity.class);
		fill(activity, R.id.editFirstname, "Max", R.id.editLastname, "Muster", R.id.editPhone, "0664 1234");
		activity.findViewById(R.id.submitRegistration).performClick();
		runBackground();

		assertEquals(activity.getString(R.string.requiredFields), ShadowToast.getTextOfLatestToast());
		assertTrue(server.getClients().isEmpty());
		assertNull(prefs.getString("regstatus", null));
		assertFalse(activity.isFinishing());
	}

	/**
	 * With the server stopped before the activity opens, the request fails when runBackground runs
	 * it. The form shows registrationFailed, stores no status and stays open.
	 */
	@Test
	public void registrationTheServerDoesNotAnswerStoresNothing() {
		server.stop();
		RegisterScreenActivity activity = Robolectric.setupActivity(RegisterScreenActivity.class);
		fill(activity, R.id.editLastname, "Muster", R.id.editEmail, "max@example.com");
		activity.findViewById(R.id.submitRegistration).performClick();
		runBackground();

		assertEquals(activity.getString(R.string.registrationFailed), ShadowToast.getTextOfLatestToast());
		assertNull(prefs.getString("regstatus", null));
		assertFalse(activity.isFinishing());
	}

	/**
	 * The events menu's navbar action pushes the add-event form onto its tab stack. The form
	 * refuses to send until title, email and date are filled, then starts a mail to the centre.
	 */
	@Test
	public void addButtonOfTheEventsOpensAFormMailedToTheCentreOnlyWithTheRequiredFields() {
		MenuScreen events = new MenuScreen();
		events.setTitle("Veranstaltungen");
		// The menu reads this screen from the application when it is created by setupActivity on
		// the next lines.
		events.setStyle(MenuStyle.PLAIN);
		((RGCApplication) RuntimeEnvironment.getApplication()).setNextActivityData(events);
		TabStack stack = Robolectric.buildActivity(TabStack.class).create().get();
		Activity menu = Robolectric.setupActivity(MenuScreenActivity.class);
		// With the stack as its parent, the menu's action goes to TabStack.push instead of
		// starting an activity, so the pushed intent can be read and started here.
		shadowOf(menu).setParent(stack);
		menu.findViewById(R.id.navbarActionButton).performClick();
		assertEquals(AddVeranstaltungActivity.class.getName(), stack.pushed.getComponent().getClassName());
		Activity activity = Robolectric.buildActivity(AddVeranstaltungActivity.class, stack.pushed).setup().get();
		fill(activity, R.id.editTitle, "Flohmarkt", R.id.editEmail, "max@example.com");
		activity.findViewById(R.id.submitVeranstaltung).performClick();
		assertEquals(activity.getString(R.string.requiredFields), ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(activity).getNextStartedActivity());

		// Only the date is added; the title and email set before are still in their fields.
		fill(activity, R.id.editDate, "3.6.");
		activity.findViewById(R.id.submitVeranstaltung).performClick();
		// The started intent wraps the mail intent in EXTRA_INTENT, which is where the mail is
		// read from.
		Intent mail = shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(activity.getString(R.string.centerEmail), mail.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);
		// The body holds one label: value line per field, so the title is followed directly by the
		// date.
		assertTrue(mail.getStringExtra(Intent.EXTRA_TEXT).contains("Veranstaltung: Flohmarkt\nDatum: 3.6.\n"));
	}

	/** A tab's stack that hands the pushed intent to the test, which starts it as the host would. */
	public static class TabStack extends ActivityStack {
		/**
		 * The last intent handed to push, and null until the first push.
		 */
		Intent pushed;

		@Override
		public void push(String id, Intent intent) {
			pushed = intent;
		}
	}

	/**
	 * Reads the displayed text of a TextView as a String.
	 */
	private static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	/**
	 * The arguments alternate view id and text, each id an Integer and each text a String; with an
	 * odd count the loop reads past the array on its last step.
	 */
	private static void fill(Activity activity, Object... idsAndTexts) {
		for (int i = 0; i < idsAndTexts.length; i += 2) {
			((EditText) activity.findViewById((Integer) idsAndTexts[i])).setText((String) idsAndTexts[i + 1]);
		}
	}

	/**
	 * Runs the queued background tasks first, then idles the main looper so that the results they
	 * posted there are handled. In the other order nothing would be posted yet.
	 */
	private void runBackground() {
		background.runAll();
		shadowOf(Looper.getMainLooper()).idle();
	}
}
