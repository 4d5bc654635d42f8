/*
 * Shows the current club's weather forecasts in a list with a notice header and a logo footer.
 * When the starting intent already carries forecasts, they are shown at once and scrolled to the
 * given offset. Otherwise they are fetched from the Ellarel service in a background task and shown
 * from the top.
 */
package fr.ellarel.android.ellarel.activity;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ListView;

import butterknife.BindView;
import butterknife.ButterKnife;

import fr.ellarel.android.ellarel.R;
import fr.ellarel.android.ellarel.adapter.WeatherForecastAdapter;
import fr.ellarel.android.ellarel.helper.ActivityBackgroundTask;
import fr.ellarel.android.ellarel.helper.Utils;
import fr.ellarel.android.ellarel.model.GolfClub;
import fr.ellarel.android.ellarel.model.WeatherForecast;
import fr.ellarel.android.ellarel.ws.ClientEllarel;

import java.util.ArrayList;
import java.util.List;

public class WeatherForecastActivity extends EllarelActivity {

    @BindView(R.id.list)
    ListView listView;

    public static String INTENT_FORECASTS = "forecasts";
    public static String INTENT_OFFSET = "offset";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Reuses the booking list layout, which supplies the view with id list.
        setContentView(R.layout.activity_list_course_booking);
        ButterKnife.bind(this);

        setTitle(R.string.weather_title);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // Header and footer are added before any adapter is set, an order older Android versions
        // require for header views.
        listView.addHeaderView(getListHeader(R.string.wunderground_notice));

        View footer = getLayoutInflater().inflate(R.layout.weather_logo, null);
        listView.addFooterView(footer);

        Intent intent = getIntent();
        ArrayList<WeatherForecast> forecasts = intent.getParcelableArrayListExtra(INTENT_FORECASTS);
        // offset defaults to 0, the top; as a list position it counts the header, so offset 1
        // points at the first forecast.
        int offset = intent.getIntExtra(INTENT_OFFSET, 0);

        if (forecasts != null) {
            WeatherForecastAdapter adapter = new WeatherForecastAdapter(this, forecasts);
            listView.setAdapter(adapter);
            // Only this path scrolls; fetched forecasts start at the top.
            listView.setSelection(offset);
        } else {
            loadWeather();
        }
    }

    protected void loadWeather() {
        runTask(R.string.loading, new ActivityBackgroundTask.SimpleBackgroundTask() {
            private WeatherForecastActivity self = WeatherForecastActivity.this;

            @Override
            public TaskResult execute() {
                try {
                    GolfClub club = self.getCurrentClub();
                    // Fetched by the club's uid rather than through the club's own base URL.
                    List<WeatherForecast> data = ClientEllarel.getWeatherForecast(club.getUid());

                    return new TaskResult(true, data);
                } catch (Exception e) {
                    Log.w("Ellarel", Utils.exceptionStacktraceToString(e));
                    return new TaskResult(false, self.getString(R.string.access_error_text));
                }
            }

            @Override
            public void onPostExecute(TaskResult result) {
                // On failure no adapter is set, so the list keeps only its header and footer.
                if (result.success) {
                    @SuppressWarnings("unchecked")
                    List<WeatherForecast> data = (List<WeatherForecast>) result.object;

                    WeatherForecastAdapter adapter = new WeatherForecastAdapter(self, data);
                    listView.setAdapter(adapter);
                }
            }
        });
    }
}
