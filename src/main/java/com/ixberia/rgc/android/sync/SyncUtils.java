package com.ixberia.rgc.android.sync;

import android.content.Context;

// SKELETON
public class SyncUtils {

	public static void createSyncAccount(Context context, int syncIntervalSeconds) {
		throw new UnsupportedOperationException("skeleton");
	}
}
