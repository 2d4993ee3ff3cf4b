package com.ixberia.rgc.android.synch;

/**
 * Where the app keeps its persistent files: a folder of this name on external storage holds the
 * stored synch responses and the cached resources.
 */
public class PersistentStorageSettings {

	private static final String APP_DIR_NAME = "RGC";

	private static PersistentStorageSettings instance = null;

	public static synchronized PersistentStorageSettings getInstance() {
		if (instance == null) {
			instance = new PersistentStorageSettings();
		}
		return instance;
	}

	public String getAppDirName() {
		return APP_DIR_NAME;
	}
}
