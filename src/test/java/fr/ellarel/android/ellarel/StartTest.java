/*
 * Checks what Home shows at start. Without login or payment it shows four menu entries, a visible
 * call button and hidden settings, and a protected entry leads to LoginActivity. The unpaid alert
 * must finish Home only when accepted. Once paid, the club announce and the extra entries "Météo"
 * and "Informations" must appear with no dialog. The call button must start ACTION_CALL on the
 * club's number.
 */
package fr.ellarel.android.ellarel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;

import fr.ellarel.android.ellarel.activity.HomeActivity;
import fr.ellarel.android.ellarel.activity.LoginActivity;

import java.util.Arrays;

import org.junit.Test;

public class StartTest extends AppTestCase {

    @Test
    public void homeShowsTheClubMenuAndSendsProtectedEntriesToLogin() {
        HomeActivity home = start(HomeActivity.class, new Intent());
        ListView menu = (ListView) home.findViewById(R.id.menu);

        assertEquals(Arrays.asList("Mes réservations", "Réserver 18 trous", "Réserver Compact", "Réserver un cours"),
                rows(menu));
        assertEquals(View.GONE, home.findViewById(R.id.settings).getVisibility());
        assertEquals(View.VISIBLE, home.findViewById(R.id.callClub).getVisibility());

        tapEntry(home, "Réserver 18 trous");
        // No one is logged in, so the booking entry must open the login screen first.
        assertEquals(LoginActivity.class.getName(), nextStarted(home).getComponent().getClassName());
    }

    @Test
    public void unpaidAppShowsTheAlertThatClosesHome() {
        HomeActivity home = start(HomeActivity.class, new Intent());
        MaterialDialog alert = awaitDialog();
        assertEquals("L'abonnement de l'application n'est pas réglé. Contactez votre club.", content(alert));
        // The alert alone does not close Home; only its positive button does.
        assertFalse(home.isFinishing());
        click(alert, DialogAction.POSITIVE);
        assertTrue(home.isFinishing());
    }

    @Test
    public void paidAppShowsTheAnnounceAndTheClubInfoEntries() {
        backEnd.markPaid("chamonix");
        HomeActivity home = start(HomeActivity.class, new Intent());
        TextView announce = (TextView) home.findViewById(R.id.announce);
        // The announce is not visible at once, so the test waits for it before reading its text.
        waitUntil("the announce", () -> announce.getVisibility() == View.VISIBLE);
        assertEquals("Le practice est fermé samedi matin pour l'entretien des greens.", announce.getText().toString());
        assertEquals(Arrays.asList("Mes réservations", "Réserver 18 trous", "Réserver Compact", "Réserver un cours",
                "Météo", "Informations"), rows((ListView) home.findViewById(R.id.menu)));
        // With markPaid set, no unpaid alert is shown.
        assertNull(shownDialog());
    }

    @Test
    public void callButtonCallsTheClub() {
        HomeActivity home = start(HomeActivity.class, new Intent());
        home.findViewById(R.id.callClub).performClick();

        Intent call = nextStarted(home);
        assertEquals(Intent.ACTION_CALL, call.getAction());
        // The number goes into the tel: URI with its spaces kept as they are.
        assertEquals("tel:04 50 53 06 28", call.getData().toString());
    }
}
