/*
 * Checks conditions that ConditionFactory builds from a type and data string, against
 * notifications dated in June 2024. TIME windows are given as start hour, start minute, end hour
 * and end minute joined by colons. WEEKDAY lists day numbers joined by colons. Unsupported types
 * come back as ConditionNever.
 */
package com.welbetro.notificationmanager.logic.conditions;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import com.welbetro.notificationmanager.data.AppTestBase;
import com.welbetro.notificationmanager.data.ConditionFactory;
import com.welbetro.notificationmanager.data.ConditionType;
import com.welbetro.notificationmanager.model.ConditionModel;
import com.welbetro.notificationmanager.model.Notification;

import org.junit.Test;

import java.util.Calendar;
import java.util.GregorianCalendar;

public class ConditionsTest extends AppTestBase {

    /**
     * Builds only the condition object; the model is never saved.
     */
    private static Condition condition(ConditionType type, String data) {
        ConditionModel model = new ConditionModel();
        model.conditionType = type;
        model.data = data;
        return ConditionFactory.getInstance().createCondition(model);
    }

    /** 2024-06-02 is a Sunday. */
    private static Notification at(int day, int hour, int minute, int second) {
        Notification notification = new Notification();
        // Local time; with day 2 a Sunday, day 3 is a Monday and day 4 a Tuesday.
        notification.date = new GregorianCalendar(2024, Calendar.JUNE, day, hour, minute, second).getTime();
        return notification;
    }

    @Test
    public void timeWindowHasInclusiveEndsAndWrapsPastMidnight() {
        Condition day = condition(ConditionType.TIME, "9:0:17:0");
        assertTrue(day.isValid(at(3, 9, 0, 0)));
        assertTrue(day.isValid(at(3, 17, 0, 0)));
        assertFalse(day.isValid(at(3, 8, 59, 0)));
        // Both ends count, and 17:00:01 fails, so seconds past the end minute fall outside the
        // window.
        assertFalse(day.isValid(at(3, 17, 0, 1)));

        Condition night = condition(ConditionType.TIME, "22:0:6:0");
        assertTrue(night.isValid(at(3, 23, 0, 0)));
        assertTrue(night.isValid(at(3, 5, 0, 0)));
        // A start later than the end wraps past midnight: 23:00 and 05:00 pass while noon falls
        // outside.
        assertFalse(night.isValid(at(3, 12, 0, 0)));
    }

    @Test
    public void weekdayPassesListedDaysOnly() {
        Condition weekday = condition(ConditionType.WEEKDAY, "1:3:");
        assertTrue(weekday.isValid(at(2, 12, 0, 0)));
        assertFalse(weekday.isValid(at(3, 12, 0, 0)));
        // 1 and 3 match Calendar.SUNDAY and Calendar.TUESDAY, so the 2nd and 4th pass and Monday
        // the 3rd fails; the trailing colon is accepted.
        assertTrue(weekday.isValid(at(4, 12, 0, 0)));
    }

    @Test
    public void unsupportedTypesNeverPassAndUnknownIdThrows() {
        for (ConditionType type : new ConditionType[] { ConditionType.ALARM_MODE, ConditionType.SUBJECT,
                ConditionType.GEOLOCATION }) {
            Condition condition = condition(type, "x");
            assertTrue(condition instanceof ConditionNever);
            assertFalse(condition.isValid(at(3, 12, 0, 0)));
        }
        // getById throws for 7 rather than returning null.
        assertThrows(IllegalArgumentException.class, () -> ConditionType.getById(7));
    }
}
