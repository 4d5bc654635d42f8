/*
 * Exercises the login screen against the club server. fillLogin starts LoginActivity, types an id
 * and a name, and submits. The tests then check five cases. An accepted id with a prefix is stored
 * without it and confirmed on Home. An id hit by a processing rule shows that rule's message. A
 * wrong name is refused with an alert. An unreachable server shows an inline access error instead
 * of a dialog. Stored credentials refused at start lead to the login screen.
 */
package fr.ellarel.android.ellarel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;

import fr.ellarel.android.ellarel.activity.HomeActivity;
import fr.ellarel.android.ellarel.activity.LoginActivity;
import fr.ellarel.android.ellarel.helper.Preferences;
import fr.ellarel.android.ellarel.ws.Client2GT;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

public class LoginTest extends AppTestCase {

    /**
     * Calls onSave directly with a null view. The outcome is read afterwards through dialogs,
     * preferences and isFinishing.
     */
    private LoginActivity fillLogin(Intent intent, String userId, String name) {
        LoginActivity login = start(LoginActivity.class, intent);
        ((TextView) login.findViewById(R.id.userid)).setText(userId);
        ((TextView) login.findViewById(R.id.username)).setText(name);
        login.onSave(null);
        return login;
    }

    @Test
    public void acceptedLoginWithTrimmedPrefixIsStoredAndConfirmedOnHome() {
        // A controller is kept so Home can be paused and resumed later, which is when the test
        // expects the connection confirmation.
        ActivityController<HomeActivity> controller = Robolectric.buildActivity(HomeActivity.class).setup();
        HomeActivity home = controller.get();
        tapEntry(home, "Mes réservations");
        Intent loginIntent = nextStarted(home);

        // The "ch-" prefix must be removed, so only "1001" is stored.
        LoginActivity login = fillLogin(loginIntent, "ch-1001", "Martin");
        waitUntil("the login to finish", login::isFinishing);
        assertEquals("1001", Preferences.getUserId(context()));
        assertEquals("Martin", Preferences.getUserName(context()));

        controller.pause().resume();
        waitUntil("the confirmation on Home", () -> texts(home.getWindow().getDecorView()).contains("Vous êtes connecté"));
    }

    @Test
    public void alertRuleStopsTheLoginWithItsMessage() {
        LoginActivity login = fillLogin(new Intent(), "tmp-42", "Martin");
        MaterialDialog alert = awaitDialog();
        // The alert text must equal the message of the club's second user-id processing rule,
        // which the "tmp-" id is expected to trigger.
        assertEquals(club().getUserIdProcessingRules().get(1).getMessage(), content(alert));
        assertFalse(login.isFinishing());
        // Nothing is saved and the auth data stays unvalidated, so the rule stops the login before
        // any acceptance.
        assertEquals("", Preferences.getUserId(context()));
        assertFalse(Client2GT.isAuthDataValidated());
    }

    @Test
    public void refusedLoginShowsTheAlert() {
        LoginActivity login = fillLogin(new Intent(), "1001", "Dupont");
        assertEquals("Identifiant ou nom incorrect.", content(awaitDialog()));
        assertFalse(login.isFinishing());
        assertEquals("", Preferences.getUserId(context()));
    }

    @Test
    public void unreachableServerShowsTheAccessErrorNotARefusal() {
        // With the club server stopped, the request fails. This must be reported as a connection
        // problem, not as the refusal checked in refusedLoginShowsTheAlert.
        clubServer.stop();
        LoginActivity login = fillLogin(new Intent(), "1001", "Martin");
        waitUntil("the access error", () -> texts(login.getWindow().getDecorView())
                .contains("Le serveur ne répond pas. Vérifiez votre connexion et réessayez."));
        // The access error appears in the layout text, and no dialog is open.
        assertNull(shownDialog());
        assertFalse(login.isFinishing());
    }

    @Test
    public void storedCredentialsRefusedAtStartLeadToTheLoginScreen() {
        backEnd.markPaid("chamonix");
        // The same id and name pair that refusedLoginShowsTheAlert submits, this time read from
        // preferences when Home starts.
        Preferences.setUserId(context(), "1001");
        Preferences.setUserName(context(), "Dupont");
        HomeActivity home = start(HomeActivity.class, new Intent());
        MaterialDialog alert = awaitDialog();
        assertEquals("Identifiant ou nom incorrect.", content(alert));

        click(alert, DialogAction.POSITIVE);
        // Accepting the alert must start LoginActivity.
        assertEquals(LoginActivity.class.getName(), nextStarted(home).getComponent().getClassName());
        // A fresh login screen must show the club's contact number.
        assertTrue(((TextView) start(LoginActivity.class, new Intent()).findViewById(R.id.contact)).getText()
                .toString().contains("04 50 53 06 28"));
    }
}
