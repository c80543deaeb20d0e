/*
 * Rule that accepts every notification; parseVar ignores the data string, so whatever the model
 * holds has no effect on the result.
 */
package com.welbetro.notificationmanager.logic.conditions;

import com.welbetro.notificationmanager.model.ConditionModel;
import com.welbetro.notificationmanager.model.Notification;

public class ConditionAlways extends Condition {
    public ConditionAlways(ConditionModel conditionModel) {
        super(conditionModel);
    }

    @Override
    protected void parseVar(String string) {

    }

    @Override
    public boolean isValid(Notification notification) {
        return true;
    }
}
