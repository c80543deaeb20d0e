/*
 * Stateless singleton that turns a stored ConditionModel into a Condition by switching on its
 * conditionType. Each call builds a new Condition object and passes it the model.
 */
package com.welbetro.notificationmanager.data;

import com.welbetro.notificationmanager.logic.conditions.Condition;
import com.welbetro.notificationmanager.logic.conditions.ConditionAlways;
import com.welbetro.notificationmanager.logic.conditions.ConditionNever;
import com.welbetro.notificationmanager.logic.conditions.ConditionTime;
import com.welbetro.notificationmanager.logic.conditions.ConditionWeekday;
import com.welbetro.notificationmanager.model.ConditionModel;

public final class ConditionFactory {

    private static final ConditionFactory instance = new ConditionFactory();

    private ConditionFactory() {
    }

    public static ConditionFactory getInstance() {
        return instance;
    }

    public Condition createCondition(ConditionModel conditionModel) {
        Condition condition;
        // Switching on a null conditionType, or passing a null model, throws NullPointerException.
        switch (conditionModel.conditionType) {
            case ALWAYS:
                condition = new ConditionAlways(conditionModel);
                break;
            case NEVER:
                condition = new ConditionNever(conditionModel);
                break;
            case TIME:
                condition = new ConditionTime(conditionModel);
                break;
            case WEEKDAY:
                condition = new ConditionWeekday(conditionModel);
                break;
            // ALARM_MODE, SUBJECT and GEOLOCATION have no case here. A GEOLOCATION model, for
            // example, yields a ConditionNever, just as NEVER does.
            default:
                condition = new ConditionNever(conditionModel);
                break;
        }
        return condition;
    }
}
