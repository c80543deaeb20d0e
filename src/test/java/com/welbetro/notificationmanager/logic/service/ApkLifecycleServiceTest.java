/*
 * Plays package add and remove broadcasts through ApkLifecycleReceiver, which starts
 * ApkLifecycleService, then runs that service's intent by hand. An added package that the package
 * manager knows enters the tracker and the AppModel table. Removal drops it from the tracker and
 * marks its row hidden, and a later add shows it again.
 */
package com.welbetro.notificationmanager.logic.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;

import com.activeandroid.query.Select;
import com.welbetro.notificationmanager.data.AppTestBase;
import com.welbetro.notificationmanager.model.AppModel;

import org.junit.Test;
import org.robolectric.Robolectric;

public class ApkLifecycleServiceTest extends AppTestBase {
    private static final String PKG = "com.example.game";

    private void broadcast(String action) {
        // The package name travels as a package: URI, the form used by the system's package
        // broadcasts.
        new ApkLifecycleReceiver().onReceive(app, new Intent(action, Uri.parse("package:" + PKG)));
        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(ApkLifecycleService.class.getName(), started.getComponent().getClassName());
        // The started intent is only recorded, so it is handled here directly on a created service
        // instance.
        Robolectric.buildService(ApkLifecycleService.class, started).create().get().onHandleIntent(started);
    }

    private static AppModel stored() {
        return new Select().from(AppModel.class).where("package = ?", PKG).executeSingle();
    }

    @Test
    public void installedPackageIsTrackedAndRemovedOneHidden() {
        installPackage(PKG, "Game", false);
        broadcast(Intent.ACTION_PACKAGE_ADDED);
        assertEquals("Game", tracker().getMemberByPackage(PKG).name);
        assertFalse(stored().hidden);

        broadcast(Intent.ACTION_PACKAGE_REMOVED);
        assertNull(tracker().getMemberByPackage(PKG));
        // Removal keeps the row but marks it hidden.
        assertTrue(stored().hidden);
    }

    @Test
    public void unknownPackageIsSkippedAndReinstalledOneTrackedAgain() {
        broadcast(Intent.ACTION_PACKAGE_ADDED);
        // An add for a package the package manager does not know stores nothing.
        assertNull(stored());

        installPackage(PKG, "Game", false);
        // Reloaded so the package is tracked before it is removed and added again.
        reloadTracker();
        broadcast(Intent.ACTION_PACKAGE_REMOVED);
        broadcast(Intent.ACTION_PACKAGE_ADDED);
        // Adding again clears the hidden mark on the same row.
        assertFalse(stored().hidden);
        assertNotNull(tracker().getMemberByPackage(PKG));
    }
}
