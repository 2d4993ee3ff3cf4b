/*
 * Sends a Google Analytics screen-view hit each time an activity starts, named after the
 * activity's simple class name plus an optional title. The underlying Tracker is created on first
 * use, either from onApplicationStart or from the first onActivityStart, and is then reused for
 * every later hit. Stopping an activity sends nothing.
 */
package com.ixberia.rgc.android.analytics;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.util.Log;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.ixberia.rgc.android.R;

/**
 * Tracker to use google analytics for analyzing app usage
 *
 */
public class GoogleAnalyticsTracker implements Analyzer.AnalyticsInterface {

    private static final String TAG = "GoogleAnalyticsTracker";

    private Tracker tracker;

    @Override
    public void onApplicationStart(Application actualApplication) {
        // This will initialize the tracker
        getTracker(actualApplication);
    }

    /**
     * The Tracker is built only while the field is null. An empty tracking id throws, which leaves
     * the field null, so the next call tries again. Advertising-id collection is switched on once,
     * when the Tracker is built.
     */
    private Tracker getTracker(Context ctxt) {
        if (tracker == null) {
            String trackingId = ctxt.getString(R.string.google_analytics_tracking_id);
            if (trackingId.isEmpty()) {
                throw new IllegalArgumentException("You must set the google analytics tracking id in your resources");
            }
            tracker = GoogleAnalytics.getInstance(ctxt).newTracker(trackingId);
            tracker.enableAdvertisingIdCollection(true);
        }
        return tracker;
    }

    @Override
    public void onActivityStart(Activity activity, String title) {
        // For example, CalendarActivity with title "Events" gives "CalendarActivity: Events", and
        // a null title gives "CalendarActivity: ---".
        String screenName = activity.getClass().getSimpleName() + ": "  + (title == null ? "---" : title);

        Log.i(TAG, screenName);
        // Fill in the tracker values
        Tracker t = getTracker(activity);
        // The name is set on the shared Tracker before the send so that the hit carries it.
        t.setScreenName(screenName);
        t.send(new HitBuilders.ScreenViewBuilder().build());
    }

    @Override
    public void onActivityStop(Activity activity) {

    }
}
