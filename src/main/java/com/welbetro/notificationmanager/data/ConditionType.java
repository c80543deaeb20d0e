/*
 * Condition kinds with fixed numeric ids, running from NEVER as 0 to GEOLOCATION as 6.
 */
package com.welbetro.notificationmanager.data;

public enum ConditionType {
    NEVER(0),
    ALWAYS(1),
    TIME(2),
    WEEKDAY(3),
    ALARM_MODE(4),
    SUBJECT(5),
    GEOLOCATION(6);

    private final int id;

    private ConditionType(int v) {
        id = v;
    }

    /**
     * Linear scan over the values: getById(3) returns WEEKDAY, and any id outside 0 to 6 throws
     * IllegalArgumentException.
     */
    public static ConditionType getById(int i) {
        for (ConditionType ct : ConditionType.values()) {
            if (ct.id == i) {
                return ct;
            }
        }
        throw new IllegalArgumentException("No ConditionType with id = " + i);
    }
}
