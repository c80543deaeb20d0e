/*
 * Stores named groups, with names required and unique, and reads the apps and actions that point
 * at a group through their GroupModel columns.
 */
package com.welbetro.notificationmanager.model;

import com.activeandroid.Model;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;
import com.activeandroid.query.Select;

import java.util.Collections;
import java.util.List;

@Table(name = "groups")
public class GroupModel extends Model {

    @Column(notNull = true, unique = true)
    public String name;

    public List<AppModel> getApps() {
        // A group not yet saved has no id, so an empty list is returned instead of running a
        // query.
        if (getId() == null) {
            return Collections.emptyList();
        }
        // Apps are returned sorted by their name.
        return new Select().from(AppModel.class).where("GroupModel = ?", getId()).orderBy("name ASC").execute();
    }

    public List<ActionModel> getActions() {
        if (getId() == null) return Collections.emptyList();
        else
            return getMany(ActionModel.class, "GroupModel");
    }
}
