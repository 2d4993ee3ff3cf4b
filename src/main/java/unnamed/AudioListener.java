package unnamed;

/**
 * Told about the state of the playbacks of an AudioController.
 */
public interface AudioListener {

  void onPrepared(String url);

  void onError(String url, int playerId, int slot);

  void onErrorMessage(String url, int playerId, String message);

  void updateRepeatCount(String url, int playerId, int repeatCount);
}
