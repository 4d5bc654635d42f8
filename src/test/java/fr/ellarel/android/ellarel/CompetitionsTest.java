/*
 * Drives the competition screens against the test back end, with the club marked paid before each
 * test. The first test goes from Home through the Informations submenu to the competition list and
 * opens the first competition. It then checks three things: a form with an empty field is refused
 * before sending, a complete form reaches the back end with the chosen slot, and reopening the
 * same competition shows the values entered before. The second test builds a competition from JSON
 * without slot data and checks that a refusal from the server keeps the form open and records
 * nothing.
 */
package fr.ellarel.android.ellarel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.google.gson.Gson;

import fr.ellarel.android.ellarel.activity.CompetitionListActivity;
import fr.ellarel.android.ellarel.activity.CompetitionRegisterActivity;
import fr.ellarel.android.ellarel.activity.HomeActivity;
import fr.ellarel.android.ellarel.model.Competition;

import java.util.Map;

import org.junit.Before;
import org.junit.Test;

public class CompetitionsTest extends AppTestCase {
    /**
     * Order matters: fill() assigns its values by index into this array, so the first value goes
     * to the full name and the fifth to the index.
     */
    private static final int[] FIELDS = {R.id.fullname, R.id.phone, R.id.email, R.id.licence, R.id.index};

    @Before
    public void payForTheApp() {
        // Without the paid mark, Home opens on the unpaid-subscription alert (see StartTest)
        // instead of the full menu used here.
        backEnd.markPaid("chamonix");
    }

    /**
     * Needs at least five values, one for each entry in FIELDS. Fewer values throw
     * ArrayIndexOutOfBoundsException, and extra ones are ignored.
     */
    private static void fill(CompetitionRegisterActivity register, String... values) {
        for (int i = 0; i < FIELDS.length; i++)
            ((EditText) register.findViewById(FIELDS[i])).setText(values[i]);
    }

    @Test
    public void registrationIsCheckedSentAndRemembered() {
        HomeActivity home = start(HomeActivity.class, new Intent());
        // "Compétitions" is an entry of the Informations submenu, so the submenu must be opened
        // first.
        tapEntry(home, "Informations");
        tapEntry(home, "Compétitions");
        CompetitionListActivity list = start(CompetitionListActivity.class, nextStarted(home));
        ListView competitions = (ListView) list.findViewById(R.id.list);
        // The list must hold two competitions, and the first one is opened.
        assertEquals(2, competitions.getAdapter().getCount());
        competitions.performItemClick(null, 0, 0);
        Intent open = nextStarted(list);

        CompetitionRegisterActivity register = start(CompetitionRegisterActivity.class, open);
        assertEquals("Coupe d'hiver", ((TextView) register.findViewById(R.id.name)).getText().toString());
        ((Spinner) register.findViewById(R.id.selectSlot)).setSelection(1);
        // The third value, the email, is left empty so that the form is rejected.
        fill(register, "Claire Martin", "0601020304", "", "123456A", "18.4");
        register.onRegister(null);
        assertEquals("Tous les champs sont obligatoires.", content(awaitDialog()));
        // The check happens before anything is sent, so the back end still has no registration.
        assertTrue(backEnd.getCompetitionRegistrations().isEmpty());
        shownDialog().dismiss();

        ((EditText) register.findViewById(R.id.email)).setText("claire@example.org");
        register.onRegister(null);
        click(awaitDialog(), DialogAction.POSITIVE);
        // The activity finishing marks the end of the send, and only then is the back end read.
        waitUntil("the registration", register::isFinishing);
        Map<String, String> sent = backEnd.getCompetitionRegistrations().get(0);
        assertEquals("Coupe d'hiver", sent.get("competition_name"));
        assertEquals("claire@example.org", sent.get("email"));
        assertEquals("09:00", sent.get("slot"));

        // Reusing the same intent reopens the same competition, and the form must come back filled
        // from the accepted registration.
        CompetitionRegisterActivity again = start(CompetitionRegisterActivity.class, open);
        assertEquals("Claire Martin", ((EditText) again.findViewById(R.id.fullname)).getText().toString());
        assertEquals("18.4", ((EditText) again.findViewById(R.id.index)).getText().toString());
    }

    @Test
    public void refusedRegistrationShowsTheError() {
        // The JSON has only a name and a date, so the competition carries no slots and the slot
        // choice must be hidden.
        Competition unknown = new Gson().fromJson("{\"name\":\"Open d'été\",\"date\":\"01/07/2027\"}", Competition.class);
        CompetitionRegisterActivity register = start(CompetitionRegisterActivity.class,
                new Intent().putExtra(CompetitionRegisterActivity.INTENT_KEY_COMPETITION, unknown));
        assertEquals(View.GONE, register.findViewById(R.id.slotOptions).getVisibility());
        fill(register, "Claire Martin", "0601020304", "claire@example.org", "123456A", "18.4");
        register.onRegister(null);
        click(awaitDialog(), DialogAction.POSITIVE);
        // The error dialog comes after the server answers, so the test waits for its text instead
        // of checking at once.
        waitUntil("the error", () -> shownDialog() != null && "L'inscription a échoué.".equals(content(shownDialog())));
        assertFalse(register.isFinishing());
        assertTrue(backEnd.getCompetitionRegistrations().isEmpty());
    }
}
