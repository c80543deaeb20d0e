/*
 * Stores one condition of an action, a type plus a string payload, and is deleted or updated
 * together with its ActionModel row.
 */
package com.welbetro.notificationmanager.model;

import com.activeandroid.Model;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;
import com.welbetro.notificationmanager.data.ConditionType;

@Table(name = "conditions")
public class ConditionModel extends Model {

    @Column(notNull = true)
    public ConditionType conditionType;

    @Column
    public String data;

    @Column(name = "ActionModel", onUpdate = Column.ForeignKeyAction.CASCADE, onDelete = Column.ForeignKeyAction.CASCADE,notNull = true)
    public ActionModel action;

    public transient boolean deleteMark;
}
