/*
 * Application subclass that runs Bootstrap.init at start-up. It gives the whole process static
 * access to itself, to one PendingIntentCache and to a lazily built analytics Tracker.
 */
package com.welbetro.notificationmanager;

import android.content.Context;

import com.activeandroid.app.Application;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.Tracker;
import com.welbetro.notificationmanager.logic.Bootstrap;
import com.welbetro.notificationmanager.logic.service.PendingIntentCache;

public class NotificationManagerApplication extends Application{

    /**
     * Assigned only at the end of onCreate, so getContext returns null until then, including while
     * Bootstrap.init runs.
     */
    private static NotificationManagerApplication context;
    private Tracker mTracker;
    private static PendingIntentCache intentCache = null;

    public static Context getContext(){
        return context;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        Bootstrap.init(this);
        // The static cache is created only when absent, so a later onCreate in the same process
        // keeps the existing cache.
        if (null == intentCache) {
            intentCache = new PendingIntentCache();
        }
        context = this;
    }

    @Override
    public void onTerminate() {
        super.onTerminate();
        // After termination getContext returns null again.
        context = null;
    }

    /**
     * Synchronized so that concurrent first calls build only one Tracker, which later calls reuse.
     */
    public synchronized Tracker getDefaultTracker()
    {
        if (null == mTracker) {
            mTracker = GoogleAnalytics.getInstance(this).newTracker(R.xml.global_tracker);
        }
        return mTracker;
    }

    public static PendingIntentCache getIntentCache()
    {
        return intentCache;
    }
}
