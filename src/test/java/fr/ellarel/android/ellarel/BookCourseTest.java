/*
 * Books a tee time the way a member does: each test marks club "chamonix" paid on the back end,
 * logs member 1001 in, goes from Home through the 18-hole planning to tomorrow's 10:00 slot and
 * answers the round question. It then checks the club server's bookings or the message the booking
 * screen shows. The cases cover a member booking with a friend who takes a cart, a slot filled by
 * others after the screen opened, and a friend already at the day's booking limit.
 */
package fr.ellarel.android.ellarel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.ListView;
import android.widget.Switch;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;

import fr.ellarel.android.ellarel.activity.BookCourseActivity;
import fr.ellarel.android.ellarel.activity.CoursePlanningActivity;
import fr.ellarel.android.ellarel.activity.HomeActivity;
import fr.ellarel.android.ellarel.model.CourseSlot;
import fr.ellarel.android.ellarel.helper.Utils;
import fr.ellarel.android.ellarel.ws.Client2GT;

import java.util.List;

import org.junit.Before;
import org.junit.Test;

import stubs.ClubServer;

public class BookCourseTest extends AppTestCase {
    /**
     * Tomorrow's 10:00 start as the club server writes it; the planning wait and the stored
     * bookings are both compared with this string.
     */
    private static final String SLOT = ClubServer.start(1, "10:00");

    @Before
    public void logInMember() {
        backEnd.markPaid("chamonix");
        logIn("1001", "Martin");
    }

    /** Opens tomorrow's 10:00 slot of the 18 holes from the planning, answering the round question. */
    private BookCourseActivity openSlot() {
        HomeActivity home = start(HomeActivity.class, new Intent());
        tapEntry(home, "Réserver 18 trous");
        // Robolectric records the intent Home fired instead of launching it, so the next screen is
        // started by hand from that intent.
        CoursePlanningActivity planning = start(CoursePlanningActivity.class, nextStarted(home));
        ListView list = (ListView) planning.findViewById(R.id.planning);
        // The wait wants more than two rows and row 2 equal to SLOT, so a list still showing
        // today's slots does not satisfy it.
        planning.onNextDay(null);
        waitUntil("tomorrow's slots", () -> list.getAdapter() != null && list.getAdapter().getCount() > 2
                && SLOT.equals(((CourseSlot) list.getAdapter().getItem(2)).getRawDate()));
        list.performItemClick(null, 2, 2);
        BookCourseActivity book = start(BookCourseActivity.class, nextStarted(planning));
        MaterialDialog round = awaitDialog();
        assertEquals("Voulez-vous réserver un aller simple ou un aller-retour ?", content(round));
        // The avail text is still empty until the question is answered, so the wait below follows
        // the click.
        click(round, DialogAction.NEGATIVE);
        waitUntil("the friends", () -> !((TextView) book.findViewById(R.id.avail)).getText().toString().isEmpty());
        return book;
    }

    private static void inviteFriend(BookCourseActivity book, int row, String name) {
        // row 0, 1 or 2 picks friend1, friend2 or friend3; any other index throws.
        TextView friend = (TextView) book.findViewById(new int[]{R.id.friend1, R.id.friend2, R.id.friend3}[row]);
        friend.performClick();
        MaterialDialog dialog = awaitDialog();
        // A name missing from the dialog gives index -1, for which no row exists and choose
        // throws.
        choose(dialog, dialog.getItems().indexOf(name));
        assertEquals(name, friend.getText().toString());
    }

    @Test
    public void userAndFriendWithCartAreBooked() {
        BookCourseActivity book = openSlot();
        assertEquals("Golf de Chamonix", ((TextView) book.findViewById(R.id.club)).getText().toString());
        assertEquals("4", ((TextView) book.findViewById(R.id.avail)).getText().toString());
        // Paul Durand is member 1002, as the booking assertions below show.
        inviteFriend(book, 0, "Durand Paul");
        ((Switch) book.findViewById(R.id.cart1)).setChecked(true);

        book.onBook(null);
        MaterialDialog confirm = awaitDialog();
        // Two players are the member and the invited friend; the one cart is the friend's cart1
        // switch, the member's own cart left off.
        assertEquals("Réserver pour 2 joueur(s) avec 1 voiturette(s) ?", content(confirm));
        click(confirm, DialogAction.POSITIVE);
        // The screen finishes itself once the booking succeeds.
        waitUntil("the booking", book::isFinishing);

        List<ClubServer.Booking> bookings = clubServer.getBookings();
        // The member's booking is recorded first, then the friend's, and only the friend's carries
        // a cart.
        assertEquals(2, bookings.size());
        assertEquals("1001", bookings.get(0).playerId);
        assertFalse(bookings.get(0).cart);
        assertEquals("1002", bookings.get(1).playerId);
        assertTrue(bookings.get(1).cart);
        assertEquals(SLOT, bookings.get(1).start);
        // After the friend's cart is taken, the club server reports 3 carts left for tomorrow.
        assertEquals(3, new Client2GT(club().getBaseUrl()).getAvailableCarts(Utils.offsetDate(1)));
    }

    @Test
    public void fullSlotShowsTheServerReason() {
        BookCourseActivity book = openSlot();
        // Four other members fill the slot after the screen loaded it, so the app still believes
        // it free until the server refuses.
        for (String member : new String[]{"1003", "1004", "1005", "1006"})
            clubServer.book("1", SLOT, member, false);

        book.onBook(null);
        click(awaitDialog(), DialogAction.POSITIVE);
        waitUntil("the server's reason", () -> texts(book.getWindow().getDecorView()).contains("Ce créneau est complet"));
        // On refusal, the server's reason is shown on the screen, which stays open for another
        // try.
        assertFalse(book.isFinishing());
    }

    @Test
    public void dayLimitRefusesAFriendAlreadyBookedThatDay() {
        // The friend already holds a 15:00 booking that day, made before the planning loads.
        clubServer.book("1", ClubServer.start(1, "15:00"), "1002", false);
        BookCourseActivity book = openSlot();
        inviteFriend(book, 0, "Durand Paul");

        book.onBook(null);
        click(awaitDialog(), DialogAction.POSITIVE);
        waitUntil("the limit alert", () -> shownDialog() != null
                && content(shownDialog()).equals("Durand Paul a déjà le nombre maximal de réservations pour ce jour."));
        // Only the earlier booking exists afterwards: the member was not booked either once the
        // friend hit the limit.
        assertEquals(1, clubServer.getBookings().size());
    }
}
