/*
 * Eagerly built singleton that maps each ActionType to one shared Action instance. getAction hands
 * out the same instance on every call, so any state an action holds is shared by all callers.
 */
package com.welbetro.notificationmanager.data;

import com.welbetro.notificationmanager.logic.actions.Action;
import com.welbetro.notificationmanager.logic.actions.GrabAction;
import com.welbetro.notificationmanager.logic.actions.NoAction;
import com.welbetro.notificationmanager.logic.actions.PostponeAction;
import com.welbetro.notificationmanager.logic.actions.QuiteAction;
import com.welbetro.notificationmanager.logic.actions.RemoveAction;
import com.welbetro.notificationmanager.logic.actions.RepeatAction;

import java.util.EnumMap;
import java.util.Map;

public class ActionFactory {
    private static final ActionFactory instance = new ActionFactory();

    public static ActionFactory getInstance() {
        return instance;
    }

    /**
     * All six ActionType constants are filled in by the constructor, so any non-null type finds an
     * action. EnumMap.get returns null for a null key.
     */
    private Map<ActionType, Action> actionMap = new EnumMap<>(ActionType.class);

    private ActionFactory() {
        actionMap.put(ActionType.DISMISS, new RemoveAction());
        actionMap.put(ActionType.GRAB, new GrabAction());
        actionMap.put(ActionType.NONE, new NoAction());
        actionMap.put(ActionType.POSTPONE, new PostponeAction());
        actionMap.put(ActionType.QUITE, new QuiteAction());
        actionMap.put(ActionType.REPEAT, new RepeatAction());
    }

    /**
     * Returns the shared instance, for example the same RemoveAction object for every DISMISS
     * lookup.
     */
    public synchronized Action getAction(ActionType type) {
        return actionMap.get(type);
    }
}
