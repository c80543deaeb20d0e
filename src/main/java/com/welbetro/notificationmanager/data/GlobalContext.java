/*
 * Process-wide registry keyed by Class that holds at most one object per class. The first
 * registration wins; later ones are only logged, and lookups of unregistered classes log and
 * return null.
 */
package com.welbetro.notificationmanager.data;

import android.util.Log;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class GlobalContext {
    private static final String TAG = GlobalContext.class.getSimpleName();
    private static GlobalContext ourInstance = new GlobalContext();

    public static GlobalContext getInstance() {
        return ourInstance;
    }

    /**
     * A ConcurrentHashMap rejects null values, so registering a null object throws
     * NullPointerException.
     */
    Map<Class<?>, Object> objectMap = new ConcurrentHashMap<>();

    private GlobalContext() {
    }

    public <T> void registerObject(Class<T> clazz, T object) {
        // A duplicate class leaves the earlier object in place.
        if (objectMap.containsKey(clazz)) {
            Log.w(TAG, "Object of class " + clazz.getSimpleName() + " already registered in global context. Doing nothing.");
            return;
        }
        objectMap.put(clazz, object);
    }

    @SuppressWarnings("unchecked")
    public <T> T getObject(Class<T> clazz) {
        T r = null;
        if (!objectMap.containsKey(clazz)) {
            Log.w(TAG, "No objects of class " + clazz.getSimpleName() + " are registered in global context");
        } else {
            r = (T) objectMap.get(clazz);
        }
        return r;
    }
}
