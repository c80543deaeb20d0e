/*
 * Applies a group's rules to one notification. Each action model of the group runs only when every
 * one of its conditions, built through ConditionFactory, accepts the notification. Matching
 * actions are resolved by type through ActionFactory and run one by one in the group's order, so
 * an earlier action's changes to the notification are visible to later ones.
 */
package com.welbetro.notificationmanager.logic;

import com.welbetro.notificationmanager.data.ActionFactory;
import com.welbetro.notificationmanager.data.ConditionFactory;
import com.welbetro.notificationmanager.logic.actions.Action;
import com.welbetro.notificationmanager.logic.conditions.Condition;
import com.welbetro.notificationmanager.model.ActionModel;
import com.welbetro.notificationmanager.model.ConditionModel;
import com.welbetro.notificationmanager.model.GroupModel;
import com.welbetro.notificationmanager.model.Notification;

import java.util.Collections;
import java.util.List;

public class DefaultGroupManager implements GroupManager {
    DefaultGroupManager () {

    }

    @Override
    public void applyNotificationToGroup(Notification notification, GroupModel group) {
        for (ActionModel actionModel : group.getActions()) {
            if (!checkConditions(notification, actionModel.getConditions())) {
                continue;
            }

            // Wrapping the one model in a list lets each matching action reuse processActions.
            processActions(notification, Collections.singletonList(actionModel));
        }
    }

    /**
     * Stops at the first failing condition; an empty list passes, so an action model with no
     * conditions always runs.
     */
    boolean checkConditions(Notification notification, List<ConditionModel> conditionModelList) {
        for (ConditionModel conditionModel : conditionModelList) {
            Condition condition = ConditionFactory.getInstance().createCondition(conditionModel);
            if (!condition.isValid(notification)) {
                return false;
            }

            condition.recycle();
        }

        return true;
    }

    void processActions(Notification notification, List<ActionModel> actions) {
        for (ActionModel actionModel: actions) {
            // The factory picks the action by type alone; the model is passed at call time so its
            // data, such as GrabAction's option bits, can steer it.
            Action action = ActionFactory.getInstance().getAction(actionModel.actionType);
            action.process(actionModel, notification);
        }
    }
}
