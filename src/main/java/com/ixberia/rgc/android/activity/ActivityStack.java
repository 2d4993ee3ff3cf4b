package com.ixberia.rgc.android.activity;

import android.app.ActivityGroup;
import android.content.Intent;

// SKELETON
public class ActivityStack extends ActivityGroup {

	public void push(String id, Intent intent) {
		throw new UnsupportedOperationException("skeleton");
	}
}
