package com.ixberia.rgc.android.calendar;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.ixberia.rgc.android.model.TaggedMenuItem;

import java.util.Collection;
import java.util.List;

// SKELETON
public class CalendarAdapter extends BaseAdapter {

	public CalendarAdapter(Context context) {
		throw new UnsupportedOperationException("skeleton");
	}

	public void addEvents(List<TaggedMenuItem> events) {
		throw new UnsupportedOperationException("skeleton");
	}

	public int getCurrentDatePos() {
		throw new UnsupportedOperationException("skeleton");
	}

	public Collection<TaggedMenuItem> getEventForItemPos(int position) {
		throw new UnsupportedOperationException("skeleton");
	}

	public List<TaggedMenuItem> getEvents() {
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
