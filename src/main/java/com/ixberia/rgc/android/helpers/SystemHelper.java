package com.ixberia.rgc.android.helpers;

import android.content.Context;
import android.os.AsyncTask;
import android.support.v4.util.Pair;

// SKELETON
public class SystemHelper {

	public static Pair<Integer, Integer> getScreenDimensions(Context context) {
		throw new UnsupportedOperationException("skeleton");
	}

	@SafeVarargs
	public static <T> void executeAsyncTask(AsyncTask<T, ?, ?> task, T... params) {
		throw new UnsupportedOperationException("skeleton");
	}

	public static void restart(Context context, Class<?> cls) {
		throw new UnsupportedOperationException("skeleton");
	}
}
