/*
 * Runs the audio player example activity and AudioPlayerManager under Robolectric's MediaPlayer
 * shadow, where every sound lasts DURATION ms and every created player is collected in players. A
 * local RGCServer serves a copy of tone.wav so that downloading and caching can be exercised, and
 * the static web service settings point at it before each test. Results are read from the
 * example's log text or from listener calls. idle advances the clock, and waitFor lets background
 * threads work while their posts run on the main looper.
 */
package unnamed;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.media.MediaPlayer;
import android.os.Looper;

import com.ixberia.rgc.android.RGCApplication;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowMediaPlayer.MediaInfo;
import org.robolectric.shadows.ShadowMediaPlayer.State;

import rgcstub.RGCServer;

@RunWith(RobolectricTestRunner.class)
public class AudioPlayerExampleActivityTest {

	/** Every sound plays this long (ms) on the shadowed MediaPlayer. */
	private static final int DURATION = 250;
	/**
	 * The example's asset sound; the expected log lines are built from it.
	 */
	private static final String A = AudioPlayerExampleActivity.ASSET_SOUND;

	private final File tone = new File("src/main/assets/tone.wav");
	/**
	 * A copy-on-write list lets count iterate over it while players may still be added.
	 */
	private final List<MediaPlayer> players = new CopyOnWriteArrayList<MediaPlayer>();
	private RGCServer server;
	private String base;

	@Before
	public void startServer() throws Exception {
		// Each test gets a fresh temp directory with the tone under img/, served at base +
		// /img/tone.wav.
		File data = Files.createTempDirectory("rgc").toFile();
		new File(data, "img").mkdir();
		Files.copy(tone.toPath(), new File(data, "img/tone.wav").toPath());
		server = new RGCServer(0, data, "user", "secret");
		server.start();
		// The port is read back after start, so the base URL follows whatever port the server
		// bound.
		base = "http://localhost:" + server.getPort();
		RGCApplication.WEBSERVICE_URL = base + "/rgc/synch";
		RGCApplication.WEBSERVICE_USERNAME = "user";
		RGCApplication.WEBSERVICE_PASSWORD = "secret";
		// Each data source reports DURATION ms, so a play finishes once the clock has idled that
		// long.
		ShadowMediaPlayer.setMediaInfoProvider(dataSource -> new MediaInfo(DURATION, 0));
		ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(player));
	}

	@After
	public void stopServer() {
		server.stop();
	}

	@Test
	public void examplePlaysLoopsRepeatsPausesResumesStopsCachesAndUnloads() throws Exception {
		AudioPlayerExampleActivity activity = Robolectric.buildActivity(AudioPlayerExampleActivity.class).setup().get();
		// The example starts three plays: a single play (id 1), a looped one (id 2) and one
		// repeated three times (id 3). (A, 3, 2) is the repeat count update for id 3 with two
		// repeats left.
		waitFor(() -> count(State.STARTED) == 3 && log(activity).contains("(" + A + ", 3, 2)"));
		// The looping player is found by its flag so that its state can be followed through pause,
		// resume and stop.
		MediaPlayer loop = null;
		for (MediaPlayer p : players) {
			loop = p.isLooping() ? p : loop;
		}
		// the first play ends, the three-times play repeats twice under new ids, then ends
		idle(DURATION);
		waitFor(() -> log(activity).contains("(" + A + ", 4, 1)"));
		idle(DURATION);
		waitFor(() -> log(activity).contains("(" + A + ", 5, 0)"));
		idle(DURATION);
		// Finished plays are reported through onError. Ids 1 and 5 are reported this way, while
		// ids 3 and 4 are not, because they went on as repeats.
		assertTrue(log(activity).contains("onError(" + A + ", 5, "));

		// Three DURATION idles have passed since setup, so idling STEP minus them brings the clock
		// to one STEP, when the example has paused the loop.
		idle(AudioPlayerExampleActivity.STEP - 3 * DURATION);
		assertEquals(State.PAUSED, shadowOf(loop).getState());
		idle(AudioPlayerExampleActivity.STEP);
		assertEquals(State.STARTED, shadowOf(loop).getState());
		idle(AudioPlayerExampleActivity.STEP);
		assertEquals(State.STOPPED, shadowOf(loop).getState());

		// The tone's download URL on the local server; the example caches it, plays it from the
		// cache and unloads it.
		String server = base + "/img/tone.wav";
		waitFor(() -> log(activity).contains("unload(" + server + ")"));
		// the cached sound was started from the cache and unload stopped it: nothing plays now
		assertEquals(0, count(State.STARTED));
		File[] cached = activity.getCacheDir().listFiles();
		// Exactly one cached file exists, and it is byte-equal to the served tone.
		assertEquals(1, cached.length);
		assertArrayEquals(Files.readAllBytes(tone.toPath()), Files.readAllBytes(cached[0].toPath()));

		// The slot number in onError lines varies, so it is replaced by s; for example, onError(A,
		// 1, 7) becomes onError(A, 1, s).
		String log = log(activity).replaceAll("(onError\\([^,]+, \\d+, )\\d+\\)", "$1s)");
		for (String line : new String[] { "play(" + A + ") = 1", "playLooped(" + A + ") = 2", "play(" + A + ", 3) = 3",
				"updateRepeatCount(" + A + ", 1, 0)", "onError(" + A + ", 1, s)", "updateRepeatCount(" + A + ", 3, 2)",
				"updateRepeatCount(" + A + ", 4, 1)", "updateRepeatCount(" + A + ", 5, 0)", "onError(" + A + ", 5, s)" }) {
			// Each expected line must be followed by a newline, so play(A) = 1 cannot match a
			// longer line such as play(A) = 12.
			assertTrue(line + " in " + log, log.contains(line + "\n"));
		}
		assertFalse(log.contains("onError(" + A + ", 3,"));
		assertFalse(log.contains("onError(" + A + ", 4,"));
		assertFalse(log.contains("onErrorMessage"));
		// The tail fixes the order of the later steps: pause, resume, stopping id 2, caching,
		// preparing, playing id 6 from the cache, its count update and the unload.
		assertTrue(log, log.endsWith("pause()\nresume()\nstop(2)\ncache(" + server + ")\nonPrepared(" + server + ")\nplay(" + server
				+ ") = 6\nupdateRepeatCount(" + server + ", 6, 0)\nunload(" + server + ")\n"));
	}

	@Test
	public void missingFilesAreReportedAsErrorMessages() throws Exception {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		List<String> calls = new CopyOnWriteArrayList<String>();
		AudioPlayerManager manager = new AudioPlayerManager(activity, new AudioListener() {
			public void onPrepared(String url) {
				calls.add("onPrepared " + url);
			}

			public void onError(String url, int playerId, int slot) {
				calls.add("onError " + url);
			}

			public void onErrorMessage(String url, int playerId, String message) {
				calls.add("onErrorMessage " + url + " " + playerId);
			}

			public void updateRepeatCount(String url, int playerId, int repeatCount) {
				calls.add("updateRepeatCount " + url);
			}
		});
		String missing = base + "/img/missing.wav";
		// A failed download reports player id -1, while a missing asset reports the id that play
		// returned; together they make the two awaited calls.
		manager.cache(missing);
		int id = manager.play("file:///android_asset/missing.wav");
		waitFor(() -> calls.size() == 2);
		assertTrue(calls.toString(), calls.contains("onErrorMessage " + missing + " -1"));
		assertTrue(calls.toString(), calls.contains("onErrorMessage file:///android_asset/missing.wav " + id));
		// The failed download leaves no file in the cache directory.
		assertEquals(0, activity.getCacheDir().listFiles().length);
	}

	@Test
	public void failedStoppedUnloadedAndRepeatedPlaysGiveTheirSlotsBack() throws Exception {
		List<String> calls = new CopyOnWriteArrayList<String>();
		AudioPlayerManager manager = manager(calls);
		// Listener calls are counted as follows: the error message is 1, the plays' count updates
		// are 2 and 3, the repeat play's updates are 4 and 5, and its ending onError is 6.
		manager.play("file:///android_asset/missing.wav");
		int stopped = manager.play(A);
		waitFor(() -> calls.size() == 2);
		manager.stop(stopped);
		manager.play(A);
		waitFor(() -> calls.size() == 3);
		manager.unload(A);
		manager.play(A, 2);
		waitFor(() -> calls.size() == 4);
		idle(DURATION);
		waitFor(() -> calls.size() == 5);
		idle(DURATION);
		assertTrue(calls.toString(), calls.contains("onError " + A));
		// all 15 slots are free again
		for (int i = 0; i < 15; i++) {
			manager.play(A);
		}
		// Six earlier calls plus one count update for each of the 15 plays gives 21, and none of
		// them may be a Too many message.
		waitFor(() -> calls.size() == 21);
		assertFalse(calls.toString(), calls.toString().contains("Too many"));
		// Only the 15 new players are started, because the earlier ones ended, were stopped or
		// were unloaded.
		assertEquals(15, count(State.STARTED));
	}

	@Test
	public void controlCallsDoNotWaitForAStreamBeingPrepared() throws Exception {
		CountDownLatch loading = new CountDownLatch(1);
		CountDownLatch loaded = new CountDownLatch(1);
		// the stream takes its time to load
		ShadowMediaPlayer.setMediaInfoProvider(dataSource -> {
			loading.countDown();
			try {
				loaded.await(5, TimeUnit.SECONDS);
			} catch (InterruptedException e) {
				throw new IllegalStateException(e);
			}
			return new MediaInfo(DURATION, 0);
		});
		List<String> calls = new CopyOnWriteArrayList<String>();
		AudioPlayerManager manager = manager(calls);
		int id = manager.play(base + "/img/tone.wav");
		assertTrue(loading.await(5, TimeUnit.SECONDS));
		// pause, resume and stop must return within a second while preparation is held. If they
		// waited on the preparing stream, they would be held until loaded is released or its 5 s
		// wait runs out.
		long start = System.nanoTime();
		manager.pause();
		manager.resume();
		manager.stop(id);
		assertTrue(System.nanoTime() - start < TimeUnit.SECONDS.toNanos(1));
		loaded.countDown();
		waitFor(() -> count(State.STARTED) == 1);
	}

	/** A manager on a plain activity; its listener's calls are added to calls. */
	private static AudioPlayerManager manager(List<String> calls) {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		return new AudioPlayerManager(activity, new AudioListener() {
			public void onPrepared(String url) {
				calls.add("onPrepared " + url);
			}

			public void onError(String url, int playerId, int slot) {
				calls.add("onError " + url);
			}

			public void onErrorMessage(String url, int playerId, String message) {
				calls.add("onErrorMessage " + message);
			}

			public void updateRepeatCount(String url, int playerId, int repeatCount) {
				calls.add("updateRepeatCount " + repeatCount);
			}
		});
	}

	/**
	 * Counts the collected players whose shadow is in the given state, for example how many are
	 * playing at once.
	 */
	private int count(State state) {
		int n = 0;
		for (MediaPlayer p : players) {
			n += shadowOf(p).getState() == state ? 1 : 0;
		}
		return n;
	}

	private static String log(AudioPlayerExampleActivity activity) {
		return activity.log.getText().toString();
	}

	/**
	 * Advances the main looper's clock, running whatever falls due, such as play completions after
	 * DURATION ms.
	 */
	private static void idle(int millis) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
	}

	/** Lets the player and download threads work, running what they post to the main thread. */
	private static void waitFor(BooleanSupplier condition) throws InterruptedException {
		// Polls at most 3000 times with 10 ms sleeps, about 30 s, idling the main looper each
		// round so that posted callbacks run. The final assert fails the test if the condition
		// never held.
		for (int i = 0; i < 3000 && !condition.getAsBoolean(); i++) {
			Thread.sleep(10);
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertTrue(condition.getAsBoolean());
	}
}
