/*
 * Runs Registrar against the stub server. A first call with client id 0 and no personal data must
 * create a client, a second call with that id must update the same record, and GCMHelper must then
 * store a push registration id in the app's preferences. Each test gets the server on a fresh copy
 * of the sample data in a temporary folder, and it is stopped afterwards.
 */
package com.ixberia.rgc.android.synch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.ixberia.rgc.android.RGCApplication;
import com.ixberia.rgc.android.helpers.GCMHelper;
import com.ixberia.rgc.android.model.RegisterResp;

import java.net.URL;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import rgcstub.RGCServer;

@RunWith(RobolectricTestRunner.class)
public class RegistrarTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	RGCServer server;

	@Before
	public void setUp() throws Exception {
		// startServer also sets the URL and credentials read from RGCApplication below, so it must
		// run before the Registrar is built.
		server = SynchronizerTest.startServer(tmp.newFolder("data"));
	}

	@After
	public void tearDown() {
		server.stop();
	}

	@Test
	public void anonymousRegistrationGetsANewIdThenDataIsSentForIt() throws Exception {
		Registrar registrar = new Registrar(new URL(RGCApplication.WEBSERVICE_URL), RGCApplication.WEBSERVICE_USERNAME,
				RGCApplication.WEBSERVICE_PASSWORD, "de");
		// Id 0 with all fields null is the anonymous case: the server must assign a positive id
		// and record the language but no first name.
		RegisterResp resp = registrar.registerClient(0, null, null, null, null, null, null);
		int id = resp.getClient();
		assertTrue(id > 0);
		assertEquals("de", server.getClients().get(id).get("language"));
		assertFalse(server.getClients().get(id).containsKey("firstname"));

		// Passing the id back must return the same id and update that record, leaving one client;
		// the first name with an ampersand and quotes must reach the server unchanged.
		assertEquals(id, registrar.registerClient(id, "male", "Max & \"Moritz\"", "Muster", "max@example.org", "+43 1", "tok").getClient());
		Map<String, String> data = server.getClients().get(id);
		assertEquals(1, server.getClients().size());
		assertEquals("Max & \"Moritz\"", data.get("firstname"));
		assertEquals("tok", data.get("pushId"));

		// after the anonymous registration, the startup registers for push
		Activity activity = Robolectric.buildActivity(Activity.class).get();
		// register4Push must report success and leave a non-empty "pushregid" in the preferences.
		assertTrue(GCMHelper.register4Push(id, activity, true));
		assertFalse(activity.getSharedPreferences(RGCApplication.PREFERENCES, 0).getString("pushregid", "").isEmpty());
	}
}
