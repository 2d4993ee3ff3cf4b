package com.ixberia.rgc.android.service;

import android.app.IntentService;
import android.content.Intent;
import android.util.Log;

import com.ixberia.rgc.android.synch.ExternalResources;

import java.io.File;
import java.util.List;

/**
 * Deletes the cached resources that the contents no longer name: every file in the cache folder
 * whose name is not in the extra "INTENT_KEY_CONTENT_MAP".
 */
public class CleaningService extends IntentService {

	public CleaningService() {
		super(CleaningService.class.getSimpleName());
	}

	@Override
	protected void onHandleIntent(Intent intent) {
		List<String> keep = intent.getStringArrayListExtra("INTENT_KEY_CONTENT_MAP");
		File[] files = ExternalResources.getInstance().getCacheDir().listFiles();
		if (keep == null || files == null) {
			return;
		}
		for (File file : files) {
			if (!keep.contains(file.getName()) && !file.delete()) {
				Log.w(getClass().getSimpleName(), "Could not delete " + file);
			}
		}
	}
}
