package com.ixberia.rgc.android.components;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.ixberia.rgc.android.RGCApplication;
import com.ixberia.rgc.android.content.ListItem;

import java.util.List;

/**
 * Rows of menu items by label; a marked item shows RGCApplication.LIST_ITEM_MARKER at its end.
 * The row layout holds a TextView android.R.id.text1. The list given is the adapter's own list.
 */
public class MenuListAdapter extends ArrayAdapter<ListItem> {

	protected int resource;

	public MenuListAdapter(Context context, int resource, List<ListItem> items) {
		super(context, resource, items);
		this.resource = resource;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View row = (convertView != null) ? convertView : LayoutInflater.from(getContext()).inflate(resource, parent, false);
		ListItem item = getItem(position);
		TextView label = (TextView) row.findViewById(android.R.id.text1);
		label.setText(item.getMenuItem().getLabel());
		label.setTextColor(getContext().getResources().getColor(RGCApplication.MENU_ITEM_TEXT_COLOR));
		label.setCompoundDrawablesWithIntrinsicBounds(0, 0, item.isMarked() ? RGCApplication.LIST_ITEM_MARKER : 0, 0);
		return row;
	}
}
