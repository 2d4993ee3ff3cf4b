/*
 * Gives Android the binder of one shared sync adapter whose sync runs the same content
 * synchronization with the RGC web service as the app's startup. The adapter is created in the
 * first onCreate, kept in a static field and reused by every later service instance. Each sync
 * reads the stored user id, builds a Synchronizer from RGCApplication's settings and counts any
 * failure in the sync result.
 */
package com.ixberia.rgc.android.sync;

import android.accounts.Account;
import android.app.Service;
import android.content.AbstractThreadedSyncAdapter;
import android.content.ContentProviderClient;
import android.content.Context;
import android.content.Intent;
import android.content.SyncResult;
import android.os.Bundle;
import android.os.IBinder;
import android.util.Log;

import com.ixberia.rgc.android.RGCApplication;
import com.ixberia.rgc.android.synch.Synchronizer;

import java.net.URL;

/**
 * Hands Android the sync adapter of the sync account (SyncUtils).
 */
public class SyncService extends Service {

	/**
	 * Static, so every instance of the service shares one adapter.
	 */
	private static SyncAdapter syncAdapter = null;

	@Override
	public void onCreate() {
		// The class lock lets only the first onCreate create the adapter.
		synchronized (SyncService.class) {
			if (syncAdapter == null) {
				// The application context keeps the adapter from holding on to this service.
				syncAdapter = new SyncAdapter(getApplicationContext());
			}
		}
	}

	@Override
	public IBinder onBind(Intent intent) {
		return syncAdapter.getSyncAdapterBinder();
	}

	/**
	 * Synchronizes the contents with the RGC server for the stored user id, as the startup does.
	 */
	public static class SyncAdapter extends AbstractThreadedSyncAdapter {

		public SyncAdapter(Context context) {
			// The second argument is autoInitialize.
			super(context, true);
		}

		@Override
		public void onPerformSync(Account account, Bundle extras, String authority, ContentProviderClient provider, SyncResult syncResult) {
			// -1 when no user id is stored; it is passed to synchronize unchanged.
			int userId = getContext().getSharedPreferences(RGCApplication.PREFERENCES, Context.MODE_PRIVATE).getInt("userid", -1);
			try {
				Synchronizer synchronizer = new Synchronizer(getContext(), null, new URL(RGCApplication.WEBSERVICE_URL),
						RGCApplication.WEBSERVICE_USERNAME, RGCApplication.WEBSERVICE_PASSWORD, RGCApplication.appContentIDs);
				synchronizer.setDefaultLanguage(RGCApplication.DEFAULT_LANGUAGE);
				// Without supported languages, the synchronizer's own list is left as it is.
				if (RGCApplication.SUPPORTED_LANGUAGES != null) {
					synchronizer.getSupportedLanguages().addAll(RGCApplication.SUPPORTED_LANGUAGES);
				}
				synchronizer.synchronize(userId);
			} catch (Exception e) {
				Log.e("RGC SYNCHRONISATION", "Could not synch", e);
				// A failure is recorded as an I/O error in the sync result instead of being thrown
				// to the framework.
				syncResult.stats.numIoExceptions++;
			}
		}
	}
}
