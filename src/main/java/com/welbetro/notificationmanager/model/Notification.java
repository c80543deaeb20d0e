/*
 * Stores captured notifications in the Notifications table. The PendingIntent for each row lives
 * outside the table, in the application's intent cache under the row's key. Both delete paths
 * clean that cache entry before removing rows.
 */
package com.welbetro.notificationmanager.model;

import android.app.PendingIntent;
import android.content.Context;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.util.Log;

import com.activeandroid.Model;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;
import com.activeandroid.query.Delete;
import com.welbetro.notificationmanager.NotificationManagerApplication;

import java.util.Date;

@Table(name = "Notifications")
public class Notification extends Model {

    @Column
    public String apkPackage;
    @Column
    public String title;
    @Column
    public String text;
    @Column
    public int icon;
    @Column
    public int color;
    @Column
    public Date date;
    /**
     * The key is indexed but not unique, so several rows can share a key.
     */
    @Column(index = true, unique = false)
    public String key;
    @Column
    public boolean shown;

    @Column(index = true)
    public int source;

    /**
     * Not stored; it exists only on the in-memory object.
     */
    public transient long groupId;

    public void setColor(int color) {
        // A color of 0 is replaced by the fixed default 0xFF9E9E9E, so a stored color is never 0.
        this.color = color == 0 ? 0xFF9E9E9E : color;
    }

    public Drawable getIconDrawable(Context context) {

        Resources remotePkgRes;
        Drawable drawable = null;
        try {
            PackageManager pm = context.getPackageManager();
            // The icon field is a resource id inside the posting app's package, so it is resolved
            // against that package's resources. The result is null when the package cannot be
            // found.
            remotePkgRes = pm.getResourcesForApplication(apkPackage);
            drawable = remotePkgRes.getDrawable(icon);
        } catch (PackageManager.NameNotFoundException e) {
            Log.w("DEBUG", e);
        }
        return drawable;
    }

    public PendingIntent getPendingIntent() {
        return NotificationManagerApplication.getIntentCache().getIntent(key);
    }

    /**
     * Cleans the cached intent associated with current notification and deletes it
     */
    public void safeDelete() {
        NotificationManagerApplication.getIntentCache().cleanIntent(key);
        delete();

    }

    public static void deleteByKey(String key) {
        NotificationManagerApplication.getIntentCache().cleanIntent(key);
        // Removes every row with this key, not just one, since keys are not unique.
        new Delete().from(Notification.class).where("key = ?", key).execute();
    }

    public transient boolean deleteOriginal;

    public void buildNewNotification() {

    }


}
