package com.ixberia.rgc.android.analytics;

import android.app.Activity;
import android.app.Application;
import android.support.annotation.Nullable;

import com.ixberia.rgc.android.model.Screen;

/**
 * Class to analyze/measure activity statistics (like the number of calls to specific activities)
 * This abstraction layer can be used to attach different analysis and measurement tools
 * like google analytics
 *
 */
public class Analyzer {

    public enum AnalyzerType {
        NONE,
        GOOGLE_ANALYTICS
    }

    /**
     * Created eagerly. The tracker stays null until init() selects GOOGLE_ANALYTICS, so every
     * callback before that, or after init with NONE, does nothing.
     */
    private final static Analyzer Instance = new Analyzer();
    private AnalyticsInterface tracker;

    /**
     * Get the one and only instance
     * @return the analyzer instance
     */
    public static Analyzer getInstance() {
        return Instance;
    }


    /**
     * Init the analyzer
     * @param actualApplication The actual application
     * @param type The type of the analyzer
     */
    public void init(Application actualApplication, AnalyzerType type) {
        // A null type throws NullPointerException here. Calling init again replaces the tracker,
        // and NONE clears it.
        switch (type) {
            case GOOGLE_ANALYTICS:
                tracker = new GoogleAnalyticsTracker();
                break;
            default:
                tracker = null;
        }
        if (tracker != null) {
            tracker.onApplicationStart(actualApplication);
        }
    }

    public void onActivityStart(Activity activity) {
        // The cast picks the String overload. A bare null would be ambiguous between the Screen
        // and String overloads.
        onActivityStart(activity, (String) null);
    }

    public void onActivityStart(Activity activity, @Nullable Screen screen) {
        onActivityStart(activity, screen != null ? screen.getTitle() : null);
    }

    public void onActivityStart(Activity activity, @Nullable String title) {
        if (tracker != null) {
            tracker.onActivityStart(activity, title);
        }
    }

    public void onActivityStop(Activity activity) {
        if (tracker != null) {
            tracker.onActivityStop(activity);
        }
    }


    /**
     * Base interface for all analytics trackers
     */
    protected interface AnalyticsInterface {
        /**
         * Called once from init(), before any activity callback reaches the tracker.
         */
        void onApplicationStart(Application actualApplication);

        void onActivityStart(Activity activity, @Nullable String title);
        void onActivityStop(Activity activity);

    }
}
