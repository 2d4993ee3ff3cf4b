/*
 * Runs the shared startup through the superclass, then adds locally built content to the
 * application's content map. loadStaticContents registers a coupon content and replaces the banner
 * images of four menu screens with local drawables. It also adds a contact screen built from
 * string resources and puts reservation and programme entries at the front of the cinema menu.
 * getCoupons merges shop and gastro items with two fixed entries, derives one category per label
 * and passes the list to getCouponMenuItems. That method finds items tagged COUPON, keeps
 * unexpired coupons through getCurrentCoupons and isCurrent, and records validFrom dates in
 * RGCApplication.COUPON_VALIDITY.
 */
package com.ixberia.rgc.m4.android.activity;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.widget.TextView;

import com.crashlytics.android.Crashlytics;
import com.ixberia.rgc.android.RGCApplication;
import com.ixberia.rgc.android.activity.AbstractStartupActivity;
import com.ixberia.rgc.android.content.ContactAction;
import com.ixberia.rgc.android.content.CouponMenuScreen;
import com.ixberia.rgc.android.helpers.BitmapHelper;
import com.ixberia.rgc.android.helpers.GeneralHelper;
import com.ixberia.rgc.android.model.ActionScreen;
import com.ixberia.rgc.android.model.BannerTextScreen;
import com.ixberia.rgc.android.model.Button;
import com.ixberia.rgc.android.model.CallAction;
import com.ixberia.rgc.android.model.CategoryDeclaration;
import com.ixberia.rgc.android.model.Content;
import com.ixberia.rgc.android.model.DisplayOption;
import com.ixberia.rgc.android.model.HtmlText;
import com.ixberia.rgc.android.model.ImageItem;
import com.ixberia.rgc.android.model.MailAction;
import com.ixberia.rgc.android.model.MenuItem;
import com.ixberia.rgc.android.model.MenuScreen;
import com.ixberia.rgc.android.model.MenuStyle;
import com.ixberia.rgc.android.model.TaggedMenuItem;
import com.ixberia.rgc.m4.R;
import com.ixberia.rgc.m4.android.M4Application;

import io.fabric.sdk.android.Fabric;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.SortedMap;
import java.util.TreeMap;

/**
 * This class is used to display the startup view of the M4 App. Some content is predefined here,
 * e.g. for the Gutscheine view.
 */
public class StartupActivity extends AbstractStartupActivity {

    /*
     * (non-Javadoc)
     * @see com.ixberia.rgc.android.activity.AbstractStartupActivity#onCreate(android.os.Bundle)
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {

        // Any exception here, including one from super.onCreate, is only printed; the activity
        // stays open with whatever was set up before the failure.
        try {
            super.onCreate(savedInstanceState);
            // Crash reporting is registered before the layout and the startup logic run.
            Fabric.with(this, new Crashlytics());
            setContentView(R.layout.startup);
            RGCApplication app = (M4Application) getApplicationContext();
            SharedPreferences sp = getSharedPreferences(M4Application.PREFERENCES,
                    Context.MODE_PRIVATE);
            TextView tv = (TextView) findViewById(R.id.welcomeText);
            // The application, its private preferences and the welcome text view are handed to the
            // shared startup routine.
            startupMethod(app, sp, tv, null);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /*
     * (non-Javadoc)
     * @see com.ixberia.rgc.android.activity.AbstractStartupActivity#loadStaticContents()
     */
    @Override
    protected void loadStaticContents() {
        // The coupon content is built first, and getCoupons reads the shops, gastro, cinema and
        // fitness contents, so these must already be in the map.
        acc.addAppContent(M4Application.ID_COUPONS, getCoupons());

        // Change the images for M4 specific content.
        Map<String, Content> ac = acc.getAppContents();

        Content shops = ac.get(M4Application.ID_SHOPS_PRETTY);
        MenuScreen shopsMS = (MenuScreen) shops.getScreen();
        ImageItem i = new ImageItem();
        i.setUrl("local://" + R.drawable.banner_shops);
        shopsMS.setImg(i);

        Content gastro = ac.get(M4Application.ID_GASTRO_PRETTY);
        MenuScreen gastroMS = (MenuScreen) gastro.getScreen();
        ImageItem ig = new ImageItem();
        ig.setUrl("local://" + R.drawable.banner_gastro);
        gastroMS.setImg(ig);

        Content kino = ac.get(M4Application.ID_KINO);
        MenuScreen kinoMS = (MenuScreen) kino.getScreen();
        ImageItem ik = new ImageItem();
        ik.setUrl("local://" + R.drawable.banner_kino);
        kinoMS.setImg(ik);

        Content fitness = ac.get(M4Application.ID_FITNESS);
        MenuScreen fitnessMS = (MenuScreen) fitness.getScreen();
        ImageItem ifit = new ImageItem();
        ifit.setUrl("local://" + R.drawable.banner_fitness);
        fitnessMS.setImg(ifit);

        // Kontakt details
        CallAction kontaktCallAction = new CallAction();
        kontaktCallAction.setLabel(getString(R.string.call));
        // Long.parseLong accepts only an optional sign and digits, so the centerPhone string must
        // contain no spaces or other separators, or a NumberFormatException leaves this method.
        kontaktCallAction.setPhone(Long.parseLong(getString(R.string.centerPhone)));
        MailAction kontaktMailAction = new MailAction();
        kontaktMailAction.setLabel(getString(R.string.writeMail));
        kontaktMailAction.setSubject(getString(R.string.contactSH));
        kontaktMailAction.setTo(getString(R.string.centerEmail));
        ContactAction kontaktContactAction = new ContactAction();
        kontaktContactAction.setLabel(getString(R.string.inAddressBook));
        kontaktContactAction.setName(getString(R.string.centerName));
        kontaktContactAction.setPhone(getString(R.string.centerPhone));
        kontaktContactAction.setEmail(getString(R.string.centerEmail));
        kontaktContactAction.setIcon(R.drawable.icon);
        ActionScreen kontaktActionScreen = new ActionScreen();
        kontaktActionScreen.setTitle(getString(R.string.contactDetails));
        // The actions are added in the order call, mail, add to address book, which is their order
        // on the contact screen.
        kontaktActionScreen.getActions().add(kontaktCallAction);
        kontaktActionScreen.getActions().add(kontaktMailAction);
        kontaktActionScreen.getActions().add(kontaktContactAction);
        Button kontaktButton = new Button();
        kontaktButton.setLabel(getString(R.string.contactDetails));
        kontaktButton.setTarget(kontaktActionScreen);
        HtmlText kontaktText = new HtmlText();
        // The HTML shows a greeting, then the centre name in bold, the street, and the ZIP code
        // prefixed with "A-" followed by the city.
        kontaktText.setValue("Senden sie uns eine Nachricht! Wir freuen uns darüber ...<p><b>"
                + getString(R.string.centerName) + "</b></br>" + getString(R.string.centerStreet)
                + "</br>A-" + getString(R.string.centerZIP) + " " + getString(R.string.centerCity));
        ImageItem kontaktImageItem = new ImageItem();
        kontaktImageItem.setUrl("local://" + R.drawable.banner_kontakt);
        BannerTextScreen kontaktBTS = new BannerTextScreen();
        kontaktBTS.setTitle(getString(R.string.contact));
        kontaktBTS.setHtmlText(kontaktText);
        kontaktBTS.setImg(kontaktImageItem);
        kontaktBTS.setButton(kontaktButton);
        Content kontaktContent = new Content();
        kontaktContent.setConnectorId(M4Application.ID_KONTAKT);
        kontaktContent.setVersion(1);
        kontaktContent.setScreen(kontaktBTS);
        // The contact screen is reached through the content map like any loaded content, under
        // ID_KONTAKT with version 1.
        acc.addAppContent(M4Application.ID_KONTAKT, kontaktContent);

        // add tickets and kino programm to kino menu
        Content m4tvContent = acc.getAppContents().get(M4Application.ID_M4TV);
        MenuScreen m4tvMS = (MenuScreen) m4tvContent.getScreen();
        List<MenuItem> m4tvMIs = m4tvMS.getMenuItems();
        Content kinoProgram = acc.getAppContents().get(M4Application.ID_AKT_KINOPROGRAMM);
        Content reserve = acc.getAppContents().get(M4Application.ID_KARTEN_RESERVIEREN);
        // Each call inserts at index 0, so after both calls the menu starts with the programme
        // entry, then the reservation entry, then the original items.
        addItem(m4tvMIs, reserve);
        addItem(m4tvMIs, kinoProgram);
    }

    /**
     * This method adds the specified content item at the first position in the M4TV menuItem list.
     * This method is being used to add the specific M4 items directly in the M4TV menu.
     * 
     * @param m4tvMIs The list od MenuItems of the M4TV menu
     * @param content The content item to add to the M4TV menu
     */
    private void addItem(List<MenuItem> m4tvMIs, Content content) {
        // Missing content or a content without a screen is skipped without a change to the list.
        if (content != null && content.getScreen() != null) {
            TaggedMenuItem item = new TaggedMenuItem();
            item.setLabel(content.getScreen().getTitle());
            item.setTarget(content.getScreen());

            // The image and category are copied from whatever item is first at the time of the
            // call. The programme entry therefore takes them from the reservation entry inserted
            // just before, and both share the original first item's values. On an empty list
            // nothing is copied.
            if (!m4tvMIs.isEmpty()) {
                TaggedMenuItem first = (TaggedMenuItem) m4tvMIs.get(0);
                item.setImg(first.getImg());
                item.setCategory(first.getCategory());
            }
            m4tvMIs.add(0, item);
        }
    }

    /**
     * Creates CouponMenuScreen/CouponMenuItems from all shops of TaggedMenuItem.
     * 
     * @return The {@link Content} of all coupon items.
     */
    private Content getCoupons() {
        // Each of these four contents must be in the map and hold a MenuScreen.
        MenuScreen shops = (MenuScreen) acc.getAppContents().get(M4Application.ID_SHOPS)
                .getScreen();
        MenuScreen gastro = (MenuScreen) acc.getAppContents().get(M4Application.ID_GASTRO)
                .getScreen();
        MenuScreen kino = (MenuScreen) acc.getAppContents().get(M4Application.ID_KINO).getScreen();
        MenuScreen fitness = (MenuScreen) acc.getAppContents().get(M4Application.ID_FITNESS)
                .getScreen();

        List<MenuItem> allShops = new LinkedList<MenuItem>();

        for (MenuItem mi : shops.getMenuItems()) {
            // Shop items come first, then gastro items, then the cinema and fitness entries built
            // below.
            mi = (TaggedMenuItem) mi;
            allShops.add(mi);
        }
        for (MenuItem mi : gastro.getMenuItems()) {
            mi = (TaggedMenuItem) mi;
            allShops.add(mi);
        }

        // Kino
        TaggedMenuItem kinoMi = new TaggedMenuItem();
        kinoMi.setImg("local://milogokino");
        kinoMi.setLabel("Kino");
        kinoMi.setTarget(kino);
        // The upper-case category tags mark the two entries built here, which have no shop item of
        // their own.
        kinoMi.getCategoryTags().add("KINO");
        allShops.add(kinoMi);

        // Fitness
        TaggedMenuItem fitnessMi = new TaggedMenuItem();
        fitnessMi.setImg("local://milogofitness");
        fitnessMi.setLabel("Fitness");
        fitnessMi.setTarget(fitness);
        fitnessMi.getCategoryTags().add("FITNESS");
        allShops.add(fitnessMi);

        // Categories
        SortedMap<String, CategoryDeclaration> categories = new TreeMap<String, CategoryDeclaration>();
        for (MenuItem mi : allShops) {
            CategoryDeclaration cd = new CategoryDeclaration();
            cd.setKey(mi.getLabel());
            cd.setLabel(mi.getLabel());
            categories.put(cd.getKey(), cd);
        }

        // Categories order
        List<CategoryDeclaration> categoriesOrder = new LinkedList<CategoryDeclaration>();
        // The keys come out of the TreeMap in ascending String order, which is case-sensitive, so
        // the category order is alphabetical with capitals before lower case.
        for (String s : categories.keySet()) {
            categoriesOrder.add(categories.get(s));
        }

        // List view with categories
        List<DisplayOption> displayOptions = new LinkedList<DisplayOption>();
        DisplayOption dO = new DisplayOption();
        dO.setLabel("kategorisch");
        // A single categorised display option is offered, grouping coupons by the categories built
        // above.
        dO.setType(DisplayOption.Type.Categorized);
        displayOptions.add(dO);

        ImageItem banner = new ImageItem();
        banner.setUrl("local://bannercoupons");

        // Prepare coupon menu screen
        CouponMenuScreen ms = new CouponMenuScreen();
        ms.setTitle("Coupons");
        ms.setImg(banner);
        ms.setStyle(MenuStyle.PLAIN);
        // Each coupon is tagged with its shop's label, which matches a category key built above.
        ms.setMenuItems(getCouponMenuItems(allShops));
        ms.setDisplayOptions(displayOptions);
        ms.setCategories(categories);
        ms.setCategoriesOrder(categoriesOrder);
        Content content = new Content();
        content.setConnectorId(M4Application.ID_COUPONS);
        content.setVersion(1);
        content.setScreen(ms);
        return content;
    }

    /**
     * Constructs all coupon items for the shop-list.
     * 
     * @return The list of {@link MenuItem}s containing all shop items
     * @param shops The collection of all shop {@link MenuItem}s
     */
    private List<MenuItem> getCouponMenuItems(List<MenuItem> shops) {

        List<MenuItem> couponShopMenuItems = new LinkedList<MenuItem>();

        for (MenuItem shopMI : shops) {
            // Every entry's target must be a MenuScreen, including the cinema and fitness screens
            // set as targets above.
            TaggedMenuItem shop = (TaggedMenuItem) shopMI;
            for (MenuItem mi : ((MenuScreen) shop.getTarget()).getMenuItems()) {
                if (mi instanceof TaggedMenuItem) {
                    TaggedMenuItem tmi = (TaggedMenuItem) mi;
                    // One coupon set is created for each "COUPON" tag, so an item carrying the tag
                    // twice would have its coupons added twice.
                    for (String tag : tmi.getFilterTags()) {
                        if (tag.equals("COUPON")) {
                            // Only coupons whose validTo has not passed are kept in this filtered
                            // copy of the target screen.
                            MenuScreen targetScreen = getCurrentCoupons((MenuScreen) tmi
                                    .getTarget());
                            // Get each individual coupon and create a MenuItem
                            for (MenuItem meni : targetScreen.getMenuItems()) {
                                TaggedMenuItem newCoupon = new TaggedMenuItem();
                                newCoupon.setLabel(meni.getLabel());
                                newCoupon.getCategoryTags().add(shop.getLabel());
                                newCoupon.setTarget(meni.getTarget());

                                // Prepare new coupons icon
                                if (GeneralHelper.isNewCoupon(newCoupon.getTarget())) {
                                    Bitmap shopLogo = BitmapHelper.loadBitmap(shop.getImg(),
                                            getApplication());
                                    Bitmap ribbon = BitmapFactory.decodeResource(getResources(),
                                            R.drawable.new_ribbon);
                                    Bitmap merged = BitmapHelper
                                            .mergeBitmaps(shopLogo, ribbon, 1.0f, 1.0f);
                                    newCoupon.setImg(null);
                                    newCoupon.setBitmapImg(merged);
                                } else {
                                    newCoupon.setImg(shop.getImg());
                                }

                                // Visibility and validity dates come from the COUPON-tagged entry
                                // tmi, not from the individual coupon meni.
                                newCoupon.setVisibility(tmi.getVisibility());
                                newCoupon.setValidFrom(tmi.getValidFrom());
                                newCoupon.setValidTo(tmi.getValidTo());

                                // Set the coupon validity
                                for (MenuItem xmi : targetScreen.getMenuItems()) {
                                    TaggedMenuItem xtmi = (TaggedMenuItem) xmi;
                                    RGCApplication.COUPON_VALIDITY.put(xtmi.getTarget().hashCode(),
                                            xtmi.getValidFrom());
                                }
                                // A coupon is added only when the filtered screen still holds at
                                // least one current coupon.
                                if (targetScreen.getMenuItems().size() > 0) {
                                    couponShopMenuItems.add(newCoupon);
                                }
                            }
                        }

                    }
                }
            }
        }
        return couponShopMenuItems;
    }

    /**
     * This method returns a MenuScreen which only includes the current coupons by checking the
     * validity of its menu items.
     * 
     * @param target The MenuScreen that needs to be checked for its items
     * @return The MenuScreen which includes only current coupons
     */
    private MenuScreen getCurrentCoupons(MenuScreen target) {
        // Display settings are copied from the source screen, but the menu items are filtered one
        // by one into the new screen's own list.
        MenuScreen ms = new MenuScreen();
        ms.setBannerActions(target.getBannerActions());
        ms.setConsiderInhouseMode(target.isConsiderInhouseMode());
        ms.setImg(target.getImg());
        ms.setLayoutKey(target.getLayoutKey());
        ms.setNavbarActions(target.getNavbarActions());
        ms.setShowCategories(target.isShowCategories());
        ms.setStyle(target.getStyle());
        ms.setTitle(target.getTitle());
        ms.setValidityFilter(target.getValidityFilter());
        for (MenuItem mi : target.getMenuItems()) {
            TaggedMenuItem tmi = (TaggedMenuItem) mi;
            // Every item of the coupon screen must be a TaggedMenuItem.
            if (isCurrent(tmi)) {
                ms.getMenuItems().add(tmi);
            }
        }
        return ms;
    }

    /**
     * This method returns true if the validTo date of the TaggedMenuItem is today or in the
     * future, or missing, otherwise it returns false. An unreadable validTo is not current.
     * 
     * @param tmi The TaggedMenuItem to compare the dates of
     * @return True if the validTo date is today or in the future, or missing
     */
    private boolean isCurrent(TaggedMenuItem tmi) {
        boolean current = false;
        // The reference time is midnight at the start of today. A coupon whose validTo is today's
        // date parses to that same midnight, compares equal and stays current, while one ending
        // yesterday does not.
        Date now = new Date();
        Calendar cal = Calendar.getInstance();
        cal.setTime(now);
        cal.set(Calendar.HOUR_OF_DAY, 0);
        cal.set(Calendar.MINUTE, 0);
        cal.set(Calendar.SECOND, 0);
        cal.set(Calendar.MILLISECOND, 0);
        now = cal.getTime();
        DateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
        Date validToDate = null;
        try {
            // A missing validTo leaves validToDate null, which is treated as never expiring.
            if (tmi.getValidTo() != null) {
                validToDate = formatter.parse(tmi.getValidTo());
            }
        } catch (ParseException e) {
            e.printStackTrace();
            // An unparsable validTo hides the coupon instead of keeping it.
            return false;
        }
        current = (validToDate == null || validToDate.compareTo(now) >= 0) ? true : false;
        return current;
    }

}
