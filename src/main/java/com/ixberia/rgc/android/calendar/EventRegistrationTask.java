package com.ixberia.rgc.android.calendar;

import android.content.Context;
import android.os.AsyncTask;

import com.ixberia.rgc.android.calendar.model.EventHandler;
import com.ixberia.rgc.android.model.TaggedMenuItem;

// SKELETON
public class EventRegistrationTask extends AsyncTask<Void, Void, Boolean> {

	public EventRegistrationTask(Context context, TaggedMenuItem item, EventHandler.RequestType type, boolean showProgress) {
		throw new UnsupportedOperationException("skeleton");
	}

	@Override
	protected Boolean doInBackground(Void... params) {
		throw new UnsupportedOperationException("skeleton");
	}
}
