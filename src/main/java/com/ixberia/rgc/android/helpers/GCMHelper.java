package com.ixberia.rgc.android.helpers;

import android.app.Activity;

// SKELETON
public class GCMHelper {

	public static boolean register4Push(int userId, Activity activity, boolean force) {
		throw new UnsupportedOperationException("skeleton");
	}
}
