/*
 * Checks the group editor's fragments against stored action and condition data, plus one case of
 * FragmentVisibilityData. The first test stores a GRAB action with data 20 and both time and
 * weekday conditions, then opens the editor on that group. It reads the checked states and time
 * fields, toggles one day, and saves to see what is written back. The second test hosts
 * FragmentVisibilityData in a plain FragmentActivity and expects no fragment for ACTION_NONE.
 */
package com.welbetro.notificationmanager.view.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.welbetro.notificationmanager.R;
import com.welbetro.notificationmanager.data.ActionType;
import com.welbetro.notificationmanager.data.AppTestBase;
import com.welbetro.notificationmanager.data.ConditionType;
import com.welbetro.notificationmanager.model.ActionModel;
import com.welbetro.notificationmanager.model.ConditionModel;
import com.welbetro.notificationmanager.model.GroupModel;
import com.welbetro.notificationmanager.view.GroupEditActivity;
import com.welbetro.notificationmanager.view.fragments.utils.FragmentVisibilityData;
import com.welbetro.notificationmanager.view.fragments.utils.GroupEditFragmentType;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.text.DateFormat;
import java.util.Calendar;

public class GroupEditFragmentsTest extends AppTestBase {

    @Test
    public void fragmentsShowStoredDataAndReportItBack() {
        GroupModel group = saveGroup("Work", ActionType.GRAB, "20");
        ConditionModel time = saveCondition(group, ConditionType.TIME, "22:15:6:30");
        ConditionModel days = saveCondition(group, ConditionType.WEEKDAY, "1:3:");
        Intent intent = new Intent(app, GroupEditActivity.class).putExtra(GroupEditActivity.GROUP_ID, group.getId());
        GroupEditActivity activity = Robolectric.buildActivity(GroupEditActivity.class, intent).setup().get();
        idle();

        // The GRAB data 20 shows as keep-last with remove-original on, and keep-all and notify
        // off.
        assertTrue(checked(activity, R.id.radio_keep_last));
        assertTrue(checked(activity, R.id.checkbox_remove_original));
        assertFalse(checked(activity, R.id.radio_keep_all));
        assertFalse(checked(activity, R.id.checkbox_notify));
        // Weekday data 1:3: checks only day_0 and day_2. Each stored number is the day index plus
        // one, and each is followed by a colon.
        assertTrue(checked(activity, R.id.day_0));
        assertFalse(checked(activity, R.id.day_1));
        assertTrue(checked(activity, R.id.day_2));
        // 22:15:6:30 shows as from 22:15 to 6:30, so a range may run past midnight.
        assertEquals(timeText(22, 15), ((TextView) activity.findViewById(R.id.edit_text_time_from)).getText().toString());
        assertEquals(timeText(6, 30), ((TextView) activity.findViewById(R.id.edit_text_time_to)).getText().toString());

        // Turning on day_6 appends 7:, giving 1:3:7:, while the action data and time data are
        // written back unchanged.
        activity.findViewById(R.id.day_6).performClick();
        shadowOf(activity).clickMenuItem(R.id.action_save);
        assertEquals("20", ActionModel.findByGroup(group.getId()).data);
        assertEquals("22:15:6:30", ConditionModel.load(ConditionModel.class, time.getId()).data);
        assertEquals("1:3:7:", ConditionModel.load(ConditionModel.class, days.getId()).data);
    }

    @Test
    public void typeWithoutComponentIsNeverShown() {
        // A plain FragmentActivity hosts the fragment, with the window's content view as the
        // container.
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        new FragmentVisibilityData(activity, GroupEditFragmentType.ACTION_NONE, android.R.id.content).show();
        idle();
        assertTrue(activity.getSupportFragmentManager().getFragments().isEmpty());
    }

    private static boolean checked(GroupEditActivity activity, int id) {
        return ((CompoundButton) activity.findViewById(id)).isChecked();
    }

    /**
     * Uses the default locale's short time format, so the expected text follows whatever locale
     * the test runs under.
     */
    private static String timeText(int hour, int minute) {
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.HOUR_OF_DAY, hour);
        calendar.set(Calendar.MINUTE, minute);
        return DateFormat.getTimeInstance(DateFormat.SHORT).format(calendar.getTime());
    }
}
