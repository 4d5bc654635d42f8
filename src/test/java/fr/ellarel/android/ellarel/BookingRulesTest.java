/*
 * Checks the booking rules without going through Home: how SlotAdapter words and colours a slot's
 * availability, which player, friend and cart rows the booking screen shows for a slot, and how a
 * cart shortage or a partly refused booking is reported. Slots are built from JSON through Gson,
 * the way the app reads them, and handed to BookCourseActivity in an intent, so each case sets
 * exactly the places and players it needs.
 */
package fr.ellarel.android.ellarel;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.content.Intent;
import android.graphics.drawable.GradientDrawable;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.Switch;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.google.gson.Gson;

import fr.ellarel.android.ellarel.activity.BookCourseActivity;
import fr.ellarel.android.ellarel.adapter.SlotAdapter;
import fr.ellarel.android.ellarel.model.CourseSlot;

import java.util.Collections;

import org.junit.Before;
import org.junit.Test;

import stubs.ClubServer;

public class BookingRulesTest extends AppTestCase {

    @Before
    public void logInMember() {
        logIn("1001", "Martin");
    }

    private static CourseSlot slot(int places, String... players) {
        // For example slot(2, "1005", "1006") gives available_places 2 plus player_id1 "1005",
        // player_name1 "Joueur 1005", player_id2 "1006" and player_name2 "Joueur 1006"; players
        // are numbered from 1.
        StringBuilder json = new StringBuilder("{\"start_date\":\"" + ClubServer.start(1, "10:00")
                + "\",\"available_places\":" + places);
        for (int i = 0; i < players.length; i++)
            json.append(",\"player_id").append(i + 1).append("\":\"").append(players[i])
                    .append("\",\"player_name").append(i + 1).append("\":\"Joueur ").append(players[i]).append('"');
        return new Gson().fromJson(json.append('}').toString(), CourseSlot.class);
    }

    /** The availability text and colour of a slot shown by the course planning's adapter. */
    private static String[] shown(CourseSlot slot, int maxPlaces) {
        // maxPlaces is the course's place count that the adapter compares free places with;
        // SlotAdapter.NO_MAX_PLACES means there is none.
        SlotAdapter adapter = new SlotAdapter(context(), Collections.singletonList(slot),
                SlotAdapter.DateFormat.TIME_ONLY, maxPlaces);
        TextView availability = (TextView) adapter.getView(0, null, new FrameLayout(context())).findViewById(R.id.availability);
        // The availability background has to be a GradientDrawable; its default colour is what the
        // row shows.
        int colour = ((GradientDrawable) availability.getBackground()).getColor().getDefaultColor();
        return new String[]{availability.getText().toString(), String.valueOf(colour)};
    }

    private static String[] expected(String text, int colourId) {
        // Colours are read from resources rather than written as numbers, so the test follows the
        // palette.
        return new String[]{text, String.valueOf(ContextCompat.getColor(context(), colourId))};
    }

    @Test
    public void slotAvailabilityTextAndColour() {
        // Special place values give their own text; a full slot with max 4 is "Complet", 4 free of
        // 4 is "Libre", and a partly filled slot shows the free count in the partly-busy colour.
        // With no maximum, 2 free is shown as available, and a slot the member 1001 already plays
        // on takes the playing colour even with 3 free.
        assertArrayEquals(expected("Fermé", R.color.planning_unavailable), shown(slot(SlotAdapter.SLOT_UNAVAILABLE), 4));
        assertArrayEquals(expected("Limite atteinte", R.color.planning_playing), shown(slot(SlotAdapter.BOOKING_LIMIT_REACHED), 4));
        assertArrayEquals(expected("Complet", R.color.planning_unavailable), shown(slot(0, "1002", "1003", "1004", "1005"), 4));
        assertArrayEquals(expected("Libre", R.color.planning_available), shown(slot(4), 4));
        assertArrayEquals(expected("1 place libre", R.color.planning_partly_busy), shown(slot(1, "1002", "1003", "1004"), 4));
        assertArrayEquals(expected("2 places libres", R.color.planning_partly_busy), shown(slot(2, "1002", "1003"), 4));
        assertArrayEquals(expected("2 places libres", R.color.planning_available), shown(slot(2), SlotAdapter.NO_MAX_PLACES));
        assertArrayEquals(expected("3 places libres", R.color.planning_playing), shown(slot(3, "1001"), 4));
    }

    /** The booking screen for a slot of the single-round course. */
    private BookCourseActivity book(CourseSlot slot) {
        // The course and the slot go in as the extras the screen reads, skipping Home and the
        // planning.
        Intent intent = new Intent(context(), BookCourseActivity.class)
                .putExtra(BookCourseActivity.INTENT_COURSE, club().getCourses().get(1))
                .putExtra(BookCourseActivity.INTENT_SLOT, slot);
        BookCourseActivity book = start(BookCourseActivity.class, intent);
        // Some slots hide the avail row altogether, so the wait also ends when that row is gone
        // rather than timing out.
        waitUntil("the friends", () -> rowVisibility(book, R.id.avail) == View.GONE
                || !((TextView) book.findViewById(R.id.avail)).getText().toString().isEmpty());
        return book;
    }

    private static int friendRowsShown(BookCourseActivity book) {
        int shown = 0;
        // Rows are shown or hidden through the friend view's parent, so visibility is read there.
        for (int id : new int[]{R.id.friend1, R.id.friend2, R.id.friend3})
            shown += ((View) book.findViewById(id).getParent()).getVisibility() == View.VISIBLE ? 1 : 0;
        return shown;
    }

    private static int rowVisibility(BookCourseActivity book, int id) {
        return ((View) book.findViewById(id).getParent()).getVisibility();
    }

    @Test
    public void friendRowsFollowTheFreePlacesAndThePlayersOnTheSlot() {
        BookCourseActivity twoFree = book(slot(2, "1005", "1006"));
        // Two free places: the member takes one, leaving one friend row.
        assertEquals(1, friendRowsShown(twoFree));
        // player1 shows "Anonyme", although this slot names its first player "Joueur 1005".
        assertEquals("Anonyme", ((TextView) twoFree.findViewById(R.id.player1)).getText().toString());

        // The user's own place can go to a friend; a friend already on the slot can't be invited.
        BookCourseActivity playing = book(slot(1, "1001", "1002", "1003"));
        // The member's place plus one free place leave room for one friend; the cart row is hidden
        // because the member is already on the slot.
        assertEquals(1, friendRowsShown(playing));
        assertEquals(View.GONE, rowVisibility(playing, R.id.cart));
        assertEquals("Joueur 1002", ((TextView) playing.findViewById(R.id.player2)).getText().toString());
        playing.findViewById(R.id.friend1).performClick();
        // The list starts with the no-friend choice; 1002, already on the slot, is left out.
        assertEquals("[Aucun ami, Petit Louis]", awaitDialog().getItems().toString());
    }

    @Test
    public void cartsAskedBeyondThoseLeftAreRefused() {
        // Three carted bookings that morning on course 3 leave one cart for the day.
        for (String member : new String[]{"1003", "1004", "1005"})
            clubServer.book("3", ClubServer.start(1, "08:00"), member, true);
        BookCourseActivity book = book(slot(4));
        ((Switch) book.findViewById(R.id.cart)).setChecked(true);
        book.findViewById(R.id.friend1).performClick();
        // Position 2 is a friend, since position 0 is the no-friend entry.
        choose(awaitDialog(), 2);
        ((Switch) book.findViewById(R.id.cart1)).setChecked(true);

        book.onBook(null);
        MaterialDialog alert = awaitDialog();
        // Two carts asked, the member's and the friend's, against one left: the screen refuses
        // before sending anything.
        assertEquals("Il ne reste que 1 voiturette(s) ce jour-là.", content(alert));
        click(alert, DialogAction.POSITIVE);
        // Still only the three bookings made above: nothing was booked.
        assertEquals(3, clubServer.getBookings().size());
    }

    @Test
    public void partlyFailedBookingSaysSo() {
        BookCourseActivity book = book(slot(4));
        book.findViewById(R.id.friend1).performClick();
        choose(awaitDialog(), 2);
        ((Switch) book.findViewById(R.id.cart1)).setChecked(true);
        // Four more carted bookings are made after the screen loaded and the friend's cart was
        // asked, so no shortage alert stops the booking.
        for (String member : new String[]{"1003", "1004", "1005", "1006"})
            clubServer.book("3", ClubServer.start(1, "08:00"), member, true);

        book.onBook(null);
        click(awaitDialog(), DialogAction.POSITIVE);
        waitUntil("the partial failure", () -> texts(book.getWindow().getDecorView())
                .contains("Une partie seulement des réservations a été enregistrée."));
        assertFalse(book.isFinishing());
        // Bookings 0 to 3 are the loop's, so index 4 is the member's; the friend's booking with
        // its cart was not recorded.
        assertEquals("1001", clubServer.getBookings().get(4).playerId);
        assertEquals(5, clubServer.getBookings().size());
    }
}
