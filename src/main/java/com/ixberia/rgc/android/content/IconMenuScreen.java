package com.ixberia.rgc.android.content;

import com.ixberia.rgc.android.model.ImageItem;
import com.ixberia.rgc.android.model.Screen;

import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

/**
 * A menu built in the app from list items: a flat list, or, when that is empty, the grouped
 * lists under section headers.
 */
public class IconMenuScreen extends Screen {

	private List<ListItem> menuItems = new LinkedList<ListItem>();
	private Map<String, List<ListItem>> groupedListItems = new LinkedHashMap<String, List<ListItem>>();
	private int sectionHeaderBackgroundResource;
	private int sectionHeaderTextColor;
	private ImageItem img;

	public List<ListItem> getMenuItems() {
		return menuItems;
	}

	public Map<String, List<ListItem>> getGroupedListItems() {
		return groupedListItems;
	}

	public int getSectionHeaderBackgroundResource() {
		return sectionHeaderBackgroundResource;
	}

	public int getSectionHeaderTextColor() {
		return sectionHeaderTextColor;
	}

	public ImageItem getImg() {
		return img;
	}
}
