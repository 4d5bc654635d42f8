/*
 * Skips payloads whose message is missing or blank, and otherwise builds a notification titled
 * with the current club's name, carrying the full text both as the short line and as expandable
 * big text. It is dismissed when tapped, and because its id is fixed, each new message replaces
 * the one still on screen.
 */
package fr.ellarel.android.ellarel.gcm;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.NotificationCompat;

import com.google.android.gms.gcm.GcmListenerService;

import fr.ellarel.android.ellarel.activity.HomeActivity;
import fr.ellarel.android.ellarel.helper.EllarelApp;

/**
 * Receives the club's push messages and shows each as a notification; tapping it opens Home,
 * which shows the message in an alert.
 */
public class GcmMessageListener extends GcmListenerService {
    /**
     * One fixed id: notify with it replaces any earlier notification from this service instead of
     * adding another.
     */
    private static final int NOTIFICATION_ID = 1;

    @Override
    public void onMessageReceived(String from, Bundle data) {
        String message = data.getString("message");
        // Nothing is shown for a payload without a "message" key or with only whitespace in it.
        if (message == null || message.trim().length() == 0)
            return;

        Intent intent = new Intent(this, HomeActivity.class);
        intent.putExtra(HomeActivity.INTENT_NOTIF_MESSAGE, message);
        // If HomeActivity is already in the task, the activities above it are finished, so the tap
        // lands on Home.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // Request code 0 and FLAG_UPDATE_CURRENT reuse one PendingIntent and overwrite its extras,
        // so tapping opens Home with the latest message text.
        PendingIntent contentIntent = PendingIntent.getActivity(this, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);

        NotificationCompat.Builder builder = new NotificationCompat.Builder(this)
                .setSmallIcon(getApplicationInfo().icon)
                .setContentTitle(EllarelApp.getApplication(this).getCurrentClub().getName())
                .setContentText(message)
                .setStyle(new NotificationCompat.BigTextStyle().bigText(message))
                .setAutoCancel(true)
                .setContentIntent(contentIntent);
        ((NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE)).notify(NOTIFICATION_ID, builder.build());
    }
}
