/*
 * Action for the DISMISS type; like PostponeAction, process only sets deleteOriginal on the
 * notification and does nothing else.
 */
package com.welbetro.notificationmanager.logic.actions;

import com.welbetro.notificationmanager.data.ActionType;
import com.welbetro.notificationmanager.model.ActionModel;
import com.welbetro.notificationmanager.model.Notification;

public class RemoveAction extends Action {

    public RemoveAction() {
        type = ActionType.DISMISS;
    }

    @Override
    public void process(ActionModel actionModel, Notification notification) {
        notification.deleteOriginal = true;
    }
}
