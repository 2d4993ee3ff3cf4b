/*
 * Stand-in for Google Analytics' Tracker, written for this project's build from the calls in
 * GoogleAnalyticsTracker. It is not the real SDK: it sends nothing, it logs each hit and keeps
 * it, with the screen name set at that time, in a list (getHits).
 */
package com.google.android.gms.analytics;

import android.util.Log;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Tracker {

    private static final String TAG = "Tracker";

    private final String trackingId;
    private final List<Map<String, String>> hits = new ArrayList<Map<String, String>>();
    private String screenName;
    private boolean advertisingIdCollection;

    Tracker(String trackingId) {
        this.trackingId = trackingId;
    }

    public void enableAdvertisingIdCollection(boolean enabled) {
        this.advertisingIdCollection = enabled;
    }

    public void setScreenName(String screenName) {
        this.screenName = screenName;
    }

    public void send(Map<String, String> params) {
        Map<String, String> hit = new HashMap<String, String>(params);
        hit.put("screenName", screenName);
        synchronized (hits) {
            hits.add(hit);
        }
        Log.i(TAG, trackingId + " " + hit);
    }

    public List<Map<String, String>> getHits() {
        synchronized (hits) {
            return new ArrayList<Map<String, String>>(hits);
        }
    }
}
