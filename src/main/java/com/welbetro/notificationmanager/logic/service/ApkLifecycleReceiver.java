/*
 * Forwards package install and removal broadcasts to ApkLifecycleService, passing the package name
 * and the broadcast action as extras.
 */
package com.welbetro.notificationmanager.logic.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class ApkLifecycleReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        String data = intent.getDataString();
        // Data strings have the form package:com.example.app; cutting the prefix leaves
        // com.example.app.
        String apkPackage = data.substring("package:".length());

        Intent lifecycleIntent = new Intent(context, ApkLifecycleService.class);
        lifecycleIntent.putExtra("package", apkPackage);
        lifecycleIntent.putExtra("action", intent.getAction());
        context.startService(lifecycleIntent);
    }
}
