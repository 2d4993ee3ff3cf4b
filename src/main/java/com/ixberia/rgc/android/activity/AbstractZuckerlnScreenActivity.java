/*
 * Builds a sectioned list adapter for a menu screen, grouping items under category labels and
 * keeping only items that match the hotel-mode preference and whose validity window includes
 * today. Subclasses supply loadZuckerln, which runs from onCreate and again from each onResume, so
 * the content is reloaded whenever the screen comes back to the foreground. The styling fields are
 * read only while loadMenuItems builds the adapter, so they must be set before it runs.
 * listContent keeps the grouping from the most recent call.
 */
package com.ixberia.rgc.android.activity;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.widget.ListAdapter;

import com.ixberia.rgc.android.R;
import com.ixberia.rgc.android.RGCApplication;
import com.ixberia.rgc.android.components.IconMenuListAdapter;
import com.ixberia.rgc.android.components.SeparatedListAdapter;
import com.ixberia.rgc.android.content.ListItem;
import com.ixberia.rgc.android.helpers.TagFilter;
import com.ixberia.rgc.android.model.CategoryDeclaration;
import com.ixberia.rgc.android.model.MenuItem;
import com.ixberia.rgc.android.model.MenuScreen;
import com.ixberia.rgc.android.model.TaggedMenuItem;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

public abstract class AbstractZuckerlnScreenActivity extends RootScreenActivity {

    /**
     * Header text color handed to the section adapter. Like the next field and cellBackground, it
     * only takes effect if it is set before loadMenuItems runs.
     */
    protected int sectionHeaderTextColor;
    protected int sectionHeaderBackgroundRes;
    /**
     * Maps each section label to its items and is rebuilt from scratch on every loadMenuItems
     * call. Insertion order decides the order of the sections.
     */
    protected Map<String, List<ListItem>> listContent;
    /**
     * Background resource applied to each item row of every section.
     */
    protected int cellBackground;

    /**
     * This field is deprecated.
     */
    @Deprecated
    public Map<String, String> tagMap = new LinkedHashMap<String, String>();

    /**
     * Holds the shared preferences last read inside loadMenuItems.
     */
    SharedPreferences preferences;
    SharedPreferences.Editor editor;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        loadZuckerln();
    }

    @Override
    protected void onResume() {
        super.onResume();
        loadZuckerln();
    }

    protected ListAdapter loadMenuItems(MenuScreen menuScreen) {

        // Category declarations, keyed by the category string that each menu item carries.
        Map<String, CategoryDeclaration> categories = menuScreen.getCategories();

        // Seeding the keys in getCategoriesOrder order makes sections appear in that order.
        // Categories that end up with no items are dropped when the adapter is built.
        listContent = new LinkedHashMap<String, List<ListItem>>();
        for (CategoryDeclaration cat : menuScreen.getCategoriesOrder()) {
            listContent.put(cat.getLabel(), new LinkedList<ListItem>());
        }

        for (MenuItem mi : menuScreen.getMenuItems()) {
            // The declared label is used when it exists and is non-empty. Otherwise the raw
            // category string becomes the section key and, being new, is appended after the
            // ordered sections.
            String key = mi.getCategory();
            if (categories.get(key) != null && !categories.get(key).getLabel().equals("")) {
                key = categories.get(key).getLabel();
            }

            // Every item is cast to TaggedMenuItem, so a plain MenuItem here throws
            // ClassCastException.
            TaggedMenuItem tmi = (TaggedMenuItem) mi;
            TagFilter filter = new TagFilter(tmi.getFilterTags());
            preferences = this.getSharedPreferences(RGCApplication.PREFERENCES, Context.MODE_PRIVATE);
            boolean hotelmode = preferences.getBoolean("hotelmode", false);


            // In hotel mode, items tagged all or internal are shown. Otherwise, items tagged all
            // or external are shown.
            boolean show = false;
            if (hotelmode && (filter.isAll() || filter.isInternal()))
                show = true;
            else if ((!hotelmode) && (filter.isAll() || filter.isExternal()))
                show = true;
            SimpleDateFormat sdf = new SimpleDateFormat(
                    "yyyyMMdd");

            // Today as a yyyyMMdd integer, so dates compare numerically in calendar order.
            int now = Integer.parseInt(sdf.format(new Date()));

            // Hyphens are stripped from both bounds so they become yyyyMMdd integers comparable
            // with now. A value that is not all digits after stripping throws
            // NumberFormatException.
            int validToDate = Integer.parseInt(tmi.getValidTo()
                    .toString().replaceAll("-", ""));

            int validFromDate = Integer.parseInt(tmi
                    .getValidFrom().toString().replaceAll("-", ""));


            // Both bounds are inclusive, so an item is shown on its first and last valid day.
            if (validFromDate <= now && validToDate >= now) {
                if (show) {
                    // The key can be missing only when it did not come from the category order,
                    // and a section is then created for it on first use.
                    if (!listContent.containsKey(key)) {
                        List<ListItem> items = new LinkedList<ListItem>();
                        items.add(new ListItem(mi));
                        listContent.put(key, items);
                    } else
                        listContent.get(key).add(new ListItem(mi));
                }
            }

        }

        SeparatedListAdapter separatedListAdapter = new SeparatedListAdapter(this);

        separatedListAdapter.setHeaderBackgroundResource(sectionHeaderBackgroundRes);
        separatedListAdapter.setHeaderTextColor(sectionHeaderTextColor);

        for (String key : listContent.keySet()) {
            // Sections with no visible items, including seeded categories, get no header.
            if (listContent.get(key).size() > 0) {
                IconMenuListAdapter iconMenuListAdapter = new IconMenuListAdapter(this,
                        R.layout.icon_list_item,
                        listContent.get(key));
                iconMenuListAdapter.setListItemBackgroundResource(cellBackground);
                separatedListAdapter.addSection(key, iconMenuListAdapter);
            }
        }
        separatedListAdapter.notifyDataSetChanged();
        return separatedListAdapter;
    }

    /**
     * Method to load the Zuckerln.
     * <p/>
     * This method must be overridden separately in subclasses.
     */
    protected abstract void loadZuckerln();
}
