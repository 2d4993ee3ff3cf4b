/*
 * Creates three cached images and the merged response file, then runs CleaningService with a list
 * of names to keep, and expects only the unlisted cached file to be removed while the merged
 * response, which sits in the root rather than the cache, stays. Robolectric supplies the service
 * and the mounted storage state.
 */
package com.ixberia.rgc.android.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.Environment;

import com.ixberia.rgc.android.synch.ExternalResources;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

@RunWith(RobolectricTestRunner.class)
public class CleaningServiceTest {

	@Test
	public void deletesOnlyTheCachedFilesNotListed() throws Exception {
		// Storage is marked mounted before any directory of ExternalResources is looked up or
		// created.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		ExternalResources er = ExternalResources.getInstance();
		File cache = er.getCacheDir();
		cache.mkdirs();
		File merged = new File(er.getRootDir(), "srMerged.xml");
		for (File f : new File[] { new File(cache, "a.png"), new File(cache, "b.png"), new File(cache, "c.png"), merged }) {
			// createNewFile returns false for a file that already exists, so a leftover file from
			// an earlier run fails the test here.
			assertTrue(f.createNewFile());
		}
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), CleaningService.class);
		// a.png and c.png are kept under the key "INTENT_KEY_CONTENT_MAP", so b.png is the one
		// file expected to be deleted.
		intent.putStringArrayListExtra("INTENT_KEY_CONTENT_MAP", new ArrayList<String>(Arrays.asList("a.png", "c.png")));
		// onHandleIntent is called directly on the created service, so the deletion has finished
		// before the assertions run.
		Robolectric.buildIntentService(CleaningService.class, intent).create().get().onHandleIntent(intent);

		assertEquals(new HashSet<String>(Arrays.asList("a.png", "c.png")), new HashSet<String>(Arrays.asList(cache.list())));
		assertTrue(merged.isFile());
	}
}
