/*
 * Posts StatusBarNotifications from a tracked mail package to NotificationListenerService and
 * checks the outcome for the group that package is in. A GRAB group stores the notification's
 * title, text and key, caches its content intent under the key, and sends the stored row's id as a
 * local broadcast. A DISMISS group cancels the original without storing it. Ongoing, no-clear and
 * ungrouped notifications are left untouched. One test checks the listener hint set on connection.
 */
package com.welbetro.notificationmanager.logic.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Process;
import android.service.notification.StatusBarNotification;
import android.support.v4.content.LocalBroadcastManager;

import com.activeandroid.query.Select;
import com.welbetro.notificationmanager.NotificationManagerApplication;
import com.welbetro.notificationmanager.data.ActionType;
import com.welbetro.notificationmanager.data.AppTestBase;
import com.welbetro.notificationmanager.model.Notification;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.ArrayList;
import java.util.List;

public class NotificationListenerServiceTest extends AppTestBase {
    private static final String MAIL = "com.example.mail";
    private NotificationListenerService service;
    private PendingIntent contentIntent;

    /**
     * Each test starts with the mail package installed and tracked, one immutable content intent
     * shared by all posts, and a created service.
     */
    @Before
    public void setUp() {
        installPackage(MAIL, "Mail", false);
        reloadTracker();
        contentIntent = PendingIntent.getActivity(app, 0, new Intent("open"), PendingIntent.FLAG_IMMUTABLE);
        service = Robolectric.buildService(NotificationListenerService.class).create().get();
    }

    /**
     * Registers the notification as active so that cancelling it can be seen, posts it, then idles
     * the main looper so queued work finishes before the assertions.
     */
    private StatusBarNotification post(int id, int flags, String text) {
        android.app.Notification n = new android.app.Notification.Builder(app, "c")
                .setContentTitle("Hi").setContentText(text).setTicker("ticker")
                .setContentIntent(contentIntent).build();
        // Extra flags are OR-ed onto those the builder already set.
        n.flags |= flags;
        // Package, id, no tag, uid 1000, initial pid 0 and post time 5000; getKey is derived from
        // these.
        StatusBarNotification sbn = new StatusBarNotification(MAIL, MAIL, id, null, 1000, 0, n,
                Process.myUserHandle(), null, 5000L);
        shadowOf(service).addActiveNotification(sbn);
        service.onNotificationPosted(sbn);
        idle();
        return sbn;
    }

    @Test
    public void effectsAreTurnedOffOnceTheListenerIsConnected() {
        // a request made before the listener is bound is ignored by the system
        assertEquals(0, service.getCurrentListenerHints());
        service.onListenerConnected();
        // After onListenerConnected, the hint that turns off host effects is in place.
        assertEquals(NotificationListenerService.HINT_HOST_DISABLE_EFFECTS, service.getCurrentListenerHints());
    }

    @Test
    public void grabGroupStoresNotificationAndBroadcastsItsId() {
        // The mail app is put in a GRAB group with no conditions, so the action runs.
        saveGroup("Mail", ActionType.GRAB, "76", MAIL);
        List<Intent> received = new ArrayList<>();
        // Registered before posting so the broadcast sent while the post is handled is caught.
        LocalBroadcastManager.getInstance(app).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                received.add(intent);
            }
        }, new IntentFilter(NotificationListenerService.NEW_NOTIFICATION_EVENT));

        StatusBarNotification sbn = post(7, 0, "Body");

        Notification stored = new Select().from(Notification.class).executeSingle();
        assertEquals("Hi", stored.title);
        assertEquals("Body", stored.text);
        assertEquals(MAIL, stored.apkPackage);
        assertEquals(sbn.getKey(), stored.key);
        // The intent cache returns the very PendingIntent object under the notification's key.
        assertSame(contentIntent, NotificationManagerApplication.getIntentCache().getIntent(sbn.getKey()));
        assertEquals(1, received.size());
        // The broadcast carries the database id of the stored row.
        assertEquals(stored.getId().longValue(), received.get(0).getLongExtra(NotificationListenerService.NOTIFICATION_ID, -1));
    }

    @Test
    public void dismissGroupCancelsOriginalWithoutStoringIt() {
        saveGroup("Mail", ActionType.DISMISS, null, MAIL);
        post(7, 0, "Body");
        // The original is cancelled from the active list and no row is stored.
        assertEquals(0, service.getActiveNotifications().length);
        assertEquals(0, new Select().from(Notification.class).count());
    }

    @Test
    public void ongoingOrUngroupedNotificationsAreLeftAlone() {
        // Posted before any group exists, so it belongs to no group.
        post(1, 0, "Body");
        saveGroup("Mail", ActionType.GRAB, "4", MAIL);
        post(2, android.app.Notification.FLAG_ONGOING_EVENT, "Body");
        post(3, android.app.Notification.FLAG_NO_CLEAR, "Body");
        assertEquals(3, service.getActiveNotifications().length);
        // The second and third belong to the grab group but carry ONGOING_EVENT or NO_CLEAR; all
        // three stay active and nothing is stored.
        assertEquals(0, new Select().from(Notification.class).count());
    }

    @Test
    public void textFallsBackToTicker() {
        saveGroup("Mail", ActionType.GRAB, "", MAIL);
        // With null content text, the stored text is taken from the ticker.
        post(1, 0, null);
        assertEquals("ticker", new Select().from(Notification.class).<Notification>executeSingle().text);
    }
}
