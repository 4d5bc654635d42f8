/*
 * Static accessors over the default SharedPreferences for the user's profile and login data, the
 * device registration id, and flags recording which guided tours were shown. Every string getter
 * falls back to an empty string for a missing key, and every setter commits synchronously.
 */
package fr.ellarel.android.ellarel.helper;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

public class Preferences {
	/**
	 * The device id and app version keys are public so the GCM registration code can read and
	 * write them directly.
	 */
	public static final String PREFS_DEVICE_ID = "deviceId"; 
	public static final String PREFS_APP_VERSION = "app_version";

	private static final String PREFS_INDEX = "index"; 
	private static final String PREFS_LICENCE = "licence";
	private static final String PREFS_FULL_NAME = "fullname"; 
	private static final String PREFS_USERNAME = "username"; 
	private static final String PREFS_PHONE = "phone";
	private static final String PREFS_EMAIL = "email"; 
	private static final String PREFS_USERID = "userid";

	/**
	 * Tour keys are passed as the tour argument to hasPlayedTour and recordTourPlayed, each stored
	 * as its own boolean.
	 */
	public static final String PREFS_PLANNING_TOUR = "planning_tour"; 
	public static final String PREFS_HOME_TOUR = "home_tour";

	public static String getUserId(Context context) {
		return getString(context, PREFS_USERID);
	}
	public static String getUserName(Context context) {
		return getString(context, PREFS_USERNAME);
	}
	public static String getFullName(Context context) {
		return getString(context, PREFS_FULL_NAME);
	}
	public static String getPhone(Context context) {
		return getString(context, PREFS_PHONE);
	}
	public static String getEmail(Context context) {
		return getString(context, PREFS_EMAIL);
	}
	public static String getLicence(Context context) {
		return getString(context, PREFS_LICENCE);
	}
	public static String getIndex(Context context) {
		return getString(context, PREFS_INDEX);
	}
	/**
	 * This class has no setter for the device id; registration writes it together with the app
	 * version.
	 */
	public static String getDeviceId(Context context) {
		return getString(context, PREFS_DEVICE_ID);
	}
	public static void setUserId(Context context, String value) {
		setString(context, PREFS_USERID, value);
	}
	public static void setUserName(Context context, String value) {
		setString(context, PREFS_USERNAME, value);
	}
	public static void setFullName(Context context, String value) {
		setString(context, PREFS_FULL_NAME, value);
	}
	public static void setPhone(Context context, String value) {
		setString(context, PREFS_PHONE, value);
	}
	public static void setEmail(Context context, String value) {
		setString(context, PREFS_EMAIL, value);
	}
	public static void setLicence(Context context, String value) {
		setString(context, PREFS_LICENCE, value);
	}
	public static void setIndex(Context context, String value) {
		setString(context, PREFS_INDEX, value);
	}
	
	/**
	 * Returns false until recordTourPlayed has stored true for that key.
	 */
	public static boolean hasPlayedTour(Context context, String tour) {
		final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
		return prefs.getBoolean(tour, false);
	}
	
	public static void recordTourPlayed(Context context, String tour) {
		final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean(tour, true);
        editor.commit();		
	}
	
	/**
	 * Login data counts as present only when both user id and user name are non-empty; a key never
	 * written reads as empty and fails the check.
	 */
	public static boolean hasAuthData(Context context) {
		return getUserId(context).length() > 0 && getUserName(context).length() > 0;
	}
	
	private static String getString(Context context, String param) {
		final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
		return prefs.getString(param, "");
	}
	/**
	 * commit writes on the calling thread and its boolean result is ignored.
	 */
	private static void setString(Context context, String param, String value) {
		final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString(param, value);
        editor.commit();
	}
}
