/*
 * Checks push messaging in two steps. With an old device id registered on the back end and stored
 * in preferences, starting Home must register a new id, drop the old one, and store the member's
 * id, name and app version 23. Then a RECEIVE intent must resolve to GcmMessageListener. The
 * service must post a notification whose tap intent opens Home and shows the message in a dialog.
 */
package fr.ellarel.android.ellarel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.preference.PreferenceManager;

import fr.ellarel.android.ellarel.activity.HomeActivity;
import fr.ellarel.android.ellarel.gcm.GcmMessageListener;
import fr.ellarel.android.ellarel.helper.Preferences;
import fr.ellarel.android.ellarel.ws.ClientEllarel;

import java.util.Map;

import org.junit.Test;
import org.robolectric.Robolectric;

public class PushTest extends AppTestCase {

    @Test
    public void deviceIsRegisteredAndAMessageOpensHome() {
        backEnd.markPaid("chamonix");
        logIn("1001", "Martin");
        // Registers "old-id" on the back end and stores it locally, so the test can tell when Home
        // replaces it.
        ClientEllarel.register(context(), "chamonix", "old-id");
        PreferenceManager.getDefaultSharedPreferences(context()).edit().putString(Preferences.PREFS_DEVICE_ID, "old-id").commit();

        start(HomeActivity.class, new Intent());
        // The stored device id changes once Home has registered again, and the back end is read
        // only after that.
        waitUntil("the new registration", () -> !Preferences.getDeviceId(context()).equals("old-id"));
        String id = Preferences.getDeviceId(context());
        Map<String, Map<String, String>> devices = backEnd.getDevices();
        assertFalse(devices.containsKey("chamonix/old-id"));
        // Back-end devices are keyed as club name, a slash, then the device id.
        assertEquals("1001", devices.get("chamonix/" + id).get("client_id"));
        assertEquals("Martin", devices.get("chamonix/" + id).get("name"));
        // The stored app version must be 23. The 0 passed here is the default returned when the
        // key is missing.
        assertEquals(23, PreferenceManager.getDefaultSharedPreferences(context()).getInt(Preferences.PREFS_APP_VERSION, 0));

        Intent push = new Intent("com.google.android.c2dm.intent.RECEIVE").putExtra("message", "Parcours fermé cet après-midi");
        // Resolving within the app's own package checks that the manifest routes RECEIVE to the
        // listener service, not just that the class works.
        ResolveInfo listener = context().getPackageManager().resolveService(
                new Intent(push).setPackage(context().getPackageName()), 0);
        assertEquals(GcmMessageListener.class.getName(), listener.serviceInfo.name);
        // Creates the service and delivers the push as a start command with flags 0 and start id
        // 1.
        Robolectric.buildService(GcmMessageListener.class, push).create().startCommand(0, 1);
        NotificationManager manager = (NotificationManager) context().getSystemService(Context.NOTIFICATION_SERVICE);
        Notification notification = shadowOf(manager).getAllNotifications().get(0);
        assertEquals("Parcours fermé cet après-midi", shadowOf(notification).getContentText().toString());

        // The saved intent of the content PendingIntent is what a tap on the notification would
        // launch.
        Intent tap = shadowOf(notification.contentIntent).getSavedIntent();
        start(HomeActivity.class, tap);
        waitUntil("the message", () -> shownDialog() != null && "Parcours fermé cet après-midi".equals(content(shownDialog())));
        assertTrue(tap.getComponent().getClassName().endsWith("HomeActivity"));
    }
}
