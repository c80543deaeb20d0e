/*
 * Checks the summary notification that NotifierService shows for grabbed notifications.
 * processNotificationDelta and clearAllNotifications each start the service with an intent, so
 * every call is followed by handleStarted, which runs that intent on a created instance. The
 * result is read from Robolectric's notification manager under tag moved_to_manager and id 0.
 */
package com.welbetro.notificationmanager.logic.service;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.NotificationManager;
import android.view.View;
import android.widget.TextView;

import com.welbetro.notificationmanager.R;
import com.welbetro.notificationmanager.data.AppTestBase;
import com.welbetro.notificationmanager.model.Notification;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowNotificationManager;

public class NotifierServiceTest extends AppTestBase {
    private NotifierService service;
    private ShadowNotificationManager manager;

    @Before
    public void setUp() {
        service = Robolectric.buildService(NotifierService.class).create().get();
        manager = shadowOf(app.getSystemService(NotificationManager.class));
        // Starting from a clear that is handled at once leaves no pending start for a test to pick
        // up by mistake.
        NotifierService.clearAllNotifications();
        handleStarted();
    }

    private void handleStarted() {
        // Takes the oldest pending start, so calls and handles have to alternate one to one.
        service.onHandleIntent(shadowOf(app).getNextStartedService());
    }

    private void add(int delta, String apkPackage) {
        Notification notification = new Notification();
        notification.apkPackage = apkPackage;
        NotifierService.processNotificationDelta(delta, notification);
        handleStarted();
    }

    private String title() {
        // The title is read from the summary's extras.
        return manager.getNotification("moved_to_manager", 0).extras.getString(android.app.Notification.EXTRA_TITLE);
    }

    @Test
    public void addsShowOneCountingSummaryThatClearCancels() {
        add(1, "com.example.a");
        add(1, "com.example.b");
        assertEquals(1, manager.size());
        // Two apps adding one each give a single summary that counts 2.
        assertEquals("2 notifications", title());

        NotifierService.clearAllNotifications();
        handleStarted();
        // The clear cancels the summary.
        assertEquals(0, manager.size());
    }

    @Test
    public void repeatedAppKeepsItsSlotAndAppsBeyondFiveShowAsOverflow() {
        add(1, "com.example.a");
        add(0, "com.example.z");
        add(1, "com.example.a");
        for (String p : new String[]{"b", "c", "d", "e", "f"}) {
            add(1, "com.example." + p);
        }
        add(1, "com.example.f");
        // The deltas sum to 1 + 0 + 1 + 5 + 1 = 8.
        assertEquals("8 notifications", title());
        View view = manager.getNotification("moved_to_manager", 0).contentView.apply(app, null);
        TextView overflow = view.findViewById(R.id.global_notification_overflow_text);
        assertEquals(View.VISIBLE, overflow.getVisibility());
        // Six apps sent with a positive delta, a to f, fill the five slots and leave one over for
        // "+1"; the repeated a and f keep their slots, and z, sent with delta 0, is not among
        // them.
        assertEquals("+1", overflow.getText().toString());
    }
}
