package com.welbetro.notificationmanager.logic.service;

import android.app.PendingIntent;

import java.util.HashMap;
import java.util.Map;

public class PendingIntentCache {
    /**
     * An entry stays until cleanIntent removes it; getIntent returns null for keys never added.
     */
    private Map<String, PendingIntent> intentMap = new HashMap<String, PendingIntent>();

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
