package com.ixberia.rgc.android.calendar;

import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.AdapterView;

import com.ixberia.rgc.android.R;
import com.ixberia.rgc.android.model.TaggedMenuItem;

import java.util.Collection;

/**
 * Click on a day of the calendar grid: marks the day as selected and hands its events on to
 * handleEvents, or calls handleNoEventsFound for a day without any.
 */
public abstract class CalendarOnClickListener implements AdapterView.OnItemClickListener {

	private View selectedView;
	private Drawable selectedViewBackground;

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		unselect();
		if (view != null) {
			selectedView = view;
			selectedViewBackground = view.getBackground();
			view.setBackgroundResource(R.color.calendar_selected_day);
		}
		Collection<TaggedMenuItem> eventLst = ((CalendarAdapter) parent.getAdapter()).getEventForItemPos(position);
		if (eventLst.isEmpty()) {
			handleNoEventsFound();
		} else {
			handleEvents(eventLst);
		}
	}

	protected abstract void handleEvents(Collection<TaggedMenuItem> eventLst);

	protected abstract void handleNoEventsFound();

	/**
	 * Gives the selected day its own background back.
	 */
	public void unselect() {
		if (selectedView != null) {
			selectedView.setBackground(selectedViewBackground);
			selectedView = null;
		}
	}
}
