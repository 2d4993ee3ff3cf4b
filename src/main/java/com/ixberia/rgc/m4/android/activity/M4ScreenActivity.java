/*
 * Shows a tab's root list of screens and serves as the base class of InfoScreenActivity.
 * `onCreate` inflates the layout, sets the navbar title from `getTitleId`, and hides the action
 * button. It then binds an adapter to `listItems`, sends taps to the inherited
 * `almightyOnItemClickListener`, and calls `loadMenuItems`. Subclasses override `getTitleId` and
 * `loadMenuItems` and add entries through `addItem`.
 */
package com.ixberia.rgc.m4.android.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.ixberia.rgc.android.activity.AbstractRootListScreenActivity;
import com.ixberia.rgc.android.components.IconMenuListAdapter;
import com.ixberia.rgc.android.content.ListItem;
import com.ixberia.rgc.android.model.MenuItem;
import com.ixberia.rgc.android.model.MenuScreen;
import com.ixberia.rgc.android.model.Screen;
import com.ixberia.rgc.m4.R;
import com.ixberia.rgc.m4.android.M4Application;

import java.util.ArrayList;

/**
 * The "M4" tab: lists the shops, gastronomy, cinema and fitness contents, as StartupActivity
 * prepared them. A tap opens the content's screen.
 */
public class M4ScreenActivity extends AbstractRootListScreenActivity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.rootmenuscreen);
		// The application object must be an M4Application, otherwise this cast throws
		// ClassCastException.
		acc = (M4Application) getApplicationContext();
		((TextView) findViewById(R.id.navbarTitle)).setText(getTitleId());
		findViewById(R.id.bannerLayout).setBackgroundResource(R.drawable.banner_default);
		findViewById(R.id.navbarActionButton).setVisibility(View.GONE);

		// The list must exist before the adapter wraps it and before `loadMenuItems` adds to it.
		// The adapter shows this same list object.
		listItems = new ArrayList<ListItem>();
		iconMenuListAdapter = new IconMenuListAdapter(this, R.layout.icon_list_item, listItems);
		iconMenuListAdapter.setListItemBackgroundResource(M4Application.DEFAULT_CELL_BACKGROUND);
		ListView list = (ListView) findViewById(android.R.id.list);
		list.setAdapter(iconMenuListAdapter);
		list.setOnItemClickListener(almightyOnItemClickListener);
		// Loading comes last, so the items go into a list that is already bound to the view.
		loadMenuItems();
	}

	/**
	 * Subclasses override this to give their tab another title.
	 */
	protected int getTitleId() {
		return R.string.tabTitleTwo;
	}

	@Override
	protected void loadMenuItems() {
		for (String id : new String[] { M4Application.ID_SHOPS_PRETTY,
				M4Application.ID_GASTRO_PRETTY, M4Application.ID_KINO, M4Application.ID_FITNESS }) {
			// Each id must map to a content whose screen is a MenuScreen with an image. A missing
			// id or another screen type makes this throw.
			Screen screen = acc.getAppContents().get(id).getScreen();
			addItem(screen, ((MenuScreen) screen).getImg().getUrl());
		}
		// A single notify after all four adds refreshes the list once.
		iconMenuListAdapter.notifyDataSetChanged();
	}

	/**
	 * Adds a list entry titled like the screen that it opens.
	 */
	protected void addItem(Screen target, String img) {
		// The entry's label is the target's title, and a tap opens the target screen.
		MenuItem mi = new MenuItem();
		mi.setLabel(target.getTitle());
		mi.setImg(img);
		mi.setTarget(target);
		listItems.add(new ListItem(mi));
	}
}
