package fr.ellarel.android.ellarel.gcm;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.preference.PreferenceManager;
import android.util.Log;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.gcm.GoogleCloudMessaging;

import fr.ellarel.android.ellarel.activity.EllarelActivity;
import fr.ellarel.android.ellarel.helper.Consts;
import fr.ellarel.android.ellarel.helper.Preferences;
import fr.ellarel.android.ellarel.ws.ClientEllarel;

import java.io.IOException;

import retrofit.client.Response;

public class GcmAccess {
    private static final String GCM_SENDER_ID = "YOUR_GCM_SENDER_ID";

    private GoogleCloudMessaging gcm = null;
    private static final int PLAY_SERVICES_RESOLUTION_REQUEST = 9000;
    private String regid;

    /**
     * Initialize the GCM service with the specified activity.
     * 
     * Checks that Google Play Services are available and, if so, registers with GCM
     * in the background.
     * 
     * @param activity The current activity
     */
    public void initGcm(EllarelActivity activity) {
        if (checkPlayServices(activity)) {
            gcm = GoogleCloudMessaging.getInstance(activity);
            registerInBackground(activity);
        }
    }

    /**
     * Checks that Google Play Services are installed for the provided activity.
     * 
     * Shows a dialog to enable Google Play Services if the error is recoverable by the user.
     * 
     * @param activity The current activity
     * @return True if Google Play Services is installed, false otherwise.
     */
    public boolean checkPlayServices(Activity activity) {
        int resultCode = GooglePlayServicesUtil.isGooglePlayServicesAvailable(activity);
        if (resultCode != ConnectionResult.SUCCESS) {
            if (GooglePlayServicesUtil.isUserRecoverableError(resultCode)) {
                GooglePlayServicesUtil.getErrorDialog(resultCode, activity, PLAY_SERVICES_RESOLUTION_REQUEST).show();
            } else {
                Log.i(Consts.LOG_TAG, "This device is not supported.");
            }
            return false;
        }
        return true;
    }

    /**
     * Gets the current registration ID for application on GCM service, if there is one.
     *
     * @return registration ID, or empty string if there is no existing registration ID
     *         (or, when checkAppVersion is set, if it was stored by another app version).
     */
    private String getRegistrationId(Context context, boolean checkAppVersion) {
        final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        String registrationId = prefs.getString(Preferences.PREFS_DEVICE_ID, "");
        if (registrationId.length() == 0) {
            return "";
        }

        // Check if app was updated; if so, it must clear the registration ID since the existing
        // regID is not guaranteed to work with the new app version.
        if (checkAppVersion) {
            // The default Integer.MIN_VALUE makes a missing version count as a mismatch, assuming
            // no real versionCode equals it.
            int registeredVersion = prefs.getInt(Preferences.PREFS_APP_VERSION, Integer.MIN_VALUE);
            int currentVersion = getAppVersion(context);
            if (registeredVersion != currentVersion) {
                return "";
            }
        }
        return registrationId;
    }

    /**
     * @return Application's version code from the {@code PackageManager}.
     */
    private static int getAppVersion(Context context) {
        try {
            // Flag 0 requests no extra package data; only versionCode is read.
            PackageInfo packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            return packageInfo.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            // Should never happen
            throw new RuntimeException("Could not get package name: " + e);
        }
    }

    /**
     * Registers the application with GCM servers asynchronously.
     * <p>
     * When the server registration succeeds, stores the registration ID and the app
     * versionCode in the application's shared preferences.
     */
    private void registerInBackground(final EllarelActivity activity) {
        // Registration runs off the UI thread because gcm.register and the server calls block on
        // the network.
        new AsyncTask<Object, Object, Object>() {
            @Override
            protected Object doInBackground(Object... arg0) {
                String msg = "";
                try {
                    // gcm is null here when registerInBackground runs without initGcm having set
                    // it first.
                    if (gcm == null) {
                        gcm = GoogleCloudMessaging.getInstance(activity);
                    }
                    regid = gcm.register(GCM_SENDER_ID);
                    msg = "Device registered, registration ID=" + regid;

                    // Deregister
                    String oldId = getRegistrationId(activity, false);
                    if (oldId.length() > 0) {
                        ClientEllarel.unregister(activity.getCurrentClub().getUid(), oldId);
                    }

                    // Register
                    Response result = ClientEllarel.register(activity, activity.getCurrentClub().getUid(), regid);
                    // A null server result leaves the stored ID and version untouched, so the old
                    // ID is retried for unregistering next time.
                    if (result == null) {
                        return msg;
                    }

                    // Persist the regID.
                    final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(activity);
                    SharedPreferences.Editor editor = prefs.edit();
                    editor.putString(Preferences.PREFS_DEVICE_ID, regid);
                    // The version is stored with the ID so getRegistrationId can reject an ID once
                    // the app's versionCode changes.
                    int appVersion = getAppVersion(activity);
                    editor.putInt(Preferences.PREFS_APP_VERSION, appVersion);
                    editor.commit();
                } catch (IOException ex) {
                    msg = "Error :" + ex.getMessage();
                }
                return msg;
            }
        }.execute(null, null, null);
    }
}
