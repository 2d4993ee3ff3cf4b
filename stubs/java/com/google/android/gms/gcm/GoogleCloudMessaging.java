/*
 * Stand-in for Google Cloud Messaging (a push token service), written for this project's build
 * from the call in GCMHelper. It is not the real SDK: it reaches no service and hands out a random
 * token of its own; no push message ever arrives.
 */
package com.google.android.gms.gcm;

import android.content.Context;

import java.io.IOException;
import java.util.UUID;

public class GoogleCloudMessaging {

	private static GoogleCloudMessaging instance;

	public static synchronized GoogleCloudMessaging getInstance(Context context) {
		if (instance == null) {
			instance = new GoogleCloudMessaging();
		}
		return instance;
	}

	public String register(String... senderIds) throws IOException {
		return "stub-" + UUID.randomUUID();
	}
}
