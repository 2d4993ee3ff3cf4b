package com.ixberia.rgc.android.activity;

import android.os.Bundle;

import com.ixberia.rgc.android.components.IconMenuListAdapter;

/**
 * Base class for root list screens.
 * 
 */
public abstract class AbstractRootListScreenActivity extends
		RootScreenActivity {

	/**
	 * List adapter holding menu items.
	 */
	protected IconMenuListAdapter iconMenuListAdapter;

	/**
	 * Only delegates to the superclass; this class never calls loadMenuItems itself, so each
	 * subclass decides when menu items load.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	/**
	 * Loads the menu items; implemented by each menu type.
	 */
	abstract protected void loadMenuItems();
}
