/*
 * Receives notifications posted by other apps, turns each clearable, non-ongoing one into the
 * app's Notification model, and passes it to the NotificationProcessor held in GlobalContext.
 * Title and text come first from the notification extras, then from inflating its content view,
 * then from its ticker text, with each later source only filling what is still empty. After
 * processing, the original may be cancelled, and a local broadcast carrying the model's id tells
 * in-app listeners that a new notification arrived.
 */
package com.welbetro.notificationmanager.logic.service;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.service.notification.StatusBarNotification;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.RemoteViews;
import android.widget.TextView;

import com.welbetro.notificationmanager.NotificationManagerApplication;
import com.welbetro.notificationmanager.data.GlobalContext;
import com.welbetro.notificationmanager.logic.NotificationProcessor;
import com.welbetro.notificationmanager.model.Notification;

import java.util.Date;

@TargetApi(Build.VERSION_CODES.KITKAT)
public class NotificationListenerService extends android.service.notification.NotificationListenerService {
    /**
     * Action of the local broadcast sent after each handled notification; NOTIFICATION_ID names
     * the extra that holds the model's id.
     */
    public static final String NEW_NOTIFICATION_EVENT = "com.welbetro.notificationmanager.new.notification";
    public static final String NOTIFICATION_ID = "id";
    private static final String TAG = NotificationListenerService.class.getSimpleName();

    @Override
    public void onListenerConnected() {
        super.onListenerConnected();

        // On Lollipop and later, asks the host to disable notification effects such as sound and
        // vibration. The host ignores the request until the listener is connected.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            requestListenerHints(HINT_HOST_DISABLE_EFFECTS);
        }
    }

    @Override
    public void onNotificationPosted(StatusBarNotification sbn) {
        // Only clearable, non-ongoing notifications are handled
        if (!sbn.isClearable() || sbn.isOngoing()) return;

        Log.d("DEBUG", "onNotificationPosted " + getKey(sbn));

        Notification notification = buildNotification(sbn);
        GlobalContext.getInstance().getObject(NotificationProcessor.class).process(notification);
        // deleteOriginal is read only after process has run, so whatever process sets on the model
        // decides whether the system notification is removed.
        if (notification.deleteOriginal) {
            cancelNotification(sbn);
        }
        // Sent through LocalBroadcastManager, so only receivers registered inside this app's
        // process get it.
        Intent intent = new Intent(NEW_NOTIFICATION_EVENT)
                .putExtra(NOTIFICATION_ID, notification.getId());
        LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
    }

    /**
     * Removals by the system or the user are not tracked.
     */
    @Override
    public void onNotificationRemoved(StatusBarNotification sbn) {
    }

    private Notification buildNotification(StatusBarNotification sbn) {
        Notification notification = new Notification();
        notification.key = getKey(sbn);
        notification.icon = sbn.getNotification().icon;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // Notification.color exists only from Lollipop on; older systems get gray.
            notification.setColor(sbn.getNotification().color);
        } else {
            notification.setColor(Color.GRAY);
        }

        notification.source = sbn.getId();
        notification.date = new Date(sbn.getPostTime());
        notification.apkPackage = sbn.getPackageName();
        // These start empty rather than null so the isEmpty checks in tryToGetText work when no
        // source provides a value.
        notification.title = "";
        notification.text = "";

        if (sbn.getNotification().contentIntent != null) {
            // Stored under the same key as the model, so the content intent can later be found
            // through notification.key; notifications without one store nothing.
            NotificationManagerApplication.getIntentCache().addIntent(getKey(sbn), sbn.getNotification().contentIntent);
        }

        tryToGetText(sbn.getNotification(), notification);
        return notification;
    }

    private void tryToGetText(android.app.Notification androidNotification, Notification notification) {
        getForKitKat(androidNotification, notification);
        // The view fallback runs when either field is missing, and getByView fills only the empty
        // one, so a title already found in extras is kept.
        if (notification.text.isEmpty() || notification.title.isEmpty()) {
            getByView(androidNotification, notification);
        }
        // The ticker is the last resort for the text only; the title may stay an empty string.
        if (notification.text.isEmpty()) {
            if (androidNotification.tickerText != null) {
                notification.text = androidNotification.tickerText.toString();
            }
            Log.d(TAG, "tickerText " + notification.text);
        }
    }

    @TargetApi(Build.VERSION_CODES.KITKAT)
    private void getForKitKat(android.app.Notification androidNotification, Notification notification) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            // Extras may hold styled CharSequence values; toString keeps only the characters.
            Object title = androidNotification.extras.get(android.app.Notification.EXTRA_TITLE);
            if (title != null) {
                notification.title = title.toString();
            }
            Object text = androidNotification.extras.get(android.app.Notification.EXTRA_TEXT);
            if (text != null) {
                notification.text = text.toString();
            }
            Log.d(TAG, "getForKitKat " + notification.title);
            Log.d(TAG, "getForKitKat " + notification.text);
        }
    }

    private void getByView(android.app.Notification androidNotification, Notification notification) {
        try {
            RemoteViews remoteView = androidNotification.contentView;
            LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // Inflates the layout ID with this service's inflater and replays the RemoteViews
            // actions onto it, so the text that was set can be read back from the standard
            // framework view IDs.
            ViewGroup localView = (ViewGroup) inflater.inflate(remoteView.getLayoutId(), null);


            remoteView.reapply(getApplicationContext(), localView);

            if (notification.title.isEmpty()) {
                TextView titleView = (TextView) localView.findViewById(android.R.id.title);
                if (titleView.getText() != null) {
                    notification.title = titleView.getText().toString();
                }
            }
            if (notification.text.isEmpty()) {
                TextView textView = (TextView) localView.findViewById(android.R.id.text2);
                if (textView.getText() != null) {
                    notification.text = textView.getText().toString();
                }
            }

            Log.d(TAG, "getByView " + notification.title);
            Log.d(TAG, "getByView " + notification.text);
        } catch (Exception ex) {
            Log.d(TAG, String.valueOf(ex.getMessage()));
        }
    }

    private String getKey(StatusBarNotification sbn) {
        // Before Lollipop the key is built as package_tag_id, or package_id when there is no tag:
        // tag chat and id 42 from com.example.app give com.example.app_chat_42.
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP ? sbn.getKey() :
                sbn.getPackageName() + "_" +
                        (sbn.getTag() == null ? "" : sbn.getTag() + "_") +
                        sbn.getId();
    }

    /**
     * Uses the key on Lollipop and later and the package, tag and id triple before it, matching
     * how getKey identifies the same notification.
     */
    private void cancelNotification(StatusBarNotification sbn) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            cancelNotification(sbn.getKey());
        } else {
            cancelNotification(sbn.getPackageName(), sbn.getTag(), sbn.getId());
        }
    }

}
