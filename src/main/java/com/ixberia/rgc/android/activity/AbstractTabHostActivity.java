package com.ixberia.rgc.android.activity;

import android.app.TabActivity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.TabHost;

import com.ixberia.rgc.android.RGCApplication;

/**
 * Base of the app's tab host. The running instance is kept in {@link #instance}, so the start
 * screen can close it. A tab change slides the new tab in from the side of the old one.
 */
public abstract class AbstractTabHostActivity extends TabActivity implements TabHost.OnTabChangeListener {

	public static AbstractTabHostActivity instance;
	protected TabHost tabHost;
	protected TabHost.TabSpec spec;
	protected Intent intent;
	protected int oldTab;
	protected View oldView;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		instance = this;
		tabHost = getTabHost();
	}

	@Override
	protected void onDestroy() {
		if (instance == this) {
			instance = null;
		}
		super.onDestroy();
	}

	@Override
	public void onTabChanged(String tabId) {
		int newTab = tabHost.getCurrentTab();
		View newView = tabHost.getCurrentView();
		if (newView != null && newTab != oldTab) {
			Animation slide = new TranslateAnimation(Animation.RELATIVE_TO_PARENT,
					newTab > oldTab ? 1.0f : -1.0f, Animation.RELATIVE_TO_PARENT, 0.0f,
					Animation.RELATIVE_TO_PARENT, 0.0f, Animation.RELATIVE_TO_PARENT, 0.0f);
			slide.setDuration(RGCApplication.TRANSITION_DURATION);
			newView.startAnimation(slide);
		}
		oldTab = newTab;
		oldView = newView;
	}
}
