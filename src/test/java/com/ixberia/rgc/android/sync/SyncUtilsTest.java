/*
 * Checks that creating the sync account twice leaves exactly one account of the app's type, with
 * automatic sync and a single periodic sync of the given period. It then runs the sync adapter
 * directly against the stub server and expects a merged response to be written without any I/O
 * exception counted.
 */
package com.ixberia.rgc.android.sync;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Application;
import android.content.ContentResolver;
import android.content.SyncResult;
import android.os.Bundle;

import com.ixberia.rgc.android.RGCApplication;
import com.ixberia.rgc.android.synch.ExternalResources;
import com.ixberia.rgc.android.synch.SynchronizerTest;

import java.io.File;
import java.util.Arrays;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import rgcstub.RGCServer;

@RunWith(RobolectricTestRunner.class)
public class SyncUtilsTest {

	static final String AUTHORITY = "com.ixberia.rgc.m4.provider";

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	@Test
	public void accountSyncsPeriodicallyThroughTheSynchronizer() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		SyncUtils.createSyncAccount(app, 1800);
		// The repeated call with the same period must not add a second account or a second
		// periodic sync, as the counts of 1 below check.
		SyncUtils.createSyncAccount(app, 1800);
		Account[] accounts = AccountManager.get(app).getAccountsByType("com.ixberia.rgc.m4.account");
		assertEquals(1, accounts.length);
		assertTrue(ContentResolver.getSyncAutomatically(accounts[0], AUTHORITY));
		assertEquals(1, ContentResolver.getPeriodicSyncs(accounts[0], AUTHORITY).size());
		// ContentResolver reports the period in seconds, the same unit as the 1800 passed in.
		assertEquals(1800, ContentResolver.getPeriodicSyncs(accounts[0], AUTHORITY).get(0).period);

		// startServer also points the RGCApplication settings at this server and sets PREFERENCES
		// to "test", so the userid written below lands in that preferences file.
		RGCServer server = SynchronizerTest.startServer(tmp.newFolder("data"));
		try {
			// Only German is listed, matching the stub server's German-only contents.
			RGCApplication.SUPPORTED_LANGUAGES = Arrays.asList("de");
			app.getSharedPreferences(RGCApplication.PREFERENCES, 0).edit().putInt("userid", 3).commit();
			SyncResult result = new SyncResult();
			// The adapter is given no provider client, and its errors are counted in result rather
			// than thrown.
			new SyncService.SyncAdapter(app).onPerformSync(accounts[0], Bundle.EMPTY, AUTHORITY, null, result);
			assertEquals(0, result.stats.numIoExceptions);
			assertTrue(new File(ExternalResources.getInstance().getRootDir(), "srMerged.xml").isFile());
		} finally {
			// Stopped in finally, so a failing assertion still frees the server's port.
			server.stop();
		}
	}
}
