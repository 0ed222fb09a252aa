/*
 * Lazily created process-wide holder of one Context: init(Context) stores it, and init(), start()
 * and getContext() hand it back, the first two logging an error when nothing has been stored yet.
 */
package com.torrivik.manager;

import android.content.Context;

import com.torrivik.util.AppLog;

/**
 * Holds the application Context for the process-wide singletons. PZMainApplication gives it the
 * context in onCreate; the singletons reach it on their first use.
 */
public class AppBootstrap {
    private static AppBootstrap instance;
    private Context context;

    private AppBootstrap() {
    }

    public static AppBootstrap getInstance() {
        if (instance == null) {
            instance = new AppBootstrap();
        }
        return instance;
    }

    /**
     * Stores the reference as given; a later call replaces it.
     */
    public void init(Context context) {
        this.context = context;
    }

    /**
     * Returns the held context; a caller that comes before the application's onCreate gets null
     * and the miss is logged.
     */
    public Context init() {
        if (context == null) {
            AppLog.error("AppBootstrap", "used before init(Context)");
        }
        return context;
    }

    /**
     * Same result and logging as init().
     */
    public Context start() {
        return init();
    }

    public Context getContext() {
        return context;
    }
}
