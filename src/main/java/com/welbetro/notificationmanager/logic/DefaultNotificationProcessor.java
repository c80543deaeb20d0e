/*
 * Entry point for each incoming notification: it first marks it through AppModel, then finds the
 * app by package and hands the notification and the app's group to the GroupManager registered in
 * GlobalContext.
 */
package com.welbetro.notificationmanager.logic;

import com.welbetro.notificationmanager.data.GlobalContext;
import com.welbetro.notificationmanager.model.AppModel;
import com.welbetro.notificationmanager.model.Notification;

public class DefaultNotificationProcessor implements NotificationProcessor {
    @Override
    public void process(Notification notification) {
        AppModel.markNewNotification(notification);
        sendToGroups(notification);
    }

    private void sendToGroups(Notification notification) {
        AppModel app = AppModel.findByPackage(notification.apkPackage);
        // Apps not found or not in any group get no actions.
        if (app != null && app.group != null) {
            GroupManager groupManager = GlobalContext.getInstance().getObject(GroupManager.class);
            groupManager.applyNotificationToGroup(notification, app.group);
        }
    }
}
