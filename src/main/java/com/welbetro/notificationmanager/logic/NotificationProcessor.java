/*
 * Contract for handling one incoming notification from start to end.
 */
package com.welbetro.notificationmanager.logic;

import com.welbetro.notificationmanager.model.Notification;

public interface NotificationProcessor {
    void process(Notification notification);
}
