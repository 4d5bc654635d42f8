package fr.ellarel.android.ellarel.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.Log;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.afollestad.materialdialogs.MaterialDialog;
import com.squareup.picasso.Picasso;

import fr.ellarel.android.ellarel.R;
import fr.ellarel.android.ellarel.adapter.SlotAdapter;
import fr.ellarel.android.ellarel.helper.ActivityBackgroundTask;
import fr.ellarel.android.ellarel.helper.Consts;
import fr.ellarel.android.ellarel.helper.DialogHelper;
import fr.ellarel.android.ellarel.helper.OnSwipeTouchListener;
import fr.ellarel.android.ellarel.helper.Preferences;
import fr.ellarel.android.ellarel.helper.Utils;
import fr.ellarel.android.ellarel.model.CourseSlot;
import fr.ellarel.android.ellarel.model.GolfClub;
import fr.ellarel.android.ellarel.model.GolfCourse;
import fr.ellarel.android.ellarel.model.WeatherForecast;
import fr.ellarel.android.ellarel.ws.Client2GT;
import fr.ellarel.android.ellarel.ws.ClientEllarel;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import tourguide.tourguide.Overlay;
import tourguide.tourguide.Sequence;
import tourguide.tourguide.ToolTip;
import tourguide.tourguide.TourGuide;

/**
 * {@link CoursePlanningActivity} shows the bookable slots for the selected golfcourse for the selected day.
 */
public class CoursePlanningActivity extends BasePlanningActivity {

    // Activity IDs
    private static final int REQUEST_BOOKINGS = 1;

    // State IDs
    private static final String ID_DAY_OFFSET = "day_offset";
    /**
     * Restored in onCreate from the intent; it is the day the empty-result path falls back to, so
     * it must always name a day that had slots.
     */
    private static final String ID_PREV_DAY_OFFSET = "prev_day_offset"; // Last successfully displayed offset

    private static final int INVALID_POSITION = -1;

    /**
     * Kept in 0..getMaxDayOffset()-1 by the prev/next handlers and the day picker; 0 means today.
     */
    private int dayOffset = 0; // Offset from current date of the day slots are refreshed
    /**
     * Equal to dayOffset only after a successful load or on first load; refreshPlanning reads
     * equality as "initial load" and finishes the activity when it has no slots.
     */
    private int prevDayOffset = 0; // Day displayed before last refresh (used internally)

    /**
     * List positions of the first slot in each part of the day, or INVALID_POSITION when that part
     * is absent or the list failed to load.
     */
    private int morningPos = INVALID_POSITION;
    private int midDayPos = INVALID_POSITION;
    private int eveningPos = INVALID_POSITION;

    private ArrayList<WeatherForecast> forecasts;

    @BindView(R.id.day)
    TextView dayView;
    @BindView(R.id.prev)
    ImageButton prevButton;
    @BindView(R.id.next)
    ImageButton nextButton;
    @BindView(R.id.refreshlayout)
    SwipeRefreshLayout swipeRefreshLayout;

    @BindView(R.id.weatherPanel)
    View weatherPanel;
    @BindView(R.id.weatherIcon)
    ImageView weatherIcon;
    @BindView(R.id.weatherCondition)
    TextView weatherCondition;
    @BindView(R.id.weatherDesc)
    TextView weatherDescription;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_course_planning);
        ButterKnife.bind(this);

        // Set activity title
        setTitle(String.format(getString(R.string.course_planning), getCurrentCourse().getName()));
        if (getSupportActionBar() != null)
            getSupportActionBar().setElevation(0);

        // Set slot click listener
        planningView.setOnItemClickListener(slotClickListener);

        // Use refresh layout
        swipeRefreshLayout.setColorSchemeResources(R.color.theme_color);
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // State is saved before the reload so the offsets survive if the activity is
                // recreated during the task.
                saveState();
                refreshPlanning(false);
            }
        });

        // Use swipe left/right action
        planningView.setOnTouchListener(new OnSwipeTouchListener(this) {
            public void onSwipeLeft() {
                onNextDay(null);
            }

            public void onSwipeRight() {
                onPreviousDay(null);
            }
        });

        // Add day picker click listener
        dayView.setOnClickListener(dayPickerListener);

        // Retrieve offset from intent
        Intent i = getIntent();
        // An intent flagged "clean" skips restoring the saved offsets, so the planning opens on
        // the default day.
        if (i != null && i.hasExtra(ID_DAY_OFFSET) && !i.hasExtra(INTENT_CLEAN_START)) {
            dayOffset = i.getIntExtra(ID_DAY_OFFSET, 0);
            prevDayOffset = i.getIntExtra(ID_PREV_DAY_OFFSET, 0);
            saveStateInt(ID_DAY_OFFSET, dayOffset);
            saveStateInt(ID_PREV_DAY_OFFSET, prevDayOffset);
        }

        // Set the scroll listener to update the state of the morning/mid-day/evening buttons
        planningView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
                                 int totalItemCount) {
                // Checked from evening back to morning so the latest section reached by the first
                // visible row wins; e.g. with midDayPos 5 and eveningPos 12, row 7 selects
                // mid-day.
                if (eveningPos != INVALID_POSITION && firstVisibleItem >= eveningPos)
                    selectJumperButton(R.id.evening);
                else if (midDayPos != INVALID_POSITION && firstVisibleItem >= midDayPos)
                    selectJumperButton(R.id.midday);
                else if (morningPos != INVALID_POSITION && firstVisibleItem >= morningPos)
                    selectJumperButton(R.id.morning);
            }
        });

        // Load the forecast, or hide the weather panel if the club has no weather
        if (getCurrentClub().hasWeather())
            loadWeather();
        else
            weatherPanel.setVisibility(View.GONE);

        // Bind the weather panel to a weather forecast actvity
        weatherPanel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(CoursePlanningActivity.this, WeatherForecastActivity.class);
                // forecasts is null until loadWeather succeeds, so the forecast screen may receive
                // no list.
                intent.putParcelableArrayListExtra(WeatherForecastActivity.INTENT_FORECASTS, forecasts);
                intent.putExtra(WeatherForecastActivity.INTENT_OFFSET, dayOffset);
                startActivity(intent);
            }
        });

        // Display the navigator and the course planning
        refreshNavigator();
        refreshPlanning(false);
    }

    /**
     * Order matters: the navigator and weather read dayOffset before the asynchronous planning
     * load may reset it.
     */
    protected void refreshUI(boolean restorePos) {
        refreshNavigator();
        refreshWeather();
        refreshPlanning(restorePos);
    }

    @Override
    protected void onResume() {
        super.onResume();

        // The tour is recorded before it plays, so it shows at most once even if the user leaves
        // mid-tour.
        if (!Preferences.hasPlayedTour(this, Preferences.PREFS_PLANNING_TOUR)) {
            Preferences.recordTourPlayed(this, Preferences.PREFS_PLANNING_TOUR);
            playTour();
        }
    }

    @Override
    protected void saveState() {
        super.saveState();
        saveStateInt(ID_DAY_OFFSET, dayOffset);
        saveStateInt(ID_PREV_DAY_OFFSET, prevDayOffset);
    }

    /**
     * Select one of the jumper button and update the others
     *
     * @param button id of the button to select
     */
    protected void selectJumperButton(int button) {
        // Skipping an already selected button avoids resetting all three on every scroll event.
        if (!findViewById(button).isSelected()) {
            findViewById(R.id.morning).setSelected(R.id.morning == button);
            findViewById(R.id.midday).setSelected(R.id.midday == button);
            findViewById(R.id.evening).setSelected(R.id.evening == button);
        }
    }

    /**
     * Scroll the planning to the first morning slot
     */
    public void onMorning(View view) {
        if (morningPos != INVALID_POSITION)
            planningView.smoothScrollToPositionFromTop(morningPos, 0);
    }

    /**
     * Scroll the planning to the first mid-day slot
     */
    public void onMidDay(View view) {
        if (midDayPos != INVALID_POSITION)
            planningView.smoothScrollToPositionFromTop(midDayPos, 0);
    }

    /**
     * Scroll the planning to the first evening slot
     */
    public void onEvening(View view) {
        if (eveningPos != INVALID_POSITION)
            planningView.smoothScrollToPositionFromTop(eveningPos, 0);
    }

    /*
     * Change selected day to previous day (not before today)
     */
    public void onPreviousDay(View view) {
        // Clamped at 0 so the offset never goes before today.
        dayOffset = Math.max(0, dayOffset - 1);
        refreshUI(false);
    }

    /*
     * Change selected day to next day (if days remain in the selected club)
     */
    public void onNextDay(View view) {
        // Clamped to getMaxDayOffset()-1; e.g. with a max of 7, offset 6 stays at 6.
        dayOffset = Math.min(getCurrentClub().getMaxDayOffset()-1, dayOffset + 1);
        refreshUI(false);
    }

    /**
     * Update navigator layout
     * The current date must be displayed clearly, along with prev/next buttons
     * if the previous / next dates are authorized
     */
    protected void refreshNavigator() {
        dayView.setText(Utils.formatOffset(this, dayOffset, true));
        // INVISIBLE rather than GONE keeps the day label centred between the two button slots.
        prevButton.setVisibility(dayOffset > 0 ? View.VISIBLE : View.INVISIBLE);
        nextButton.setVisibility(dayOffset < getCurrentClub().getMaxDayOffset()-1 ? View.VISIBLE : View.INVISIBLE);
    }

    /**
     * Refresh planning view with slots from the selected club for the selected day.
     * Upon success, fill the list with the slots and update the morning/mid-day/evening jumpers.
     */
    protected void refreshPlanning(final boolean restorePos) {
        // Clears the swipe spinner at once; runTask shows its own loading indicator.
        swipeRefreshLayout.setRefreshing(false);
        runTask(R.string.loading, new ActivityBackgroundTask.SimpleBackgroundTask() {
            // Captured so inner calls reach the activity rather than the task object.
            CoursePlanningActivity self = CoursePlanningActivity.this;

            public TaskResult execute() {
                try {
                    GolfCourse course = self.getCurrentCourse();
                    Client2GT client = new Client2GT(self.getCurrentClub().getBaseUrl());
                    // dayOffset is read on the background thread when the task runs, not when it
                    // is scheduled.
                    List<CourseSlot> slots = client.getCourseSlots(Preferences.getUserId(self),
                            course, Utils.offsetDate(dayOffset));
                    return new TaskResult(true, slots);
                } catch (Exception e) {
                    Log.w("Ellarel", Utils.exceptionStacktraceToString(e));
                    return new TaskResult(false, getString(R.string.access_error_text));
                }
            }

            public void onPostExecute(TaskResult result) {
                // Reset the position of the morning/mid-day/evening slots
                morningPos = INVALID_POSITION;
                midDayPos = INVALID_POSITION;
                eveningPos = INVALID_POSITION;

                if (!result.success) {
                    // Display an empty panel
                    SlotAdapter adapter = new SlotAdapter(self, new ArrayList<CourseSlot>(),
                            SlotAdapter.DateFormat.TIME_ONLY, Consts.MAX_BOOKINGS);
                    planningView.setAdapter(adapter);
                } else {
                    List<CourseSlot> slots = (List<CourseSlot>) result.object;
                    if (slots.size() == 0) {
                        // No slots on the very first load means bookings are closed, so the
                        // activity returns that result and closes.
                        if (dayOffset == prevDayOffset) {
                            // Initial load failed: nothing to display
                            self.setResult(R.string.bookings_closed);
                            self.finish();
                        } else {
                            // No available booking at the selected date: return to the last
                            // selected day (which must be bookable)
                            DialogHelper.alertSimple(self, getCurrentClub().getName(),
                                    getString(R.string.bookings_closed_for_date));
                            // Reverting to the last good day and reloading; this cannot loop,
                            // because prevDayOffset had slots when it was stored.
                            dayOffset = prevDayOffset;
                            refreshUI(false);
                        }
                    } else {
                        // The morning jumper leads to the first slot
                        morningPos = 0;

                        int firstToday = INVALID_POSITION;
                        for (int i = 0; i < slots.size(); i++) {
                            Calendar date = Calendar.getInstance();
                            date.setTime(slots.get(i).getDate());
                            int hour = date.get(Calendar.HOUR_OF_DAY);
                            // Hour strictly above 10 and above 15: an 11:00 slot starts mid-day, a
                            // 10:30 slot stays morning, and 16:00 starts evening.
                            if (hour > Consts.DAY_MORNING_END_HOUR && midDayPos == INVALID_POSITION)
                                midDayPos = i;
                            if (hour > Consts.DAY_MIDDAY_END_HOUR && eveningPos == INVALID_POSITION)
                                eveningPos = i;
                            // On today's planning this is the first slot still ahead, used as the
                            // initial scroll target.
                            if (!slots.get(i).isPast() && firstToday == INVALID_POSITION)
                                firstToday = i;
                        }

                        SlotAdapter adapter = new SlotAdapter(self, slots,
                                SlotAdapter.DateFormat.TIME_ONLY, Consts.MAX_BOOKINGS);
                        planningView.setAdapter(adapter);
                        // Restoring the scroll position takes priority; otherwise only today jumps
                        // past slots already gone.
                        if (restorePos)
                            restoreScrolling();
                        else if (dayOffset == 0 && firstToday != INVALID_POSITION)
                            planningView.setSelection(firstToday);

                        // Updated only after slots are shown, so it always holds a day known to be
                        // bookable.
                        prevDayOffset = dayOffset;
                    }
                }

                // Enable/select jumper to burst the planning: don't show morning
                // if mid-day or evening button leads to the first slot
                if (midDayPos == 0 || eveningPos == 0)
                    morningPos = INVALID_POSITION;
                findViewById(R.id.morning).setEnabled(morningPos != INVALID_POSITION);
                findViewById(R.id.midday).setEnabled(midDayPos != INVALID_POSITION);
                findViewById(R.id.evening).setEnabled(eveningPos != INVALID_POSITION);
                // The earliest available section starts selected, matching a list scrolled to the
                // top.
                if (morningPos != INVALID_POSITION)
                    selectJumperButton(R.id.morning);
                else if (midDayPos != INVALID_POSITION)
                    selectJumperButton(R.id.midday);
                else if (eveningPos != INVALID_POSITION)
                    selectJumperButton(R.id.evening);
            }
        });
    }

    /**
     * Retrieve weather info from Ellarel server for the current club.
     * If the request succeeds, display the info in the weatherPanel.
     */
    protected void loadWeather() {
        // -1 means no loading message, so the weather loads silently beside the planning task.
        runTask(-1, new ActivityBackgroundTask.SimpleBackgroundTask() {

            public TaskResult execute() {
                try {
                    GolfClub club = getCurrentClub();
                    List<WeatherForecast> res = ClientEllarel.getWeatherForecast(club.getUid());
                    return new TaskResult(true, res);
                } catch (Exception e) {
                    Log.w("Ellarel", Utils.exceptionStacktraceToString(e));
                    return new TaskResult(false, getString(R.string.access_error_text));
                }
            }

            public void onPostExecute(TaskResult result) {
                if (result.success) {
                    // Copied into an ArrayList because the forecast intent extra needs that type.
                    forecasts = new ArrayList<>((List<WeatherForecast>)result.object);
                    refreshWeather();
                }
            }
        });
    }

    /**
     * Update the weather panel with forecast of the currently selected day.
     */
    private void refreshWeather() {
        // If available, update weather panel: retrieve the data relative to the current day,
        // update the panel data texts and load the appropriate icon
        if (forecasts != null && forecasts.size() >= dayOffset + 1) {
            WeatherForecast forecast = forecasts.get(dayOffset);
            weatherCondition.setText(forecast.getCondition());
            weatherDescription.setText(String.format("Min %d°C / Max %d°C / Vent %d km/h",
                    forecast.getTempMin(), forecast.getTempMax(), forecast.getWindSpeed()));
            // Both the placeholder and the error use the unknown icon, so a failed download still
            // leaves an icon.
            Picasso.with(this).load(ClientEllarel.getUrl(forecast.getIconPath()))
                    .placeholder(R.drawable.weather_unknown).error(R.drawable.weather_unknown).into(weatherIcon);
        } else {
            // The panel should remain visible displaying an error icon and a fixed message
            weatherCondition.setText("Météo indisponible");
            weatherDescription.setText("");
            weatherIcon.setImageDrawable(getResources().getDrawable(R.drawable.weather_unknown, null));
        }
    }

    /*
     * Slot click listener
     */
    private final AdapterView.OnItemClickListener slotClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            Intent intent = new Intent(CoursePlanningActivity.this, BookCourseActivity.class);
            intent.putExtra(BookCourseActivity.INTENT_COURSE, getCurrentCourse());
            // The slot is read from the adapter, so the position matches the list currently shown.
            intent.putExtra(BookCourseActivity.INTENT_SLOT, (CourseSlot) parent.getItemAtPosition(position));
            startActivityForResult(intent, REQUEST_BOOKINGS);
        }
    };

    /*
     * Day picker click listener
     */
    private View.OnClickListener dayPickerListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            final CoursePlanningActivity self = CoursePlanningActivity.this;
            // One entry per bookable day, so the picked index is a valid dayOffset.
            String[] days = new String[getCurrentClub().getMaxDayOffset()];
            for (int i = 0; i < days.length; i++) days[i] = Utils.formatOffset(self, i, true);
            MaterialDialog.Builder builder = DialogHelper.getDialogBuilder(self)
                    .title(R.string.day_picker_title).cancelable(true).items(days);
            builder.itemsCallback(new MaterialDialog.ListCallback() {
                @Override
                public void onSelection(MaterialDialog dialog, View view, int pos, CharSequence text) {
                    dayOffset = pos;
                    refreshUI(false);
                }
            }).show();
        }
    };

    // ===========================================================================================
    //
    // Action bar management
    //
    // ===========================================================================================

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        super.onCreateOptionsMenu(menu);
        getMenuInflater().inflate(R.menu.menu_course_planning, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.action_current_bookings) {
            startActivityForResult(new Intent(this, ListCourseBookingActivity.class), REQUEST_BOOKINGS);
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // BOOKING_DONE from the booking screens means bookings changed; the planning reloads and
        // keeps its scroll position.
        if (requestCode == REQUEST_BOOKINGS && resultCode == BOOKING_DONE) {
            saveState();
            refreshPlanning(true);
        }

        // START_LISTING is not started from this class; its result is handled the same way as
        // REQUEST_BOOKINGS.
        if (requestCode == START_LISTING && resultCode == CANCEL_DONE) {
            saveState();
            refreshPlanning(true);
        }
    }

    // ===========================================================================================
    //
    // TourGuide
    //
    // ===========================================================================================

    private void playTour() {
        TourGuide mTourGuideHandler = TourGuide.init(this)
                .setToolTip(new ToolTip().setTitle(getString(R.string.planning_tour_swipe_title))
                        .setDescription(getString(R.string.planning_tour_swipe_text)).setGravity(Gravity.BOTTOM))
                .playLater(findViewById(R.id.centerView));

        TourGuide mTourGuideHandler2 = TourGuide.init(this)
                .setToolTip(new ToolTip().setTitle(getString(R.string.planning_tour_calendar_title))
                        .setDescription(getString(R.string.planning_tour_calendar_text)).setGravity(Gravity.TOP))
                .playLater(findViewById(R.id.day));

        TourGuide mTourGuideHandler3 = TourGuide.init(this)
                .setToolTip(new ToolTip().setTitle(getString(R.string.planning_tour_navigator_title))
                        .setDescription(getString(R.string.planning_tour_navigator_text)).setGravity(Gravity.BOTTOM))
                .playLater(findViewById(R.id.midday));

        // A click on the overlay moves to the next step; clicks on the views underneath are
        // blocked during the tour.
        Sequence sequence = new Sequence.SequenceBuilder()
                .add(mTourGuideHandler, mTourGuideHandler2, mTourGuideHandler3)
                .setDefaultOverlay(new Overlay()
                        .disableClick(true))
                .setContinueMethod(Sequence.ContinueMethod.Overlay)
                .build();

        TourGuide.init(this).playInSequence(sequence);
    }

}
