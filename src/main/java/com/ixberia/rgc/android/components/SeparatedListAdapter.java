package com.ixberia.rgc.android.components;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.BaseAdapter;

// SKELETON
public class SeparatedListAdapter extends BaseAdapter {

	public SeparatedListAdapter(Context context) {
		throw new UnsupportedOperationException("skeleton");
	}

	public void addSection(String section, Adapter adapter) {
		throw new UnsupportedOperationException("skeleton");
	}

	public void setHeaderBackgroundResource(int resId) {
		throw new UnsupportedOperationException("skeleton");
	}

	public void setHeaderTextColor(int color) {
		throw new UnsupportedOperationException("skeleton");
	}

	@Override
	public int getCount() {
		throw new UnsupportedOperationException("skeleton");
	}

	@Override
	public Object getItem(int position) {
		throw new UnsupportedOperationException("skeleton");
	}

	@Override
	public long getItemId(int position) {
		throw new UnsupportedOperationException("skeleton");
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		throw new UnsupportedOperationException("skeleton");
	}
}
