/*
 * Contract for applying one group's conditional actions to a notification.
 */
package com.welbetro.notificationmanager.logic;

import com.welbetro.notificationmanager.model.GroupModel;
import com.welbetro.notificationmanager.model.Notification;

public interface GroupManager {
    void applyNotificationToGroup(Notification notification, GroupModel group);

}
