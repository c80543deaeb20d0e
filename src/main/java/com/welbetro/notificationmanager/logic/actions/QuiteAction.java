/*
 * Action subclass whose process leaves the notification unchanged and stores nothing.
 */
package com.welbetro.notificationmanager.logic.actions;

import com.welbetro.notificationmanager.model.ActionModel;
import com.welbetro.notificationmanager.model.Notification;

public class QuiteAction extends Action {
    @Override
    public void process(ActionModel actionModel, Notification notification) {
    }
}
