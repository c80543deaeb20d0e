/*
 * Rule that accepts a notification only when its post date falls on one of the listed weekdays,
 * read from data as colon-separated integers.
 */
package com.welbetro.notificationmanager.logic.conditions;

import android.util.Log;

import com.welbetro.notificationmanager.model.ConditionModel;
import com.welbetro.notificationmanager.model.Notification;

import java.util.Calendar;

public class ConditionWeekday extends Condition {
    private int[] days;

    public ConditionWeekday(ConditionModel conditionModel) {
        super(conditionModel);
    }

    @Override
    protected void parseVar(String string) {
        // Values are matched against Calendar.DAY_OF_WEEK, where Sunday is 1 and Saturday is 7, so
        // 2:3:4:5:6 means Monday to Friday; any non-integer part throws NumberFormatException.
        String[] daysStr = string.split(":");
        days = new int[daysStr.length];
        int i = 0;
        for (String s : daysStr) {
            days[i++] = Integer.parseInt(s);
        }
    }

    @Override
    public boolean isValid(Notification notification) {
        Calendar now = Calendar.getInstance();
        now.setTime(notification.date);
        int currentDay = now.get(Calendar.DAY_OF_WEEK);

        Log.d("DEBUG", "currentDay = " + currentDay);

        // Linear scan that stops at the first match; duplicate days are harmless, and a day not in
        // the list returns false.
        boolean found = false;
        for (int day : days) {
            Log.d("DEBUG", "set day " + day);
            if (day == currentDay) {
                found = true;
                break;
            }
        }
        return found;
    }
}
