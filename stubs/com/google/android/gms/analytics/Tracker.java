// Plain stand-in for Google Analytics, written for this project: hits are only logged.
package com.google.android.gms.analytics;

import android.util.Log;

import java.util.HashMap;
import java.util.Map;

public class Tracker {
    private static final String TAG = "Analytics";
    private String screenName;

    public void setScreenName(String screenName) {
        this.screenName = screenName;
    }

    public void send(Map<String, String> hit) {
        Map<String, String> logged = new HashMap<>(hit);
        if (screenName != null) {
            logged.put("screen", screenName);
        }
        Log.i(TAG, "hit " + logged);
    }
}
