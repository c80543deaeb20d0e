/*
 * Action for the NONE type; process leaves the notification and its flags untouched, so a match
 * has no effect.
 */
package com.welbetro.notificationmanager.logic.actions;

import com.welbetro.notificationmanager.data.ActionType;
import com.welbetro.notificationmanager.model.ActionModel;
import com.welbetro.notificationmanager.model.Notification;

public class NoAction extends Action {

    public NoAction() {
        type = ActionType.NONE;
    }

    @Override
    public void process(ActionModel actionModel, Notification notification) {

    }
}
