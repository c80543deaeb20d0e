/*
 * Action for the REPEAT type; process obtains a NotificationManagerCompat bound to the application
 * context from NotificationManagerApplication.
 */
package com.welbetro.notificationmanager.logic.actions;

import android.support.v4.app.NotificationManagerCompat;

import com.welbetro.notificationmanager.NotificationManagerApplication;
import com.welbetro.notificationmanager.data.ActionType;
import com.welbetro.notificationmanager.model.ActionModel;
import com.welbetro.notificationmanager.model.Notification;

public class RepeatAction extends Action {

    public RepeatAction() {
        type = ActionType.REPEAT;
    }

    @Override
    public void process(ActionModel actionModel, Notification notification) {
        // The manager is built from the application-wide context, so it does not depend on any
        // activity that happens to be running.
        NotificationManagerCompat notificationManager = NotificationManagerCompat.from(NotificationManagerApplication.getContext());

    }
}
