package com.welbetro.notificationmanager.data;

/**
 * Kinds of action, each with a priority: NONE is 0, DISMISS is 1 and the remaining four share 2.
 */
public enum ActionType {
    NONE(0),
    DISMISS(1),
    GRAB(2),
    REPEAT(2),
    POSTPONE(2),
    QUITE(2);

    private final int priority;

    private ActionType(int priority) {
        this.priority = priority;
    }
}
