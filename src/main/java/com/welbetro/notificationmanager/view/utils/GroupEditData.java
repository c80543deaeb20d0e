/*
 * Holds the edit state for one group in memory: the group, its single action, that action's
 * conditions and the apps whose membership changed. Nothing is persisted until saveAll writes it
 * all in one ActiveAndroid transaction. setGroup must be called first, because most other methods
 * dereference the group or the action that it loads or creates. The title field and view carry
 * annotations with the title widget's id, and title changes are announced through
 * notifyFieldChange.
 */
package com.welbetro.notificationmanager.view.utils;

import android.util.Log;
import android.widget.EditText;

import com.activeandroid.ActiveAndroid;
import com.activeandroid.query.Select;
import com.welbetro.binder.Observable;
import com.welbetro.binder.annotation.Bind;
import com.welbetro.binder.annotation.Inject;
import com.welbetro.notificationmanager.R;
import com.welbetro.notificationmanager.data.ActionType;
import com.welbetro.notificationmanager.data.ConditionType;
import com.welbetro.notificationmanager.model.ActionModel;
import com.welbetro.notificationmanager.model.AppModel;
import com.welbetro.notificationmanager.model.ConditionModel;
import com.welbetro.notificationmanager.model.GroupModel;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class GroupEditData extends Observable {

    /**
     * Replaced by the stored list when an existing action is found. Entries marked for deletion
     * stay here until saveAll deletes them.
     */
    private List<ConditionModel> conditionModels = new ArrayList<>();
    /**
     * Apps whose group was changed. The list is saved and then emptied by saveAll.
     */
    private List<AppModel> modifiedApps = new ArrayList<>();
    private GroupModel group;
    private ActionModel actionModel;
    @Bind(R.id.edit_text_group_title)
    private String groupTitle;

    @Inject(R.id.edit_text_group_title)
    private EditText groupTitleView;

    public void setGroup(GroupModel group) {
        this.group = group;
        // Comes after the assignment because setGroupTitle writes into this.group.
        setGroupTitle(group.name);
        // Looks up the action by this group's id, so it needs the group set first.
        checkAndCreateActionModel();
    }

    public GroupModel getGroup() {
        return group;
    }

    public void setGroupTitle(String groupTitle) {
        this.groupTitle = groupTitle;
        this.group.name = groupTitle;
        notifyFieldChange("groupTitle");
    }

    public AppModel addMember(String apkPackage) {
        AppModel app = AppModel.findByPackage(apkPackage);
        if (app != null) {
            app.group = group;
            modifiedApps.add(app);
        }
        return app;
    }

    public void removeMember(String apkPackage) {
        AppModel app = AppModel.findByPackage(apkPackage);
        if (app != null) {
            // A null group drops the app from any group when saved, and saveAll leaves it null.
            app.group = null;
            modifiedApps.add(app);
        }
    }

    public void setAction(int actionType) {
        // The int is an ordinal into ActionType.values(). For example, 1 selects the second
        // constant, and an out-of-range value throws ArrayIndexOutOfBoundsException.
        ActionType newType = ActionType.values()[actionType];
        if (actionModel.actionType != newType) {
            actionModel.actionType = newType;
            // Data belonging to the previous type is cleared, while choosing the same type again
            // keeps it.
            actionModel.data = "";
        }
    }

    public void setActionData(String data) {
        Log.d("DEBUG", "Set action data " + data);
        actionModel.data = data;
    }

    public String getActionData() {
        // Returns null before setGroup has created an action.
        return actionModel == null ? null : actionModel.data;
    }

    public int getActionType() {
        return actionModel.actionType.ordinal();
    }

    public List<ConditionModel> getConditions() {
        // Returns the live list, including conditions marked for deletion.
        return conditionModels;
    }

    /**
     * @param type condition type
     */
    public void removeCondition(ConditionType type) {
        Iterator<ConditionModel> it = conditionModels.iterator();
        while (it.hasNext()) {
            ConditionModel m = it.next();
            if (m.conditionType == type) {
                // Removing through the iterator avoids a ConcurrentModificationException during
                // the loop.
                if (m.getId() == null) {
                    // New condition that was not saved yet
                    it.remove();
                } else {
                    // Existing condition that should be deleted
                    m.deleteMark = true;
                }
            }
        }
    }

    /**
     * Adds a condition or updates the existing one of the same type
     *
     * @param type condition type
     * @param data additional condition data, i.e. week of the day, time or date
     */
    public void addCondition(ConditionType type, String data) {
        boolean exists = false;
        for (ConditionModel c : conditionModels) {
            // Only the first condition of the type is updated. Clearing deleteMark revives a
            // condition that was removed earlier in the same edit.
            if (c.conditionType == type) {
                exists = true;
                c.data = data;
                c.deleteMark = false;
                break;
            }
        }

        if (!exists) {
            ConditionModel m = new ConditionModel();
            m.conditionType = type;
            m.data = data;
            // The action may have no id yet; saveAll assigns it again after the action is saved.
            m.action = actionModel;
            conditionModels.add(m);
        }
    }

    /**
     * Called when the group is set, checks whether the action exists, and creates it otherwise
     */
    private void checkAndCreateActionModel() {
        // Only the first setGroup loads an action; later calls keep it.
        if (actionModel == null) {
            // An unsaved group has no id, so no stored action can exist for it.
            if (group.getId() != null) {
                actionModel = ActionModel.findByGroup(group.getId());
            }
            if (actionModel == null) {
                // There is no action yet, create it with default values
                actionModel = new ActionModel();
                actionModel.group = group;
            } else {
                // load conditions attached to the action
                conditionModels = new Select().from(ConditionModel.class).where("ActionModel = ?",
                        actionModel.getId()).execute();
            }
        }
    }

    /**
     * Saves the group, modified apps, action and conditions; deletes conditions marked for deletion
     */
    public void saveAll() {
        ActiveAndroid.beginTransaction();
        try {
            // The group is saved first so it has an id before the apps and the action reference
            // it, and the action is saved before the conditions that point to it.
            group.save();
            Log.d(getClass().getSimpleName(), "group.save() " + group.getId());
            for (AppModel app : modifiedApps) {
                // Only apps being added are pointed at the saved group again; removed apps keep a
                // null group.
                if (app.group != null) {
                    app.group = group;
                }
                app.save();
                Log.d(getClass().getSimpleName(), "app.save() " + app.apkPackage);
            }
            actionModel.group = group;
            actionModel.save();
            Log.d(getClass().getSimpleName(), "actionModel.save() " + actionModel.group.getId());
            for (ConditionModel conditionModel : conditionModels) {
                if (conditionModel.deleteMark) {
                    conditionModel.delete();
                    //Restore the default value
                    conditionModel.deleteMark = false;
                    Log.d(getClass().getSimpleName(), "conditionModel.delete() " + conditionModel.action.getId());
                } else {
                    conditionModel.action = actionModel;
                    conditionModel.save();
                    Log.d(getClass().getSimpleName(), "conditionModel.save() " + conditionModel.action.getId());
                }
            }
            // Without this mark, endTransaction rolls every write back.
            ActiveAndroid.setTransactionSuccessful();
        } finally {
            // Runs in finally, so pending app edits are discarded even when a save throws.
            modifiedApps.clear();
            ActiveAndroid.endTransaction();
        }
    }

    public EditText getGroupTitleView() {
        return groupTitleView;
    }

}
