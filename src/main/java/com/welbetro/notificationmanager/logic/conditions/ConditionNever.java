/*
 * Rule that rejects every notification; parseVar ignores the data string, so whatever the model
 * holds has no effect and isValid returns false.
 */
package com.welbetro.notificationmanager.logic.conditions;

import com.welbetro.notificationmanager.model.ConditionModel;
import com.welbetro.notificationmanager.model.Notification;

public class ConditionNever extends Condition {
    public ConditionNever(ConditionModel conditionModel) {
        super(conditionModel);
    }

    @Override
    protected void parseVar(String string) {

    }

    @Override
    public boolean isValid(Notification notification) {
        return false;
    }
}
