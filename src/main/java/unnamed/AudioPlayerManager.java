package unnamed;

import android.app.Activity;
import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.media.MediaPlayer;
import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Plays audio on up to MAX_PLAYERS reusable MediaPlayer slots. Each playback gets a new id from 1
 * upward.
 */
public class AudioPlayerManager implements AudioController {

  private static final String TAG = AudioPlayerManager.class.getSimpleName();

  /**
   * The maximum number of players.
   */
  private static final int MAX_PLAYERS = 15;

  /**
   * The maximum number of threads.
   */
  private static final int MAX_THREADS = 3;

  /**
   * The active player instances keyed by instance id.
   */
  private final Map<Integer, MediaPlayer> activePlayers = new HashMap<Integer, MediaPlayer>();

  /**
   * The list of player instances.
   */
  private final MediaPlayer players[] = new MediaPlayer[MAX_PLAYERS];
  /**
   * Free slots for new media player.
   */
  final List<Integer> freeSlots = new ArrayList<Integer>();

  /**
   * The last instance id assigned to a player.
   */
  private int nextId = 0;

  /**
   * Map of player instance ids keyed by URL.
   */
  private final Map<String, List<Integer>> idsByUrl = new HashMap<String, List<Integer>>();

  /**
   * Map that stores file path by url
   */
  private final Map<String, String> filePathsByUrl =
      Collections.synchronizedMap(new HashMap<String, String>());

  /**
   * List of playing ids.
   */
  private final List<Integer> playingIds = new ArrayList<Integer>();

  /**
   * Pending tasks for threads.
   */
  private final List<Runnable> pendingTasks = new ArrayList<Runnable>();

  /**
   * Active thread count.
   */
  private Integer activeThreads = 0;

  /**
   * The activity that created the manager.
   */
  private final Activity activity;

  /**
   * The audio callbacks for error or completion.
   */
  private final AudioListener callback;

  /**
   * The user defined listener.
   */
  final AudioListener userListener;

  /**
   * Map of repeats by id.
   */
  final HashMap<Integer, Integer> repeatCounts = new HashMap<Integer, Integer>();

  /**
   * Creates the audio player manager object.
   *
   * @param activity The activity that created the manager.
   * @param listener The listener that gets notified of playback events.
   */
  public AudioPlayerManager(Activity activity, AudioListener listener) {
    callback = new PlayerCallback(this);
    this.activity = activity;
    userListener = listener;

    // All slot indices start free; MediaPlayer objects are created on first use in startPlayback.
    for (int i = 0; i < players.length; i++) {
      freeSlots.add(Integer.valueOf(i));
    }
  }

  /**
   * Pause playback.
   *
   * @param id The instance id of the playing player to pause.
   */
  @Override
  public void pause(int id) {
    withPlayer(id, new PlayerAction() {
      @Override
      protected void apply(MediaPlayer player) {
        if (player.isPlaying()) {
          player.pause();
        }
      }
    });
  }

  /**
   * Stop playback.
   *
   * @param id The instance id of the playing player to stop.
   */
  @Override
  public void stop(int id) {
    withPlayer(id, new PlayerAction() {
      @Override
      protected void apply(MediaPlayer player) {
        if (player.isPlaying()) {
          player.stop();
        }
        synchronized (activePlayers) {
          // After this, pause, resume and stop with the same id do nothing. No completion
          // follows, so a playing id gives its slot back here.
          activePlayers.remove(id);
          if (playingIds.remove(Integer.valueOf(id))) {
            synchronized (freeSlots) {
              freeSlots.add(Arrays.asList(players).indexOf(player));
            }
          }
        }
      }
    });
  }

  /**
   * Load media for playback.
   *
   * @param url The url of the file to load.
   */
  @Override
  public synchronized void cache(final String url) {
    runLimited(new Runnable() {
      @Override
      public void run() {
        try {
          // Each download gets a new .tmp file named by the current millis. startPlayback prefers
          // the last path stored for the url.
          String path = AssetUtils.getCacheDirectory(activity)
              .getAbsolutePath() + File.separator
              + System.currentTimeMillis() + ".tmp";
          File resultOfDownload = new File(path);
          Downloader.download(new URL(url), resultOfDownload, activity);
          filePathsByUrl.put(url, path);
          callback.onPrepared(url);
        } catch (Exception ex) {
          callback.onErrorMessage(url, -1, ex.getMessage());
        }
        // Runs after both success and failure so a pending task can start.
        onThreadFinished();
      }
    });
  }

  /**
   * Destroy all players.
   */
  @Override
  public void destroy() {
    releaseAll();
  }

  /**
   * Pause all playing players.
   */
  @Override
  public void pause() {
    pauseAll();
  }

  /**
   * Resume all paused players.
   */
  @Override
  public void resume() {
    resumeAll();
  }

  private static final String ASSET_PREFIX = "/android_asset/";

  public static String stripAssetPrefix(String url) {
    if (url.contains(ASSET_PREFIX)) {
      url = url.substring(url.indexOf(ASSET_PREFIX) + ASSET_PREFIX.length());
    }
    return url;
  }

  /**
   * Play a file in the loaded instance.
   *
   * @param url The url of the file.
   * @return The instance id so it can be controlled later.
   */
  @Override
  public int play(String url) {
    // A count of 1 plays once; playLooped passes -1, which turns on looping.
    return startPlayback(url, 1);
  }

  /**
   * Play a file in a loop.
   *
   * @param url The url of the audio file.
   * @return The instance id so it can be controlled later.
   */
  @Override
  public int playLooped(String url) {
    return startPlayback(url, -1);
  }

  /**
   * Play a file in the loaded instance.
   *
   * @param url         The url of the file.
   * @param repeatCount The number of repeats that should happen for the playback duration.
   * @return The instance id so it can be controlled later.
   */
  @Override
  public int play(String url, int repeatCount) {
    return startPlayback(url, repeatCount);
  }

  static InputStream openStream(Context ctx, String uri) throws IOException {
    InputStream stream;
    if (uri.contains(ASSET_PREFIX)) {
      int idx = uri.indexOf(ASSET_PREFIX) + ASSET_PREFIX.length();
      String file = uri.substring(idx);
      stream = ctx.getAssets().open(file);
    } else {
      stream = new URL(uri).openStream();
    }
    return stream;
  }

  /**
   * The action runs while holding the activePlayers lock; unknown ids are ignored.
   */
  private void withPlayer(int id, PlayerAction action) {
    synchronized (activePlayers) {
      MediaPlayer player = activePlayers.get(id);
      if (player != null) {
        action.apply(player);
      }
    }
  }

  private void runLimited(Runnable runnable) {
    synchronized (pendingTasks) {
      // Up to MAX_THREADS downloads run at once before tasks are queued.
      if (activeThreads >= MAX_THREADS) {
        // Add to pending tasks if maximum active threads exceeded
        pendingTasks.add(runnable);
      } else {
        // Or else start the new thread and change counter
        activeThreads++;
        new Thread(runnable).start();
      }
    }
  }

  /**
   * The id is returned before the worker registers the player. Control calls made earlier find
   * nothing and are ignored.
   */
  final synchronized int startPlayback(final String url, final int repeatCount) {
    nextId++;
    final Integer playerId = nextId;

    // Create player
    final Runnable playback = new Runnable() {
      @Override
      public void run() {
        // Locks are taken in the order activePlayers, then freeSlots. Neither is held while the
        // data source is set and prepared, which waits for a remote url to load.
        Integer taken = null;
        try {
          synchronized (freeSlots) {
            // Get free media player and set as active
            if (freeSlots.size() > 0) {
              if (players[freeSlots.get(0)] == null) {
                players[freeSlots.get(0)] = new MediaPlayer();
              } else {
                players[freeSlots.get(0)].reset();
              }
            } else {
              throw new IOException("Too many mediaplayers in use");
            }
            taken = freeSlots.get(0);
            // taken is an Integer, so this removes that value rather than the element at that
            // index.
            freeSlots.remove(taken);
          }
          final Integer slot = taken;
          final MediaPlayer player = players[slot];

          // Play file from cache, if available
          boolean isCachedFileUsed = false;
          // Any failure with the cached file falls back to the url below.
          if (filePathsByUrl.containsKey(url)) {
            try {
              String path = filePathsByUrl.get(url);

              File file = new File(path);
              if (file.exists() && file.isFile()) {
                FileInputStream in = new FileInputStream(file);
                player.setDataSource(in.getFD());
                in.close();

                isCachedFileUsed = true;
              }

            } catch (Exception e) {
              Log.e("WikitudeSDK", "Exception when playing audio");
            }
          }

          // Play from url directly, otherwise
          if (!isCachedFileUsed) {
            URL u = new URL(url);
            // Asset urls are opened through an AssetFileDescriptor with the prefix stripped;
            // other urls are passed to MediaPlayer as they are.
            if (!AssetUtils.isAsset(u)) {
              player.setDataSource(url);
            } else {
              AssetFileDescriptor file = activity.getAssets()
                  .openFd(AudioPlayerManager.stripAssetPrefix(u.toString()));
              player.setDataSource(file.getFileDescriptor(),
                  file.getStartOffset(), file.getLength());
              file.close();
            }
          }

          // Only a negative count loops. Otherwise the player plays once, and the completion
          // callback starts any repeats.
          player.setLooping(repeatCount < 0);
          // prepare is synchronous and blocks this worker thread, not the caller.
          player.prepare();

          synchronized (activePlayers) {
            // Activate player
            activePlayers.put(playerId, player);
            if (!idsByUrl.containsKey(url)){
            idsByUrl.put(url, new ArrayList<Integer>());
            }
            idsByUrl.get(url).add(playerId);
            player.start();

            // Update repeat count
            if (repeatCount >= 0) {
              // Stores one less than requested. play(url, 3) stores 2, and each completion
              // replays with the remainder (2, then 1), giving 3 plays in all, each under a new
              // id. play(url) stores 0, so nothing repeats.
              callback.updateRepeatCount(url, playerId, repeatCount - 1);
            }

            // Add new id to list of active ids
            playingIds.add(playerId);

            // Set error listener
            player.setOnErrorListener(new MediaPlayer.OnErrorListener() {
              @Override
              public boolean onError(final MediaPlayer player,
                                     final int what, final int extra) {
                synchronized (activePlayers) {
                  playingIds.remove(playerId);
                  // Make slot available for another player
                  synchronized (freeSlots) {
                    freeSlots.add(slot);
                  }
                  // Returning true marks the error as handled, so MediaPlayer does not also call
                  // the completion listener.
                  player.reset();

                  activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                      callback.onErrorMessage(url, playerId, what + ", " + extra);
                    }
                  });

                  return true;
                }
              }
            });

            // Set completion listener
            player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
              @Override
              public void onCompletion(MediaPlayer player) {
                synchronized (activePlayers) {
                  playingIds.remove(playerId);
                  activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                      // Completion goes through onError with the slot; PlayerCallback either
                      // replays or frees the slot.
                      callback.onError(url, playerId, slot);
                    }
                  });
                }
              }
            });
          }
        } catch (Exception ex) {
          Log.e("WikitudeSDK", "Exception when playing audio");
          // The caller already holds this id; it never becomes active, and a slot it took goes
          // back.
          if (taken != null) {
            synchronized (freeSlots) {
              freeSlots.add(taken);
            }
          }
          callback.onErrorMessage(url, playerId, ex.getMessage());
        }
      }
    };

    // Play audio threaded
    new Thread(playback).start();

    return playerId;
  }

  /**
   * Resume playback.
   *
   * @param id The instance id of the paused player to resume.
   */
  @Override
  public void resume(int id) {
    withPlayer(id, new PlayerAction() {
      @Override
      protected void apply(MediaPlayer player) {
        if (!player.isPlaying()) {
          player.start();
        }
      }
    });
  }

  /**
   * Checks if a sound with given id has repeats
   *
   * @param id the id of the sound
   * @return {@code true} if there are repeats left, {@code false} otherwise
   */
  boolean hasRepeats(int id) {
    return getRepeatCount(id) > 0;
  }

  public void pauseAll() {
    synchronized (activePlayers) {
      // Only ids still present in activePlayers are touched.
      for (Integer playerId : playingIds) {
        MediaPlayer player = activePlayers.get(playerId);
        if (player != null && player.isPlaying()) {
          player.pause();
        }
      }
    }
  }

  public void resumeAll() {
    synchronized (activePlayers) {
      for (Integer playerId : playingIds) {
        MediaPlayer player = activePlayers.get(playerId);
        if (player != null && !player.isPlaying()) {
          player.start();
        }
      }
    }
  }

  private void onThreadFinished() {
    synchronized (pendingTasks) {
      // Remove current thread from counter, and move pending thread to active if available
      activeThreads--;
      if (pendingTasks.size() > 0) {
        // Start oldest pending thread
        Runnable nextTask = pendingTasks.get(0);
        new Thread(nextTask).start();
        pendingTasks.remove(0);
      }
    }
  }

  int getRepeatCount(int id) {
    // An id with no entry counts as 0 repeats.
    return repeatCounts != null && repeatCounts.containsKey(id)
        ? repeatCounts.get(id) : 0;
  }

  /**
   * Unload a file, making it unavailable for playback.
   *
   * @param url The url of the file to unload.
   */
  @Override
  public void unload(String url) {
    synchronized (activePlayers) {
      // Stops and resets every player started for this url, forgets their ids and gives the slots
      // of those still playing back. The downloaded path in filePathsByUrl is kept.
      if (idsByUrl != null && idsByUrl.containsKey(url) && idsByUrl.get(url) != null) {
        for (Integer playerId : idsByUrl.get(url)) {
          MediaPlayer player = activePlayers.get(playerId);
          if (player != null) {
            if (player.isPlaying()) {
              player.stop();
            }
            player.reset();
            activePlayers.remove(playerId);
            if (playingIds.remove(playerId)) {
              synchronized (freeSlots) {
                freeSlots.add(Arrays.asList(players).indexOf(player));
              }
            }
          }
        }
        idsByUrl.remove(url);
      }
    }
  }

  /**
   * Release all players.
   */
  public void releaseAll() {
    if (players != null) {
      synchronized (players) {
        for (MediaPlayer player : players) {
          if (player != null) {
            if (player.isPlaying()) {
              player.stop();
            }
            player.release();
          }
        }
      }
    }
    if (activePlayers != null) {
      synchronized (activePlayers) {
        activePlayers.clear();
      }
    }
    // With no free slots left, every later startPlayback fails with "Too many mediaplayers in
    // use".
    if (freeSlots != null) {
      synchronized (freeSlots) {
        freeSlots.clear();
      }
    }
  }

  abstract static class PlayerAction {
    /**
     * The private constructor limits subclasses to those declared inside AudioPlayerManager.
     */
    private PlayerAction() {
    }

    protected abstract void apply(MediaPlayer player);
  }
}
