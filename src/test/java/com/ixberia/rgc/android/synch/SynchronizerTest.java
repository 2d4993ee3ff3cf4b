/*
 * Runs the Synchronizer end to end against the stub server, checking the caching callbacks,
 * versioned requests, merging and failure handling, plus how ExternalResources resolves local
 * drawable URLs. startServer copies the sample data so a test can edit it, starts the server and
 * rewrites RGCApplication's static settings; SyncUtilsTest and RegistrarTest reuse it. Each test
 * gets its own server in setUp, and tearDown stops it unless the test already stopped it and
 * cleared the field.
 */
package com.ixberia.rgc.android.synch;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.os.Environment;

import com.ixberia.rgc.android.RGCApplication;
import com.ixberia.rgc.android.model.SynchResp;

import java.io.File;
import java.io.IOException;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.util.Arrays;
import java.util.HashSet;
import java.util.stream.Stream;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

import rgcstub.RGCServer;

@RunWith(RobolectricTestRunner.class)
public class SynchronizerTest {

	/**
	 * The connector ids every synchronizer built by synchronizer() asks for.
	 */
	static final String[] IDS = { "NEWS", "EVENTS", "INFO" };

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	/**
	 * The server's editable copy of the sample data; the first test changes files in it between
	 * two syncs.
	 */
	File data;
	RGCServer server;

	/**
	 * Starts the stub server on a copy of its sample data and points the app's settings at it.
	 */
	public static RGCServer startServer(File data) throws IOException {
		// Files.walk yields each directory before its contents, so every directory is created
		// before files are copied into it; try-with-resources closes the stream, which holds
		// directory handles open.
		try (Stream<Path> paths = Files.walk(new File("stubs/server/data").toPath())) {
			Path from = new File("stubs/server/data").toPath();
			// The cast turns the stream's iterator into an Iterable so a for-each loop can run
			// over it.
			for (Path p : (Iterable<Path>) paths::iterator) {
				// Each path keeps its position relative to the sample root, so
				// stubs/server/data/de/NEWS.xml becomes data/de/NEWS.xml.
				Path to = data.toPath().resolve(from.relativize(p).toString());
				if (Files.isDirectory(p)) {
					Files.createDirectories(to);
				} else {
					// REPLACE_EXISTING lets the copy overwrite a file already present in the
					// target.
					Files.copy(p, to, StandardCopyOption.REPLACE_EXISTING);
				}
			}
		}
		// Port 0 is passed, and the URL is built below from getPort rather than a fixed number.
		RGCServer server = new RGCServer(0, data, "m4app", "m4secret");
		server.start();
		// These are static fields, so the values stay for later tests in the same JVM;
		// failedSyncKeepsTheStoredResponse changes the password and must set it back.
		RGCApplication.WEBSERVICE_URL = "http://localhost:" + server.getPort() + "/rgc/synch";
		RGCApplication.WEBSERVICE_USERNAME = "m4app";
		RGCApplication.WEBSERVICE_PASSWORD = "m4secret";
		RGCApplication.PREFERENCES = "test";
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		return server;
	}

	@Before
	public void setUp() throws IOException {
		data = tmp.newFolder("data");
		server = startServer(data);
	}

	@After
	public void tearDown() {
		if (server != null) {
			server.stop();
		}
	}

	/** Counts the callbacks as AbstractStartupActivity's SynchronizeTask does. */
	static class Progress implements CacheListener {
		/**
		 * count starts at -1 so a run that never called startedCachingResources differs from one
		 * that announced zero resources; handled counts every outcome, cached ones and errors
		 * alike.
		 */
		int count = -1, handled, errors, cached, progress;

		public void startedCachingResources(int count) { this.count = count; }
		public void resourceCached() { handled++; cached++; }
		public void resourceCacheError() { handled++; errors++; }
		public void resourceAlreadyInCache() { handled++; }
		public void allResourcesCached() { progress = 100; }
	}

	/** Set up as AbstractStartupActivity.launch does; the server's contents are German only. */
	Synchronizer synchronizer(Progress progress) throws IOException {
		Synchronizer synchronizer = new Synchronizer(RuntimeEnvironment.getApplication(), progress, new URL(RGCApplication.WEBSERVICE_URL),
				RGCApplication.WEBSERVICE_USERNAME, RGCApplication.WEBSERVICE_PASSWORD, IDS);
		synchronizer.setDefaultLanguage("de");
		synchronizer.getSupportedLanguages().add("de");
		return synchronizer;
	}

	static String read(File f) throws IOException {
		return new String(Files.readAllBytes(f.toPath()), StandardCharsets.UTF_8);
	}

	@Test
	public void firstSyncCachesAllThenSecondAsksForNewerContentsOnly() throws Exception {
		Progress first = new Progress();
		// After the first sync every announced resource must be handled and newly cached, with
		// more than five of them, and progress must have reached 100.
		synchronizer(first).synchronize(-1);
		ExternalResources er = ExternalResources.getInstance();
		File root = er.getRootDir();
		assertEquals(new File(Environment.getExternalStorageDirectory(), "RGC"), root);
		assertTrue(new File(root, "srMerged.xml").isFile());
		assertEquals(100, first.progress);
		assertTrue(first.count > 5);
		assertEquals(first.count, first.handled);
		assertEquals(first.count, first.cached);

		// the cache holds exactly the files the contents name, and they decode
		SynchResp sr = synchronizer(new Progress()).getLastSynchResp();
		assertEquals(new HashSet<String>(Arrays.asList(IDS)), sr.getContents().keySet());
		// The cache directory must list exactly the names derived from the contents, no more and
		// no fewer.
		assertEquals(new HashSet<String>(Arrays.asList(er.getCacheDir().list())), er.resourceNamesForAppContents(sr.getContents()));
		// Images are served by the stub, so the banner URL carries the server's port.
		String banner = "http://localhost:" + server.getPort() + "/img/banner_news.png";
		assertTrue(er.existsInCache(banner));
		assertTrue(er.drawableFromCache(banner, RuntimeEnvironment.getApplication()).getIntrinsicWidth() > 0);

		// NEWS gets a new version; EVENTS changes but keeps its version, so it is not sent again
		File news = new File(data, "de/NEWS.xml");
		// The replacements only take effect if NEWS.xml contains version="1" and title="News"
		// literally; otherwise the version and title checks below fail.
		Files.write(news.toPath(), read(news).replace("version=\"1\"", "version=\"2\"").replace("title=\"News\"", "title=\"News 2\"")
				.getBytes(StandardCharsets.UTF_8));
		File events = new File(data, "de/EVENTS.xml");
		String eventsTitle = sr.getContents().get("EVENTS").getScreen().getTitle();
		// EVENTS gets a new title but keeps its version.
		Files.write(events.toPath(), read(events).replace("title=\"" + eventsTitle + "\"", "title=\"Anders\"").getBytes(StandardCharsets.UTF_8));

		Progress second = new Progress();
		synchronizer(second).synchronize(-1);
		// srNew.xml must name NEWS, whose version rose, and must not name EVENTS.
		String sent = read(new File(root, "srNew.xml"));
		assertTrue(sent.contains("connectorId=\"NEWS\""));
		assertFalse(sent.contains("connectorId=\"EVENTS\""));
		sr = synchronizer(new Progress()).getLastSynchResp();
		assertEquals(3, sr.getContents().size());
		assertEquals(2, sr.getContents().get("NEWS").getVersion());
		assertEquals("News 2", sr.getContents().get("NEWS").getScreen().getTitle());
		// EVENTS keeps its old title, because an unchanged version leaves the stored content in
		// place.
		assertEquals(eventsTitle, sr.getContents().get("EVENTS").getScreen().getTitle());
		assertEquals(100, second.progress);
		// Nothing is downloaded again, yet handled still equals count, so every resource is
		// reported as already in the cache.
		assertEquals(0, second.cached);
		assertEquals(second.count, second.handled);
	}

	@Test
	public void failedSyncKeepsTheStoredResponse() throws Exception {
		// A successful first sync writes the srMerged.xml whose bytes are compared at the end.
		synchronizer(new Progress()).synchronize(-1);
		File merged = new File(ExternalResources.getInstance().getRootDir(), "srMerged.xml");
		byte[] before = Files.readAllBytes(merged.toPath());

		// With the wrong password the server rejects the request, and synchronize must throw
		// IOException.
		RGCApplication.WEBSERVICE_PASSWORD = "wrong";
		try {
			synchronizer(new Progress()).synchronize(-1);
			fail("401 expected");
		} catch (IOException expected) {
		}
		server.stop();
		// Cleared so tearDown does not stop the server a second time.
		server = null;
		// The password is restored so the next attempt fails only because the server is down.
		RGCApplication.WEBSERVICE_PASSWORD = "m4secret";
		try {
			synchronizer(new Progress()).synchronize(-1);
			fail("server is down");
		} catch (IOException expected) {
		}
		// Neither failed sync may change a byte of the stored response, and it must still parse.
		assertArrayEquals(before, Files.readAllBytes(merged.toPath()));
		assertNotNull(synchronizer(new Progress()).getLastSynchResp());
	}

	@Test
	public void aMergedResponseThatIsNoSynchRespFailsTheSync() throws Exception {
		File root = ExternalResources.getInstance().getRootDir();
		root.mkdirs();
		// The file holds well-formed XML that is not a synchResp.
		Files.write(new File(root, "srMerged.xml").toPath(), "<other/>".getBytes(StandardCharsets.UTF_8));
		// No listener and only the id "NONE" are given, and synchronize must throw IOException.
		Synchronizer synchronizer = new Synchronizer(RuntimeEnvironment.getApplication(), null, new URL(RGCApplication.WEBSERVICE_URL),
				RGCApplication.WEBSERVICE_USERNAME, RGCApplication.WEBSERVICE_PASSWORD, "NONE");
		try {
			synchronizer.synchronize(-1);
			fail("nothing to cache");
		} catch (IOException expected) {
		}
	}

	@Test
	public void localUrlsNameDrawablesByNameOrId() {
		ExternalResources er = ExternalResources.getInstance();
		assertEquals(com.ixberia.rgc.android.R.drawable.bannercoupons, er.getResourceForUrl("local://bannercoupons"));
		assertEquals(2130837579, er.getResourceForUrl("local://2130837579"));
		assertEquals(0, er.getResourceForUrl("http://localhost/img/x.png"));
		// A local URL is never looked up in the file cache, yet drawableFromCacheOrWeb must still
		// return a drawable for it with the last two arguments null.
		assertFalse(er.existsInCache("local://bannercoupons"));
		assertNotNull(er.drawableFromCacheOrWeb("local://2130837579", RuntimeEnvironment.getApplication(), null, null));
	}
}
