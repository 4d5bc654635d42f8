/*
 * Application subclass that enables multidex, logs the screen size and loads the golf club
 * catalogue so any context can reach the current club.
 */
package fr.ellarel.android.ellarel.helper;

import android.app.Application;
import android.content.Context;
import android.support.multidex.MultiDex;
import android.util.DisplayMetrics;
import android.util.Log;

import fr.ellarel.android.ellarel.model.GolfClub;

public class EllarelApp extends Application {
	/**
	 * The cast works only if the application context is an EllarelApp.
	 */
	public static EllarelApp getApplication(Context activity) {
		return (EllarelApp)activity.getApplicationContext();
	}

	private GolfIdentifier golfIdentifier;
	
	@Override 
	protected void attachBaseContext(Context base) {
		super.attachBaseContext(base);
		MultiDex.install(this);
	}
	
	@Override
	public void onCreate() {
		DisplayMetrics metrics = getResources().getDisplayMetrics();
		// Dividing pixels by density gives dp, e.g. 1080 px at density 3.0 is 360 dp.
		float widthDp = metrics.widthPixels / metrics.density;
		float heightDp = metrics.heightPixels / metrics.density;

		Log.d(Consts.LOG_TAG, String.format("Screen size (px): %dx%d", metrics.widthPixels, metrics.heightPixels));
		Log.d(Consts.LOG_TAG, String.format("Screen size (dp): %dx%d", (int)widthDp, (int)heightDp));

		super.onCreate();
		// On failure the error is only logged and golfIdentifier stays null, which getCurrentClub
		// dereferences.
		try {
			golfIdentifier = new GolfIdentifier(this);
		} catch (Exception e) {
			Log.w(Consts.LOG_TAG, Utils.exceptionStacktraceToString(e));
		}
	}
	
	public GolfClub getCurrentClub() {
		return golfIdentifier.currentClub();
	}
}
