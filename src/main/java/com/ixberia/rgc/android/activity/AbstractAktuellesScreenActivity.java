package com.ixberia.rgc.android.activity;

// SKELETON
public abstract class AbstractAktuellesScreenActivity extends AbstractRootListScreenActivity {

	@Override
	protected void loadMenuItems() {
		throw new UnsupportedOperationException("skeleton");
	}

	protected abstract void loadMenuItems(String filter);
}
