package com.ixberia.rgc.android.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

// SKELETON
public class CleaningService extends Service {

	@Override
	public IBinder onBind(Intent intent) {
		throw new UnsupportedOperationException("skeleton");
	}
}
