/*
 * Stores an incoming notification as steered by option bits parsed from the action model's data
 * string. The bits choose whether the original is removed, which earlier stored notifications of
 * the same app it replaces, and whether NotifierService hears about the change. Deleting the old
 * rows and saving the new one share one transaction, so neither happens without the other.
 */
package com.welbetro.notificationmanager.logic.actions;

import android.text.format.DateUtils;
import android.util.Log;

import com.activeandroid.ActiveAndroid;
import com.activeandroid.query.Select;
import com.welbetro.notificationmanager.data.ActionType;
import com.welbetro.notificationmanager.logic.service.NotifierService;
import com.welbetro.notificationmanager.model.ActionModel;
import com.welbetro.notificationmanager.model.Notification;

import java.util.Collections;
import java.util.List;

public class GrabAction extends Action {
    public static final int FLAG_REMOVE_ORIGINAL = 4;   //is original notification removed after incoming

    /**
     * Despite the name, replaces stored rows with the same package, title and text from the last
     * minute, so quick repeats collapse into one.
     */
    public static final int FLAG_KEEP_ALL = 8;
    public static final int FLAG_KEEP_LAST = 16;  //keep only latest notifications, otherwise - remove;
    public static final int FLAG_MERGE = 32;
    public static final int FLAG_NOTIFY = 64;  //raise system notification

    public static final int FLAG_SOUND_OFF = 2;

    public GrabAction() {
        type = ActionType.GRAB;
    }

    @Override
    public void process(ActionModel actionModel, Notification notification) {
        // Data is a decimal bit mask; null or empty means 0. For example "68" is 64 + 4: notify
        // and remove the original. Non-numeric data throws NumberFormatException before anything
        // is saved.
        int options = 0;

        if (actionModel.data != null && !actionModel.data.isEmpty()) {
            options = Integer.parseInt(actionModel.data);
        }

        Log.d("DEBUG", "Grab notification with key " + notification.key);

        if ((options & FLAG_REMOVE_ORIGINAL) > 0) {
            notification.deleteOriginal = true;
        }

        List<Notification> oldNotifications = Collections.emptyList();

        // KEEP_LAST wins when both keep bits are set; with neither, nothing old is deleted.
        if ((options & FLAG_KEEP_LAST) > 0) {
            // query by apppackage
            oldNotifications = new Select().from(Notification.class)
                    .where("apkPackage = ?", notification.apkPackage)
                    .execute();
        } else if ((options & FLAG_KEEP_ALL) > 0) {
            // query by apppackage, title and text within the last minute
            oldNotifications = new Select().from(Notification.class)
                    .where("apkPackage = ? and title = ? and text = ? and date >= ?", notification.apkPackage, notification.title,
                            notification.text, notification.date.getTime() - DateUtils.MINUTE_IN_MILLIS)
                    .execute();
        }

        ActiveAndroid.beginTransaction();
        try {
            for (Notification oldNotification : oldNotifications) {
                oldNotification.safeDelete();
            }

            notification.save();
            ActiveAndroid.setTransactionSuccessful();
        } finally {
            ActiveAndroid.endTransaction();
        }

        if ((options & FLAG_NOTIFY) > 0) {
            // The delta is the net change in stored notifications: replacing three old rows gives
            // 1 - 3 = -2, replacing none gives +1.
            NotifierService.processNotificationDelta(1 - oldNotifications.size(), notification);
        }
    }

}
