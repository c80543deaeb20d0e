/*
 * Walks GroupListActivity through its main actions in a single test. It lists the stored groups,
 * opens a group's notifications by tapping its row, edits and deletes through each row's popup
 * menu, and adds a group through the options menu. Started activities are read from Robolectric's
 * queue of next-started intents, so each check takes its intent before the next action queues
 * another. The delete step checks both the AppModel row and the tracker's member for the package,
 * and both must lose the group.
 */
package com.welbetro.notificationmanager.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.activeandroid.query.Select;
import com.welbetro.notificationmanager.R;
import com.welbetro.notificationmanager.data.ActionType;
import com.welbetro.notificationmanager.data.AppTestBase;
import com.welbetro.notificationmanager.model.AppModel;
import com.welbetro.notificationmanager.model.GroupModel;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.util.ArrayList;
import java.util.List;

public class GroupListActivityTest extends AppTestBase {

    @Test
    public void listsGroupsByNameAndOpensEditsDeletesAndAddsThem() {
        installPackage("com.example.mail", "Mail", false);
        reloadTracker();
        GroupModel work = saveGroup("Work", ActionType.GRAB, "76", "com.example.mail");
        GroupModel home = saveGroup("Home", ActionType.NONE, "");
        // The tracker is reloaded once more after the groups are stored and before the activity
        // starts; after the delete, the test reads the mail member back from it.
        reloadTracker();
        GroupListActivity activity = Robolectric.buildActivity(GroupListActivity.class).setup().get();
        idle();
        ListView list = activity.findViewById(R.id.list_view_groups);
        ListAdapter adapter = list.getAdapter();
        assertEquals(2, adapter.getCount());
        assertEquals("Home", ((GroupModel) adapter.getItem(0)).name);
        assertEquals("Work", ((GroupModel) adapter.getItem(1)).name);

        // Tapping Work's row, the second one, opens NotificationActivity with Work's id in
        // GROUP_ID.
        list.performItemClick(list.getChildAt(1), 1, adapter.getItemId(1));
        Intent open = shadowOf(app).getNextStartedActivity();
        assertEquals(NotificationActivity.class.getName(), open.getComponent().getClassName());
        assertEquals((long) work.getId(), open.getLongExtra(NotificationActivity.GROUP_ID, -1));

        // Edit from Home's row menu starts the editor with Home's id.
        chooseFromRowMenu(activity, list.getChildAt(0), R.string.action_edit);
        Intent edit = shadowOf(app).getNextStartedActivity();
        assertEquals(GroupEditActivity.class.getName(), edit.getComponent().getClassName());
        assertEquals((long) home.getId(), edit.getLongExtra(GroupEditActivity.GROUP_ID, -1));

        // Delete on Work's row removes it from the adapter and deletes the group row. It also
        // clears the group of Work's app, both in the database and in the tracker.
        chooseFromRowMenu(activity, list.getChildAt(1), R.string.action_delete);
        idle();
        assertEquals(1, adapter.getCount());
        assertNull(GroupModel.load(GroupModel.class, work.getId()));
        AppModel mail = new Select().from(AppModel.class).where("package = ?", "com.example.mail").executeSingle();
        assertNull(mail.group);
        assertNull(tracker().getMemberByPackage("com.example.mail").group);

        // Adding starts the editor without GROUP_ID, which is the same intent form
        // GroupEditActivityTest uses to build a new group.
        shadowOf(activity).clickMenuItem(R.id.action_add_group);
        Intent add = shadowOf(app).getNextStartedActivity();
        assertEquals(GroupEditActivity.class.getName(), add.getComponent().getClassName());
        assertFalse(add.hasExtra(GroupEditActivity.GROUP_ID));
    }

    /** Opens the row's popup with its option button and taps the item with that title. */
    private static void chooseFromRowMenu(GroupListActivity activity, View row, int title) {
        row.findViewById(R.id.imageView_option).performClick();
        idle();
        // The popup is taken to be the most recently added window, which is the last one in the
        // shadow window manager's list.
        List<View> windows = ((ShadowWindowManagerImpl) Shadow.extract(activity.getWindowManager())).getViews();
        ArrayList<View> found = new ArrayList<>();
        // Collects the views that show the title text. The first match is used, and the method
        // throws if there is none.
        windows.get(windows.size() - 1).findViewsWithText(found, activity.getString(title), View.FIND_VIEWS_WITH_TEXT);
        View menu = found.get(0);
        // The matched view sits inside the popup's list, so the loop walks up to that ListView. If
        // there is no ListView ancestor, the cast fails once the walk reaches the window root.
        while (!(menu instanceof ListView)) {
            menu = (View) menu.getParent();
        }
        ((ListView) menu).performItemClick(found.get(0), ((ListView) menu).getPositionForView(found.get(0)), 0);
    }
}
