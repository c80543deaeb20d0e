/*
 * Base for notification actions: each subclass may tag itself with an ActionType and applies
 * itself to a notification in process.
 */
package com.welbetro.notificationmanager.logic.actions;

import com.welbetro.notificationmanager.data.ActionType;
import com.welbetro.notificationmanager.model.ActionModel;
import com.welbetro.notificationmanager.model.Notification;

public abstract class Action {
    public ActionType type;
    public abstract void process(ActionModel actionModel, Notification notification);
}
