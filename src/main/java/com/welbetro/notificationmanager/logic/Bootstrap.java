/*
 * Registers the default group manager, package tracker and notification processor in GlobalContext
 * under their interface or class keys, so other code fetches them by type only after init has run.
 */
package com.welbetro.notificationmanager.logic;

import android.content.Context;

import com.welbetro.notificationmanager.data.GlobalContext;

public class Bootstrap {
    private static Bootstrap ourInstance = new Bootstrap();

    public static Bootstrap getInstance() {
        return ourInstance;
    }

    private Bootstrap() {
    }

    /**
     * Constructing the tracker here also starts its first background package load.
     */
    public static void init(Context context) {
        GlobalContext.getInstance().registerObject(GroupManager.class, new DefaultGroupManager());
        GlobalContext.getInstance().registerObject(InstalledPackageTracker.class, new InstalledPackageTracker(context));
        GlobalContext.getInstance().registerObject(NotificationProcessor.class, new DefaultNotificationProcessor());
    }
}
