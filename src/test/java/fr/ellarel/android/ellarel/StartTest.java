package fr.ellarel.android.ellarel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;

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

        menu.performItemClick(null, 1, 1);
        assertEquals(LoginActivity.class.getName(), nextStarted(home).getComponent().getClassName());
    }

    @Test
    public void callButtonCallsTheClub() {
        HomeActivity home = start(HomeActivity.class, new Intent());
        home.findViewById(R.id.callClub).performClick();

        Intent call = nextStarted(home);
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:04 50 53 06 28", call.getData().toString());
    }
}
