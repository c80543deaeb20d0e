package com.welbetro.notificationmanager.logic.service;

import android.app.PendingIntent;

import java.util.Map;
import java.util.WeakHashMap;

public class PendingIntentCache {
    /**
     * Keys are weakly held, so an entry can vanish once nothing else references that key string.
     * getIntent then returns null, as it does for keys never added.
     */
    private Map<String, PendingIntent> intentMap = new WeakHashMap<String, PendingIntent>();

    public void addIntent(String key, PendingIntent pendingIntent) {
        intentMap.put(key, pendingIntent);
    }

    public PendingIntent getIntent(String key) {
        return intentMap.get(key);
    }

    public void cleanIntent(String key) {
        intentMap.remove(key);
    }
}
