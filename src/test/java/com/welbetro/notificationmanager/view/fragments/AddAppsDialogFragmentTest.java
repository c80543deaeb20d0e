/*
 * Checks the add-apps dialog opened from GroupEditActivity's add button. The dialog lists the
 * installed apps that are not in a group: mail and the app's own package. Chat stays out because
 * it is in a group, and phone stays out until the show-system-apps box is checked. An app that is
 * picked and confirmed with the positive button then appears in the editor's app list.
 */
package com.welbetro.notificationmanager.view.fragments;

import static org.junit.Assert.assertEquals;

import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;
import android.widget.Adapter;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.ListView;

import com.welbetro.notificationmanager.R;
import com.welbetro.notificationmanager.data.ActionType;
import com.welbetro.notificationmanager.data.AppTestBase;
import com.welbetro.notificationmanager.model.AppModel;
import com.welbetro.notificationmanager.view.GroupEditActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public class AddAppsDialogFragmentTest extends AppTestBase {

    @Test
    public void listsUngroupedAppsAndHandsPickedOnesToTheEditor() {
        installPackage("com.example.mail", "Mail", false);
        // The true flag makes phone the one app that stays hidden until system apps are shown.
        installPackage("com.example.phone", "Phone", true);
        installPackage("com.example.chat", "Chat", false);
        reloadTracker();
        // Putting chat in a group keeps it out of the dialog, and the tracker is reloaded
        // afterwards.
        saveGroup("Work", ActionType.GRAB, "", "com.example.chat");
        reloadTracker();
        GroupEditActivity activity = Robolectric.buildActivity(GroupEditActivity.class).setup().get();
        activity.findViewById(R.id.action_add_app).performClick();
        idle();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        GridView grid = dialog.findViewById(R.id.dialog_add_app_gridview);
        assertEquals(Arrays.asList("com.example.mail", "com.welbetro.notificationmanager"), packages(grid.getAdapter()));
        ((CheckBox) dialog.findViewById(R.id.show_system_apps)).setChecked(true);
        assertEquals(Arrays.asList("com.example.mail", "com.welbetro.notificationmanager", "com.example.phone"),
                packages(grid.getAdapter()));

        // Picks the first cell, mail; a null view is enough for the click.
        grid.performItemClick(null, 0, 0);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        ListView appList = activity.findViewById(R.id.group_edit_app_list);
        assertEquals(Collections.singletonList("com.example.mail"), packages(appList.getAdapter()));
    }

    /**
     * Reads the package of each AppModel item in adapter order, so the assertions check the order
     * of the list as well as its contents.
     */
    private static List<String> packages(Adapter adapter) {
        List<String> result = new ArrayList<>();
        for (int i = 0; i < adapter.getCount(); i++) {
            result.add(((AppModel) adapter.getItem(i)).apkPackage);
        }
        return result;
    }
}
