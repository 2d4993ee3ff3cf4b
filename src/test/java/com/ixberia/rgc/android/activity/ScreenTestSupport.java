package com.ixberia.rgc.android.activity;

import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Environment;

import com.ixberia.rgc.android.RGCApplication;
import com.ixberia.rgc.android.model.*;
import com.ixberia.rgc.android.parser.RGCParser;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.nio.file.Files;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.shadows.ShadowEnvironment;

import rgcstub.RGCServer;

/** The stub server's sample contents parsed as a synch response; images served in-process. */
@RunWith(RobolectricTestRunner.class)
public abstract class ScreenTestSupport {

	static RGCServer server;

	@BeforeClass
	public static void startServer() throws Exception {
		server = new RGCServer(0, new File("stubs/server/data"), "rgc", "secret");
		server.start();
	}

	@AfterClass
	public static void stopServer() {
		server.stop();
	}

	@Before
	public void mountAndLogIn() {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		RGCApplication.WEBSERVICE_USERNAME = "rgc";
		RGCApplication.WEBSERVICE_PASSWORD = "secret";
	}

	/** The screen of a content, or the target of the item at each index below it. */
	static Screen screen(String id, int... items) throws Exception {
		String resp = "<?xml version=\"1.0\" encoding=\"UTF-8\"?><synchResp language=\"de\" xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\">"
				+ new String(Files.readAllBytes(new File("stubs/server/data/de/" + id + ".xml").toPath()), UTF_8)
						.replace("{BASE}", "http://localhost:" + server.getPort()) + "</synchResp>";
		Screen s = new RGCParser().parseSynchRespFromStream(new ByteArrayInputStream(resp.getBytes(UTF_8))).getContents().get(id).getScreen();
		for (int i : items)
			s = ((MenuScreen) s).getMenuItems().get(i).getTarget();
		return s;
	}

	static RGCApplication app() {
		return (RGCApplication) RuntimeEnvironment.getApplication();
	}

	/** Hands the data over as doAction does and starts the activity. */
	static <T extends Activity> T open(Class<T> cls, Object data) {
		app().setNextActivityData(data);
		return Robolectric.buildActivity(cls).setup().get();
	}

	/** The class of the activity that the last tap started, and the data handed to it. */
	static void assertOpened(Activity from, Class<?> cls, Object data) {
		Intent intent = shadowOf(from).getNextStartedActivity();
		assertEquals(cls.getName(), intent.getComponent().getClassName());
		Assert.assertSame(data, app().getNextActivityData());
	}
}
