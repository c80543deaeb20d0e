/*
 * Keeps one summary notification that stands in for the notifications the app has taken over: a
 * count of them plus up to five app icons, with a +N label for apps beyond that. Callers go
 * through the static processNotificationDelta and clearAllNotifications, which start this
 * IntentService with the ADD or CLEAR action. Intents run one at a time on the worker thread, and
 * all counters and slot arrays are static, so they last across service instances for the life of
 * the process. Icon and background tinting use a RemoteViews method looked up by reflection in
 * onCreate and are skipped when it is not found.
 */
package com.welbetro.notificationmanager.logic.service;

import android.app.IntentService;
import android.app.PendingIntent;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.BitmapDrawable;
import android.support.annotation.ColorInt;
import android.support.annotation.IdRes;
import android.support.v4.app.NotificationCompat;
import android.support.v4.app.NotificationManagerCompat;
import android.util.Log;
import android.view.View;
import android.widget.RemoteViews;

import com.welbetro.notificationmanager.NotificationManagerApplication;
import com.welbetro.notificationmanager.R;
import com.welbetro.notificationmanager.model.Notification;
import com.welbetro.notificationmanager.view.NotificationActivity;

import java.lang.reflect.Method;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

public class NotifierService extends IntentService {

    /**
     * Intent actions dispatched in onHandleIntent; the *_EXTRA names are the keys that
     * processNotificationDelta writes and add reads.
     */
    public static final String NOTIFICATION_ACTION_ADD = "com.welbetro.notificationmanager.logic.service.NotifierService.add";
    public static final String NOTIFICATION_ACTION_CLEAR = "com.welbetro.notificationmanager.logic.service.NotifierService.clear";
    public static final String NOTIFICATION_DELTA_EXTRA = "NOTIFICATION_DELTA";
    public static final String NOTIFICATION_ICON_EXTRA = "NOTIFICATION_ICON";
    public static final String NOTIFICATION_COLOR_EXTRA = "NOTIFICATION_COLOR";
    public static final String NOTIFICATION_PACKAGE_EXTRA = "NOTIFICATION_PACKAGE";
    /**
     * A fixed tag and id mean every notify call replaces the same summary in place, and clearAll
     * can cancel it.
     */
    private static final int NOTIFICATION_ID = 0;
    private static final String NOTIFICATION_TAG = "moved_to_manager";
    /**
     * Slot views in display order; their count sets how many apps get an icon and the size of the
     * slot arrays.
     */
    private static final int[] IMAGE_VIEWS = new int[]{
            R.id.imageView6,
            R.id.imageView7,
            R.id.imageView8,
            R.id.imageView9,
            R.id.imageView10,
    };
    /**
     * Distinct packages seen since the last clear, including those in overflowPackages, so it can
     * exceed the slot count.
     */
    private static int activeAppWithNotifications = 0;
    /**
     * Number of ADD requests with a nonzero delta since the last clear; between clears it only
     * grows.
     */
    private static int totalActiveNotifications = 0;
    /**
     * Parallel per-slot arrays: a null entry in packages marks an empty slot, and icons and colors
     * are read only for slots whose package is set.
     */
    private static String[] packages = new String[IMAGE_VIEWS.length];
    private static int[] icons = new int[IMAGE_VIEWS.length];
    private static int[] colors = new int[IMAGE_VIEWS.length];
    /**
     * Apps counted in the "+N" overflow, which have no slot.
     */
    private static Set<String> overflowPackages = new HashSet<>();

    public NotifierService() {
        super("NotifierService");
    }

    /**
     * Null when the reflective lookup failed, in which case setIconColor and setBackgroundColor do
     * nothing.
     */
    private Method setDrawableParameters = null;

    @Override
    public void onCreate() {
        super.onCreate();

        // Looked up once per service instance; an IntentService stops itself once its queue is
        // empty, so a later intent repeats the lookup in the new instance.
        try {
            setDrawableParameters = RemoteViews.class.getMethod("setDrawableParameters",
                    new Class[]{int.class, boolean.class, int.class, int.class,
                            PorterDuff.Mode.class, int.class});
            Log.w("NotifierService", "setDrawableParameters found");
        } catch (Exception e) {
            // No icon tint
            Log.w("NotifierService", "setDrawableParameters not found, skip it..");
        }
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        if (NOTIFICATION_ACTION_CLEAR.equals(intent.getAction())) {
            clearAll();
        } else if (NOTIFICATION_ACTION_ADD.equals(intent.getAction())) {
            add(intent);
        }
    }

    private void setIconColor(RemoteViews notificationView, @IdRes int imageView) {
        if (setDrawableParameters != null) {
            try {
                // SRC_ATOP with white paints the icon's visible pixels white.
                setDrawableParameters.invoke(notificationView,
                        imageView,
                        false,                      // targetBackground
                        -1,                         // alpha (-1 does not set alpha)
                        Color.WHITE,                // colorFilter
                        PorterDuff.Mode.SRC_ATOP,   // mode
                        -1);                        // level (-1 does not set the level)

                Log.d("NotifierService", "setIconColor");
            } catch (Exception ex) {
                Log.w("NotifierService", "Unable to invoke setDrawableParameters(...)", ex);
            }
        }
    }

    /**
     * Tints the slot's background drawable with the posting app's color, using SRC_ATOP so only
     * its visible pixels change.
     */
    private void setBackgroundColor(RemoteViews notificationView, @IdRes int imageView, @ColorInt int color) {
        if (setDrawableParameters != null) {
            try {
                setDrawableParameters.invoke(notificationView,
                        imageView,
                        true,                       // targetBackground
                        -1,                         // alpha (-1 does not set alpha)
                        color,                      // colorFilter
                        PorterDuff.Mode.SRC_ATOP,   // mode
                        -1);                        // level (-1 does not set the level)

                Log.d("NotifierService", "setBackgroundColor " + color);
            } catch (Exception ex) {
                Log.w("NotifierService", "Unable to invoke setDrawableParameters(...)", ex);
            }
        }
    }

    private void add(Intent intent) {
        NotificationManagerCompat notificationManager = NotificationManagerCompat.from(this);
        // Only whether delta is nonzero matters: any nonzero value, whatever its sign or size,
        // adds one to the total, and zero leaves both the state and the summary untouched.
        int delta = intent.getIntExtra(NOTIFICATION_DELTA_EXTRA, 0);
        if (delta != 0) {
            totalActiveNotifications++;
            int icon = intent.getIntExtra(NOTIFICATION_ICON_EXTRA, 0);
            int color = intent.getIntExtra(NOTIFICATION_COLOR_EXTRA, Color.GRAY);
            String apkPackage = intent.getStringExtra(NOTIFICATION_PACKAGE_EXTRA);
            // Example: ADD requests from apps A, B, C, D, E and F fill slots 0 to 4 with A to E,
            // put F in overflow and leave the count at 6; a further request from A only raises the
            // total.
            if (!hasPackage(apkPackage)) {
                // Only the first apps get an icon slot; the rest are counted as overflow
                if (activeAppWithNotifications < IMAGE_VIEWS.length) {
                    icons[activeAppWithNotifications] = icon;
                    colors[activeAppWithNotifications] = color;
                    packages[activeAppWithNotifications] = apkPackage;
                } else {
                    overflowPackages.add(apkPackage);
                }
                // Counted for overflow apps too, which is what produces the +N label below.
                activeAppWithNotifications++;
            }

            Intent notifyIntent = new Intent(this, NotificationActivity.class);
            notifyIntent.putExtra(NotificationActivity.FROM_NOTIFICATION, true);
            notifyIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            // Request code 0 with FLAG_UPDATE_CURRENT reuses one PendingIntent each time and
            // updates its extras instead of creating a new one.
            PendingIntent notifyPendingIntent = PendingIntent.getActivity(this, 0, notifyIntent, PendingIntent.FLAG_UPDATE_CURRENT);

            NotificationCompat.Builder builder = new NotificationCompat.Builder(this);
            // The total serves both as the plural quantity and as the format argument.
            builder.setContentTitle(String.format(getResources().getQuantityString(R.plurals.n_notifications, totalActiveNotifications), totalActiveNotifications));
            builder.setContentText(String.format(getResources().getQuantityString(R.plurals.n_notifications_full, totalActiveNotifications), totalActiveNotifications));


            RemoteViews contentView = new RemoteViews(getPackageName(), R.layout.notification);

            for (int i = 0; i < IMAGE_VIEWS.length; ++i) {
                String nextPackage = packages[i];
                int nextView = IMAGE_VIEWS[i];
                // Empty slots are hidden but keep their space in the layout.
                if (nextPackage == null) {
                    contentView.setViewVisibility(nextView, View.INVISIBLE);
                } else {
                    contentView.setViewVisibility(nextView, View.VISIBLE);
                    setBackgroundColor(contentView, nextView, colors[i]);
                    try {
                        // Loads the icon resource from the posting app's resources; if the package
                        // is gone, the ID is missing or the drawable is not a BitmapDrawable, the
                        // catch shows this app's ic_notifications_white_24dp drawable instead.
                        BitmapDrawable drawable = (BitmapDrawable) getPackageManager().getResourcesForApplication(nextPackage).getDrawable(icons[i]);
                        contentView.setImageViewBitmap(nextView, drawable.getBitmap());
                        // Called after the slot's bitmap is set, because RemoteViews replays its
                        // actions in order.
                        setIconColor(contentView, nextView);
                    } catch (Exception e) {
                        Log.d("DEBUG", "Not found icon " + icon + " in package " + nextPackage);
                        contentView.setImageViewResource(nextView, R.drawable.ic_notifications_white_24dp);
                    }
                }
            }

            // With the six apps above, 6 minus 5 slots gives +1; with five or fewer apps the label
            // is hidden.
            if (activeAppWithNotifications > IMAGE_VIEWS.length) {
                contentView.setViewVisibility(R.id.global_notification_overflow_text, View.VISIBLE);
                contentView.setTextViewText(R.id.global_notification_overflow_text, "+" + (activeAppWithNotifications - IMAGE_VIEWS.length));
            } else {
                contentView.setViewVisibility(R.id.global_notification_overflow_text, View.INVISIBLE);
            }

            contentView.setTextViewText(R.id.title, String.format(getResources().getQuantityString(R.plurals.n_notifications, totalActiveNotifications), totalActiveNotifications));

            builder.setContent(contentView);

            builder.setAutoCancel(true);
            builder.setVisibility(NotificationCompat.VISIBILITY_PUBLIC);
            builder.setOngoing(true);
            builder.setSmallIcon(R.drawable.ic_notifications_white_24dp);
            builder.setColor(getResources().getColor(R.color.colorPrimary));
            builder.setContentIntent(notifyPendingIntent);
            notificationManager.notify(NOTIFICATION_TAG, NOTIFICATION_ID, builder.build());
        }
    }

    /**
     * Checks overflow first, then the filled slots; a package is counted once however many
     * notifications it posts.
     */
    private static boolean hasPackage(String apkPackage) {
        if (overflowPackages.contains(apkPackage)) {
            return true;
        }
        for (int i = 0; i < IMAGE_VIEWS.length; ++i) {
            if (packages[i] != null && packages[i].equals(apkPackage)) {
                return true;
            }
        }
        return false;
    }

    private void clearAll() {
        NotificationManagerCompat notificationManager = NotificationManagerCompat.from(this);
        notificationManager.cancel(NOTIFICATION_TAG, NOTIFICATION_ID);

        activeAppWithNotifications = 0;
        totalActiveNotifications = 0;
        // Only packages is reset: icons and colors keep their old values, but they are ignored
        // until a slot's package is set again, which overwrites them.
        Arrays.fill(packages, null);
        overflowPackages.clear();
    }

    /**
     * Starts the CLEAR action, which cancels the summary and resets all counters on the worker
     * thread.
     */
    public static void clearAllNotifications() {
        Intent notificationProcessIntent = new Intent(NotificationManagerApplication.getContext(), NotifierService.class);
        notificationProcessIntent.setAction(NotifierService.NOTIFICATION_ACTION_CLEAR);
        NotificationManagerApplication.getContext().startService(notificationProcessIntent);
    }

    /**
     * Copies the notification's icon, package and color together with the delta into extras and
     * starts the service through the application context.
     */
    public static void processNotificationDelta(int delta, Notification notification) {
        Intent notificationProcessIntent = new Intent(NotificationManagerApplication.getContext(), NotifierService.class);
        notificationProcessIntent.setAction(NotifierService.NOTIFICATION_ACTION_ADD);

        notificationProcessIntent.putExtra(NotifierService.NOTIFICATION_DELTA_EXTRA, delta);
        notificationProcessIntent.putExtra(NotifierService.NOTIFICATION_ICON_EXTRA, notification.icon);
        notificationProcessIntent.putExtra(NotifierService.NOTIFICATION_PACKAGE_EXTRA, notification.apkPackage);
        notificationProcessIntent.putExtra(NotifierService.NOTIFICATION_COLOR_EXTRA, notification.color);

        NotificationManagerApplication.getContext().startService(notificationProcessIntent);
    }
}
