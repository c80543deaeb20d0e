/*
 * Rule that accepts a notification only when its post time falls inside a daily window, read from
 * data as fromHour:fromMinute:toHour:toMinute. A window whose end is earlier than its start wraps
 * past midnight. Each check builds the window's boundaries on the notification's own calendar day,
 * with seconds and milliseconds set to zero.
 */
package com.welbetro.notificationmanager.logic.conditions;

import com.welbetro.notificationmanager.model.ConditionModel;
import com.welbetro.notificationmanager.model.Notification;

import java.util.Calendar;

public class ConditionTime extends Condition {
    int hourFrom, minutesFrom, hourTo, minutesTo;
    boolean night;

    public ConditionTime(ConditionModel conditionModel) {
        super(conditionModel);
    }

    @Override
    protected void parseVar(String string) {
        // Needs at least four colon-separated integers; fewer parts throw
        // ArrayIndexOutOfBoundsException and non-numbers throw NumberFormatException, both out of
        // the constructor.
        String[] data = string.split(":");
        hourFrom = Integer.parseInt(data[0]);
        minutesFrom = Integer.parseInt(data[1]);
        hourTo = Integer.parseInt(data[2]);
        minutesTo = Integer.parseInt(data[3]);

        // Example: 22:00 to 06:30 compares hours, 22 > 6, so night is true; 10:45 to 10:15 has
        // equal hours and falls back to the minutes, 45 > 15.
        if (hourFrom == hourTo) {
            night = minutesFrom > minutesTo;
        } else {
            night = hourFrom > hourTo;
        }
    }

    @Override
    public boolean isValid(Notification notification) {
        Calendar now = Calendar.getInstance();
        now.setTime(notification.date);

        // For a wrapping window the rejected span is the gap from the end time to the start time.
        // With 22:00 to 06:00, 03:00 is not after 06:00 and passes, 12:00 lies in the gap and
        // fails, and both boundaries pass.
        if (night) {
            Calendar nightStart = Calendar.getInstance();
            nightStart.setTime(notification.date);
            nightStart.set(Calendar.SECOND, 0);
            nightStart.set(Calendar.MILLISECOND, 0);
            nightStart.set(Calendar.HOUR_OF_DAY, hourTo);
            nightStart.set(Calendar.MINUTE, minutesTo);

            Calendar nightEnd = Calendar.getInstance();
            nightEnd.setTime(notification.date);
            nightEnd.set(Calendar.SECOND, 0);
            nightEnd.set(Calendar.MILLISECOND, 0);
            nightEnd.set(Calendar.HOUR_OF_DAY, hourFrom);
            nightEnd.set(Calendar.MINUTE, minutesFrom);

            if (now.after(nightStart) && now.before(nightEnd)) {
                return false;
            }
        } else {
            // Example with 09:00 to 17:30: 08:59 fails the first check, 12:00 passes both, and
            // 17:30:30 fails the second because the end is 17:30:00.000.
            Calendar dayStart = Calendar.getInstance();
            dayStart.setTime(notification.date);
            dayStart.set(Calendar.SECOND, 0);
            dayStart.set(Calendar.MILLISECOND, 0);
            dayStart.set(Calendar.HOUR_OF_DAY, hourFrom);
            dayStart.set(Calendar.MINUTE, minutesFrom);

            if (now.before(dayStart)) {
                return false;
            }

            Calendar dayEnd = Calendar.getInstance();
            dayEnd.setTime(notification.date);
            dayEnd.set(Calendar.SECOND, 0);
            dayEnd.set(Calendar.MILLISECOND, 0);
            dayEnd.set(Calendar.HOUR_OF_DAY, hourTo);
            dayEnd.set(Calendar.MINUTE, minutesTo);

            if (now.after(dayEnd)) {
                return false;
            }
        }

        return true;
    }
}
