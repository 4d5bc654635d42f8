/*
 * Retrofit declaration of the backend endpoints that ClientEllarel calls. Club info and forecasts
 * are converted into model objects. Device registration returns the raw Response, and competition
 * sign-up is a form-encoded POST.
 */
package fr.ellarel.android.ellarel.ws;

import fr.ellarel.android.ellarel.model.ClubInfo;
import fr.ellarel.android.ellarel.model.WeatherForecast;

import java.util.List;

import retrofit.client.Response;
import retrofit.http.Field;
import retrofit.http.FormUrlEncoded;
import retrofit.http.GET;
import retrofit.http.POST;
import retrofit.http.Path;
import retrofit.http.Query;

/**
 * Paths are resolved against ClientEllarel.baseUrl. The club and token fill URL path segments.
 */
public interface ClientEllarelService {

	@GET("/info/{club}")
	ClubInfo getInfo(@Path("club") String club);

	@GET("/weather/forecast/{club}")
	List<WeatherForecast> getWeatherForecast(@Path("club") String club);

	/**
	 * The platform segment is fixed as android. Name, client id and build travel as query
	 * parameters after the path.
	 */
	@GET("/device/register/{club}/android/{token}")
	Response register(@Path("club") String club, @Path("token") String deviceToken, @Query("name") String name, @Query("client_id") String clientId,
			@Query("build") String build);

	@GET("/device/unregister/{club}/android/{token}")
	Response unregister(@Path("club") String club, @Path("token") String deviceToken);

	/**
	 * FormUrlEncoded is required for the Field parameters, which go in the request body rather
	 * than in the URL.
	 */
	@FormUrlEncoded
	@POST("/competition/register/{club}")
	Response registerCompetition(@Path("club") String club, @Field("competition_name") String competitionName, @Field("competition_date") String competitionDate,
			@Field("full_name") String name, @Field("phone") String phone, @Field("email") String email, @Field("licence") String licence,
			@Field("index") String index, @Field("slot") String slot);

}
