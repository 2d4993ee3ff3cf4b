package com.ixberia.rgc.android.calendar.components;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixberia.rgc.android.R;
import com.ixberia.rgc.android.calendar.CalendarAdapter;
import com.ixberia.rgc.android.calendar.CalendarOnClickListener;

/**
 * The month grid with a bar below it: a tap on the bar goes to the slide click listener, which
 * slides the grid up out of sight or down again.
 */
public class CalendarView extends LinearLayout {

	private final GridView grid;
	private final TextView slideBar;
	private CalendarAdapter adapter;
	private CalendarOnClickListener onItemClickListener;
	private boolean calendarVisible = true;

	public CalendarView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		inflate(context, R.layout.calendar_view, this);
		grid = (GridView) findViewById(R.id.calendarGrid);
		slideBar = (TextView) findViewById(R.id.calendarSlide);
	}

	public void setOnItemClickListener(CalendarOnClickListener listener) {
		onItemClickListener = listener;
		grid.setOnItemClickListener(listener);
	}

	public CalendarOnClickListener getOnItemClickListener() {
		return onItemClickListener;
	}

	public void setSlideClickListener(View.OnClickListener listener) {
		slideBar.setOnClickListener(listener);
	}

	public void setAdapter(CalendarAdapter adapter) {
		this.adapter = adapter;
		grid.setAdapter(adapter);
	}

	public CalendarAdapter getAdapter() {
		return adapter;
	}

	public boolean isCalendarVisible() {
		return calendarVisible;
	}

	/**
	 * Slides the grid up; it is gone once the animation ends.
	 */
	public void slideUp(Context context) {
		calendarVisible = false;
		slideBar.setText(R.string.calendar_show_month);
		Animation slide = AnimationUtils.loadAnimation(context, R.anim.calendar_slide_up);
		slide.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				// A slide down started meanwhile keeps the grid.
				if (!calendarVisible) {
					grid.setVisibility(GONE);
				}
			}
		});
		grid.startAnimation(slide);
	}

	public void slideDown(Context context) {
		calendarVisible = true;
		slideBar.setText(R.string.calendar_show_all);
		grid.setVisibility(VISIBLE);
		grid.startAnimation(AnimationUtils.loadAnimation(context, R.anim.calendar_slide_down));
	}
}
