/*
 * Turns the screen object handed over by the application into one of five views: an immo object
 * list, a diamond object list, a hand-off to CalendarActivity, a three-column image gallery, or a
 * regular menu list with a banner, navbar actions and optional filter buttons. onCreate steps back
 * through the application's history until the next data is a MenuScreen or an IconMenuScreen,
 * stores it in the matching field and picks the view from the screen's layout key, display options
 * and item targets. On the regular path, handleMenuScreenSub fills menuItems, listItems and
 * displayOptionLists. loadPlainMenuItems, called from it and from the filter buttons, reads those
 * to build the adapter. Row taps go to almightyOnItemClickListener, and banner and navbar images
 * hand their Action objects to doAction, both from the superclass.
 */
package com.ixberia.rgc.android.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageSwitcher;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ixberia.rgc.android.R;
import com.ixberia.rgc.android.RGCApplication;
import com.ixberia.rgc.android.analytics.Analyzer;
import com.ixberia.rgc.android.calendar.CalendarActivity;
import com.ixberia.rgc.android.components.IconMenuListAdapter;
import com.ixberia.rgc.android.components.MenuListAdapter;
import com.ixberia.rgc.android.components.SeparatedListAdapter;
import com.ixberia.rgc.android.content.IconMenuScreen;
import com.ixberia.rgc.android.content.ListItem;
import com.ixberia.rgc.android.helpers.BitmapHelper;
import com.ixberia.rgc.android.helpers.GeneralHelper;
import com.ixberia.rgc.android.helpers.SystemHelper;
import com.ixberia.rgc.android.immo.DiamondMenuListAdapter;
import com.ixberia.rgc.android.immo.ImmoMenuListAdapter;
import com.ixberia.rgc.android.model.Action;
import com.ixberia.rgc.android.model.ActionScreen;
import com.ixberia.rgc.android.model.CategoryDeclaration;
import com.ixberia.rgc.android.model.DisplayOption;
import com.ixberia.rgc.android.model.ImageItem;
import com.ixberia.rgc.android.model.ImageScreen;
import com.ixberia.rgc.android.model.MenuItem;
import com.ixberia.rgc.android.model.MenuScreen;
import com.ixberia.rgc.android.model.Screen;
import com.ixberia.rgc.android.model.TaggedMenuItem;
import com.ixberia.rgc.android.synch.ExternalResources;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

public class MenuScreenActivity extends ActionScreenActivity {

    public static final String MENUSCREEN_EXTRA = "menuscreen";

    /**
     * Replaced whenever a sub-handler or loadPlainMenuItems builds a new adapter; the last one
     * assigned is the one menuItemsView shows.
     */
    private BaseAdapter listAdapter;
    /**
     * onCreate sets either this field or iconMenuScreen, never both, and many methods below branch
     * on which one is non-null.
     */
    MenuScreen menuScreen;

    private IconMenuScreen iconMenuScreen;
    /**
     * Filled in step with thumbUrls by handleGallery, so index i in both lists refers to the same
     * menu item.
     */
    private List<String> imageUrls = new LinkedList<String>();
    private List<String> thumbUrls = new LinkedList<String>();
    /**
     * Banner actions kept in the same order as their ImageViews in bannerActionsLayout, so
     * findAndDoAction can map a child index to its action.
     */
    List<Action> actions = new LinkedList<Action>();

    List<MenuItem> menuItems;
    ListView menuItemsView;
    ImageSwitcher iSwitcher;

    LinearLayout bannerFilterLayout;
    /**
     * Maps each display option label to its grouped sections; the LinkedHashMap keeps insertion
     * order, so the first key is the label of the first filter button.
     */
    Map<String, Map<String, List<ListItem>>> displayOptionLists;
    List<CategoryDeclaration> categoryDeclarationOrder;

    /**
     * Marks only the tapped button as selected in the filter row, then reloads the list using the
     * button text as the key into displayOptionLists.
     */
    protected View.OnClickListener filterListener = new View.OnClickListener() {
        public void onClick(View v) {
            for (int i = 0; i < bannerFilterLayout.getChildCount(); i++) {
                if (bannerFilterLayout.getChildAt(i).equals(v)) {
                    bannerFilterLayout.getChildAt(i).setSelected(true);
                } else {
                    bannerFilterLayout.getChildAt(i).setSelected(false);
                }
            }
            if (RGCApplication.STYLING_HELPER != null) {
                RGCApplication.STYLING_HELPER.applyFilterStyling(v);
            }
            loadPlainMenuItems((String) ((Button) v).getText());
        }
    };

    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        RGCApplication acc = ((RGCApplication) getApplicationContext());

        // Each step back swaps the pending data for the previous entry, so the loop stops at the
        // nearest MenuScreen or IconMenuScreen in the history.
        Object screenData = acc.getNextActivityData();

        while (!((screenData instanceof MenuScreen) || (screenData instanceof IconMenuScreen))) {
            // Going back in 'history' until a menu screen is reached
            acc.getPreviousActivityData();
            screenData = acc.getNextActivityData();
        }

        if (screenData instanceof MenuScreen) {
            menuScreen = (MenuScreen) screenData;
            Analyzer.getInstance().onActivityStart(this, menuScreen);
        } else {
            iconMenuScreen = (IconMenuScreen) screenData;
            Analyzer.getInstance().onActivityStart(this, iconMenuScreen);
        }

        if (menuScreen == null && iconMenuScreen == null) {
            Log.e("RGC NULL", "MenuScreen == NULL");
            finish();
        } else if (isImmoObjMenu(menuScreen)) {
            handleImmo();
        } else if (isDiamondsObjMenu(menuScreen)) {
            handleDiamond();
        } else if (isCalendar(menuScreen)) {
            handleCalendar(acc);
        } else if (isGallery(menuScreen)) {
            handleGallery();
        } else {
            handleMenuScreen();
        }

        // Only handleMenuScreen assigns menuItemsView, so the immo, diamond, calendar and gallery
        // paths get no divider.
        if (menuItemsView != null && RGCApplication.LIST_DIVIDER_COLOR_RES != null) {
            menuItemsView.setDivider(new ColorDrawable(getResources().getColor(RGCApplication.LIST_DIVIDER_COLOR_RES)));
            menuItemsView.setDividerHeight(1);
        }
    }

    private void handleMenuScreen() {
        // Works for both screen kinds; whichever field is set provides the title, banner and
        // actions.
        boolean isMenuScreen = menuScreen != null;
        Screen screen = (isMenuScreen) ? menuScreen : iconMenuScreen;

        // handleMenuScreenSub calls equals on the title, so a null title would throw there; an
        // empty string also leaves the navbar blank.
        if (screen.getTitle() == null) {
            screen.setTitle("");
        }

        setContentView(R.layout.menuscreen);

        menuItemsView = (ListView) findViewById(R.id.list);

        // Inflated without a parent. It becomes either a non-selectable list header that scrolls
        // away or a fixed child of headerContainer, depending on SCROLLING_HIDES_MS_BANNER.
        View banner = LayoutInflater.from(this).inflate(R.layout.menuscreen_header, null);
        if (RGCApplication.SCROLLING_HIDES_MS_BANNER) {
            // Add to ListView -> banner scrolls
            menuItemsView.addHeaderView(banner, null, false);
        } else {
            // Add to static part of layout
            FrameLayout frame = (FrameLayout) findViewById(R.id.headerContainer);
            frame.addView(banner);
            frame.setVisibility(View.VISIBLE);
        }

        // Runs after setContentView because it looks up the navbar and banner views by id.
        initBannerAndActions(screen);

        if (isMenuScreen)
            handleMenuScreenSub();
        else
            handleIconMenuScreenSub();

        // Must follow the sub-handler, which is where listAdapter gets built.
        menuItemsView.setAdapter(listAdapter);
        //TEXTFILTER
        menuItemsView.setTextFilterEnabled(true);
        menuItemsView.setOnItemClickListener(MenuScreenActivity.this.almightyOnItemClickListener);
    }


    private void handleMenuScreenSub() {

        // The items after the validity filter; loadPlainMenuItems reads this field for its flat
        // list.
        menuItems = getValidMenuItems(menuScreen);


        // Only a screen titled exactly "Veranstaltungen" gets the add-event navbar button. It
        // passes an empty MenuScreen as next data and pushes AddVeranstaltungActivity onto the
        // parent ActivityStack, keyed by the current time in milliseconds.
        if (menuScreen.getTitle().equals("Veranstaltungen")) {

            ImageButton addVA = (ImageButton) findViewById(R.id.navbarActionButton);
            addVA.setVisibility(View.VISIBLE);
            addVA.setBackgroundResource(RGCApplication.RES_BUTTON);

            addVA.setOnClickListener(new View.OnClickListener() {

                public void onClick(View arg0) {
                    RGCApplication acc = ((RGCApplication) getApplicationContext());
                    acc.setNextActivityData(new MenuScreen());
                    Intent intent = new Intent();
                    intent.setClass(getParent(), AddVeranstaltungActivity.class);
                    ActivityStack activityStack = (ActivityStack) getParent();
                    activityStack.push("" + (new Date()).getTime(), intent);
                }
            });

        }

        displayOptionLists = new LinkedHashMap<String, Map<String, List<ListItem>>>();
        bannerFilterLayout = (LinearLayout) findViewById(R.id.bannerFilterLayout);
        bannerFilterLayout.setVisibility(View.VISIBLE);
        // Each display option gets its grouped list computed up front and one filter button whose
        // text is the option label.
        Iterator<DisplayOption> iterator = menuScreen.getDisplayOptions().iterator();
        while (iterator.hasNext()) {
            DisplayOption dop = iterator.next();
            displayOptionLists.put(dop.getLabel(), GeneralHelper.getGroupedList(menuScreen, dop));
            Button b = new Button(this);
            b.setText(dop.getLabel());
            b.setOnClickListener(this.filterListener);
            bannerFilterLayout.addView(b);
        }

        // With fewer than two buttons there is nothing to switch between, so the row is hidden.
        if (bannerFilterLayout.getChildCount() < 2) {
            bannerFilterLayout.setVisibility(View.GONE);
        } else if (RGCApplication.STYLING_HELPER != null) {
            RGCApplication.STYLING_HELPER.applyFilterStyling(this, bannerFilterLayout);
        }

        // The GROUPED style fills this list directly and shows it through the MenuListAdapter. Any
        // other style replaces the adapter in loadPlainMenuItems, which appends to this same list
        // when the label is empty.
        listItems = new ArrayList<ListItem>();
        listAdapter = new MenuListAdapter(this, R.layout.list_item, listItems);

        if (menuScreen.getStyle().toString().equals("GROUPED")) {

            if (RGCApplication.MENU_SCREEN_BACKGROUND_RES > 0) {
                LinearLayout listLayout = (LinearLayout) findViewById(R.id.listLayout);
                listLayout.setBackgroundResource(RGCApplication.MENU_SCREEN_BACKGROUND_RES);
            }

            Iterator<MenuItem> menuiterator = menuItems.iterator();
            while (menuiterator.hasNext()) {
                MenuItem mi = menuiterator.next();
                // Without an ITEM_MARKER, every item is unmarked.
                listItems.add(new ListItem(mi, (RGCApplication.ITEM_MARKER != null) ? RGCApplication.ITEM_MARKER.markMenuItem(mi) : false));
            }

        } else {
            // "switch" DisplayOptions accordingly
            if (displayOptionLists.keySet().size() > 0) {
                // The first label in insertion order is the initial view; with no display options
                // the flat list is shown.
                loadPlainMenuItems(displayOptionLists.keySet().iterator().next());
            } else {
                loadPlainMenuItems("");

            }
        }


        // if no events or current events, display message
        if ((menuScreen.getTitle().equals("Veranstaltungen") || menuScreen.getTitle().equals("Events"))
                && this.listAdapter.getCount() < 1) {
            TextView tv = new TextView(this);
            tv.setTextColor(Color.BLACK);
            LinearLayout.LayoutParams llp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            llp.setMargins(50, 100, 0, 0);
            tv.setLayoutParams(llp);

            tv.setText("Derzeit keine aktuelle Veranstaltung.");

            LinearLayout ll = (LinearLayout) findViewById(R.id.listLayout);
            if (RGCApplication.MENU_SCREEN_BACKGROUND_RES > 0) {
                ll.setBackgroundResource(RGCApplication.MENU_SCREEN_BACKGROUND_RES);
            }
            ll.addView(tv, 0);

        }
    }



    /**
     * Inside this method menuScreen is the Screen parameter, not the field, so it can be an
     * IconMenuScreen; the navbar click listener below also uses the parameter.
     */
    private void initBannerAndActions(Screen menuScreen) {
        initBanner();
        TextView navbarTitle = (TextView) findViewById(R.id.navbarTitle);
        navbarTitle.setText(menuScreen.getTitle());
        if (RGCApplication.NAVBAR_BACKGROUND_RES > 0) {
            navbarTitle.setBackgroundResource(RGCApplication.NAVBAR_BACKGROUND_RES);
        }

        // A custom navbar font is loaded from assets only when a non-empty path is configured.
        if (!(RGCApplication.FONT_NAVBAR == null || RGCApplication.FONT_NAVBAR.equals(""))) {
            Typeface font = Typeface.createFromAsset(getAssets(), RGCApplication.FONT_NAVBAR);
            navbarTitle.setTypeface(font);
        }

        if (menuScreen.getBannerActions() != null && menuScreen.getBannerActions().getActions().size() > 0) {
            LinearLayout bannerActionsLayout = (LinearLayout) findViewById(R.id.bannerActionsLayout);
            bannerActionsLayout.setVisibility(View.VISIBLE);
            // Each banner action image comes from the cache or the web using the webservice
            // credentials. The action and its view are appended together so their indices stay
            // aligned.
            for (Action a : menuScreen.getBannerActions().getActions()) {
                ExternalResources er = ExternalResources.getInstance();
                Drawable d = er.drawableFromCacheOrWeb(a.getImg().getUrl(), getApplication(), RGCApplication.WEBSERVICE_USERNAME, RGCApplication.WEBSERVICE_PASSWORD);
                actions.add(a);
                ImageView iv = new ImageView(this);
                iv.setImageDrawable(d);
                iv.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {
                        findAndDoAction(v);
                    }
                });
                bannerActionsLayout.addView(iv);
            }
        }
        // Tapping the navbar button runs a single action directly; two or more actions are wrapped
        // in an ActionScreen titled "Mehr" that lists them all.
        if (menuScreen.getNavbarActions() != null && menuScreen.getNavbarActions().getActions().size() > 0) {
            ImageButton actionBtn = (ImageButton) findViewById(R.id.navbarActionButton);
            actionBtn.setVisibility(View.VISIBLE);
            actionBtn.setOnClickListener(new View.OnClickListener() {
                public void onClick(View arg0) {
                    if (menuScreen.getNavbarActions().getActions().size() == 1) {
                        doAction(menuScreen.getNavbarActions().getActions().get(0));
                    } else {
                        ActionScreen as = new ActionScreen();
                        as.setTitle("Mehr");
                        for (Action a : menuScreen.getNavbarActions().getActions()) {
                            as.addAction(a);
                        }
                        doAction(as);
                    }
                }
            });
        }
    }

    /**
     * Reached only when isGallery found every target to be an ImageScreen. If the URL loop still
     * throws, a toast is shown, and the grid is set up only if at least one URL was collected.
     */
    private void handleGallery() {
        setContentView(R.layout.galleryscreen);
        TextView txt = (TextView) findViewById(R.id.navbarTitle);
        txt.setText(getString(R.string.gallery));
        if (RGCApplication.NAVBAR_BACKGROUND_RES > 0) {
            txt.setBackgroundResource(RGCApplication.NAVBAR_BACKGROUND_RES);
        }

        try {
            for (MenuItem mi : menuScreen.getMenuItems()) {
                imageUrls.add(((ImageScreen) mi.getTarget()).getUrl());
                thumbUrls.add(mi.getImg());
            }
        } catch (Exception e) {
            Log.e("RGC GALLERY", "Gallery threw an error: ", e);
            Toast.makeText(this.getApplicationContext(), getString(R.string.galleryError), Toast.LENGTH_LONG).show();
        }

        if (imageUrls.size() > 0) {
            GridView gridview = (GridView) findViewById(R.id.gridview);
            gridview.setAdapter(new ImageAdapter(this));

            if (RGCApplication.MENU_SCREEN_BACKGROUND_RES > 0) {
                gridview.setBackgroundResource(RGCApplication.MENU_SCREEN_BACKGROUND_RES);
            }

            gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                    // The full-size URL list travels through the application's next-activity data,
                    // and the tapped position goes in the "position" extra. The parent is used as
                    // the context when this activity is hosted in one.
                    RGCApplication acc = ((RGCApplication) getApplicationContext());
                    acc.setNextActivityData(imageUrls);
                    Intent intent = new Intent();
                    intent.setClass((getParent() != null) ? getParent() : MenuScreenActivity.this, ImageScreenActivity.class);
                    intent.putExtra("position", position);
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(intent);
                }
            });
        }
    }

    /**
     * Stores menuScreen as next data for CalendarActivity. onPreExecute launches the calendar on
     * the UI thread through the parent ActivityStack, and since doInBackground does no work,
     * onPostExecute finishes this activity right after.
     */
    private void handleCalendar(RGCApplication acc) {
        setContentView(R.layout.menuscreen);
        acc.setNextActivityData(menuScreen);
        AsyncTask<Void, Void, Void> task = new AsyncTask<Void, Void, Void>() {

            @Override
            protected void onPreExecute() {
                makeCustomIntent(new Intent(), (ActivityStack) getParent(), CalendarActivity.class);
            }

            @Override
            protected void onPostExecute(Void result) {
                finish();
            }

            @Override
            protected Void doInBackground(Void... params) {
                try {
                    Thread.sleep(0);
                } catch (InterruptedException e) {
                }
                return null;
            }
        };
        task.execute();
    }

    private void handleDiamond() {
        // The adapter does both row rendering and click handling; its images are loaded before it
        // is attached to the list.
        setContentView(R.layout.immo_layout);
        ListView list = (ListView) findViewById(R.id.plainList);
        list.setVisibility(View.VISIBLE);
        DiamondMenuListAdapter adapter = new DiamondMenuListAdapter(this, menuScreen.getMenuItems());
        adapter.loadImages();
        list.setAdapter(adapter);
        list.setOnItemClickListener(adapter);
    }

    private void handleImmo() {
        // Same setup as handleDiamond, but without an image preload step.
        setContentView(R.layout.immo_layout);
        ListView list = (ListView) findViewById(R.id.plainList);
        list.setVisibility(View.VISIBLE);
        ImmoMenuListAdapter adapter = new ImmoMenuListAdapter(this, menuScreen.getMenuItems());
        list.setAdapter(adapter);
        list.setOnItemClickListener(adapter);
    }

    /**
     * A non-empty flat item list is shown directly. Otherwise each key of the grouped items
     * becomes a section with its own IconMenuListAdapter, and header colours come from the screen.
     * Unlike loadPlainMenuItems, empty groups are not dropped here.
     */
    private void handleIconMenuScreenSub() {
        listItems = iconMenuScreen.getMenuItems();

        if (listItems.size() > 0) {
            listAdapter = new IconMenuListAdapter(this, R.layout.icon_list_item, listItems);
            listAdapter.notifyDataSetChanged();
            ((IconMenuListAdapter) listAdapter).setListItemBackgroundResource(RGCApplication.DEFAULT_CELL_BACKGROUND);

        } else {
            groupedListItems = iconMenuScreen.getGroupedListItems();
            listAdapter = new SeparatedListAdapter(this);
            IconMenuListAdapter iconMenuListAdapter;
            ((SeparatedListAdapter) listAdapter).setHeaderBackgroundResource(iconMenuScreen.getSectionHeaderBackgroundResource());
            ((SeparatedListAdapter) listAdapter).setHeaderTextColor(iconMenuScreen.getSectionHeaderTextColor());
            for (String key : groupedListItems.keySet()) {
                iconMenuListAdapter = new IconMenuListAdapter(this, R.layout.icon_list_item, groupedListItems.get(key));
                iconMenuListAdapter.setListItemBackgroundResource(RGCApplication.DEFAULT_CELL_BACKGROUND);
                ((SeparatedListAdapter) listAdapter).addSection(key, iconMenuListAdapter);
            }
            listAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Takes the banner image from whichever screen field onCreate set.
     */
    protected void initBanner() {
        if (menuScreen != null) {
            initBanner(menuScreen.getImg());
        } else {
            initBanner(iconMenuScreen.getImg());
        }
    }

    protected void initBanner(ImageItem item) {
        initBanner((item != null) ? item.getUrl() : null);
    }

    /**
     * With a URL, it tries a bitmap sampled to the screen width (height -1, which the helper
     * calculates), then falls back to DEFAULT_BANNER when that is non-zero. The banner_banner view
     * gets the bitmap if the layout has one; otherwise the navbar gets it as a background, resized
     * to the bitmap's pixel size. With no URL, the default resource is set directly.
     */
    protected void initBanner(String image) {
        View navbarView = findViewById(R.id.navbarTitle);
        ImageView bannerBanner = (ImageView) findViewById(R.id.banner_banner);

        if (image != null) {
            try {

                Bitmap b = null;

                // Windowwidth for bitmap creation
                int width = SystemHelper.getScreenDimensions(this).first;

                try {
                    b = BitmapHelper.decodeSampleBitmapFromCacheOrResource(
                            getResources(),
                            image,    // Name of local Drawable
                            width,                        // Width of Bitmap
                            -1);                        // Height will be calculated
                } catch (Exception e) {
                    Log.w("RGC Resource", "Failed to laod banner", e);
                }

                // The image was most likely not found on the device (e.g. the local cache is empty), thus there was no Drawable for our image.
                // Lets load the default banner from the device!
                if (b == null && RGCApplication.DEFAULT_BANNER != 0) {
                    b = BitmapHelper.decodeSampledBitmapFromResource(getResources(), RGCApplication.DEFAULT_BANNER,
                            width,    // Width of the sampled Bitmap
                            -1);    // Height gets calculated 
                }

                if (b != null) {
                    // Is there a layout for 'banner_banner'?
                    if (bannerBanner != null) {
                        bannerBanner.setImageBitmap(b);
                    } else {
                        Drawable d = new BitmapDrawable(getResources(), b);
                        // setBackground only exists from API 16 (JELLY_BEAN), so older devices use
                        // setBackgroundDrawable.
                        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN)
                            navbarView.setBackgroundDrawable(d);
                        else
                            navbarView.setBackground(d);
                        // The new params assume the navbar's parent is a RelativeLayout, and they
                        // size it to the bitmap, e.g. 720 x 180 px.
                        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(b.getWidth(), b.getHeight());
                        navbarView.setLayoutParams(params);
                    }
                }
            } catch (Exception e) {
                Log.e("MenuScreenActivity", "Failed to load Drawable");
            }
        } else {
            if (bannerBanner != null) {
                bannerBanner.setImageResource(RGCApplication.DEFAULT_BANNER);
            } else {
                navbarView.setBackgroundResource(RGCApplication.DEFAULT_BANNER);
            }
        }
    }

    /**
     * Without a validity filter, this returns the screen's own list instance. With a filter it
     * builds a new list. Items that are not tagged, or lack a complete date range, are always
     * kept; scheduled tagged items are kept according to the filter mode, and unknown modes keep
     * them.
     */
    private List<MenuItem> getValidMenuItems(MenuScreen ms) {
        List<MenuItem> list = null;
        if (ms.getValidityFilter() != null) {
            // Filter date range
            list = new LinkedList<MenuItem>();
            for (MenuItem mi : ms.getMenuItems()) {
                if (mi instanceof TaggedMenuItem && isScheduledTmi(mi)) {
                    TaggedMenuItem tmi = (TaggedMenuItem) mi;
                    switch (ms.getValidityFilter()) {
                        case ALL:
                            list.add(tmi);
                            break;
                        case CURR_OR_FUTURE:
                            if (isTmiCurrentOrFuture(tmi)) {
                                list.add(tmi);
                            }
                            break;
                        case CURR:
                            if (isTmiCurrent(tmi)) {
                                list.add(tmi);
                            }
                            break;
                        default:
                            list.add(tmi);
                            break;
                    }
                } else {
                    list.add(mi);
                }
            }
        } else {
            list = ms.getMenuItems();
        }

        return list;
    }

    /**
     * Dates compare as integers: a "YYYY-MM-DD" value minus its hyphens becomes an eight-digit
     * number whose numeric order matches calendar order. Both ends are inclusive, and a value that
     * is not numeric once the hyphens are gone throws NumberFormatException.
     */
    private boolean isTmiCurrent(TaggedMenuItem tmi) {
        SimpleDateFormat intSdf = new SimpleDateFormat("yyyyMMdd");
        int now = Integer.parseInt(intSdf.format(new Date()));
        int from = Integer.parseInt(tmi.getValidFrom().replace("-", ""));
        int to = Integer.parseInt(tmi.getValidTo().replace("-", ""));
        return (from <= now && now <= to);
    }

    /**
     * True only when the start is strictly after today; the end date is not read.
     */
    private boolean isTmiFuture(TaggedMenuItem tmi) {
        SimpleDateFormat intSdf = new SimpleDateFormat("yyyyMMdd");
        int now = Integer.parseInt(intSdf.format(new Date()));
        int from = Integer.parseInt(tmi.getValidFrom().replace("-", ""));
        return (from > now);
    }

    private boolean isTmiCurrentOrFuture(TaggedMenuItem tmi) {
        return (isTmiCurrent(tmi) || isTmiFuture(tmi));
    }

    /**
     * Scheduled means both validFrom and validTo are non-null and non-empty; anything else skips
     * the date filter.
     */
    private boolean isScheduledTmi(MenuItem mi) {
        boolean scheduled = false;
        if (mi instanceof TaggedMenuItem) {
            TaggedMenuItem tmi = (TaggedMenuItem) mi;
            if (tmi.getValidFrom() != null && !tmi.getValidFrom().equals("") && tmi.getValidTo() != null && !tmi.getValidTo().equals("")) {
                scheduled = true;
            }
        }
        return scheduled;
    }

    /**
     * Relies on actions and the layout's children sharing indices, as built in
     * initBannerAndActions.
     */
    protected void findAndDoAction(View v) {
        LinearLayout bannerActionsLayout = (LinearLayout) findViewById(R.id.bannerActionsLayout);
        for (int i = 0; i < bannerActionsLayout.getChildCount(); i++) {
            if (bannerActionsLayout.getChildAt(i).equals(v)) {
                doAction(actions.get(i));
            }
        }
    }

    /**
     * An empty or null label gives a flat IconMenuListAdapter over listItems, appending every item
     * in menuItems. Any other label gives one section per non-empty group of that label's grouped
     * items.
     */
    private void loadPlainMenuItems(String label) {
        if (label == null || label.equals("")) {
            listAdapter = new IconMenuListAdapter(this, R.layout.icon_list_item, listItems);
            for (MenuItem mi : menuItems) {
                listItems.add(new ListItem(mi, (RGCApplication.ITEM_MARKER != null) ? RGCApplication.ITEM_MARKER.markMenuItem(mi) : false));
            }
        } else {
            listAdapter = new SeparatedListAdapter(this);
            groupedListItems = displayOptionLists.get(label);
            // Empty groups are collected first and removed after the loop, because removing from
            // keySet while iterating it would throw ConcurrentModificationException. The map is
            // the one stored in displayOptionLists, so the removal persists there.
            List<String> keysToBeRemoved = new LinkedList<String>();
            for (Iterator<String> iterator1 = groupedListItems.keySet().iterator(); iterator1.hasNext(); ) {
                String key1 = iterator1.next();

                IconMenuListAdapter iconMenuListAdapter = new IconMenuListAdapter(this, R.layout.icon_list_item, groupedListItems.get(key1));
                if (groupedListItems.get(key1).size() > 0) {
                    ((SeparatedListAdapter) listAdapter).addSection(key1, iconMenuListAdapter);
                } else {
                    keysToBeRemoved.add(key1);
                }
            }

            for (String key : keysToBeRemoved) {
                groupedListItems.remove(key);
            }
        }
        //TEXTFILTER
        menuItemsView.setTextFilterEnabled(true);

        if (RGCApplication.MENU_SCREEN_BACKGROUND_RES > 0) {
            menuItemsView.setBackgroundResource(RGCApplication.MENU_SCREEN_BACKGROUND_RES);
        }

        // Attaching the new adapter is what makes a filter switch visible; notifyDataSetChanged
        // then refreshes the rows.
        menuItemsView.setAdapter(listAdapter);
        listAdapter.notifyDataSetChanged();
    }

    /**
     * Grid adapter for the gallery: the item count comes from thumbUrls, and items and ids are
     * unused placeholders.
     */
    public class ImageAdapter extends BaseAdapter {
        private Context mContext;

        public ImageAdapter(Context c) {
            mContext = c;
        }

        public int getCount() {
            return thumbUrls.size();
        }

        public Object getItem(int position) {
            return null;
        }

        public long getItemId(int position) {
            return 0;
        }

        public View getView(int position, View convertView, ViewGroup parent) {

            // Cells are square and sized for three columns. For a 720 px screen: 720 - 4 = 716,
            // 716 / 3 = 238 in integer division, and 238 - 8 = 230 px per side.
            int dWidth = SystemHelper.getScreenDimensions(mContext).first - 4;
            int imgWH = dWidth / 3 - 8;

            ImageView imageView;
            if (convertView == null) {
                imageView = new ImageView(mContext);
                imageView.setPadding(2, 2, 2, 2);
                imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                imageView.setLayoutParams(new AbsListView.LayoutParams(imgWH, imgWH));
            } else {
                imageView = (ImageView) convertView;
                imageView.setImageDrawable(null);
            }

            ExternalResources ex = ExternalResources.getInstance();
            // A null or empty thumbnail URL leaves the cell blank. Otherwise the drawable is taken
            // as bitmap-backed and scaled to an imgWH square.
            if (thumbUrls.get(position) != null && !thumbUrls.get(position).equals("")) {
                Drawable tmp = ex.drawableFromCacheOrWeb(
                        thumbUrls.get(position),
                        getApplication(),
                        RGCApplication.WEBSERVICE_USERNAME,
                        RGCApplication.WEBSERVICE_PASSWORD);

                if (tmp != null) {
                    Bitmap bitmap = ((BitmapDrawable) tmp).getBitmap();
                    tmp = new BitmapDrawable(mContext.getResources(), BitmapHelper.scaleBitmapSquare(bitmap, imgWH));
                    imageView.setImageDrawable(tmp);
                }
            }
            return imageView;
        }
    }

    /**
     * True when any display option has the Calendar type; a null screen or null options gives
     * false.
     */
    private boolean isCalendar(MenuScreen menuScreen) {
        List<DisplayOption> options;
        if (menuScreen != null) {

            options = menuScreen.getDisplayOptions();

            if (options != null) {
                for (DisplayOption element : options) {
                    if (element.getType() == DisplayOption.Type.Calendar) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    /**
     * Needs at least one item, and every item must target an ImageScreen; an empty screen is not a
     * gallery.
     */
    private boolean isGallery(MenuScreen menuScreen) {
        if (menuScreen != null && menuScreen.getMenuItems().size() >= 1) {
            for (MenuItem mi : menuScreen.getMenuItems()) {
                if (!(mi.getTarget() instanceof ImageScreen)) {
                    return false;
                }
            }
            return true;
        } else
            return false;
    }

    /**
     * The layout key matches case-insensitively, so "IMMOOBJMENU" also counts.
     */
    private boolean isImmoObjMenu(Screen ms) {
        boolean result = false;
        if (ms != null) {
            String layoutKey = ms.getLayoutKey();
            if (layoutKey != null && layoutKey.equalsIgnoreCase("immoObjMenu")) {
                result = true;
            }
        }
        return result;
    }

    private boolean isDiamondsObjMenu(Screen ms) {
        boolean result = false;
        if (ms != null) {
            String layoutKey = ms.getLayoutKey();
            if (layoutKey != null && layoutKey.equalsIgnoreCase("diamondsObjMenu")) {
                result = true;
            }
        }
        return result;
    }
}
