/*
 * Checks the "Mes réservations" list for a logged-in member. Three bookings are placed on the club
 * server, and all three must be listed. Tapping one opens BookCourseActivity in read-or-modify
 * mode on that booking's slot. In edit mode two rows are selected and cancelled after a
 * confirmation dialog, which leaves only the unselected booking on the server.
 */
package fr.ellarel.android.ellarel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;

import fr.ellarel.android.ellarel.activity.BookCourseActivity;
import fr.ellarel.android.ellarel.activity.HomeActivity;
import fr.ellarel.android.ellarel.activity.ListCourseBookingActivity;
import fr.ellarel.android.ellarel.model.CourseBooking;
import fr.ellarel.android.ellarel.model.CourseSlot;

import org.junit.Test;

import stubs.ClubServer;

public class CurrentBookingsTest extends AppTestCase {

    /**
     * Depth-first search from root for the first TextView whose text equals text exactly. It
     * returns null when nothing matches, and it is used to reach the "Confirmer" button without
     * knowing its id.
     */
    private static View viewWithText(View root, String text) {
        if (root instanceof android.widget.TextView && text.equals(((android.widget.TextView) root).getText().toString()))
            return root;
        if (root instanceof android.view.ViewGroup)
            for (int i = 0; i < ((android.view.ViewGroup) root).getChildCount(); i++) {
                View found = viewWithText(((android.view.ViewGroup) root).getChildAt(i), text);
                if (found != null)
                    return found;
            }
        return null;
    }

    @Test
    public void bookingsAreListedOpenedAndCancelled() {
        backEnd.markPaid("chamonix");
        logIn("1001", "Martin");
        // Three bookings for member 1001. Only the first passes true, and that is the booking
        // whose row must end with ", avec voiturette".
        clubServer.book("1", ClubServer.start(1, "09:00"), "1001", true);
        clubServer.book("3", ClubServer.start(2, "11:00"), "1001", false);
        clubServer.book("2", ClubServer.start(3, "14:00"), "1001", false);

        HomeActivity home = start(HomeActivity.class, new Intent());
        tapEntry(home, "Mes réservations");
        ListCourseBookingActivity bookings = start(ListCourseBookingActivity.class, nextStarted(home));
        ListView list = (ListView) bookings.findViewById(R.id.list);
        waitUntil("the bookings", () -> list.getAdapter() != null);
        // The first row is expected to be the booking created with true.
        assertEquals(3, list.getAdapter().getCount());
        assertTrue(((CourseBooking) list.getAdapter().getItem(0)).toString(bookings).toString()
                .endsWith("Martin Claire, avec voiturette"));

        // Outside edit mode a tap opens the booking. Position 1 must be the booking that starts at
        // ClubServer.start(2, "11:00").
        list.performItemClick(null, 1, 1);
        waitUntil("the booking's slot", () -> shadowOf(bookings).peekNextStartedActivity() != null);
        Intent open = nextStarted(bookings);
        assertEquals(BookCourseActivity.class.getName(), open.getComponent().getClassName());
        assertTrue(open.getBooleanExtra(BookCourseActivity.INTENT_READ_OR_MODIFY, false));
        assertEquals(ClubServer.start(2, "11:00"), ((CourseSlot) open.getParcelableExtra("slot")).getRawDate());

        // After the edit action, taps select rows instead of opening them, and rows 0 and 2 are
        // selected.
        shadowOf(bookings).clickMenuItem(R.id.action_edit);
        list.performItemClick(null, 0, 0);
        list.performItemClick(null, 2, 2);
        // Runs the tasks posted to the main looper so the selection is applied before the confirm
        // button is looked up.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        viewWithText(bookings.getWindow().getDecorView(), "Confirmer").performClick();
        MaterialDialog confirm = awaitDialog();
        assertEquals("Annuler ces réservations ?", content(confirm));
        click(confirm, DialogAction.POSITIVE);

        // After cancellation the list reloads from the server. The one booking left is the 11:00
        // one from row 1, which was not selected.
        waitUntil("the list reloaded", () -> list.getAdapter().getCount() == 1);
        assertEquals(1, clubServer.getBookings().size());
        assertEquals(ClubServer.start(2, "11:00"), clubServer.getBookings().get(0).start);
    }
}
