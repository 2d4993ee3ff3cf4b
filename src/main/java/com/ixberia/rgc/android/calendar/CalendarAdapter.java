package com.ixberia.rgc.android.calendar;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ixberia.rgc.android.R;
import com.ixberia.rgc.android.model.TaggedMenuItem;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.List;
import java.util.Locale;

/**
 * The current month as a grid of seven columns, Monday first: a row of weekday names, blank cells
 * up to the first day, then one cell per day. An event lies on each day from its validFrom to its
 * validTo ("yyyy-MM-dd", both inclusive).
 */
public class CalendarAdapter extends BaseAdapter {

	private final Context context;
	private final String[] weekdays;
	private final Calendar month;
	private final int firstDayPos;
	private final SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
	private final List<TaggedMenuItem> events = new ArrayList<TaggedMenuItem>();

	public CalendarAdapter(Context context) {
		this.context = context;
		weekdays = context.getResources().getStringArray(R.array.calendar_weekdays);
		month = Calendar.getInstance();
		month.set(Calendar.DAY_OF_MONTH, 1);
		// Calendar counts Sunday as 1: a month starting on Monday gets no blank cell, on Sunday six.
		firstDayPos = weekdays.length + (month.get(Calendar.DAY_OF_WEEK) + 5) % 7;
	}

	public void addEvents(List<TaggedMenuItem> events) {
		this.events.addAll(events);
		notifyDataSetChanged();
	}

	/**
	 * The position of today's cell, or -1 when today is not in the shown month.
	 */
	public int getCurrentDatePos() {
		Calendar now = Calendar.getInstance();
		if (now.get(Calendar.YEAR) != month.get(Calendar.YEAR) || now.get(Calendar.MONTH) != month.get(Calendar.MONTH)) {
			return -1;
		}
		return firstDayPos + now.get(Calendar.DAY_OF_MONTH) - 1;
	}

	/**
	 * The events on the day at this position; empty for a weekday name or a blank cell.
	 */
	public Collection<TaggedMenuItem> getEventForItemPos(int position) {
		List<TaggedMenuItem> dayEvents = new ArrayList<TaggedMenuItem>();
		String date = getItem(position);
		if (date != null) {
			for (TaggedMenuItem e : events) {
				if (e.getValidFrom() != null && e.getValidTo() != null
						&& e.getValidFrom().compareTo(date) <= 0 && date.compareTo(e.getValidTo()) <= 0) {
					dayEvents.add(e);
				}
			}
		}
		return dayEvents;
	}

	/**
	 * A copy of all events: the list below the calendar changes the list it is given.
	 */
	public List<TaggedMenuItem> getEvents() {
		return new ArrayList<TaggedMenuItem>(events);
	}

	@Override
	public int getCount() {
		return firstDayPos + month.getActualMaximum(Calendar.DAY_OF_MONTH);
	}

	/**
	 * The date ("yyyy-MM-dd") of the day at this position, or null for a weekday name or a blank.
	 */
	@Override
	public String getItem(int position) {
		if (position < firstDayPos || position >= getCount()) {
			return null;
		}
		Calendar day = (Calendar) month.clone();
		day.set(Calendar.DAY_OF_MONTH, position - firstDayPos + 1);
		return dateFormat.format(day.getTime());
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public boolean areAllItemsEnabled() {
		return false;
	}

	@Override
	public boolean isEnabled(int position) {
		return getItem(position) != null;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		TextView cell = (TextView) convertView;
		if (cell == null) {
			cell = (TextView) LayoutInflater.from(context).inflate(R.layout.calendar_day_item, parent, false);
		}
		cell.setTypeface(null, position < weekdays.length ? Typeface.BOLD : Typeface.NORMAL);
		cell.setBackgroundResource(0);
		String date = getItem(position);
		if (position < weekdays.length) {
			cell.setText(weekdays[position]);
		} else if (date == null) {
			cell.setText("");
		} else {
			cell.setText(String.valueOf(position - firstDayPos + 1));
			if (position == getCurrentDatePos()) {
				cell.setBackgroundResource(R.color.calendar_today);
			} else if (!getEventForItemPos(position).isEmpty()) {
				cell.setBackgroundResource(R.color.calendar_event_day);
			}
		}
		return cell;
	}
}
