/*
 * Adapts a list of menu items to list rows that show each item's label and image, and serves as
 * the list's click listener. getView reuses the given row or inflates icon_list_item, then fills
 * it. image is the hook that DiamondMenuListAdapter overrides to serve images it loaded
 * beforehand. A click hands the item's target to the activity that owns the adapter's context.
 */
package com.ixberia.rgc.android.immo;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixberia.rgc.android.R;
import com.ixberia.rgc.android.RGCApplication;
import com.ixberia.rgc.android.activity.ActionScreenActivity;
import com.ixberia.rgc.android.model.MenuItem;
import com.ixberia.rgc.android.synch.ExternalResources;

import java.util.List;

/**
 * The rows of a real estate menu (layout key "immoObjMenu"): image and label; a tap opens the
 * item's target through the ActionScreenActivity that shows the list.
 */
public class ImmoMenuListAdapter extends ArrayAdapter<MenuItem> implements AdapterView.OnItemClickListener {

	public ImmoMenuListAdapter(Context context, List<MenuItem> items) {
		super(context, R.layout.icon_list_item, items);
	}

	/**
	 * Fetches the image each time a row is bound, through ExternalResources; null when the item
	 * has no image URL, which leaves the row without an icon.
	 */
	protected Drawable image(int position) {
		String url = getItem(position).getImg();
		return (url == null) ? null : ExternalResources.getInstance().drawableFromCacheOrWeb(url, getContext(),
				RGCApplication.WEBSERVICE_USERNAME, RGCApplication.WEBSERVICE_PASSWORD);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A recycled row keeps nothing of its former item, since both text and image are set on
		// every call.
		View row = (convertView != null) ? convertView
				: LayoutInflater.from(getContext()).inflate(R.layout.icon_list_item, parent, false);
		((TextView) row.findViewById(android.R.id.text1)).setText(getItem(position).getLabel());
		((ImageView) row.findViewById(R.id.icon)).setImageDrawable(image(position));
		return row;
	}

	/**
	 * The context must be an ActionScreenActivity, else the cast throws ClassCastException.
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		((ActionScreenActivity) getContext()).doAction(((MenuItem) parent.getItemAtPosition(position)).getTarget());
	}
}
