/*
 * Covers the course planning screen for a logged-in member of a paid club. It checks the slots and
 * day label when the screen is opened from a Home entry, the availability text of a row, and the
 * move to the next day. It also opens a day given by intent extras. When the first day has no
 * slots, the planning must finish with a result code, and Home must then show the matching
 * message.
 */
package fr.ellarel.android.ellarel;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import fr.ellarel.android.ellarel.activity.CoursePlanningActivity;
import fr.ellarel.android.ellarel.activity.HomeActivity;

import org.junit.Before;
import org.junit.Test;

import stubs.ClubServer;

public class PlanningTest extends AppTestCase {

    @Before
    public void logInMember() {
        backEnd.markPaid("chamonix");
        logIn("1001", "Martin");
    }

    /** Opens a course's planning from its Home entry. */
    private CoursePlanningActivity openPlanning(HomeActivity home, String entry) {
        tapEntry(home, entry);
        Intent intent = nextStarted(home);
        assertEquals(CoursePlanningActivity.class.getName(), intent.getComponent().getClassName());
        return start(CoursePlanningActivity.class, intent);
    }

    /**
     * Builds the row through the adapter instead of reading the ListView's children, so it works
     * for rows that are not laid out. It returns the text of the availability label.
     */
    private static String availability(ListView planning, int position) {
        View row = planning.getAdapter().getView(position, null, planning);
        return ((TextView) row.findViewById(R.id.availability)).getText().toString();
    }

    @Test
    public void courseEntryShowsTheDaySlotsAndNextDayMovesOn() {
        // Another member, 1002, books ClubServer.start(1, "09:00"). Today's row 1 must still read
        // "Libre", while row 1 on the next day must read "3 places libres".
        clubServer.book("1", ClubServer.start(1, "09:00"), "1002", false);
        HomeActivity home = start(HomeActivity.class, new Intent());
        CoursePlanningActivity planning = openPlanning(home, "Réserver 18 trous");
        ListView list = (ListView) planning.findViewById(R.id.planning);
        // Each day must hold ten slots. Waiting on the count also covers the moment before the
        // adapter is set.
        waitUntil("the slots", () -> list.getAdapter() != null && list.getAdapter().getCount() == 10);
        assertEquals("Planning 18 trous", planning.getTitle().toString());
        assertEquals("Aujourd'hui", ((TextView) planning.findViewById(R.id.day)).getText().toString());
        assertEquals("Libre", availability(list, 1));

        planning.onNextDay(null);
        // The next day loads later, so the test waits for the new row text before it checks the
        // "Demain" label and the now visible previous-day button.
        waitUntil("the next day", () -> "3 places libres".equals(availability(list, 1)));
        assertEquals("Demain", ((TextView) planning.findViewById(R.id.day)).getText().toString());
        assertEquals(View.VISIBLE, planning.findViewById(R.id.prev).getVisibility());
    }

    @Test
    public void dayOffsetInTheIntentOpensThatDay() {
        clubServer.book("1", ClubServer.start(1, "09:00"), "1002", false);
        // Opens the first course directly, without Home, with both offsets set to 1. The label
        // must read "Demain", and row 1 must match the next-day row of the previous test.
        Intent intent = new Intent().putExtra(CoursePlanningActivity.INTENT_COURSE, club().getCourses().get(0))
                .putExtra("day_offset", 1).putExtra("prev_day_offset", 1);
        CoursePlanningActivity planning = start(CoursePlanningActivity.class, intent);
        ListView list = (ListView) planning.findViewById(R.id.planning);
        waitUntil("the slots", () -> list.getAdapter() != null && list.getAdapter().getCount() == 10);
        assertEquals("Demain", ((TextView) planning.findViewById(R.id.day)).getText().toString());
        assertEquals("3 places libres", availability(list, 1));
    }

    @Test
    public void firstDayWithoutSlotsClosesThePlanning() {
        // With course "3" closed on the server, the Compact entry must lead to a planning that
        // finishes itself with R.string.bookings_closed as its result code.
        clubServer.close("3");
        HomeActivity home = start(HomeActivity.class, new Intent());
        tapEntry(home, "Réserver Compact");
        Intent request = nextStarted(home);
        CoursePlanningActivity planning = start(CoursePlanningActivity.class, request);
        waitUntil("the planning to close", planning::isFinishing);
        assertEquals(R.string.bookings_closed, shadowOf(planning).getResultCode());

        // Robolectric does not deliver the result on its own. receiveResult hands the planning's
        // result code to Home's onActivityResult, after which the closed message must appear.
        shadowOf(home).receiveResult(request, shadowOf(planning).getResultCode(), null);
        waitUntil("the error on Home", () -> texts(home.getWindow().getDecorView())
                .contains("Les réservations sont fermées pour ce parcours."));
    }
}
