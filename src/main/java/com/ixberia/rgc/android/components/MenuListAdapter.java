package com.ixberia.rgc.android.components;

import android.content.Context;
import android.widget.ArrayAdapter;

import com.ixberia.rgc.android.content.ListItem;

import java.util.List;

// SKELETON
public class MenuListAdapter extends ArrayAdapter<ListItem> {

	public MenuListAdapter(Context context, int resource, List<ListItem> items) {
		super(context, resource, items);
	}
}
