package com.ixberia.rgc.android.helpers;

import com.ixberia.rgc.android.model.MenuItem;

/**
 * Decides whether a menu item is shown with a marker.
 */
public interface ItemMarkerInterface {

	public boolean markMenuItem(MenuItem mi);
}
