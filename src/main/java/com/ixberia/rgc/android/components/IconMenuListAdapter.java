package com.ixberia.rgc.android.components;

import android.content.Context;
import android.widget.ArrayAdapter;

import com.ixberia.rgc.android.content.ListItem;

import java.util.List;

// SKELETON
public class IconMenuListAdapter extends ArrayAdapter<ListItem> {

	public interface ItemHighlightProvider {
	}

	public IconMenuListAdapter(Context context, int resource, List<ListItem> items) {
		super(context, resource, items);
	}

	public void setListItemBackgroundResource(int resId) {
		throw new UnsupportedOperationException("skeleton");
	}

	public void removeAll() {
		throw new UnsupportedOperationException("skeleton");
	}
}
