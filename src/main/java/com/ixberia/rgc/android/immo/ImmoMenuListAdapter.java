package com.ixberia.rgc.android.immo;

import android.content.Context;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;

import com.ixberia.rgc.android.model.MenuItem;

import java.util.List;

// SKELETON
public class ImmoMenuListAdapter extends ArrayAdapter<MenuItem> implements AdapterView.OnItemClickListener {

	public ImmoMenuListAdapter(Context context, List<MenuItem> items) {
		super(context, 0, items);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		throw new UnsupportedOperationException("skeleton");
	}
}
