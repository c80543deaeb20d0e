/*
 * Applies package install and removal events to the shared InstalledPackageTracker taken from
 * GlobalContext. As an IntentService it handles one intent at a time on a worker thread; the
 * action extra chooses between addApp and removeApp, and any other action is ignored.
 */
package com.welbetro.notificationmanager.logic.service;

import android.app.IntentService;
import android.app.Service;
import android.content.Intent;

import com.welbetro.notificationmanager.data.GlobalContext;
import com.welbetro.notificationmanager.logic.InstalledPackageTracker;

public class ApkLifecycleService extends IntentService {
    public static String TAG = ApkLifecycleService.class.getSimpleName();

    /**
     * Set on each handled intent and never cleared, so getInstance returns null until the first
     * intent arrives and afterwards returns the last instance that handled one.
     */
    private static Service instance;

    public static Service getInstance() {
        return instance;
    }

    public ApkLifecycleService() {
        super("ApkLifecycleService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        instance = this;
        String apkPackage = intent.getStringExtra("package");
        if (Intent.ACTION_PACKAGE_REMOVED.equals(intent.getStringExtra("action"))) {
            removeApp(apkPackage);
        } else if (Intent.ACTION_PACKAGE_ADDED.equals(intent.getStringExtra("action"))) {
            addApp(apkPackage);
        }
    }

    private void addApp(String apkPackage) {
        InstalledPackageTracker installedPackageTracker = GlobalContext.getInstance().getObject(InstalledPackageTracker.class);
        installedPackageTracker.addApp(apkPackage);
    }

    private void removeApp(String apkPackage) {
        InstalledPackageTracker installedPackageTracker = GlobalContext.getInstance().getObject(InstalledPackageTracker.class);
        installedPackageTracker.removeApp(apkPackage);
    }
}
