/*
 * Tests NotificationActivity's list against rows stored directly in the ActiveAndroid tables.
 * setUp installs two apps, puts each in its own GRAB group, and saves three notifications timed
 * against one instant, which fixes the newest-first order m2, c1, m1. The tests cover reloading on
 * the listener's broadcast, filtering by the toolbar spinner, and swipe removal that also deletes
 * the stored row. They also cover opening a cached pending intent on tap, clearing a single group,
 * and the prompt for notification access.
 */
package com.welbetro.notificationmanager.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.Settings;
import android.support.v4.content.LocalBroadcastManager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.Spinner;

import com.activeandroid.query.Select;
import com.welbetro.notificationmanager.NotificationManagerApplication;
import com.welbetro.notificationmanager.R;
import com.welbetro.notificationmanager.data.ActionType;
import com.welbetro.notificationmanager.data.AppTestBase;
import com.welbetro.notificationmanager.logic.service.NotificationListenerService;
import com.welbetro.notificationmanager.model.GroupModel;
import com.welbetro.notificationmanager.model.Notification;
import com.welbetro.swipelistview.SwipeListView;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.Date;

public class NotificationActivityTest extends AppTestBase {
    /**
     * Holds the mail group so that one test can open the activity on it by id.
     */
    private GroupModel mail;
    /**
     * Taken once per test instance, so every saved date is measured from the same instant.
     */
    private final long now = System.currentTimeMillis();

    @Before
    public void setUp() {
        installPackage("com.example.mail", "Mail", false);
        installPackage("com.example.chat", "Chat", false);
        reloadTracker();
        mail = saveGroup("Mail", ActionType.GRAB, "", "com.example.mail");
        saveGroup("Chat", ActionType.GRAB, "", "com.example.chat");
        save("m1", "com.example.mail", 3);
        save("c1", "com.example.chat", 2);
        save("m2", "com.example.mail", 1);
    }

    /**
     * Stores a notification that uses its title as its key, dated minutesAgo minutes before now;
     * for example, 3 gives now minus 180000 ms.
     */
    private void save(String title, String apkPackage, int minutesAgo) {
        Notification n = new Notification();
        n.title = title;
        n.text = "";
        n.key = title;
        n.apkPackage = apkPackage;
        n.date = new Date(now - minutesAgo * 60000L);
        n.save();
    }

    private SwipeListView open(Intent intent) {
        NotificationActivity activity = Robolectric.buildActivity(NotificationActivity.class, intent).setup().get();
        idle();
        return activity.findViewById(R.id.list_view_notifications);
    }

    /**
     * Joins the adapter's titles in display order with single spaces and trims the trailing one;
     * an empty list gives an empty string.
     */
    private static String titles(SwipeListView list) {
        ListAdapter adapter = list.getAdapter();
        StringBuilder titles = new StringBuilder();
        for (int i = 0; i < adapter.getCount(); i++) {
            titles.append(((Notification) adapter.getItem(i)).title).append(' ');
        }
        return titles.toString().trim();
    }

    /**
     * Sends one touch event at (5, 5), with the same down time and event time, through normal
     * dispatch so that the list's own touch handling sees it.
     */
    private static void touch(View row, int action) {
        long t = SystemClock.uptimeMillis();
        row.dispatchTouchEvent(MotionEvent.obtain(t, t, action, 5, 5, 0));
    }

    @Test
    public void listsFiltersDeletesAndOpensNotifications() {
        SwipeListView list = open(new Intent(app, NotificationActivity.class));
        assertEquals("m2 c1 m1", titles(list));
        // c2 is stored without the activity knowing. It appears only after the listener's
        // broadcast makes the list reload, and it lands at the top as the newest.
        save("c2", "com.example.chat", 0);
        LocalBroadcastManager.getInstance(app).sendBroadcast(new Intent(NotificationListenerService.NEW_NOTIFICATION_EVENT));
        idle();
        assertEquals("c2 m2 c1 m1", titles(list));

        Spinner spinner = list.getRootView().findViewById(R.id.toolbar_spinner);
        // With these two groups, position 2 is the mail group, which leaves m2 and m1.
        spinner.setSelection(2);
        idle();
        assertEquals("m2 m1", titles(list));

        // Removing the second shown row takes out m1, and its stored row is gone as well when
        // looked up by key.
        list.removeItem(1);
        idle();
        assertEquals("m2", titles(list));
        assertNull(new Select().from(Notification.class).where("key = ?", "m1").executeSingle());

        Intent target = new Intent(app, GroupListActivity.class);
        // a key that nothing else holds, as the listener's is once its notification is gone
        NotificationManagerApplication.getIntentCache().addIntent(new String("m2"),
                PendingIntent.getActivity(app, 0, target, PendingIntent.FLAG_IMMUTABLE));
        // Runs a garbage collection before the tap, so the test fails if the cached intent is lost
        // once nothing else holds its key.
        System.gc();
        // A down followed by an up on the first row, m2, counts as a tap. It sends the pending
        // intent cached for m2, which starts GroupListActivity.
        touch(list.getChildAt(0), MotionEvent.ACTION_DOWN);
        touch(list.getChildAt(0), MotionEvent.ACTION_UP);
        assertEquals(target.getComponent(), shadowOf(app).getNextStartedActivity().getComponent());
    }

    @Test
    public void swipesAfterAReloadDeleteTheRowsShown() {
        SwipeListView list = open(new Intent(app, NotificationActivity.class));
        // Triggers a reload with no new rows, so the removals that follow act on the reloaded
        // adapter.
        LocalBroadcastManager.getInstance(app).sendBroadcast(new Intent(NotificationListenerService.NEW_NOTIFICATION_EVENT));
        idle();
        // Removes the top row twice, first m2 and then c1, so only m1 stays and c1's stored row is
        // deleted.
        list.removeItem(0);
        idle();
        list.removeItem(0);
        idle();
        assertEquals("m1", titles(list));
        assertNull(new Select().from(Notification.class).where("key = ?", "c1").executeSingle());
    }

    @Test
    public void clearAllEmptiesOnlyTheOpenedGroup() {
        // Opened on the mail group, the list shows only that group's two notifications.
        SwipeListView list = open(new Intent(app, NotificationActivity.class)
                .putExtra(NotificationActivity.GROUP_ID, mail.getId()));
        assertEquals("m2 m1", titles(list));

        list.getRootView().findViewById(R.id.imageButtonClearAll).performClick();
        // Advances the main looper's clock by one second instead of only running tasks already
        // due, so timed work started by the clear can complete.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // After the clear, the list shows the chat notification again, so it no longer keeps to
        // the mail group, and that is the only row still stored.
        assertEquals("c1", titles(list));
        assertEquals(1, new Select().from(Notification.class).count());
    }

    @Test
    public void asksForNotificationAccessOnlyWhileItIsOff() {
        String listeners = "enabled_notification_listeners";
        // With the listener service's flattened component in this secure setting, access counts as
        // granted and no dialog appears.
        Settings.Secure.putString(app.getContentResolver(), listeners,
                new ComponentName(app, NotificationListenerService.class).flattenToString());
        open(new Intent(app, NotificationActivity.class));
        assertNull(ShadowDialog.getLatestDialog());

        // An empty setting counts as access switched off, and a freshly opened activity then shows
        // an AppCompat AlertDialog.
        Settings.Secure.putString(app.getContentResolver(), listeners, "");
        open(new Intent(app, NotificationActivity.class));
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof android.support.v7.app.AlertDialog && dialog.isShowing());
    }
}
