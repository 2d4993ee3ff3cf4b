package com.ixberia.rgc.android.components;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.ixberia.rgc.android.R;
import com.ixberia.rgc.android.RGCApplication;
import com.ixberia.rgc.android.content.ListItem;
import com.ixberia.rgc.android.model.MenuItem;
import com.ixberia.rgc.android.model.TaggedMenuItem;
import com.ixberia.rgc.android.synch.ExternalResources;

import java.util.List;

/**
 * Menu rows with the item's icon (its bitmap built in the app, else its image URL), label and
 * marker, on an optional cell background.
 */
public class IconMenuListAdapter extends MenuListAdapter {

	/**
	 * Highlights list items (RGCApplication.ITEM_HIGHLIGHT_PROVIDER).
	 */
	public interface ItemHighlightProvider {
	}

	private int listItemBackgroundResource;

	public IconMenuListAdapter(Context context, int resource, List<ListItem> items) {
		super(context, resource, items);
	}

	public void setListItemBackgroundResource(int resId) {
		this.listItemBackgroundResource = resId;
	}

	/**
	 * Empties the list that was handed in, so its owner can refill it.
	 */
	public void removeAll() {
		clear();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View row = super.getView(position, convertView, parent);
		if (listItemBackgroundResource > 0)
			row.setBackgroundResource(listItemBackgroundResource);
		MenuItem mi = getItem(position).getMenuItem();
		Drawable icon = null;
		if (mi instanceof TaggedMenuItem && ((TaggedMenuItem) mi).getBitmapImg() != null) {
			icon = new BitmapDrawable(getContext().getResources(), ((TaggedMenuItem) mi).getBitmapImg());
		} else if (mi.getImg() != null && !mi.getImg().equals("")) {
			icon = ExternalResources.getInstance().drawableFromCacheOrWeb(mi.getImg(), getContext(),
					RGCApplication.WEBSERVICE_USERNAME, RGCApplication.WEBSERVICE_PASSWORD);
		}
		((ImageView) row.findViewById(R.id.icon)).setImageDrawable(icon);
		return row;
	}
}
