/*
 * Base of the app tests: before each test it starts a ClubServer and a BackEnd, points the current
 * club's base URL and ClientEllarel.baseUrl at them and resets static state and croutons, and
 * after it stops both. The helpers start activities, pump the main looper until a condition holds,
 * find, read and click material dialogs, tap Home's menu entries and collect list rows and visible
 * texts. Subclasses thus drive screens as a user would and then check the servers' records.
 */
package fr.ellarel.android.ellarel;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;

import de.keyboardsurfer.android.widget.crouton.Crouton;

import fr.ellarel.android.ellarel.activity.EllarelActivity;
import fr.ellarel.android.ellarel.helper.EllarelApp;
import fr.ellarel.android.ellarel.helper.Preferences;
import fr.ellarel.android.ellarel.model.GolfClub;
import fr.ellarel.android.ellarel.ws.Client2GT;
import fr.ellarel.android.ellarel.ws.ClientEllarel;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import stubs.BackEnd;
import stubs.ClubServer;

/**
 * Runs the app under Robolectric against the stand-in servers of stubs/, started afresh for each
 * test, with the current club and the back end pointed at them.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestCase {
    protected ClubServer clubServer;
    protected BackEnd backEnd;

    @Before
    public void startServers() throws Exception {
        clubServer = new ClubServer();
        backEnd = new BackEnd();
        // This changes the application's current club object, so every later request made through
        // it goes to this test's club server.
        club().setBaseUrl(clubServer.getUrl());
        ClientEllarel.baseUrl = backEnd.getUrl();
        // The app keeps these in static fields, which outlive one test.
        setStatic(Client2GT.class, "authDataValidated", false);
        setStatic(EllarelActivity.class, "confirmation", null);
        // Croutons queued by an earlier test would otherwise show up in this test's view texts.
        Crouton.cancelAllCroutons();
    }

    @After
    public void stopServers() {
        clubServer.stop();
        backEnd.stop();
    }

    protected static Context context() {
        return RuntimeEnvironment.getApplication();
    }

    protected static GolfClub club() {
        return EllarelApp.getApplication(context()).getCurrentClub();
    }

    /** Stores a member's credentials and has the club server accept them, as a login does. */
    protected void logIn(String userId, String name) {
        // The preferences are written before the login check, so any activity started afterwards
        // finds the member already stored.
        Preferences.setUserId(context(), userId);
        Preferences.setUserName(context(), name);
        // A direct call from the test thread to clubServer, so startServers must already have run.
        new Client2GT(club().getBaseUrl()).checkLogin(userId, name);
    }

    /**
     * field.set(null, value) only works on a static field; an unknown name throws
     * NoSuchFieldException.
     */
    protected static void setStatic(Class<?> type, String name, Object value) throws Exception {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        field.set(null, value);
    }

    protected static <T extends Activity> T start(Class<T> type, Intent intent) {
        // setup() takes the activity through create, start, resume and making it visible before
        // returning it.
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /**
     * Lets the app's worker threads post back and the main looper run, its clock going on with
     * real time, until the condition holds.
     */
    protected static void waitUntil(String what, BooleanSupplier condition) {
        // Up to 500 rounds, each advancing the looper clock 20 ms and then sleeping 20 ms of real
        // time, so a condition never met fails after about 10 seconds. The check follows each
        // idle, so even a condition already true costs one round.
        for (int i = 0; i < 500; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            if (condition.getAsBoolean())
                return;
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
        fail("Timed out waiting for " + what);
    }

    protected static MaterialDialog shownDialog() {
        // Only MaterialDialog instances count; the first one still showing, in the order shown,
        // wins, and null means none.
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog instanceof MaterialDialog && dialog.isShowing())
                return (MaterialDialog) dialog;
        }
        return null;
    }

    /** Waits for a material dialog to show, and returns it. */
    protected static MaterialDialog awaitDialog() {
        waitUntil("a dialog", () -> shownDialog() != null);
        // Looked up again after the wait; this is the same dialog unless another became visible in
        // between.
        return shownDialog();
    }

    protected static String content(MaterialDialog dialog) {
        // List-only dialogs have no content view, and then the text is "".
        return dialog.getContentView() != null ? dialog.getContentView().getText().toString() : "";
    }

    protected static void click(MaterialDialog dialog, DialogAction action) {
        dialog.getActionButton(action).performClick();
        // Idling runs what the click posted, such as the dialog's callback and its dismissal,
        // before the test goes on.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Waits for Home's menu to hold the entry, then taps it. */
    protected static void tapEntry(Activity home, String entry) {
        ListView menu = (ListView) home.findViewById(R.id.menu);
        waitUntil("the entry " + entry, () -> rows(menu).contains(entry));
        // indexOf gives the first row equal to entry; the position doubles as the item id and the
        // view is null, which performItemClick allows.
        int position = rows(menu).indexOf(entry);
        menu.performItemClick(null, position, position);
    }

    /** Taps an entry of a list dialog. */
    protected static void choose(MaterialDialog dialog, int position) {
        // Idling first lets the dialog's RecyclerView lay out its rows; a position that has no
        // laid-out holder returns null and the click throws.
        shadowOf(Looper.getMainLooper()).idle();
        dialog.getRecyclerView().findViewHolderForAdapterPosition(position).itemView.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    protected static Intent nextStarted(Activity activity) {
        return shadowOf(activity).getNextStartedActivity();
    }

    /**
     * Each row is String.valueOf of the adapter item, so it depends on the item's toString and a
     * null item gives "null".
     */
    protected static List<String> rows(ListView list) {
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++)
            rows.add(String.valueOf(list.getAdapter().getItem(i)));
        return rows;
    }

    /** All texts shown under a view, depth first. */
    protected static List<String> texts(View view) {
        List<String> texts = new ArrayList<>();
        if (view instanceof TextView && view.getVisibility() == View.VISIBLE)
            texts.add(((TextView) view).getText().toString());
        // A view that is not VISIBLE is skipped with its whole subtree, so a hidden row hides all
        // its children's texts.
        if (view instanceof ViewGroup && view.getVisibility() == View.VISIBLE)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
                texts.addAll(texts(((ViewGroup) view).getChildAt(i)));
        return texts;
    }
}
