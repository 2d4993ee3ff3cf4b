package com.ixberia.rgc.m4.android.activity;

import com.ixberia.rgc.android.content.ListItem;
import com.ixberia.rgc.android.model.BannerTextScreen;
import com.ixberia.rgc.android.model.MenuItem;
import com.ixberia.rgc.android.model.MenuScreen;
import com.ixberia.rgc.m4.R;
import com.ixberia.rgc.m4.android.M4Application;

/**
 * The "Info" tab: the contact page built by StartupActivity, the events (ID_VERANSTALTUNGEN, whose
 * calendar opens from its menu), then the items of the info content.
 */
public class InfoScreenActivity extends M4ScreenActivity {

	@Override
	protected int getTitleId() {
		return R.string.tabTitleFour;
	}

	@Override
	protected void loadMenuItems() {
		BannerTextScreen kontakt = (BannerTextScreen) acc.getAppContents()
				.get(M4Application.ID_KONTAKT).getScreen();
		addItem(kontakt, kontakt.getImg().getUrl());
		MenuScreen events = (MenuScreen) acc.getAppContents()
				.get(M4Application.ID_VERANSTALTUNGEN).getScreen();
		addItem(events, events.getImg().getUrl());
		MenuScreen info = (MenuScreen) acc.getAppContents().get(M4Application.ID_INFO).getScreen();
		for (MenuItem mi : info.getMenuItems()) {
			listItems.add(new ListItem(mi));
		}
		iconMenuListAdapter.notifyDataSetChanged();
	}
}
