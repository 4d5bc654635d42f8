/*
 * Shared log tag, day-period hour limits and a booking cap.
 */
package fr.ellarel.android.ellarel.helper;

public class Consts {
    public static final String LOG_TAG = "Ellarel";

    public static final int DAY_MORNING_END_HOUR = 10;
    public static final int DAY_MIDDAY_END_HOUR = 15;
    public static final int MAX_BOOKINGS = 4;
}
