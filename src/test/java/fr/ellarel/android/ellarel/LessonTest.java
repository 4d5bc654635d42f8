/*
 * Books a lesson as a logged-in member. "Réserver un cours" opens a dialog of lesson types, and
 * choosing index 3 ("Individuel") opens that type's planning. The first slot with places left is
 * opened and booked. The place count must then drop by one, both in the slot object from the
 * adapter and on the club server.
 */
package fr.ellarel.android.ellarel;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;

import fr.ellarel.android.ellarel.activity.BookLessonActivity;
import fr.ellarel.android.ellarel.activity.HomeActivity;
import fr.ellarel.android.ellarel.activity.LessonPlanningActivity;
import fr.ellarel.android.ellarel.model.LessonSlot;
import fr.ellarel.android.ellarel.ws.Client2GT;

import org.junit.Test;

public class LessonTest extends AppTestCase {

    @Test
    public void lessonIsBookedFromTheTypeChooser() {
        backEnd.markPaid("chamonix");
        logIn("1001", "Martin");
        HomeActivity home = start(HomeActivity.class, new Intent());
        tapEntry(home, "Réserver un cours");
        MaterialDialog types = awaitDialog();
        assertEquals("Individuel", types.getItems().get(3).toString());
        choose(types, 3);

        LessonPlanningActivity planning = start(LessonPlanningActivity.class, nextStarted(home));
        assertEquals("Planning Individuel", planning.getTitle().toString());
        ListView list = (ListView) planning.findViewById(R.id.planning);
        waitUntil("the lesson slots", () -> list.getAdapter() != null);
        // Skips full slots by scanning from the top. The loop has no bound, so the planning must
        // contain at least one slot with a free place.
        int position = 0;
        while (((LessonSlot) list.getAdapter().getItem(position)).getAvailablePlaces() <= 0)
            position++;
        LessonSlot slot = (LessonSlot) list.getAdapter().getItem(position);
        // The count before booking is kept for the two comparisons after it.
        int places = slot.getAvailablePlaces();
        list.performItemClick(null, position, position);

        BookLessonActivity book = start(BookLessonActivity.class, nextStarted(planning));
        assertEquals("Individuel", ((TextView) book.findViewById(R.id.type)).getText().toString());
        assertEquals(String.valueOf(places), ((TextView) book.findViewById(R.id.avail)).getText().toString());
        book.onBook(null);
        click(awaitDialog(), DialogAction.POSITIVE);
        waitUntil("the lesson booking", book::isFinishing);
        // The same LessonSlot object taken from the adapter must have been updated in place.
        assertEquals(places - 1, slot.getAvailablePlaces());
        // Reads the slots again straight from the server with the arguments "1001" and "4". The
        // slot at the same position must show one place fewer.
        assertEquals(places - 1, new Client2GT(club().getBaseUrl()).getLessonSlots("1001", "4").get(position).getAvailablePlaces());
    }
}
