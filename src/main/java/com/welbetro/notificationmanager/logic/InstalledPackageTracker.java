/*
 * Keeps an in-memory list of AppModel rows for installed packages, built off the main thread by an
 * AsyncTask that reconciles the PackageManager's package list with the stored rows. Until a load
 * succeeds, loaded is false: list getters return null or empty lists, and package lookups return
 * null and start another load. The task hands its result to setAppDataList on the main thread;
 * addApp and removeApp then keep the list and the stored hidden flags in step with later installs
 * and removals. Every method that touches the list holds the tracker's lock.
 */
package com.welbetro.notificationmanager.logic;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.support.annotation.NonNull;
import android.util.Log;

import com.activeandroid.ActiveAndroid;
import com.activeandroid.query.Select;
import com.welbetro.notificationmanager.data.AppTags;
import com.welbetro.notificationmanager.model.AppModel;

import java.util.ArrayList;
import java.util.EnumMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class InstalledPackageTracker {
    private final static String TAG = InstalledPackageTracker.class.getSimpleName();

    /**
     * Replaced whole by setAppDataList after each successful load; edited in place by addApp and
     * removeApp.
     */
    private List<AppModel> appDataList = new ArrayList<>();
    /**
     * Volatile so the unsynchronized isLoaded sees the value written under the lock by
     * setAppDataList.
     */
    private volatile boolean loaded = false;
    private Context context;

    /**
     * Starts the first load at once, so a new tracker is unloaded until that task completes.
     */
    InstalledPackageTracker (Context context) {
        this.context = context;
        update();
    }

    /**
     * Each call creates and executes a fresh task, whose result replaces the list when it
     * completes.
     */
    public void update() {
        LoadInstalledPackagesTask task = new LoadInstalledPackagesTask();
        task.execute(this);
    }

    public boolean isLoaded() {
        return loaded;
    }

    /**
     * Linear scan by exact package name. While unloaded it starts another load and returns null,
     * so null means either not loaded yet or not installed.
     */
    public synchronized AppModel getMemberByPackage(@NonNull String packageName) {
        if (loaded) {
            for (AppModel appData : appDataList) {
                if (appData.apkPackage.equals(packageName)) {
                    return appData;
                }
            }
        } else {
            update();
        }

        return null;
    }

    /**
     * Returns null before the first successful load and afterwards the internal list itself, so
     * later addApp and removeApp calls show through it.
     */
    public synchronized List<AppModel> getAppDataList() {
        return (!loaded) ? null : appDataList;
    }

    /**
     * Keeps apps with no group; SYSTEM-tagged ones only when includeSystem is true. Before loading
     * the result is an empty list, not null.
     */
    public synchronized List<AppModel> getNotInGroupAppDataList(boolean includeSystem) {
        List<AppModel> result = new ArrayList<>();

        if (loaded) {
            for (AppModel appData : appDataList) {
                if (appData.group == null && (includeSystem || (!appData.tags.contains(AppTags.SYSTEM)))) {
                    result.add(appData);
                }
            }
        }

        return result;
    }

    /**
     * Same filter without the group test: every app not tagged SYSTEM.
     */
    public synchronized List<AppModel> getNonSystemAppDataList() {
        List<AppModel> result = new ArrayList<>();

        if (loaded) {
            for (AppModel appData : appDataList) {
                if (!appData.tags.contains(AppTags.SYSTEM)) {
                    result.add(appData);
                }
            }
        }

        return result;
    }

    /**
     * Called from onPostExecute; setting loaded under the same lock as the list means any reader
     * that sees loaded also sees this list.
     */
    synchronized void setAppDataList(List<AppModel> appDataList) {
        this.appDataList = appDataList;
        loaded = true;
    }

    /**
     * Takes out only the first entry with that package; its row is kept but marked hidden and
     * saved, as the load task does for packages that disappear. An unknown package changes
     * nothing.
     */
    public synchronized void removeApp(String apkPackage) {
        Iterator<AppModel> it = appDataList.iterator();
        while (it.hasNext()) {
            AppModel appModel = it.next();
            if (appModel.apkPackage.equals(apkPackage)) {
                it.remove();
                appModel.hidden = true;
                appModel.save();
                break;
            }
        }
    }

    /**
     * Reuses the stored row for the package, unhiding and listing it again; a package the system
     * does not know is only logged.
     */
    public synchronized void addApp(String apkPackage) {
        try {
            // Throws NameNotFoundException for a package the system does not know, skipping every
            // write below.
            PackageInfo p = context.getPackageManager().getPackageInfo(apkPackage, 0);
            AppModel appModel = new Select().from(AppModel.class).where("package = ?", apkPackage).executeSingle();
            if (appModel == null) {
                appModel = new AppModel();
                appModel.apkPackage = apkPackage;
                appModel.name = p.applicationInfo.loadLabel(context.getPackageManager()).toString();
                appDataList.add(appModel);
            } else if (appModel.hidden) {
                // A removed package left the list when it was hidden.
                appModel.hidden = false;
                appDataList.add(appModel);
            }

            // A visible row already stored is only re-saved, not added to the list a second time.
            appModel.save();

        } catch (PackageManager.NameNotFoundException ex) {
            Log.w(TAG, ex);
        }
    }

    /**
     * Maps each known-app tag to the package names that earn it; the load task checks each
     * installed package against each entry.
     */
    private final static Map<AppTags, String[]> knownPackages = new EnumMap<>(AppTags.class);

    static {
        knownPackages.put(AppTags.KNOWN_MESSENGER, new String[] {""});

        knownPackages.put(AppTags.KNOWN_BUSINESS, new String[] {""});

        knownPackages.put(AppTags.KNOWN_SOCIAL, new String[] {""});

        knownPackages.put(AppTags.KNOWN_GAME, new String[] {""});
    }

    /**
     * Runs the reconciliation on a background thread, with the owning tracker passed as its single
     * parameter.
     */
    class LoadInstalledPackagesTask extends AsyncTask<InstalledPackageTracker, Void, List<AppModel>> {
        private InstalledPackageTracker tracker;

        @Override
        protected List<AppModel> doInBackground(InstalledPackageTracker... trackers) {
            tracker = trackers[0];

            List<AppModel> result = new ArrayList<>();
            List<PackageInfo> packs = tracker.context.getPackageManager().getInstalledPackages(0);

            List<AppModel> models = new Select().from(AppModel.class).execute();
            // Indexes every stored row, hidden or not, by package; rows still left in the map
            // after the loop belong to packages no longer installed.
            Map<String, AppModel> modelsInDb = new ConcurrentHashMap<>();
            for (AppModel model : models) {
                modelsInDb.put(model.apkPackage, model);
            }

            // All saves share one transaction; if anything throws, every write is rolled back and
            // no list is returned.
            ActiveAndroid.beginTransaction();
            try {
                for (PackageInfo p : packs) {
                    String packageName = p.packageName;
                    AppModel model = modelsInDb.get(packageName);

                    // A new package gets a row named from its label; a known one is unhidden if
                    // needed and dropped from the map so it is not hidden below.
                    if (model == null) {
                        model = new AppModel();
                        model.apkPackage = packageName;
                        model.name = p.applicationInfo.loadLabel(tracker.context.getPackageManager()).toString();
                        model.save();
                        Log.d("DEBUG", "Creating app model " + model.apkPackage);
                    } else {
                        if (model.hidden) {
                            model.hidden = false;
                            model.save();
                        }

                        modelsInDb.remove(packageName);
                    }

                    // The result holds one model per installed package, in PackageManager order.
                    result.add(model);

                    // fill tags
                    if ((p.applicationInfo.flags &
                            (ApplicationInfo.FLAG_SYSTEM | ApplicationInfo.FLAG_UPDATED_SYSTEM_APP)) > 0) {
                        // Either flag marks the app SYSTEM, so preinstalled apps that were updated
                        // count too; tags are only added in this loop.
                        model.tags.add(AppTags.SYSTEM);
                    }

                    // Adds a tag for every exact package-name match in knownPackages.
                    for (Map.Entry<AppTags, String[]> tagPackages : knownPackages.entrySet()) {
                        for (String pack : tagPackages.getValue()) {
                            if (pack.equals(p.packageName)) {
                                model.tags.add(tagPackages.getKey());
                                Log.d("DEBUG", "App model " + model.apkPackage + " add tag " + tagPackages.getKey());
                            }
                        }
                    }
                }

                // Rows for packages not seen in this pass stay stored but are marked hidden.
                for (AppModel app : modelsInDb.values()) {
                    Log.d("DEBUG", "Deleting app model " + app.apkPackage);
                    app.hidden = true;
                    app.save();
                }

                ActiveAndroid.setTransactionSuccessful();

            } catch (Throwable ex) {
                Log.w("DEBUG", ex);
                result = null;
            } finally {
                ActiveAndroid.endTransaction();
            }

            return result;
        }

        @Override
        protected void onPostExecute(List<AppModel> result) {
            // Runs on the main thread after doInBackground returns. After a failed load the tracker
            // stays unloaded, so the next lookup starts another.
            if (result != null) {
                tracker.setAppDataList(result);
            }
        }
    }
}
