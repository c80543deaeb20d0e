/*
 * Runs the GRAB action directly through ActionFactory with a chosen flag set and reads three
 * effects: stored Notification rows, the deleteOriginal mark, and the ADD intents started for
 * NotifierService with their delta. With KEEP_ALL, every notification is kept except a repeat of
 * the same text from the same package within a minute, which replaces the stored one. With
 * KEEP_LAST, only the newest notification per package is kept.
 */
package com.welbetro.notificationmanager.logic.actions;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.activeandroid.query.Select;
import com.welbetro.notificationmanager.data.ActionFactory;
import com.welbetro.notificationmanager.data.ActionType;
import com.welbetro.notificationmanager.data.AppTestBase;
import com.welbetro.notificationmanager.logic.service.NotifierService;
import com.welbetro.notificationmanager.model.ActionModel;
import com.welbetro.notificationmanager.model.Notification;

import org.junit.Test;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class GrabActionTest extends AppTestBase {

    /**
     * The action belongs to no group, and its data string is the flag set; seconds both shift the
     * date from a fixed base and make each key distinct.
     */
    private Notification grab(int flags, String apkPackage, String text, long seconds) {
        ActionModel action = new ActionModel();
        action.actionType = ActionType.GRAB;
        action.data = String.valueOf(flags);
        Notification notification = new Notification();
        notification.apkPackage = apkPackage;
        notification.title = "Title";
        notification.text = text;
        notification.key = apkPackage + seconds;
        notification.date = new Date(1_700_000_000_000L + seconds * 1000);
        ActionFactory.getInstance().getAction(ActionType.GRAB).process(action, notification);
        return notification;
    }

    private static List<String> storedTexts() {
        List<String> texts = new ArrayList<>();
        // Sorted by date so the expected lists read in arrival order.
        for (Notification n : new Select().from(Notification.class).orderBy("date ASC").<Notification>execute()) {
            texts.add(n.apkPackage + ":" + n.text);
        }
        return texts;
    }

    /**
     * Takes the next started service intent, checks it is an ADD, and returns its delta, or -99
     * when the extra is absent.
     */
    private int nextDelta() {
        Intent intent = shadowOf(app).getNextStartedService();
        assertEquals(NotifierService.NOTIFICATION_ACTION_ADD, intent.getAction());
        return intent.getIntExtra(NotifierService.NOTIFICATION_DELTA_EXTRA, -99);
    }

    @Test
    public void keepAllReplacesSameTextWithinMinuteAndNotifiesDelta() {
        int flags = GrabAction.FLAG_KEEP_ALL | GrabAction.FLAG_NOTIFY | GrabAction.FLAG_REMOVE_ORIGINAL;
        // REMOVE_ORIGINAL marks the notification for cancelling.
        assertTrue(grab(flags, "p", "hello", 0).deleteOriginal);
        assertEquals(1, nextDelta());
        grab(flags, "p", "hello", 30);
        // Same package and text 30 seconds later replaces the stored row, so the delta is 0.
        assertEquals(0, nextDelta());
        grab(flags, "p", "other", 40);
        // Different text at 40 seconds adds a row.
        assertEquals(1, nextDelta());
        grab(flags, "p", "hello", 100);
        // At 100 seconds "hello" is more than a minute after both earlier ones, so it is stored as
        // new with delta 1.
        assertEquals(1, nextDelta());
        // Three rows remain: the replaced "hello", "other" and the late "hello".
        assertEquals(List.of("p:hello", "p:other", "p:hello"), storedTexts());
    }

    @Test
    public void keepLastKeepsNewestPerPackage() {
        // Without REMOVE_ORIGINAL the original is left unmarked.
        assertFalse(grab(GrabAction.FLAG_KEEP_LAST, "p", "one", 0).deleteOriginal);
        grab(GrabAction.FLAG_KEEP_LAST, "q", "mine", 1);
        grab(GrabAction.FLAG_KEEP_LAST, "p", "two", 2);
        grab(GrabAction.FLAG_KEEP_LAST, "p", "three", 3);
        // Each new "p" drops the older "p" row while "q" keeps its own, leaving one row per
        // package.
        assertEquals(List.of("q:mine", "p:three"), storedTexts());
        // Without NOTIFY no service is started.
        assertNull(shadowOf(app).getNextStartedService());
    }
}
