package com.ixberia.rgc.android.parser;

import com.ixberia.rgc.android.model.MenuItem;

/**
 * Receives what a child delegate read from an <item> element.
 */
public interface MenuItemDelegateParent {

    void menuItemHandled(MenuItem menuItem);
}
