package com.welbetro.notificationmanager.data;

import static org.robolectric.Shadows.shadowOf;

import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Looper;

import com.welbetro.notificationmanager.NotificationManagerApplication;
import com.welbetro.notificationmanager.logic.InstalledPackageTracker;
import com.welbetro.notificationmanager.model.ActionModel;
import com.welbetro.notificationmanager.model.AppModel;
import com.welbetro.notificationmanager.model.ConditionModel;
import com.welbetro.notificationmanager.model.GroupModel;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;

/**
 * Base of the tests that run the app's own Application. Robolectric keeps static state from one
 * test to the next, so the registry of GlobalContext is emptied after each test; the package
 * tracker's first load, which runs on AsyncTask's thread, is waited for, and later loads run at
 * once.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
    protected NotificationManagerApplication app;

    @Before
    public void waitForPackageTracker() throws InterruptedException {
        app = (NotificationManagerApplication) RuntimeEnvironment.getApplication();
        for (int i = 0; i < 1000 && !tracker().isLoaded(); i++) {
            Thread.sleep(10);
            idle();
        }
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
    }

    @After
    public void clearGlobalContext() {
        GlobalContext.getInstance().objectMap.clear();
    }

    protected static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    protected static InstalledPackageTracker tracker() {
        return GlobalContext.getInstance().getObject(InstalledPackageTracker.class);
    }

    /** Installs a package on the device; the tracker sees it on its next load. */
    protected void installPackage(String packageName, String label, boolean system) {
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = packageName;
        info.applicationInfo.nonLocalizedLabel = label;
        info.applicationInfo.flags = system ? ApplicationInfo.FLAG_SYSTEM : 0;
        shadowOf(app.getPackageManager()).installPackage(info);
    }

    protected static void reloadTracker() {
        tracker().update();
        idle();
    }

    /** Saves a group with one action of that type and data, and puts the apps in it. */
    protected static GroupModel saveGroup(String name, ActionType type, String data, String... packages) {
        GroupModel group = new GroupModel();
        group.name = name;
        group.save();
        ActionModel action = new ActionModel();
        action.group = group;
        action.actionType = type;
        action.data = data;
        action.save();
        for (String apkPackage : packages) {
            AppModel app = AppModel.findByPackage(apkPackage);
            app.group = group;
            app.save();
        }
        return group;
    }

    /** Saves a condition of that type and data on the group's action. */
    protected static ConditionModel saveCondition(GroupModel group, ConditionType type, String data) {
        ConditionModel condition = new ConditionModel();
        condition.action = ActionModel.findByGroup(group.getId());
        condition.conditionType = type;
        condition.data = data;
        condition.save();
        return condition;
    }
}
