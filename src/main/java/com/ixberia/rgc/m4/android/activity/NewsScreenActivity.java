/*
 * Builds a combined news screen from the news, events and cinema contents held by the application,
 * dropping news and event items whose start date is tomorrow or later. The kept items go under
 * four filter labels in an insertion-ordered map, and one button is created per label. The shared
 * click listener restyles the pressed button and calls loadMenuItems with the button's text, which
 * refills the list from the map. onCreate must build filterMap, listItems and the adapter before
 * the first loadMenuItems call. Any exception during setup is logged, StartupActivity is started
 * and this screen finishes.
 */
package com.ixberia.rgc.m4.android.activity;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixberia.rgc.android.activity.AbstractAktuellesScreenActivity;
import com.ixberia.rgc.android.components.IconMenuListAdapter;
import com.ixberia.rgc.android.content.ListItem;
import com.ixberia.rgc.android.model.Content;
import com.ixberia.rgc.android.model.MenuItem;
import com.ixberia.rgc.android.model.MenuScreen;
import com.ixberia.rgc.android.model.TaggedMenuItem;
import com.ixberia.rgc.m4.R;
import com.ixberia.rgc.m4.android.M4Application;
import com.ixberia.rgc.m4.android.helper.StylingHelper;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

/**
 * This class is used to handle the Aktuelles view.
 */
public class NewsScreenActivity extends AbstractAktuellesScreenActivity {

    /** A map containing each filter and its associated menu items. */
    Map<String, List<MenuItem>> filterMap;

    /**
     * This field contains a layout to display the filter button for the
     * Aktuelles item.
     */
    LinearLayout bannerFilterLayout;

    /**
     * This listener is invoked when a filter button is clicked and reloads the
     * list view with the menu items of that filter.
     */
    protected View.OnClickListener filterListener = new View.OnClickListener() {

        // The button text is used as the key into filterMap, so every button label must equal one
        // of the map keys.
        @Override
        public void onClick(View v) {
            StylingHelper helper = new StylingHelper();
            helper.applyFilterStyling(v);
            // Restyling happens before the reload, so the pressed button is highlighted even while
            // the list is being refilled.
            loadMenuItems((String) ((Button) v).getText());
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Load the banner
        TextView txt = (TextView) findViewById(R.id.navbarTitle);
        txt.setText(getString(R.string.tabTitleOne));
        RelativeLayout bannerLayout = (RelativeLayout) findViewById(R.id.bannerLayout);
        bannerLayout.setBackgroundDrawable(getResources().getDrawable(R.drawable.banner_default));

        try {

            // Load the content
            acc = (M4Application) getApplicationContext();
            // Each menu item of the news and events screens is cast to TaggedMenuItem, and a
            // ClassCastException here ends in the catch block below, which restarts at
            // StartupActivity.
            Content newsContent = acc.getAppContents().get(M4Application.ID_NEWS);
            MenuScreen newsMS = (MenuScreen) newsContent.getScreen();

            List<MenuItem> newsMIs = new LinkedList<MenuItem>();
            for (MenuItem mi : newsMS.getMenuItems()) {
                if (!isFuture((TaggedMenuItem) mi)) {
                    newsMIs.add(mi);
                }
            }

            MenuScreen eventsMS = (MenuScreen) acc.getAppContents().get(M4Application.ID_EVENTS)
                    .getScreen();

            List<MenuItem> eventsMIs = new LinkedList<MenuItem>();
            for (MenuItem mi : eventsMS.getMenuItems()) {
                if (!isFuture((TaggedMenuItem) mi)) {
                    eventsMIs.add(mi);
                }
            }

            MenuScreen m4tvMS = (MenuScreen) acc.getAppContents().get(M4Application.ID_M4TV)
                    .getScreen();

            // Cinema items are taken as returned, without the date filter applied to news and
            // events.
            List<MenuItem> m4tvMIs = m4tvMS.getMenuItems();

            List<MenuItem> allMIs = new LinkedList<MenuItem>();

            // The "Alle" list keeps this order: news first, then events, then cinema items.
            allMIs.addAll(newsMIs);
            allMIs.addAll(eventsMIs);
            allMIs.addAll(m4tvMIs);

            // LinkedHashMap keeps insertion order, so the buttons appear as Alle, News, Events,
            // Kino.
            filterMap = new LinkedHashMap<String, List<MenuItem>>();
            filterMap.put("Alle", allMIs);
            filterMap.put("News", newsMIs);
            filterMap.put("Events", eventsMIs);
            filterMap.put("Kino", m4tvMIs);

            // Create filter field for the title
            bannerFilterLayout = (LinearLayout) findViewById(R.id.bannerFilterLayout);

            // Show filter buttons
            bannerFilterLayout.setVisibility(View.VISIBLE);
            for (String s : filterMap.keySet()) {
                Button b = new Button(this);
                b.setText(s);
                b.setOnClickListener(filterListener);
                bannerFilterLayout.addView(b);
            }

            // Hide filter buttons if only one is available
            if (bannerFilterLayout.getChildCount() < 2) {
                bannerFilterLayout.setVisibility(View.GONE);
            } else {
                StylingHelper helper = new StylingHelper();
                helper.applyFilterStyling(this, bannerFilterLayout);
            }

            // Initialize the list view
            listItems = new ArrayList<ListItem>();
            // The adapter is given listItems, the same list that loadMenuItems appends to.
            iconMenuListAdapter = new IconMenuListAdapter(this, R.layout.icon_list_item, listItems);
            iconMenuListAdapter.setListItemBackgroundResource(M4Application.DEFAULT_CELL_BACKGROUND);

            // Add on click listener to the list-view
            ListView list = (ListView) findViewById(android.R.id.list);
            list.setAdapter(iconMenuListAdapter);
            // The initial list shows the "Alle" filter, and the adapter must already be set for
            // the refresh to reach the view.
            loadMenuItems("Alle");
            list.setTextFilterEnabled(true);
            list.setOnItemClickListener(almightyOnItemClickListener);

            LinearLayout animationLayout = (LinearLayout) findViewById(R.id.animationLayout);
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                    LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
            // The three images get top margins of 20, 10 and 30, so they sit at staggered heights
            // inside the animated strip.
            layoutParams.topMargin = 20;
            animationLayout.setLayoutParams(layoutParams);

            ImageView image1 = new ImageView(this);
            image1.setImageResource(R.drawable.banner_img_news_w);

            LinearLayout.LayoutParams layoutParams1 = new LinearLayout.LayoutParams(
                    LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            layoutParams1.gravity = Gravity.TOP;
            // Equal weight of 1 on each image splits the free width of the row evenly between
            // them.
            layoutParams1.weight = 1;
            layoutParams1.topMargin = 20;
            animationLayout.addView(image1, layoutParams1);

            ImageView image2 = new ImageView(this);
            image2.setImageResource(R.drawable.banner_img_news);

            LinearLayout.LayoutParams layoutParams2 = new LinearLayout.LayoutParams(
                    LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            layoutParams2.gravity = Gravity.TOP;
            layoutParams2.weight = 1;
            layoutParams2.topMargin = 10;
            animationLayout.addView(image2, layoutParams2);

            ImageView image3 = new ImageView(this);
            image3.setImageResource(R.drawable.banner_img_news_w);

            LinearLayout.LayoutParams layoutParams3 = new LinearLayout.LayoutParams(
                    LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            layoutParams3.gravity = Gravity.TOP;
            layoutParams3.weight = 1;
            layoutParams3.topMargin = 30;
            animationLayout.addView(image3, layoutParams3);

            Animation translateCirc = AnimationUtils.loadAnimation(this, R.anim.translate_circular);
            translateCirc.setRepeatMode(Animation.RESTART);
            // RESTART with INFINITE repeat replays the circular translation from its start
            // forever.
            translateCirc.setRepeatCount(Animation.INFINITE);
            animationLayout.startAnimation(translateCirc);

        } catch (Exception e) {
            Log.e("RGC AktuellesScreen", "Error ocured on build!", e);
            // On any setup failure the user is sent back to the startup screen, and finish()
            // removes this broken screen from the back stack.
            startActivity(new Intent(this, StartupActivity.class));
            finish();
        }
    }

    /**
     * Returns true if the validFrom date of the item is tomorrow or later. An
     * unparsable date counts as now.
     */
    private boolean isFuture(TaggedMenuItem tmi) {
        // The cut-off is midnight at the start of tomorrow. For example, at 15:30 on day D it
        // becomes D+1 00:00:00.000, so an item valid from D+1 is future and one valid from D is
        // not.
        Calendar date = new GregorianCalendar();
        date.set(Calendar.HOUR_OF_DAY, 0);
        date.set(Calendar.MINUTE, 0);
        date.set(Calendar.SECOND, 0);
        date.set(Calendar.MILLISECOND, 0);
        date.add(Calendar.DAY_OF_MONTH, 1);
        DateFormat formatter = new SimpleDateFormat("yy-MM-dd");
        // This defaults to the current time. If parsing fails it stays there, which is before
        // tomorrow's midnight, so the item counts as not future and is shown.
        Date startDate = new Date();
        try {
            startDate = formatter.parse(tmi.getValidFrom());
        } catch (ParseException e) {
            e.printStackTrace();
        }
        // The comparison uses >=, so a start exactly at tomorrow's midnight counts as future.
        return startDate.compareTo(date.getTime()) >= 0;
    }

    /*
     * (non-Javadoc)
     * @see com.ixberia.rgc.android.activity.AbstractAktuellesScreenActivity#loadMenuItems(java.lang.
     * String)
     */
    @Override
    protected void loadMenuItems(String filter) {

        // The adapter is emptied first, so switching filters replaces the entries rather than
        // adding to them.
        iconMenuListAdapter.removeAll();
        for (MenuItem mi : filterMap.get(filter)) {
            TaggedMenuItem tmi = (TaggedMenuItem) mi;
            // Every item in the chosen list must be a TaggedMenuItem to be wrapped in a ListItem.
            listItems.add(new ListItem(tmi));
        }
        // notifyDataSetChanged makes the list view redraw from the refilled listItems.
        iconMenuListAdapter.notifyDataSetChanged();
    }

}
