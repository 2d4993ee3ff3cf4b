package com.ixberia.rgc.android.content;

import com.ixberia.rgc.android.model.MenuItem;

/**
 * One row of a menu list: a menu item and whether it is marked (RGCApplication.ITEM_MARKER).
 */
public class ListItem {

	private MenuItem menuItem;
	private boolean marked;

	public ListItem(MenuItem menuItem) {
		this(menuItem, false);
	}

	public ListItem(MenuItem menuItem, boolean marked) {
		this.menuItem = menuItem;
		this.marked = marked;
	}

	public MenuItem getMenuItem() {
		return menuItem;
	}

	public boolean isMarked() {
		return marked;
	}
}
