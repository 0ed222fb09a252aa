/*
 * Stand-in for Google Analytics v4 (com.google.android.gms:play-services-analytics), whose classes no
 * registry serves here. Only the members the app calls: it hands out trackers that record their hits.
 */
package com.google.android.gms.analytics;

import android.content.Context;

public class GoogleAnalytics {

    private static GoogleAnalytics instance;

    private GoogleAnalytics() {
    }

    /**
     * The context is ignored here, while the real GoogleAnalytics.getInstance uses it.
     */
    public static synchronized GoogleAnalytics getInstance(Context context) {
        if (instance == null) {
            instance = new GoogleAnalytics();
        }
        return instance;
    }

    /** The configuration resource (R.xml.global_tracker) is not read: nothing is sent anywhere. */
    public Tracker newTracker(int configResId) {
        return new Tracker();
    }
}
