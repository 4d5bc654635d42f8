/*
 * Checks the forecast screen and the weather panel of the course planning on a paid club. The
 * first test opens "Météo" from Home and expects nine list items. It checks the conditions at
 * positions 1 and 3, and the forecast at position 3 must be dated two days ahead. The second test
 * reads today's condition and details in the planning panel, then moves to the next day. Tapping
 * the panel must open the forecast with offset 1, showing that day's forecast just after the first
 * visible row.
 */
package fr.ellarel.android.ellarel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import fr.ellarel.android.ellarel.activity.CoursePlanningActivity;
import fr.ellarel.android.ellarel.activity.HomeActivity;
import fr.ellarel.android.ellarel.activity.WeatherForecastActivity;
import fr.ellarel.android.ellarel.helper.Utils;
import fr.ellarel.android.ellarel.model.WeatherForecast;

import org.junit.Before;
import org.junit.Test;

public class WeatherTest extends AppTestCase {

    @Before
    public void payForTheApp() {
        backEnd.markPaid("chamonix");
    }

    /**
     * Casts the item at that position to WeatherForecast and throws ClassCastException if it is
     * another kind of item.
     */
    private static String condition(ListView list, int position) {
        return ((WeatherForecast) list.getItemAtPosition(position)).getCondition();
    }

    @Test
    public void weatherEntryListsTheForecast() {
        HomeActivity home = start(HomeActivity.class, new Intent());
        tapEntry(home, "Météo");

        WeatherForecastActivity weather = start(WeatherForecastActivity.class, nextStarted(home));
        ListView list = (ListView) weather.findViewById(R.id.list);
        waitUntil("the forecast", () -> list.getAdapter().getCount() == 9);
        // The list must also show the forecast source heading among its texts.
        assertTrue(texts(list).contains("Prévisions Weather Underground"));
        assertEquals("Ensoleillé", condition(list, 1));
        assertEquals("Pluie", condition(list, 3));
        // The forecast at position 3 must fall on the day returned by Utils.offsetDate(2).
        assertTrue(Utils.isSameDay(Utils.offsetDate(2), ((WeatherForecast) list.getItemAtPosition(3)).getDate()));
    }

    @Test
    public void planningWeatherPanelShowsTheDayAndOpensTheForecastThere() {
        logIn("1001", "Martin");
        HomeActivity home = start(HomeActivity.class, new Intent());
        // Waits for the club info to reach Home, shown by the "Météo" entry, before the planning
        // is opened.
        waitUntil("the club info", () -> rows((ListView) home.findViewById(R.id.menu)).contains("Météo"));
        tapEntry(home, "Réserver 18 trous");
        CoursePlanningActivity planning = start(CoursePlanningActivity.class, nextStarted(home));
        TextView condition = (TextView) planning.findViewById(R.id.weatherCondition);
        // Today's condition must match position 1 of the forecast list in the first test.
        waitUntil("today's weather", () -> "Ensoleillé".equals(condition.getText().toString()));
        assertEquals("Min -2°C / Max 7°C / Vent 10 km/h",
                ((TextView) planning.findViewById(R.id.weatherDesc)).getText().toString());

        planning.onNextDay(null);
        waitUntil("tomorrow's weather", () -> "Nuageux".equals(condition.getText().toString()));
        planning.findViewById(R.id.weatherPanel).performClick();
        Intent open = nextStarted(planning);
        // The -1 default would show a missing extra. After onNextDay the panel must pass offset 1.
        assertEquals(1, open.getIntExtra(WeatherForecastActivity.INTENT_OFFSET, -1));

        WeatherForecastActivity weather = start(WeatherForecastActivity.class, open);
        ListView list = (ListView) weather.findViewById(R.id.list);
        waitUntil("the list laid out", () -> list.getChildCount() > 0);
        // The row right after the first visible one must hold the next day's condition, so the
        // list opens at the requested day.
        assertEquals("Nuageux", condition(list, list.getFirstVisiblePosition() + 1));
    }
}
