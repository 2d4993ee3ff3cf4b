package com.ixberia.rgc.android.activity;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.ixberia.rgc.android.R;
import com.ixberia.rgc.android.RGCApplication;
import com.ixberia.rgc.android.model.MenuScreen;

/**
 * Example of a Zuckerln screen: lists the items of a synchronised menu content that are valid
 * today and meant for the current hotel mode, in the sections of their categories.
 */
public class SampleZuckerlnScreenActivity extends AbstractZuckerlnScreenActivity {

    /**
     * The content shown: a menu with declared categories whose items carry dates and hotel mode
     * filter tags.
     */
    public static final String CONTENT_ID = "SHOPS_PRETTY";

    @Override
    protected void loadZuckerln() {
        if (findViewById(android.R.id.list) == null) {
            setContentView(R.layout.rootmenuscreen);
            findViewById(R.id.navbarActionButton).setVisibility(View.GONE);
        }
        cellBackground = RGCApplication.DEFAULT_CELL_BACKGROUND;
        MenuScreen menuScreen = (MenuScreen) acc.getAppContents()
                .get(CONTENT_ID).getScreen();
        ((TextView) findViewById(R.id.navbarTitle)).setText(menuScreen.getTitle());
        ((ListView) findViewById(android.R.id.list)).setAdapter(loadMenuItems(menuScreen));
    }
}
