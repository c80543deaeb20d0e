/*
 * Checks what the application sets up at start: GroupManager and NotificationProcessor registered
 * in GlobalContext, and a package tracker that, once reloaded, stores installed packages as
 * AppModel rows and tags system packages.
 */
package com.welbetro.notificationmanager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.activeandroid.query.Select;
import com.welbetro.notificationmanager.data.AppTags;
import com.welbetro.notificationmanager.data.AppTestBase;
import com.welbetro.notificationmanager.data.GlobalContext;
import com.welbetro.notificationmanager.logic.GroupManager;
import com.welbetro.notificationmanager.logic.NotificationProcessor;
import com.welbetro.notificationmanager.model.AppModel;

import org.junit.Test;

public class NotificationManagerApplicationTest extends AppTestBase {

    @Test
    public void startRegistersServicesAndLoadsInstalledPackages() {
        assertNotNull(GlobalContext.getInstance().getObject(GroupManager.class));
        assertNotNull(GlobalContext.getInstance().getObject(NotificationProcessor.class));
        installPackage("com.example.mail", "Mail", false);
        installPackage("com.example.system", "System UI", true);
        // The packages are installed after the tracker's first load, so they appear only after
        // this reload.
        reloadTracker();

        AppModel mail = new Select().from(AppModel.class).where("package = ?", "com.example.mail").executeSingle();
        assertEquals("Mail", mail.name);
        // Only the package installed with the system flag gets the SYSTEM tag; the plain one has
        // no tags at all.
        assertTrue(tracker().getMemberByPackage("com.example.system").tags.contains(AppTags.SYSTEM));
        assertTrue(tracker().getMemberByPackage("com.example.mail").tags.isEmpty());
    }
}
