package com.ixberia.rgc.android.activity;

import android.os.Bundle;
import android.view.View;

import com.ixberia.rgc.android.R;
import com.ixberia.rgc.android.content.ListItem;

import java.util.ArrayList;

/**
 * Base for the "Aktuelles" screens: a root list under a banner with a filter bar. The items are
 * loaded per filter with {@link #loadMenuItems(String)}.
 */
public abstract class AbstractAktuellesScreenActivity extends AbstractRootListScreenActivity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.rootmenuscreen);
		listItems = new ArrayList<ListItem>();
		findViewById(R.id.navbarActionButton).setVisibility(View.GONE);
	}

	/**
	 * Without a filter there is nothing to load: the items come with a filter.
	 */
	@Override
	protected void loadMenuItems() {
	}

	/**
	 * Loads the items of the given filter into the list.
	 */
	protected abstract void loadMenuItems(String filter);
}
