/*
 * Base for rules that accept or reject a notification: the constructor hands the model's data
 * string to the subclass parser, then isValid tests each notification.
 */
package com.welbetro.notificationmanager.logic.conditions;

import com.welbetro.notificationmanager.model.ConditionModel;
import com.welbetro.notificationmanager.model.Notification;

public abstract class Condition {
    public Condition(ConditionModel conditionModel) {
        // Runs before subclass field initializers, so fields set in parseVar must have no
        // initializer or it would overwrite them.
        parseVar(conditionModel.data);
    }

    public abstract boolean isValid(Notification notification);

    protected abstract void parseVar(String string);

    public void recycle() {
    }
}
