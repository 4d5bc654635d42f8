/*
 * Opens the Informations submenu on a paid Home screen and checks each entry in turn. The
 * club-house hours appear in a titled text dialog, and the club site is opened with an ACTION_VIEW
 * intent. The course map opens an image viewer with two pages. "Retour" restores the six-entry
 * main menu.
 */
package fr.ellarel.android.ellarel;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.net.Uri;
import android.support.v4.view.ViewPager;
import android.widget.ImageView;
import android.widget.ListView;

import com.afollestad.materialdialogs.MaterialDialog;

import fr.ellarel.android.ellarel.activity.HomeActivity;
import fr.ellarel.android.ellarel.activity.ImageViewerActivity;

import java.util.Arrays;

import org.junit.Test;

public class InformationsTest extends AppTestCase {

    @Test
    public void informationsMenuShowsEachKindOfInfo() {
        backEnd.markPaid("chamonix");
        HomeActivity home = start(HomeActivity.class, new Intent());
        ListView menu = (ListView) home.findViewById(R.id.menu);
        tapEntry(home, "Informations");
        // The submenu replaces the rows of the same menu ListView, so rows(menu) reads the new
        // entries.
        assertEquals(Arrays.asList("Compétitions", "Horaires du club-house", "Site du club", "Plan du parcours", "Retour"),
                rows(menu));

        tapEntry(home, "Horaires du club-house");
        MaterialDialog text = awaitDialog();
        assertEquals("Horaires du club-house", text.getTitleView().getText().toString());
        assertEquals("Le club-house est ouvert tous les jours de 8 h à 19 h.", content(text));
        text.dismiss();

        tapEntry(home, "Site du club");
        // The site entry hands off to the system with ACTION_VIEW instead of a screen of the app.
        Intent link = nextStarted(home);
        assertEquals(Intent.ACTION_VIEW, link.getAction());
        assertEquals(Uri.parse("https://www.golf-chamonix.example/"), link.getData());

        tapEntry(home, "Plan du parcours");
        ImageViewerActivity viewer = start(ImageViewerActivity.class, nextStarted(home));
        assertEquals("Plan du parcours", viewer.getTitle().toString());
        ViewPager pager = (ViewPager) viewer.findViewById(R.id.view_pager);
        assertEquals(2, pager.getAdapter().getCount());
        // The pager counts two pages at once, but the image arrives from the back end later. The
        // test therefore waits until the newest child page holds a drawable.
        waitUntil("the first image from the back end", () -> pager.getChildCount() > 0
                && ((ImageView) pager.getChildAt(pager.getChildCount() - 1)).getDrawable() != null);

        tapEntry(home, "Retour");
        // "Retour" brings back the main menu, with "Informations" as its sixth and last row.
        assertEquals(6, rows(menu).size());
        assertEquals("Informations", rows(menu).get(5));
    }
}
