package com.ixberia.rgc.android.sync;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.ContentResolver;
import android.content.Context;
import android.os.Bundle;

import com.ixberia.rgc.android.R;

/**
 * The sync account: Android runs SyncService's adapter for it periodically. Account type and
 * authority are the app package's (res/xml/authenticator.xml, syncadapter.xml).
 */
public class SyncUtils {

	private static String getAccountType(Context context) {
		return context.getPackageName() + ".account";
	}

	private static String getAuthority(Context context) {
		return context.getPackageName() + ".provider";
	}

	/**
	 * Adds the account if there is none yet and lets it sync every given number of seconds.
	 */
	public static void createSyncAccount(Context context, int syncIntervalSeconds) {
		Account account = new Account(context.getString(R.string.app_name), getAccountType(context));
		String authority = getAuthority(context);
		AccountManager accountManager = (AccountManager) context.getSystemService(Context.ACCOUNT_SERVICE);
		if (accountManager.addAccountExplicitly(account, null, null)) {
			ContentResolver.setIsSyncable(account, authority, 1);
			ContentResolver.setSyncAutomatically(account, authority, true);
		}
		ContentResolver.addPeriodicSync(account, authority, Bundle.EMPTY, syncIntervalSeconds);
	}
}
