/*
 * Stand-in for Google Analytics' HitBuilders, written for this project's build from the calls in
 * GoogleAnalyticsTracker. It is not the real SDK: a screen view hit is a plain map.
 */
package com.google.android.gms.analytics;

import java.util.HashMap;
import java.util.Map;

public class HitBuilders {

    public static class ScreenViewBuilder {

        public Map<String, String> build() {
            Map<String, String> hit = new HashMap<String, String>();
            hit.put("hitType", "screenview");
            return hit;
        }
    }
}
