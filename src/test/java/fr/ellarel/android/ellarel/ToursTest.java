/*
 * Checks the one-time guided tours. overlay finds a tooltip overlay by its title among the decor
 * view's direct children. playThrough taps each expected step in order, checks that each is
 * detached after its tap, and checks that the last title is gone. The Home tour must play after
 * login and a resume, with its login and announce steps, and must not return on a second resume.
 * The planning tour must play its three steps on the first visit and not when the planning is
 * opened again.
 */
package fr.ellarel.android.ellarel;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import fr.ellarel.android.ellarel.activity.CoursePlanningActivity;
import fr.ellarel.android.ellarel.activity.HomeActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

public class ToursTest extends AppTestCase {

    /** The overlay whose tooltip has this title, or null. */
    private static View overlay(Activity activity, String title) {
        ViewGroup decor = (ViewGroup) activity.getWindow().getDecorView();
        for (int i = 0; i < decor.getChildCount(); i++) {
            View child = decor.getChildAt(i);
            if (texts(child).size() == 2 && texts(child).get(0).equals(title))
                return child;
        }
        return null;
    }

    /** Taps through the steps, each shown in turn, and checks the tour is gone after the last. */
    private static void playThrough(Activity activity, String... titles) {
        // Each step must already be present when its turn comes, so steps shown in another order
        // fail the assertNotNull.
        for (String title : titles) {
            View overlay = overlay(activity, title);
            assertNotNull("step " + title, overlay);
            overlay.performClick();
            // A tapped overlay must be removed from the window, not just hidden.
            assertNull(overlay.getParent());
        }
        assertFalse(texts(activity.getWindow().getDecorView()).contains(titles[titles.length - 1]));
    }

    @Test
    public void homeTourPlaysOnceLoggedInThroughSettingsAndAnnounce() {
        backEnd.markPaid("chamonix");
        ActivityController<HomeActivity> controller = Robolectric.buildActivity(HomeActivity.class).setup();
        HomeActivity home = controller.get();
        // The announce is loaded before login, so the tour that follows includes the "Annonces du
        // club" step.
        waitUntil("the announce", () -> home.findViewById(R.id.announce).getVisibility() == View.VISIBLE);
        logIn("1001", "Martin");

        // After login the tour is expected on a pause and resume, starting with the connection
        // step.
        controller.pause().resume();
        playThrough(home, "Vous êtes connecté", "Annonces du club");
        // A second resume must not replay the tour.
        controller.pause().resume();
        assertNull(overlay(home, "Vous êtes connecté"));
    }

    @Test
    public void planningTourPlaysOnceOnTheFirstVisit() {
        backEnd.markPaid("chamonix");
        logIn("1001", "Martin");
        Intent intent = new Intent(context(), CoursePlanningActivity.class)
                .putExtra(CoursePlanningActivity.INTENT_COURSE, club().getCourses().get(0));
        CoursePlanningActivity planning = start(CoursePlanningActivity.class, intent);
        playThrough(planning, "Changer de jour", "Calendrier", "Moments de la journée");

        // Starting again with the same intent must not show the tour.
        CoursePlanningActivity again = start(CoursePlanningActivity.class, intent);
        assertNull(overlay(again, "Changer de jour"));
    }
}
