package com.ixberia.rgc.android.immo;

import android.content.Context;
import android.graphics.drawable.Drawable;

import com.ixberia.rgc.android.model.MenuItem;

import java.util.ArrayList;
import java.util.List;

/**
 * The rows of a jewellery menu (layout key "diamondsObjMenu"), like the real estate rows but with
 * all images loaded once, before the list is shown.
 */
public class DiamondMenuListAdapter extends ImmoMenuListAdapter {

	private final List<Drawable> images = new ArrayList<Drawable>();

	public DiamondMenuListAdapter(Context context, List<MenuItem> items) {
		super(context, items);
	}

	public void loadImages() {
		images.clear();
		for (int i = 0; i < getCount(); i++)
			images.add(super.image(i));
	}

	@Override
	protected Drawable image(int position) {
		return (position < images.size()) ? images.get(position) : super.image(position);
	}
}
