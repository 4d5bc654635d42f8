/*
 * Retrofit declaration of the booking service endpoints; every call is a GET with query
 * parameters, and Client2GT builds the proxy. Methods that return Response hand back the raw body
 * for manual parsing. The other methods are converted by Retrofit's converter into model types.
 */
package fr.ellarel.android.ellarel.ws;

import fr.ellarel.android.ellarel.model.CourseBooking;
import fr.ellarel.android.ellarel.model.CourseSlot;
import fr.ellarel.android.ellarel.model.Friend;

import java.util.List;

import retrofit.client.Response;
import retrofit.http.GET;
import retrofit.http.Query;

public interface Client2GTService {

	@GET("/login.php")
	Response checkLogin(@Query("id") String clubUserId, @Query("name") String cardNumber);

	@GET("/friends.php")
	List<Friend> getFriends(@Query("id") String clubUserId);

	/**
	 * Client2GT passes the same yyyyMMdd day as both startdate and enddate.
	 */
	@GET("/slots.php")
	List<CourseSlot> getCourseSlots(@Query("id_player") String clubUserId, @Query("course_id") String courseId, @Query("startdate") String startDate,
			@Query("enddate") String endDate);

	@GET("/buggies.php")
	Response getAvailableCarts(@Query("startdate") String date);

	/**
	 * Booking is a GET too. Partner data goes in user_id, and buggy is 1 or 0.
	 */
	@GET("/book.php")
	Response bookCourse(@Query("id_booker") String clubUserId, @Query("course_id") String courseId, @Query("start_date") String startDate,
			@Query("user_id") String partnerData, @Query("buggy") int buggyRequired);

	@GET("/teetimes.php")
	List<CourseBooking> getCourseBookings(@Query("player_id") String clubUserId);

	/**
	 * Client2GT treats a null return here as a successful cancellation.
	 */
	@GET("/cancel.php")
	Response2GT cancelCourseBooking(@Query("booking_id") String bookingId);

}
