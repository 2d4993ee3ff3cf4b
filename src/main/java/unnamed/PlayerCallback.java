package unnamed;

class PlayerCallback implements AudioListener {
  final AudioPlayerManager owner;

  PlayerCallback(AudioPlayerManager owner) {
    this.owner = owner;
  }

  @Override
  public void onPrepared(String url) {
    if (owner.userListener != null) {
      owner.userListener.onPrepared(url);
    }
  }

  @Override
  public void onError(String url, int playerId, int slot) {
    // The slot goes back in either case: a repeat starts a new playback, which takes a slot of
    // its own.
    boolean hasRepeats = owner.hasRepeats(playerId);

    // Make slot available again for new players
    synchronized (owner.freeSlots) {
      owner.freeSlots.add(slot);
    }

    // If it has repeat
    if (hasRepeats) {
      owner.startPlayback(url, owner.getRepeatCount(playerId));
    } else if (owner.userListener != null) {
      owner.userListener.onError(url, playerId, slot);
    }
  }

  @Override
  public void onErrorMessage(String url, int playerId, String message) {
    if (owner.userListener != null) {
      owner.userListener.onErrorMessage(url, playerId, message);
    }
  }

  @Override
  public void updateRepeatCount(String url, int playerId, int repeatCount) {
    synchronized (owner.repeatCounts) {
      // Only positive counts are stored, so 0 or less leaves no entry and getRepeatCount returns
      // 0.
      if (owner.repeatCounts.containsKey(playerId)){
        owner.repeatCounts.remove(playerId);
      }
      if (repeatCount > 0) {
        owner.repeatCounts.put(playerId, repeatCount);
      }
    }

    // The user listener also gets a count of zero or less.
    if (owner.userListener != null) {
      owner.userListener.updateRepeatCount(url, playerId, repeatCount);
    }
  }
}
