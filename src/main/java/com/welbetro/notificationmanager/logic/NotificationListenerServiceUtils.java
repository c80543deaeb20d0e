/*
 * Prompts the user to grant notification listener access when this app's package is not among the
 * enabled listener packages.
 */
package com.welbetro.notificationmanager.logic;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.provider.Settings;
import android.support.v4.app.NotificationManagerCompat;
import android.support.v7.app.AlertDialog;

import com.welbetro.notificationmanager.R;

public class NotificationListenerServiceUtils {

    /**
     * Shows a dialog leading to the notification access settings while this app is not an enabled
     * notification listener; shows nothing once access is on.
     */
    public static void checkAndShowServiceDialog(final Context context) {
        // The check compares package names, so an enabled listener service anywhere in this
        // package counts as access.
        if (NotificationManagerCompat.getEnabledListenerPackages(context).contains(context.getPackageName())) {
            return;
        }
        // The negative button's null listener only dismisses the dialog.
        new AlertDialog.Builder(context)
                .setTitle(R.string.label_notification_access)
                .setMessage(R.string.label_notification_access_message)
                .setPositiveButton(R.string.label_open_settings, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        // The settings action opens the system list of notification listeners; the
                        // dialog does not check again once the user returns.
                        context.startActivity(new Intent(Settings.ACTION_NOTIFICATION_LISTENER_SETTINGS));
                    }
                })
                .setNegativeButton(R.string.dialog_btn_cancel, null)
                .show();
    }
}
