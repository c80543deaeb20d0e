/*
 * Persists one app per package, holding its group membership, its hidden flag and the time of its
 * latest notification. Lookups by package ask the InstalledPackageTracker's members first and only
 * query the apps table on a miss. Icons come from the package manager at call time, so nothing
 * image-related is stored.
 */
package com.welbetro.notificationmanager.model;

import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;

import com.activeandroid.Model;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;
import com.activeandroid.query.Select;
import com.welbetro.notificationmanager.R;
import com.welbetro.notificationmanager.data.AppTags;
import com.welbetro.notificationmanager.data.GlobalContext;
import com.welbetro.notificationmanager.logic.InstalledPackageTracker;

import java.util.Date;
import java.util.EnumSet;
import java.util.Set;

@Table(name = "apps")
public class AppModel extends Model {

    @Column
    public String name;
    @Column(unique = true, index = true, name = "package")
    public String apkPackage;
    /**
     * Deleting a group sets this column to null, so the app row outlives its group.
     */
    @Column(index = true, onUpdate = Column.ForeignKeyAction.CASCADE, onDelete = Column.ForeignKeyAction.SET_NULL, name = "GroupModel")
    public GroupModel group;
    @Column
    public boolean hidden;

    @Column
    public Date lastNotification;

    @NonNull
    public final transient Set<AppTags> tags = EnumSet.noneOf(AppTags.class);


    public static AppModel findByPackage(String apkPackage) {
        // The tracker's cached member is preferred; it may be null, for example for a package it
        // does not hold, which triggers the database query below.
        AppModel app = GlobalContext.getInstance().getObject(InstalledPackageTracker.class).getMemberByPackage(apkPackage);
        if(app == null) {
            app = new Select().from(AppModel.class).where("package = ?", apkPackage).executeSingle();
        }
        return app;
    }

    public static void markNewNotification(Notification notification) {
        // A notification from a package with no app row is skipped, and nothing is created.
        AppModel app = findByPackage(notification.apkPackage);
        if (app != null) {
            app.lastNotification = new Date();
            app.save();

        }
    }

    public Drawable getIcon(Context context) {
        Drawable icon;
        try {
            icon = context.getPackageManager().getApplicationIcon(apkPackage);
        } catch (PackageManager.NameNotFoundException e) {
            // When the package is not installed, for example after uninstall, the app's own
            // launcher icon is shown instead.
            icon = context.getResources().getDrawable(R.mipmap.ic_launcher);
        }

        return icon;
    }

}
