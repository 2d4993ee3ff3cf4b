package com.ixberia.rgc.android.synch;

// SKELETON
public class PersistentStorageSettings {

	public static PersistentStorageSettings getInstance() {
		throw new UnsupportedOperationException("skeleton");
	}

	public String getAppDirName() {
		throw new UnsupportedOperationException("skeleton");
	}
}
