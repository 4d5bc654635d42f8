/*
 * Client for the course booking web service. Each call goes through a Retrofit proxy built over
 * OkHttp with 10-second timeouts, and returns either the model list Retrofit converts or a value
 * picked with Gson from the raw body text. Login success is kept in a static flag that all
 * instances share. Lesson types are built locally, and lesson slots live in a static in-memory
 * list that bookLesson updates.
 */
package fr.ellarel.android.ellarel.ws;

import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.squareup.okhttp.OkHttpClient;

import fr.ellarel.android.ellarel.helper.Utils;
import fr.ellarel.android.ellarel.model.CourseBooking;
import fr.ellarel.android.ellarel.model.CourseSlot;
import fr.ellarel.android.ellarel.model.Friend;
import fr.ellarel.android.ellarel.model.GolfCourse;
import fr.ellarel.android.ellarel.model.LessonSlot;
import fr.ellarel.android.ellarel.model.LessonType;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.concurrent.TimeUnit;

import retrofit.RestAdapter;
import retrofit.client.OkClient;
import retrofit.client.Response;

public class Client2GT {

	/**
	 * Outcome of a course booking: a success flag and, when given, the server's refusal text. It
	 * is an inner class, so creating one needs a Client2GT instance.
	 */
	public class Result {
		public boolean success;
		public String message;

		public Result(boolean success, String message) {
			this.success = success;
			this.message = message;
		}
	}

	/**
	 * Static, so one successful checkLogin is visible to every instance through
	 * isAuthDataValidated until the next checkLogin overwrites it.
	 */
	private static boolean authDataValidated;
	/**
	 * Shared by all instances: filled on the first getLessonSlots call and kept for the life of
	 * the process.
	 */
	private static List<LessonSlot> slots = new ArrayList<>();
	private Client2GTService service;

	public static boolean isAuthDataValidated() {
		return authDataValidated;
	}

	public Client2GT(String endpoint) {
		service = buildService(endpoint);
	}

	public boolean checkLogin(String clubUserId, String cardNumber) {
		Response response = service.checkLogin(clubUserId, cardNumber);
		String responseAsString = responseAsString(response);
		Gson gson = new Gson();
		JsonArray json = gson.fromJson(responseAsString, JsonArray.class);
		// The body must be a one-element JSON array, and getAsInt reads that element, so [1]
		// validates and [0] does not. An empty body parses to null and gives false. An array with
		// more or fewer elements makes getAsInt throw, and the exception reaches the caller.
		authDataValidated = json != null && json.getAsInt() == 1;
		return authDataValidated;
	}

	public List<Friend> getFriends(String clubUserId) {
		return service.getFriends(clubUserId);
	}

	public List<CourseSlot> getCourseSlots(String clubUserId, GolfCourse course, Date date) {
		// The date is sent as yyyyMMdd in the default time zone. The same value goes as both start
		// and end, so only one day is asked for.
		String dateFormatted = new SimpleDateFormat("yyyyMMdd").format(date);
		return service.getCourseSlots(clubUserId, course.getCourseId(), dateFormatted, dateFormatted);
	}

	public int getAvailableCarts(Date date) {
		String dateFormatted = new SimpleDateFormat("yyyyMMdd").format(date);
		Response response = service.getAvailableCarts(dateFormatted);
		String responseAsString = responseAsString(response);
		Gson gson = new Gson();
		JsonArray json = gson.fromJson(responseAsString, JsonArray.class);
		// Follows the same one-element array rule as checkLogin, and an empty body counts as 0
		// carts.
		return json != null ? json.getAsInt() : 0;
	}

	public Result bookCourse(String clubUserId, String courseId, CourseSlot slot, String partnerData, boolean buggyRequired) {
		// The buggy flag is sent as 1 or 0.
		Response response = service.bookCourse(clubUserId, courseId, slot.getRawDate(), partnerData, buggyRequired ? 1 : 0);
		String responseAsString = responseAsString(response);
		Gson gson = new Gson();
		JsonObject json = gson.fromJson(responseAsString, JsonObject.class);
		// Null comes from an empty body. A booking_id key means the booking was made, and a reason
		// key carries the server's refusal text.
		if (json == null) {
			return new Result(false, null);
		} else if (json.has("booking_id")) {
			return new Result(true, null);
		} else if (json.has("reason")) {
			return new Result(false, json.get("reason").getAsString());
		} else {
			Log.i("Ellarel", "Booking error. Reason: " + json.toString());
			return new Result(false, null);
		}
	}

	public List<CourseBooking> getCourseBookings(String clubUserId) {
		return service.getCourseBookings(clubUserId);
	}

	public boolean cancelCourseBooking(String bookingId) {
		// Success means the call returned no parsed body.
		return service.cancelCourseBooking(bookingId) == null;
	}

	public List<LessonType> getLessonTypes(String clubUserId) {
		// clubUserId is not used. Arrays.asList gives a fixed-size list, so callers cannot add or
		// remove entries.
		return Arrays.asList(new LessonType[] { new LessonType("1", "F. Golfeur"), new LessonType("2", "Performance 1"), new LessonType("3", "Performance 2"),
				new LessonType("4", "Individuel") });
	}

	public List<LessonSlot> getLessonSlots(String clubUserId, String typeId) {
		// Fake data: builds a random set of slots once and serves it afterwards
		if (slots.size() == 0) {
			for (int i = 0; i < 20; i++) {
				// Ids run from "0" to "19", and the site is always null. Each day offset is 0 to
				// 9, and places are max(0, r*8-2) truncated, so 0 to 5: r=0.1 gives -1.2, which
				// becomes 0, and r=0.9 gives 5.2, which becomes 5.
				slots.add(new LessonSlot(String.format("%d", i), Utils.offsetDate((int) (Math.random() * 10)), null, getRandomTeacher(), (int) Math.max(0,
						Math.random() * 8 - 2)));
			}
		}

		// Returns the shared list itself, so decrements made by bookLesson show in lists that
		// callers already hold.
		return slots;
	}

	/**
	 * Matches by id rather than identity, lowers only the first match, and returns true whether or
	 * not any slot matched.
	 */
	public boolean bookLesson(LessonSlot slot) {
		for (LessonSlot s : slots) {
			if (s.getId().equals(slot.getId())) {
				s.decreaseAvailablePlaces();
				break;
			}
		}

		return true;
	}

	private Client2GTService buildService(String endpoint) {
		OkHttpClient okHttpClient = new OkHttpClient();
		okHttpClient.setReadTimeout(10, TimeUnit.SECONDS);
		okHttpClient.setConnectTimeout(10, TimeUnit.SECONDS);
		return new RestAdapter.Builder().setEndpoint(endpoint).setClient(new OkClient(okHttpClient)).setLogLevel(RestAdapter.LogLevel.HEADERS).build()
				.create(Client2GTService.class);
	}

	private String getRandomSite() {
		double random = Math.random();
		return random < 0.33 ? null : random < 0.66 ? "Uriage" : "Bresson";
	}

	private String getRandomTeacher() {
		double random = Math.random();
		// Thresholds give roughly 53%, 13% and 34% for the three teachers.
		return random < 0.53 ? "Coach A" : random < 0.66 ? "Coach B" : "Coach C";
	}

	/**
	 * Joins the body lines without their line breaks, which leaves JSON readable. A read error is
	 * printed, and whatever was read so far is returned, possibly empty.
	 */
	private String responseAsString(Response response) {
		StringBuilder builder = new StringBuilder();
		BufferedReader reader;
		try {
			reader = new BufferedReader(new InputStreamReader(response.getBody().in()));
			String line = null;
			try {
				while ((line = reader.readLine()) != null) {
					builder.append(line);
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		} catch (IOException e) {
			e.printStackTrace();
		}

		return builder.toString();
	}

}
