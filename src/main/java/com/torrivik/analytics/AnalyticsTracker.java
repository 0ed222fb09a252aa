/*
 * Sends analytics hits through the tracker held by the app's PZMainApplication: an event hit with
 * category, action and optional label, or a screen-view hit under a name. One lazily created
 * instance is shared, and creating it first starts AppBootstrap.
 */
package com.torrivik.analytics;

import android.app.Activity;
import android.text.TextUtils;

import com.torrivik.PZMainApplication;
import com.torrivik.manager.AppBootstrap;
import com.torrivik.util.Utils;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

/**
 * Our Analytics utility that grabs the instance of the tracker.
 */
public class AnalyticsTracker {

    /**
     * The instance of the analytics class.
     */
    private static AnalyticsTracker instance;


    /**
     * Private constructor for singleton
     */
    private AnalyticsTracker() {
        // Runs once, when getInstance first creates the instance, so the bootstrap starts before
        // any hit goes through this object.
        AppBootstrap.getInstance().start();
    }

    /**
     * Returns the instance of this class
     */
    public static AnalyticsTracker getInstance() {
        if (instance == null)
            instance = new AnalyticsTracker();
        return instance;
    }

    /**
     * Does nothing when activity is null; the application must be a PZMainApplication, or the cast
     * throws ClassCastException.
     */
    public void trackEvent(Activity activity, String category, String action, String label) {
        if (activity != null) {
            Tracker tracker = ((PZMainApplication) activity.getApplication()).getTracker();

            HitBuilders.EventBuilder builder = new HitBuilders.EventBuilder();
            builder.setCategory(category);
            builder.setAction(action);
            // A null or empty label is left off the hit rather than sent blank.
            if (!TextUtils.isEmpty(label)) builder.setLabel(label);
            tracker.send(builder.build());
        }
    }

    public void trackScreen(Activity activity, String screenName) {
        // The screen view is sent only when Utils reports not enabled; otherwise the call has no
        // effect.
        if (!Utils.getInstance().isEnabled()) {
            Tracker tracker = ((PZMainApplication) activity.getApplication()).getTracker();
            tracker.setScreenName(screenName);
            tracker.send(new HitBuilders.ScreenViewBuilder().build());
        }
    }
}
