package com.ixberia.rgc.android.calendar;

import android.view.View;
import android.widget.AdapterView;

import com.ixberia.rgc.android.model.TaggedMenuItem;

import java.util.Collection;

// SKELETON
public abstract class CalendarOnClickListener implements AdapterView.OnItemClickListener {

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		throw new UnsupportedOperationException("skeleton");
	}

	protected abstract void handleEvents(Collection<TaggedMenuItem> eventLst);

	protected abstract void handleNoEventsFound();

	public void unselect() {
		throw new UnsupportedOperationException("skeleton");
	}
}
