package com.ixberia.rgc.android.activity;

import android.app.TabActivity;
import android.content.Intent;
import android.view.View;
import android.widget.TabHost;

// SKELETON
public abstract class AbstractTabHostActivity extends TabActivity implements TabHost.OnTabChangeListener {

	public static AbstractTabHostActivity instance;
	protected TabHost tabHost;
	protected TabHost.TabSpec spec;
	protected Intent intent;
	protected int oldTab;
	protected View oldView;

	@Override
	public void onTabChanged(String tabId) {
		throw new UnsupportedOperationException("skeleton");
	}
}
