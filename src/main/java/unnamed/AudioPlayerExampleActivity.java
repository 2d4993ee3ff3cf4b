package unnamed;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.widget.ScrollView;
import android.widget.TextView;

import com.ixberia.rgc.android.RGCApplication;

import java.net.MalformedURLException;
import java.net.URL;

/**
 * Example of the AudioPlayerManager: plays an asset sound once, in a loop and three times, pauses,
 * resumes and stops, then caches a sound from the RGC server, plays it from the cache and unloads
 * it. Each call and each listener call is listed on the screen.
 */
public class AudioPlayerExampleActivity extends Activity implements AudioListener {

  static final String ASSET_SOUND = "file:///android_asset/tone.wav";

  /**
   * Milliseconds between the steps pause, resume and stop.
   */
  static final int STEP = 1000;

  AudioPlayerManager manager;
  TextView log;
  String serverSound;
  int loopId;
  final Handler handler = new Handler();

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    log = new TextView(this);
    ScrollView scrollView = new ScrollView(this);
    scrollView.addView(log);
    setContentView(scrollView);

    try {
      serverSound = new URL(new URL(RGCApplication.WEBSERVICE_URL), "/img/tone.wav").toString();
    } catch (MalformedURLException e) {
      serverSound = RGCApplication.WEBSERVICE_URL;
    }
    manager = new AudioPlayerManager(this, this);
    report("play(" + ASSET_SOUND + ") = " + manager.play(ASSET_SOUND));
    loopId = manager.playLooped(ASSET_SOUND);
    report("playLooped(" + ASSET_SOUND + ") = " + loopId);
    report("play(" + ASSET_SOUND + ", 3) = " + manager.play(ASSET_SOUND, 3));

    handler.postDelayed(new Runnable() {
      @Override
      public void run() {
        report("pause()");
        manager.pause();
      }
    }, STEP);
    handler.postDelayed(new Runnable() {
      @Override
      public void run() {
        report("resume()");
        manager.resume();
      }
    }, 2 * STEP);
    handler.postDelayed(new Runnable() {
      @Override
      public void run() {
        report("stop(" + loopId + ")");
        manager.stop(loopId);
        report("cache(" + serverSound + ")");
        manager.cache(serverSound);
      }
    }, 3 * STEP);
  }

  @Override
  protected void onDestroy() {
    handler.removeCallbacksAndMessages(null);
    manager.destroy();
    super.onDestroy();
  }

  /**
   * Adds a line to the list on the screen; listener calls come from the player threads too.
   */
  void report(final String line) {
    runOnUiThread(new Runnable() {
      @Override
      public void run() {
        log.append(line + "\n");
      }
    });
  }

  @Override
  public void onPrepared(final String url) {
    report("onPrepared(" + url + ")");
    runOnUiThread(new Runnable() {
      @Override
      public void run() {
        report("play(" + url + ") = " + manager.play(url));
      }
    });
  }

  @Override
  public void onError(String url, int playerId, int slot) {
    report("onError(" + url + ", " + playerId + ", " + slot + ")");
  }

  @Override
  public void onErrorMessage(String url, int playerId, String message) {
    report("onErrorMessage(" + url + ", " + playerId + ", " + message + ")");
  }

  @Override
  public void updateRepeatCount(final String url, int playerId, int repeatCount) {
    report("updateRepeatCount(" + url + ", " + playerId + ", " + repeatCount + ")");
    if (url.equals(serverSound)) {
      // The cached sound has started: unloading stops it.
      runOnUiThread(new Runnable() {
        @Override
        public void run() {
          report("unload(" + url + ")");
          manager.unload(url);
        }
      });
    }
  }
}
