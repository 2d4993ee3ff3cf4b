package com.ixberia.rgc.android.helpers;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.support.v4.util.Pair;
import android.util.DisplayMetrics;

/**
 * Device and process helpers.
 */
public class SystemHelper {

	/**
	 * The display's width and height in pixels.
	 */
	public static Pair<Integer, Integer> getScreenDimensions(Context context) {
		DisplayMetrics metrics = context.getResources().getDisplayMetrics();
		return new Pair<Integer, Integer>(metrics.widthPixels, metrics.heightPixels);
	}

	/**
	 * Runs the task on the thread pool, so several tasks run side by side.
	 */
	@SafeVarargs
	public static <T> void executeAsyncTask(AsyncTask<T, ?, ?> task, T... params) {
		task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, params);
	}

	/**
	 * Starts the app anew at the given activity, in a fresh task.
	 */
	public static void restart(Context context, Class<?> cls) {
		Intent intent = new Intent(context, cls);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
		context.startActivity(intent);
	}
}
