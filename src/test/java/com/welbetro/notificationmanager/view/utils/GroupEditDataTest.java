/*
 * Checks GroupEditData.saveAll on a stored group that has chat as a member and both time and
 * weekday conditions. The condition changes are made in memory first. Both conditions are removed,
 * weekday is added back with new data, and a subject condition is added and removed before any
 * save. After saveAll, only the revived weekday row is stored, with data 2:, mail belongs to the
 * group, and chat has no group.
 */
package com.welbetro.notificationmanager.view.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.activeandroid.query.Select;
import com.welbetro.notificationmanager.data.ActionType;
import com.welbetro.notificationmanager.data.AppTestBase;
import com.welbetro.notificationmanager.data.ConditionType;
import com.welbetro.notificationmanager.model.AppModel;
import com.welbetro.notificationmanager.model.ConditionModel;
import com.welbetro.notificationmanager.model.GroupModel;

import org.junit.Test;

import java.util.List;

public class GroupEditDataTest extends AppTestBase {

    @Test
    public void saveAllDeletesRemovedConditionsKeepsRevivedOnesAndStoresMembers() {
        installPackage("com.example.mail", "Mail", false);
        installPackage("com.example.chat", "Chat", false);
        reloadTracker();
        GroupModel group = saveGroup("Work", ActionType.GRAB, "76", "com.example.chat");
        saveCondition(group, ConditionType.TIME, "8:0:21:0");
        saveCondition(group, ConditionType.WEEKDAY, "1:");
        GroupEditData data = new GroupEditData();
        // Loads the group afresh by id, so the editor data starts from what is stored.
        data.setGroup(GroupModel.load(GroupModel.class, group.getId()));

        data.removeCondition(ConditionType.TIME);
        data.removeCondition(ConditionType.WEEKDAY);
        data.addCondition(ConditionType.WEEKDAY, "2:");
        data.addCondition(ConditionType.SUBJECT, "x");
        data.removeCondition(ConditionType.SUBJECT);
        // Before saving, getConditions still holds two entries.
        assertEquals(2, data.getConditions().size());
        data.addMember("com.example.mail");
        data.removeMember("com.example.chat");
        data.saveAll();

        List<ConditionModel> stored = new Select().from(ConditionModel.class).execute();
        // The subject condition never reaches the table and the time condition is deleted, leaving
        // one row.
        assertEquals(1, stored.size());
        assertEquals(ConditionType.WEEKDAY, stored.get(0).conditionType);
        assertEquals("2:", stored.get(0).data);
        assertEquals(group.getId(), app("com.example.mail").group.getId());
        assertNull(app("com.example.chat").group);
    }

    private static AppModel app(String apkPackage) {
        return new Select().from(AppModel.class).where("package = ?", apkPackage).executeSingle();
    }
}
