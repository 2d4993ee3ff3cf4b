/*
 * Fills one screen model while its element is read, whatever that element is called. The parent
 * replays the start event here; at depth 1 the screen's attributes are read, and deeper children
 * either update the screen directly or go to child delegates (action, img, item, poi, target)
 * whose results return through the Handled callbacks. When depth falls back to zero the screen is
 * reported and reading returns to the parent.
 */
package com.ixberia.rgc.android.parser;

import com.ixberia.rgc.android.content.ContactScreen;
import com.ixberia.rgc.android.model.Action;
import com.ixberia.rgc.android.model.ActionScreen;
import com.ixberia.rgc.android.model.BannerTextScreen;
import com.ixberia.rgc.android.model.Button;
import com.ixberia.rgc.android.model.CategoryDeclaration;
import com.ixberia.rgc.android.model.Coupon;
import com.ixberia.rgc.android.model.CouponPeriod;
import com.ixberia.rgc.android.model.CouponScreen;
import com.ixberia.rgc.android.model.DisplayOption;
import com.ixberia.rgc.android.model.HtmlText;
import com.ixberia.rgc.android.model.ImageItem;
import com.ixberia.rgc.android.model.ImageScreen;
import com.ixberia.rgc.android.model.MapPinScreen;
import com.ixberia.rgc.android.model.MenuItem;
import com.ixberia.rgc.android.model.MenuScreen;
import com.ixberia.rgc.android.model.MenuStyle;
import com.ixberia.rgc.android.model.POIScreen;
import com.ixberia.rgc.android.model.Screen;

import java.util.List;
import java.util.logging.Logger;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

/**
 * SAX delegate for one screen element (whatever its name: screen, target, amendMenu). It fills
 * the screen it was given from the element's attributes and children, hands actions, images,
 * items, POIs and button targets to child delegates, and reports the screen to the parent when
 * its own element closes. Without a screen (unknown xsi:type) it skips the element.
 */
public class ScreenDelegate<T extends Screen> extends RGCHandler implements ActionDelegateParent, ImageItemDelegateParent,
        ScreenDelegateParent, MenuItemDelegateParent, PoiDelegateParent {

    /**
     * Warns about child elements this delegate does not recognise.
     */
    private static Logger LOGGER = Logger.getLogger(ScreenDelegate.class.getName());

    /**
     * Null puts the delegate in skip mode: nested elements are only counted and null is reported
     * at the end.
     */
    private T screen;
    private int depth;
    /**
     * Where actionHandled adds actions: the screen itself when it is an ActionScreen, or the
     * bannerActions or navbarActions container while one is open; null drops them.
     */
    private ActionScreen actions;
    /**
     * The latest button element, which receives any later nested target.
     */
    private Button button;
    /**
     * The latest coupon; period elements add to it, so they must come after a coupon element.
     */
    private Coupon coupon;
    /**
     * Non-null only inside htmlText, so other text is ignored.
     */
    private StringBuilder sbuf;

    public ScreenDelegate(RGCParser owner, RGCHandler parent, T screen) {
        super(owner, parent);
        this.screen = screen;
        if (screen instanceof ActionScreen) {
            actions = (ActionScreen) screen;
        }
    }

    @Override
    public void startElement(String uri, String localName, String qName, Attributes atts) throws SAXException {
        String elementName = skipQNameAndLocalNameIfNecessary(localName, qName);
        // Hand-off happens only inside the screen's own element, so a screen element named target
        // is never handed to itself, and never in skip mode.
        if (screen != null && depth > 0) {
            RGCHandler child = null;
            if (elementName.equals("action")) {
                child = new ActionDelegate(getOwner(), this);
            } else if (elementName.equals("img")) {
                child = new ImageItemDelegate(getOwner(), this);
            } else if (elementName.equals("item")) {
                child = new MenuItemDelegate(getOwner(), this);
            } else if (elementName.equals("poi")) {
                child = new PoiDelegate(getOwner(), this);
            } else if (elementName.equals("target")) {
                child = ScreenDelegateFactory.createScreenDelegateForType(getType(atts), getOwner(), this);
            }
            if (child != null) {
                // The child counts this start itself and hands reading back after its matching
                // end, so this delegate's depth never includes it.
                delegate(child, uri, localName, elementName, atts);
                return;
            }
        }
        depth++;
        // Skip mode still counts depth so the closing of the screen element can be found.
        if (screen == null) {
            return;
        }
        if (depth == 1) {
            readScreenAttributes(atts);
        } else if (elementName.equals("bannerActions")) {
            // Actions read until this element ends go into the new container.
            actions = new ActionScreen();
            screen.setBannerActions(actions);
        } else if (elementName.equals("navbarActions")) {
            actions = new ActionScreen();
            screen.setNavbarActions(actions);
        } else if (elementName.equals("htmlText")) {
            sbuf = new StringBuilder();
        } else if (elementName.equals("button")) {
            button = new Button();
            button.setLabel(atts.getValue("label"));
            // Only banner text screens keep the button; for others it is still tracked for a
            // nested target.
            if (screen instanceof BannerTextScreen) {
                ((BannerTextScreen) screen).setButton(button);
            }
        } else if (elementName.equals("displayOption")) {
            DisplayOption option = new DisplayOption();
            option.setLabel(atts.getValue("label"));
            // The type attribute must name a DisplayOption.Type constant exactly; absent or
            // unknown names throw.
            option.setType(DisplayOption.Type.valueOf(atts.getValue("type")));
            // Any screen that is not a POIScreen is cast to MenuScreen, so displayOption is valid
            // only in those two.
            List<DisplayOption> options = (screen instanceof POIScreen) ? ((POIScreen) screen).getDisplayOptions()
                    : ((MenuScreen) screen).getDisplayOptions();
            options.add(option);
        } else if (elementName.equals("category")) {
            // Stored twice: keyed for lookup, where a repeated key replaces the entry, and in the
            // order list, which keeps both.
            CategoryDeclaration category = new CategoryDeclaration();
            category.setKey(atts.getValue("key"));
            category.setLabel(atts.getValue("label"));
            ((MenuScreen) screen).getCategories().put(category.getKey(), category);
            ((MenuScreen) screen).getCategoriesOrder().add(category);
        } else if (elementName.equals("coupon")) {
            coupon = new Coupon();
            // A missing dbId throws NumberFormatException; useOnce is false when absent.
            coupon.setDbId(Integer.parseInt(atts.getValue("dbId")));
            coupon.setUseOnce(Boolean.parseBoolean(atts.getValue("useOnce")));
            ((CouponScreen) screen).setCoupon(coupon);
        } else if (elementName.equals("period")) {
            coupon.getPeriods().add(readPeriod(atts));
        } else {
            // Unknown children are logged and counted, with their content ignored.
            LOGGER.warning(String.format("startElement not allowed: <%1$s>", elementName));
        }
    }

    private void readScreenAttributes(Attributes atts) {
        screen.setTitle(atts.getValue("title"));
        screen.setLayoutKey(atts.getValue("layoutKey"));
        if (screen instanceof MenuScreen) {
            MenuScreen ms = (MenuScreen) screen;
            String style = atts.getValue("style");
            // A missing style defaults to PLAIN; an unknown one throws IllegalArgumentException
            // from valueOf.
            ms.setStyle((style != null) ? MenuStyle.valueOf(style) : MenuStyle.PLAIN);
            String filter = atts.getValue("validityFilter");
            if (filter != null) {
                ms.setValidityFilter(MenuScreen.ValidityFilter.valueOf(filter));
            }
            // Boolean.parseBoolean gives false for an absent value and for anything other than
            // true, case ignored.
            ms.setConsiderInhouseMode(Boolean.parseBoolean(atts.getValue("considerInhouseMode")));
            ms.setShowCategories(Boolean.parseBoolean(atts.getValue("showCategories")));
        } else if (screen instanceof ImageScreen) {
            ((ImageScreen) screen).setUrl(atts.getValue("url"));
        } else if (screen instanceof MapPinScreen) {
            MapPinScreen mps = (MapPinScreen) screen;
            mps.setUrl(atts.getValue("url"));
            // Absent pin coordinates become 0; values are parsed as double and narrowed to float.
            mps.setPinX((float) toDouble(atts.getValue("pinX")));
            mps.setPinY((float) toDouble(atts.getValue("pinY")));
        } else if (screen instanceof ContactScreen) {
            ContactScreen cs = (ContactScreen) screen;
            cs.setReceiverMailAddress(atts.getValue("receiverMailAddress"));
            cs.setSubject(atts.getValue("subject"));
            cs.setEmailReference(atts.getValue("emailReference"));
        }
    }

    /**
     * days lists the weekdays as MON TUE WED THU FRI SAT SUN; start and end are "HH:mm".
     */
    private CouponPeriod readPeriod(Attributes atts) {
        // days is required; a missing attribute makes contains throw NullPointerException.
        String days = atts.getValue("days");
        CouponPeriod period = new CouponPeriod();
        // Each day is matched as a substring anywhere in days, so MON WED sets Monday and
        // Wednesday true and the other five false, whatever the separator.
        period.setValidOnMon(days.contains("MON"));
        period.setValidOnTue(days.contains("TUE"));
        period.setValidOnWed(days.contains("WED"));
        period.setValidOnThu(days.contains("THU"));
        period.setValidOnFri(days.contains("FRI"));
        period.setValidOnSat(days.contains("SAT"));
        period.setValidOnSun(days.contains("SUN"));
        period.setStartTimeStr(atts.getValue("start"));
        period.setEndTimeStr(atts.getValue("end"));
        return period;
    }

    @Override
    public void endElement(String uri, String localName, String qName) throws SAXException {
        String elementName = skipQNameAndLocalNameIfNecessary(localName, qName);
        depth--;
        // Zero means the screen's own element has closed; the screen, null in skip mode, is
        // reported before reading returns to the parent.
        if (depth == 0) {
            ((ScreenDelegateParent) getParent()).screenHandled(screen);
            returnToParent();
        } else if (screen == null) {
            return;
        } else if (elementName.equals("htmlText")) {
            HtmlText htmlText = new HtmlText();
            // Only banner text screens keep the text.
            htmlText.setValue(sbuf.toString());
            if (screen instanceof BannerTextScreen) {
                ((BannerTextScreen) screen).setHtmlText(htmlText);
            }
            sbuf = null;
        } else if (elementName.equals("bannerActions") || elementName.equals("navbarActions")) {
            // After a container closes, actions go back to the screen when it is an ActionScreen,
            // else they are dropped.
            actions = (screen instanceof ActionScreen) ? (ActionScreen) screen : null;
        }
    }

    @Override
    public void characters(char[] ch, int start, int length) throws SAXException {
        if (sbuf != null) {
            sbuf.append(ch, start, length);
        }
    }

    @Override
    public void actionHandled(Action action) {
        // Null actions, and actions with no open container on a non-action screen, are dropped.
        if (action != null && actions != null) {
            actions.addAction(action);
        }
    }

    @Override
    public void imageItemHandled(ImageItem imageItem) {
        // Images on other screen types are ignored.
        if (screen instanceof MenuScreen) {
            ((MenuScreen) screen).setImg(imageItem);
        } else if (screen instanceof BannerTextScreen) {
            ((BannerTextScreen) screen).setImg(imageItem);
        } else if (screen instanceof POIScreen) {
            ((POIScreen) screen).setImg(imageItem);
        }
    }

    /**
     * A nested target belongs to the button.
     */
    @Override
    public void screenHandled(Screen target) {
        // Targets read before any button element are dropped.
        if (button != null) {
            button.setTarget(target);
        }
    }

    /**
     * item elements are valid only in menu screens, otherwise the cast throws.
     */
    @Override
    public void menuItemHandled(MenuItem menuItem) {
        ((MenuScreen) screen).getMenuItems().add(menuItem);
    }

    /**
     * poi elements are valid only in POI screens, otherwise the cast throws.
     */
    @Override
    public void poiHandled(POIScreen.Poi poi) {
        ((POIScreen) screen).getPois().add(poi);
    }
}
