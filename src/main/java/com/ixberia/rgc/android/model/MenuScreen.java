/*
 * Holds one menu while the parser builds it and afterwards: ScreenDelegate sets the title, style,
 * filter and flags from the screen element's attributes, then appends items, display options and
 * categories into the collections these getters return. The collections start empty and the
 * getters hand out the live instances, so adding through a getter changes the screen.
 */
package com.ixberia.rgc.android.model;

import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

/**
 * A menu of items, with its style, display options, categories (and their order), validity
 * filter and banner image.
 */
public class MenuScreen extends Screen {

	/**
	 * Items in document order; each MenuItemDelegate result is appended here as its item element
	 * closes.
	 */
	private List<MenuItem> menuItems = new LinkedList<MenuItem>();
	/**
	 * The parser sets PLAIN when the style attribute is absent; null only if never set.
	 */
	private MenuStyle style;
	private List<DisplayOption> displayOptions = new LinkedList<DisplayOption>();
	/**
	 * Categories by key; a repeated key replaces the earlier entry here while categoriesOrder
	 * keeps both.
	 */
	private Map<String, CategoryDeclaration> categories = new LinkedHashMap<String, CategoryDeclaration>();
	private List<CategoryDeclaration> categoriesOrder = new LinkedList<CategoryDeclaration>();
	/**
	 * Stays null when the validityFilter attribute is absent.
	 */
	private ValidityFilter validityFilter;
	private ImageItem img;
	private boolean considerInhouseMode;
	private boolean showCategories;

	public List<MenuItem> getMenuItems() {
		return menuItems;
	}

	public void setMenuItems(List<MenuItem> menuItems) {
		this.menuItems = menuItems;
	}

	public MenuStyle getStyle() {
		return style;
	}

	public void setStyle(MenuStyle style) {
		this.style = style;
	}

	public List<DisplayOption> getDisplayOptions() {
		return displayOptions;
	}

	public void setDisplayOptions(List<DisplayOption> displayOptions) {
		this.displayOptions = displayOptions;
	}

	public Map<String, CategoryDeclaration> getCategories() {
		return categories;
	}

	public void setCategories(Map<String, CategoryDeclaration> categories) {
		this.categories = categories;
	}

	public List<CategoryDeclaration> getCategoriesOrder() {
		return categoriesOrder;
	}

	public void setCategoriesOrder(List<CategoryDeclaration> categoriesOrder) {
		this.categoriesOrder = categoriesOrder;
	}

	public ValidityFilter getValidityFilter() {
		return validityFilter;
	}

	public void setValidityFilter(ValidityFilter validityFilter) {
		this.validityFilter = validityFilter;
	}

	public ImageItem getImg() {
		return img;
	}

	public void setImg(ImageItem img) {
		this.img = img;
	}

	public boolean isConsiderInhouseMode() {
		return considerInhouseMode;
	}

	public void setConsiderInhouseMode(boolean considerInhouseMode) {
		this.considerInhouseMode = considerInhouseMode;
	}

	public boolean isShowCategories() {
		return showCategories;
	}

	public void setShowCategories(boolean showCategories) {
		this.showCategories = showCategories;
	}

	/**
	 * Which tagged items with a validity range are shown: all, the current ones and those to come,
	 * or the current ones only.
	 */
	public enum ValidityFilter {
		ALL, CURR_OR_FUTURE, CURR
	}

}
