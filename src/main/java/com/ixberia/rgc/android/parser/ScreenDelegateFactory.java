/*
 * Maps a screen element's xsi:type name to a new, empty model screen and wraps it in a
 * ScreenDelegate that reports back to the given parent. The match is exact and case-sensitive
 * against eight fixed names, so "menuScreen" counts as unknown. Each call builds its own screen,
 * so two elements of one type never share an instance.
 */
package com.ixberia.rgc.android.parser;

import com.ixberia.rgc.android.content.ContactScreen;
import com.ixberia.rgc.android.model.ActionScreen;
import com.ixberia.rgc.android.model.BannerTextScreen;
import com.ixberia.rgc.android.model.CouponScreen;
import com.ixberia.rgc.android.model.ImageScreen;
import com.ixberia.rgc.android.model.MapPinScreen;
import com.ixberia.rgc.android.model.MenuScreen;
import com.ixberia.rgc.android.model.POIScreen;
import com.ixberia.rgc.android.model.Screen;

import java.util.logging.Logger;

/**
 * Picks the screen a ScreenDelegate fills by the element's xsi:type.
 */
public class ScreenDelegateFactory {

    private static Logger LOGGER = Logger.getLogger(ScreenDelegateFactory.class.getName());

    /**
     * An unknown or missing type gives a delegate that skips the element and reports a null
     * screen.
     */
    public static ScreenDelegate<? extends Screen> createScreenDelegateForType(String type, RGCParser owner, RGCHandler parent) {
        // Stays null for any type not matched below, a null type included, because each test calls
        // equals on the literal and never on type.
        Screen screen = null;
        if ("MenuScreen".equals(type)) {
            screen = new MenuScreen();
        } else if ("BannerTextScreen".equals(type)) {
            screen = new BannerTextScreen();
        } else if ("CouponScreen".equals(type)) {
            screen = new CouponScreen();
        } else if ("ImageScreen".equals(type)) {
            screen = new ImageScreen();
        } else if ("MapPinScreen".equals(type)) {
            screen = new MapPinScreen();
        } else if ("POIScreen".equals(type)) {
            screen = new POIScreen();
        } else if ("ContactScreen".equals(type)) {
            screen = new ContactScreen();
        } else if ("ActionScreen".equals(type)) {
            screen = new ActionScreen();
        } else {
            // A null type is printed as 'null' by String.format, so the warning still appears and
            // parsing goes on.
            LOGGER.warning(String.format("unknown screen xsi:type '%1$s' skipped", type));
        }
        // One delegate class serves every kind of screen; the wildcard return type lets callers
        // hold it without knowing which screen was made.
        return new ScreenDelegate<Screen>(owner, parent, screen);
    }
}
