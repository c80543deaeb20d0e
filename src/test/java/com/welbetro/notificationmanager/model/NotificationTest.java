/*
 * Checks Notification.setColor: a colour of 0, which is fully transparent, is stored as opaque
 * grey 0xFF9E9E9E, while an opaque colour such as 0xFF112233 is kept unchanged.
 */
package com.welbetro.notificationmanager.model;

import static org.junit.Assert.assertEquals;

import com.welbetro.notificationmanager.data.AppTestBase;

import org.junit.Test;

public class NotificationTest extends AppTestBase {

    @Test
    public void transparentColorBecomesOpaqueGrey() {
        Notification notification = new Notification();
        notification.setColor(0);
        assertEquals(0xFF9E9E9E, notification.color);
        notification.setColor(0xFF112233);
        assertEquals(0xFF112233, notification.color);
    }
}
