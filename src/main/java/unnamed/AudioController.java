package unnamed;

/**
 * Controls the playback of audio files given by url. The play methods return the id of the new
 * playback.
 */
public interface AudioController {

  void cache(String url);

  int play(String url);

  int play(String url, int repeatCount);

  int playLooped(String url);

  void pause();

  void pause(int id);

  void resume();

  void resume(int id);

  void stop(int id);

  void unload(String url);

  void destroy();
}
