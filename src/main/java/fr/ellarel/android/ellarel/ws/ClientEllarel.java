/*
 * Static helpers for the app's own backend. Each call builds a fresh Retrofit proxy over OkHttp
 * with 5-second timeouts against baseUrl, then makes one request. getInfo and getWeatherForecast
 * let exceptions reach the caller. The registration and competition calls catch any exception, log
 * it at debug level, and return null or nothing.
 */
package fr.ellarel.android.ellarel.ws;

import android.content.Context;
import android.util.Log;

import com.squareup.okhttp.OkHttpClient;

import fr.ellarel.android.ellarel.BuildConfig;
import fr.ellarel.android.ellarel.helper.Preferences;
import fr.ellarel.android.ellarel.model.ClubInfo;
import fr.ellarel.android.ellarel.model.WeatherForecast;

import java.util.List;
import java.util.concurrent.TimeUnit;

import retrofit.RestAdapter;
import retrofit.client.OkClient;
import retrofit.client.Response;

public class ClientEllarel {

	/**
	 * Public and mutable: buildService reads it on every call, so a change applies to the next
	 * request. getUrl joins by plain concatenation, and since the value ends with a slash, paths
	 * given to it should not start with one.
	 */
	public static String baseUrl = "https://admin.golfapp.example/";

	public static String getUrl(String path) {
		return baseUrl + path;
	}

	public static ClubInfo getInfo(String club) {
		ClientEllarelService service = buildService();
		return service.getInfo(club);
	}

	public static List<WeatherForecast> getWeatherForecast(String club) {
		ClientEllarelService service = buildService();
		return service.getWeatherForecast(club);
	}

	/**
	 * The user name and id come from Preferences. Any failure, network errors included, is logged
	 * and gives null, so a null return does not show the cause.
	 */
	public static Response register(Context activity, String club, String deviceToken) {
		try {
			ClientEllarelService service = buildService();
			String userName = Preferences.getUserName(activity);
			String clientId = Preferences.getUserId(activity);
			// Missing user name or id are sent as empty strings rather than omitted. The build
			// parameter is the version code.
			return service.register(club, deviceToken, userName == null ? "" : userName, clientId == null ? "" : clientId,
					String.format("%d", BuildConfig.VERSION_CODE));
		} catch (Exception e) {
			Log.d("Ellarel", e.toString());
			return null;
		}
	}

	/**
	 * The Response is ignored, and a failed unregister is only logged at debug level.
	 */
	public static void unregister(String club, String deviceToken) {
		try {
			ClientEllarelService service = buildService();
			service.unregister(club, deviceToken);
		} catch (Exception e) {
			Log.d("Ellarel", e.toString());
		}
	}

	/**
	 * All values are passed through unchanged as form fields, and any exception gives null.
	 */
	public static Response registerCompetition(String club, String competitionName, String competitionDate, String fullName, String phone, String email,
			String licence, String index, String slot) {
		try {
			ClientEllarelService service = buildService();
			return service.registerCompetition(club, competitionName, competitionDate, fullName, phone, email, licence, index, slot);
		} catch (Exception e) {
			Log.d("Ellarel", e.toString());
			return null;
		}
	}

	/**
	 * Built again on every call with half the timeouts of Client2GT, so a changed baseUrl is
	 * picked up right away.
	 */
	private static ClientEllarelService buildService() {
		OkHttpClient okHttpClient = new OkHttpClient();
		okHttpClient.setReadTimeout(5, TimeUnit.SECONDS);
		okHttpClient.setConnectTimeout(5, TimeUnit.SECONDS);
		return new RestAdapter.Builder().setEndpoint(baseUrl).setClient(new OkClient(okHttpClient)).setLogLevel(RestAdapter.LogLevel.HEADERS).build()
				.create(ClientEllarelService.class);
	}

}
