/*
 * Action for the POSTPONE type: process only sets deleteOriginal on the notification and, unlike
 * GrabAction, stores nothing itself.
 */
package com.welbetro.notificationmanager.logic.actions;

import com.welbetro.notificationmanager.data.ActionType;
import com.welbetro.notificationmanager.model.ActionModel;
import com.welbetro.notificationmanager.model.Notification;

public class PostponeAction extends Action {

    public PostponeAction() {
        type = ActionType.POSTPONE;
    }

    @Override
    public void process(ActionModel actionModel, Notification notification) {
        notification.deleteOriginal = true;
    }
}
