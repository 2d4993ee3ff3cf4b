/*
 * Joins several adapters into one list, with a header row before each named section. Sections keep
 * their insertion order; adding an existing name again replaces its adapter but keeps its place.
 * Each section takes getCount() + 1 positions. getItem, getItemViewType and getView all walk the
 * sections, moving past each section's size until the position falls inside one. View types give 0
 * to headers and a separate block of numbers to each section, so the list recycles a view only
 * into a row of the same kind.
 */
package com.ixberia.rgc.android.components;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * A list of sections, each a header with the section's name followed by the rows of the
 * section's adapter. Headers are not clickable; their item is the section name.
 */
public class SeparatedListAdapter extends BaseAdapter {

	/**
	 * Section row types start at 1, so no row type can clash with this one.
	 */
	private static final int TYPE_HEADER = 0;

	private final Context context;
	/**
	 * A LinkedHashMap keeps the sections in the order addSection added them.
	 */
	private final Map<String, Adapter> sections = new LinkedHashMap<String, Adapter>();
	private int headerBackgroundResource;
	private int headerTextColor;

	public SeparatedListAdapter(Context context) {
		this.context = context;
	}

	public void addSection(String section, Adapter adapter) {
		sections.put(section, adapter);
	}

	public void setHeaderBackgroundResource(int resId) {
		this.headerBackgroundResource = resId;
	}

	/**
	 * @param color a colour resource, as the other colours of RGCApplication
	 */
	public void setHeaderTextColor(int color) {
		this.headerTextColor = color;
	}

	@Override
	public int getCount() {
		int count = 0;
		// Each section adds its rows plus one header; sections with 3 rows and 0 rows give 4 + 1 =
		// 5.
		for (Adapter adapter : sections.values())
			count += adapter.getCount() + 1;
		return count;
	}

	@Override
	public Object getItem(int position) {
		for (Map.Entry<String, Adapter> section : sections.entrySet()) {
			int size = section.getValue().getCount() + 1;
			// With sections A (3 rows) and B (2 rows), position 4 is not below A's size of 4, so
			// it drops to 0 and returns the name "B".
			if (position == 0)
				return section.getKey();
			if (position < size)
				return section.getValue().getItem(position - 1);
			position -= size;
		}
		return null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public int getViewTypeCount() {
		// The 1 is the header type; each section then adds its own number of types.
		int count = 1;
		for (Adapter adapter : sections.values())
			count += adapter.getViewTypeCount();
		return count;
	}

	@Override
	public int getItemViewType(int position) {
		int type = 1;
		for (Adapter adapter : sections.values()) {
			int size = adapter.getCount() + 1;
			if (position == 0)
				return TYPE_HEADER;
			if (position < size)
				return type + adapter.getItemViewType(position - 1);
			position -= size;
			// With A having 1 type and B having 2, A's rows get type 1 and B's rows get types 2
			// and 3; getViewTypeCount gives 4, which covers 0 to 3.
			type += adapter.getViewTypeCount();
		}
		// Past the end of all sections, the list does not recycle this view.
		return IGNORE_ITEM_VIEW_TYPE;
	}

	@Override
	public boolean areAllItemsEnabled() {
		return false;
	}

	@Override
	public boolean isEnabled(int position) {
		// Header positions cannot be clicked; rows of every section can.
		return getItemViewType(position) != TYPE_HEADER;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		int sectionStart = 0;
		for (Map.Entry<String, Adapter> section : sections.entrySet()) {
			int size = section.getValue().getCount() + 1;
			// Uses a running start offset instead of reducing position; the result matches
			// getItem.
			if (position == sectionStart)
				return headerView(section.getKey(), convertView);
			if (position < sectionStart + size)
				return section.getValue().getView(position - sectionStart - 1, convertView, parent);
			sectionStart += size;
		}
		return null;
	}

	private View headerView(String title, View convertView) {
		// The list passes only a recycled view of the header type here, so a TextView can be
		// reused; otherwise a new one is built.
		TextView header = (convertView instanceof TextView) ? (TextView) convertView : new TextView(context);
		header.setText(title);
		header.setPadding(16, 6, 16, 6);
		// A resource id above 0 takes precedence; otherwise the background is a fixed light
		// grey-blue ARGB colour.
		if (headerBackgroundResource > 0)
			header.setBackgroundResource(headerBackgroundResource);
		else
			header.setBackgroundColor(0xFFD0D8E0);
		// headerTextColor is a colour resource id resolved here; 0 means none is set and falls
		// back to a near-black ARGB value.
		header.setTextColor(headerTextColor != 0 ? context.getResources().getColor(headerTextColor) : 0xFF202020);
		return header;
	}
}
