/*
 * Drives GroupEditActivity under Robolectric and checks the results in the database through
 * ActiveAndroid queries. One test builds a new group by typing a title, selecting an app and
 * switching on the time condition, then saves through the menu. One opens a stored group by id and
 * reads its state back from the widgets. One leaves with back and an empty title and expects
 * nothing to be stored. Each test builds the activity and calls idle() before touching widgets,
 * and the first and last also check that the activity finishes.
 */
package com.welbetro.notificationmanager.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.Spinner;

import com.activeandroid.query.Select;
import com.welbetro.notificationmanager.R;
import com.welbetro.notificationmanager.data.ActionType;
import com.welbetro.notificationmanager.data.AppTestBase;
import com.welbetro.notificationmanager.data.ConditionType;
import com.welbetro.notificationmanager.model.ActionModel;
import com.welbetro.notificationmanager.model.AppModel;
import com.welbetro.notificationmanager.model.ConditionModel;
import com.welbetro.notificationmanager.model.GroupModel;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.Collections;
import java.util.List;

public class GroupEditActivityTest extends AppTestBase {

    @Test
    public void savesNewGroupWithAppGrabActionAndTimeCondition() {
        // The package is installed and the tracker reloaded before the activity is built, because
        // the checks below read the AppModel row for this package.
        installPackage("com.example.mail", "Mail", false);
        reloadTracker();
        GroupEditActivity activity = Robolectric.buildActivity(GroupEditActivity.class).setup().get();
        idle();
        EditText title = activity.getSupportActionBar().getCustomView().findViewById(R.id.edit_text_group_title);
        title.setText("Work");
        // Hands the selection to the activity directly, skipping the add-apps dialog that
        // AddAppsDialogFragmentTest drives.
        activity.onAppSelection(Collections.singletonList("com.example.mail"));
        ((CompoundButton) activity.findViewById(R.id.switch_time)).setChecked(true);
        idle();
        shadowOf(activity).clickMenuItem(R.id.action_save);

        // executeSingle with no filter takes the one group row, since this test stores no other.
        GroupModel group = new Select().from(GroupModel.class).executeSingle();
        assertEquals("Work", group.name);
        AppModel mail = new Select().from(AppModel.class).where("package = ?", "com.example.mail").executeSingle();
        assertEquals(group.getId(), mail.group.getId());
        // No action setting was touched, so this GRAB type and its data are what a new group gets
        // when it is saved as it stands.
        ActionModel action = ActionModel.findByGroup(group.getId());
        assertEquals(ActionType.GRAB, action.actionType);
        assertEquals("76", action.data);
        List<ConditionModel> conditions = action.getConditions();
        assertEquals(1, conditions.size());
        assertEquals(ConditionType.TIME, conditions.get(0).conditionType);
        assertEquals("8:0:21:0", conditions.get(0).data);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void opensExistingGroupWithItsNameActionAndCondition() {
        // A DISMISS action with empty data and a WEEKDAY condition are stored first, so the editor
        // has something to load for this id.
        GroupModel group = saveGroup("Home", ActionType.DISMISS, "");
        saveCondition(group, ConditionType.WEEKDAY, "1:");
        Intent intent = new Intent(app, GroupEditActivity.class).putExtra(GroupEditActivity.GROUP_ID, group.getId());
        GroupEditActivity activity = Robolectric.buildActivity(GroupEditActivity.class, intent).setup().get();
        idle();

        EditText title = activity.getSupportActionBar().getCustomView().findViewById(R.id.edit_text_group_title);
        assertEquals("Home", title.getText().toString());
        // Compares the spinner position with the enum ordinal, so this holds only while the
        // spinner lists action types in their declaration order.
        assertEquals(ActionType.DISMISS.ordinal(), ((Spinner) activity.findViewById(R.id.spinner)).getSelectedItemPosition());
        // The day switch follows the stored WEEKDAY condition, and because no TIME condition is
        // stored, the time switch stays off.
        assertTrue(((CompoundButton) activity.findViewById(R.id.switch_day)).isChecked());
        assertFalse(((CompoundButton) activity.findViewById(R.id.switch_time)).isChecked());
    }

    @Test
    public void backWithEmptyNameSavesNothing() {
        installPackage("com.example.mail", "Mail", false);
        reloadTracker();
        GroupEditActivity activity = Robolectric.buildActivity(GroupEditActivity.class).setup().get();
        idle();
        // An app is selected but the title is left empty before going back.
        activity.onAppSelection(Collections.singletonList("com.example.mail"));
        activity.onBackPressed();

        // Nothing is written: no group row exists, and the selected app keeps a null group.
        assertEquals(0, new Select().from(GroupModel.class).count());
        AppModel mail = new Select().from(AppModel.class).where("package = ?", "com.example.mail").executeSingle();
        assertNull(mail.group);
        assertTrue(activity.isFinishing());
    }
}
