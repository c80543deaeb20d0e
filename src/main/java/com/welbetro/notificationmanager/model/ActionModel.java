/*
 * Maps one row of the actions table, which links an action type and its optional string data to a
 * group. Rows are removed or updated along with their group through the cascading foreign key, and
 * conditions are read back through ConditionModel's ActionModel column.
 */
package com.welbetro.notificationmanager.model;

import com.activeandroid.Model;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;
import com.activeandroid.query.Select;
import com.welbetro.notificationmanager.data.ActionType;

import java.util.List;

@Table(name = "actions")
public class ActionModel extends Model {

    @Column(notNull = true)
    public ActionType actionType = ActionType.NONE;

    @Column
    public String data;

    @Column(name = "GroupModel", onUpdate = Column.ForeignKeyAction.CASCADE, onDelete = Column.ForeignKeyAction.CASCADE, notNull = true)
    public GroupModel group;


    public List<ConditionModel> getConditions() {
        return getMany(ConditionModel.class, "ActionModel");
    }

    public static ActionModel findByGroup(long groupId) {
        // executeSingle yields the first matching row, or null when the group has no action.
        return new Select().from(ActionModel.class).where("GroupModel = ?", groupId).executeSingle();
    }
}
