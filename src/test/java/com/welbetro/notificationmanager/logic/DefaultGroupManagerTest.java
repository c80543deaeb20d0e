/*
 * Checks how GroupManager.applyNotificationToGroup gates a group's actions on their conditions. It
 * uses stored GRAB and DISMISS actions and counts stored Notification rows as the sign that a grab
 * ran. Every notification is dated at noon, so the TIME windows are placed around that hour.
 */
package com.welbetro.notificationmanager.logic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import com.activeandroid.query.Select;
import com.welbetro.notificationmanager.data.ActionType;
import com.welbetro.notificationmanager.data.AppTestBase;
import com.welbetro.notificationmanager.data.ConditionType;
import com.welbetro.notificationmanager.data.GlobalContext;
import com.welbetro.notificationmanager.logic.actions.GrabAction;
import com.welbetro.notificationmanager.model.ActionModel;
import com.welbetro.notificationmanager.model.ConditionModel;
import com.welbetro.notificationmanager.model.GroupModel;
import com.welbetro.notificationmanager.model.Notification;

import org.junit.Test;

import java.util.Calendar;
import java.util.GregorianCalendar;

public class DefaultGroupManagerTest extends AppTestBase {

    /**
     * Attaches to the group's first action, which is its only one for groups made by saveGroup
     * until a second action is added.
     */
    private static void addCondition(GroupModel group, ConditionType type, String data) {
        ConditionModel condition = new ConditionModel();
        condition.action = group.getActions().get(0);
        condition.conditionType = type;
        condition.data = data;
        condition.save();
    }

    private static Notification apply(GroupModel group, String key) {
        Notification notification = new Notification();
        notification.apkPackage = "com.example.mail";
        notification.key = key;
        // Fixed at 12:00 local time, which the TIME windows below either include or leave out.
        notification.date = new GregorianCalendar(2024, Calendar.JUNE, 3, 12, 0).getTime();
        GlobalContext.getInstance().getObject(GroupManager.class).applyNotificationToGroup(notification, group);
        return notification;
    }

    private static int applyAndCount(GroupModel group, String key) {
        apply(group, key);
        // Counts every stored notification, not only this call's, so within a test the count
        // carries over from earlier calls.
        return new Select().from(Notification.class).count();
    }

    @Test
    public void failingConditionStopsTheAction() {
        String keepAll = String.valueOf(GrabAction.FLAG_KEEP_ALL);
        GroupModel late = saveGroup("Late", ActionType.GRAB, keepAll);
        addCondition(late, ConditionType.TIME, "13:0:14:0");
        // 13:00 to 14:00 leaves out noon, so the grab is skipped and nothing is stored.
        assertEquals(0, applyAndCount(late, "a"));

        GroupModel group = saveGroup("Noon", ActionType.GRAB, keepAll);
        addCondition(group, ConditionType.TIME, "11:0:13:0");
        addCondition(group, ConditionType.ALWAYS, null);
        // 11:00 to 13:00 holds noon and ALWAYS passes, so both conditions hold and key "b" is
        // stored.
        assertEquals(1, applyAndCount(group, "b"));

        addCondition(group, ConditionType.NEVER, null);
        // The added NEVER makes the group's conditions fail, so "c" is not stored and the count
        // stays at the 1 from "b".
        assertEquals(1, applyAndCount(group, "c"));
    }

    @Test
    public void eachActionRunsOnceUnderItsOwnConditions() {
        GroupModel group = saveGroup("Mail", ActionType.DISMISS, null);
        addCondition(group, ConditionType.NEVER, null);
        // A second action on the same group, saved without conditions or data.
        ActionModel grab = new ActionModel();
        grab.group = group;
        grab.actionType = ActionType.GRAB;
        grab.save();

        // the rejected dismiss neither runs nor keeps the grab after it from running
        assertFalse(apply(group, "a").deleteOriginal);
        // The single row comes from the grab, since the dismiss did not run.
        assertEquals(1, new Select().from(Notification.class).count());
    }
}
