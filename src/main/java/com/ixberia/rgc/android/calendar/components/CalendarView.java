package com.ixberia.rgc.android.calendar.components;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.ixberia.rgc.android.calendar.CalendarAdapter;
import com.ixberia.rgc.android.calendar.CalendarOnClickListener;

// SKELETON
public class CalendarView extends LinearLayout {

	public CalendarView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setOnItemClickListener(CalendarOnClickListener listener) {
		throw new UnsupportedOperationException("skeleton");
	}

	public CalendarOnClickListener getOnItemClickListener() {
		throw new UnsupportedOperationException("skeleton");
	}

	public void setSlideClickListener(View.OnClickListener listener) {
		throw new UnsupportedOperationException("skeleton");
	}

	public void setAdapter(CalendarAdapter adapter) {
		throw new UnsupportedOperationException("skeleton");
	}

	public CalendarAdapter getAdapter() {
		throw new UnsupportedOperationException("skeleton");
	}

	public boolean isCalendarVisible() {
		throw new UnsupportedOperationException("skeleton");
	}

	public void slideUp(Context context) {
		throw new UnsupportedOperationException("skeleton");
	}

	public void slideDown(Context context) {
		throw new UnsupportedOperationException("skeleton");
	}
}
