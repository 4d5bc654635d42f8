/*
 * Drives the club home screen: a list menu whose entries depend on the current club, a scrolling
 * announcement, a call button and a settings button. onCreate binds the views, starts GCM setup,
 * checks any stored login in the background and builds the menu. onResume fetches fresh club info
 * from the server, then updates the announcement and rebuilds the menu. The menu has two modes
 * switched by showingExtra, and buildMenu records in the index fields where each optional entry
 * landed so onItemClick can map a tapped position back to an action. Entries that need a validated
 * login open LoginActivity instead.
 */
package fr.ellarel.android.ellarel.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.afollestad.materialdialogs.MaterialDialog;

import fr.ellarel.android.ellarel.R;
import fr.ellarel.android.ellarel.gcm.GcmAccess;
import fr.ellarel.android.ellarel.helper.ActivityBackgroundTask;
import fr.ellarel.android.ellarel.helper.DialogHelper;
import fr.ellarel.android.ellarel.helper.Preferences;
import fr.ellarel.android.ellarel.helper.Utils;
import fr.ellarel.android.ellarel.model.ClubInfo;
import fr.ellarel.android.ellarel.model.ExtraInfo;
import fr.ellarel.android.ellarel.model.GolfClub;
import fr.ellarel.android.ellarel.model.GolfCourse;
import fr.ellarel.android.ellarel.model.LessonType;
import fr.ellarel.android.ellarel.ws.Client2GT;
import fr.ellarel.android.ellarel.ws.ClientEllarel;

import java.util.ArrayList;
import java.util.List;

import retrofit.RetrofitError;
import retrofit.client.Response;

import tourguide.tourguide.Overlay;
import tourguide.tourguide.Sequence;
import tourguide.tourguide.ToolTip;
import tourguide.tourguide.TourGuide;

public class HomeActivity extends EllarelActivity implements AdapterView.OnItemClickListener {

    /**
     * Request code for course planning; onActivityResult reads the result code that comes back as
     * an error string id.
     */
    public static int REQUEST_PLANNING = 1;
    /**
     * Request code for LoginActivity, opened from settings, after a refused login, or when a
     * tapped entry needs a validated login.
     */
    public static int REQUEST_LOGIN = 2;

    /**
     * Intent extra key; a non-blank value is shown once, in a dialog titled with the club name,
     * when the screen is created.
     */
    public static String INTENT_NOTIF_MESSAGE = "notification_message";

    @BindView(R.id.photo) ImageView photoView;
    @BindView(R.id.menu) ListView menuView;
    @BindView(R.id.announce) TextView announceView;
    @BindView(R.id.callClub) ImageButton callClubView;

    /**
     * Menu positions of the optional entries in the list last built by buildMenu. Each is -1 when
     * that entry is absent from the current mode, so it never matches a real position.
     */
    private int indexCompetitions;
    private int indexTeaching;
    private int indexWeather;
    private int indexInfo;
    private int indexBack;

    /**
     * False shows the main menu (bookings, courses, lessons, weather, info); true shows the extra
     * menu (competitions, info titles, back).
     */
    private boolean showingExtra;

    private GcmAccess gcm;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home);
        ButterKnife.bind(this);

        if (getSupportActionBar() != null)
            getSupportActionBar().hide();

        menuView.setOnItemClickListener(this);

        gcm = new GcmAccess();
        gcm.initGcm(this);

        // Only a user with stored credentials is checked; the check runs in the background and may
        // send the user back to login.
        if (Preferences.hasAuthData(this))
            checkAuthData();

        String notifMessage = getIntent().getStringExtra(INTENT_NOTIF_MESSAGE);
        if (notifMessage != null && notifMessage.trim().length() > 0)
            DialogHelper.alertSimple(this, getCurrentClub().getName(), notifMessage);

        announceView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            if (announceView.getText().length() > 0)
            {
                DialogHelper.alertSimple(HomeActivity.this, getCurrentClub().getName(), announceView.getText().toString());
            }
            }
        });

        // The call button is hidden when the club has no usable phone, which is what lets
        // onCallClub trim the phone without a null check.
        if (getCurrentClub().getPhone() == null || getCurrentClub().getPhone().trim().length() == 0)
            callClubView.setVisibility(View.GONE);

        // The club may supply its own announcement colour as a string accepted by
        // Color.parseColor, such as "#336699"; otherwise the app's announce_fg colour is used.
        if (getCurrentClub().getAnnounceColor() != null)
            announceView.setTextColor(Color.parseColor(getCurrentClub().getAnnounceColor()));
        else
            announceView.setTextColor(ContextCompat.getColor(this, R.color.announce_fg));

        // Built from the club data already held; onResume rebuilds it once fresh club info
        // arrives.
        buildMenu();
    }

    @Override
    protected void onResume() {
        // The tour plays only for a user with stored credentials who has not seen it yet.
        boolean playTour = Preferences.hasAuthData(HomeActivity.this) && !Preferences.hasPlayedTour(this, Preferences.PREFS_HOME_TOUR);
        if(playTour)
            confirmation = null;
        super.onResume();

        // Settings is reachable only once credentials are stored. The tour's first tooltip targets
        // this button, so it is made visible before playTour runs.
        findViewById(R.id.settings).setVisibility(Preferences.hasAuthData(this) ? View.VISIBLE : View.GONE);

        if(playTour) {
            // Recorded before playing, so the tour is shown at most once.
            Preferences.recordTourPlayed(this, Preferences.PREFS_HOME_TOUR);
            playTour();
        }

        // Runs on every resume and stores the fetched info on the current club, where the
        // announcement and the extra menu read it.
        runTask(0, new ActivityBackgroundTask.SimpleBackgroundTask() {
            @Override
            public TaskResult execute() {
                try {
                    ClubInfo info = ClientEllarel.getInfo(getCurrentClub().getUid());
                    getCurrentClub().setClubInfo(info);
                    return new TaskResult(true, null);
                } catch(Exception e) {
                    Log.w("Ellarel", Utils.exceptionStacktraceToString(e));
                    // Only an HTTP 402 response gets a message (app not paid). Any other failure,
                    // network errors included, returns no message and is ignored by onPostExecute.
                    if(e instanceof RetrofitError) {
                        RetrofitError error = (RetrofitError) e;
                        Response response = error.getResponse();
                        if(error.getKind() == RetrofitError.Kind.HTTP && response != null) {
                            int status = response.getStatus();
                            switch(status) {
                                case 402:
                                    return new TaskResult(false, getString(R.string.app_not_paid));
                            }
                        }
                    }
                    return new TaskResult(false, null);
                }
            }

            @Override
            public void onPostExecute(TaskResult result) {
                // A failure with a message is the unpaid case, and confirming the dialog closes
                // this activity. The message is cleared once the dialog is shown.
                if(!result.success) {
                    if(result.message != null) {
                        DialogHelper.alertSimple(HomeActivity.this, getCurrentClub().getName(),
                                result.message, new DialogHelper.ButtonCallback() {
                                    @Override
                                    public void onPositive(DialogInterface dialog) {
                                        finish();
                                    }
                                });
                        result.message = null;
                    }
                } else {
                    String announce = getCurrentClub().getClubInfo().getAnnounce();
                    if(result.success && announce != null && announce.length() > 0) {
                        // The text is set again only when it changed or the view was hidden.
                        if(!announceView.getText().equals(announce) || announceView.getVisibility() != View.VISIBLE) {
                            announceView.setText(announce);
                            announceView.setVisibility(View.VISIBLE);
                        }
                        // A TextView must be selected for marquee ellipsizing to scroll.
                        announceView.setSelected(true);
                    } else announceView.setVisibility(View.GONE);
                    // Rebuilt so the menu reflects the fresh club info, which can change the
                    // extra-mode entries.
                    buildMenu();
                }
            }
        });
    }

    /**
     * Validates the stored user against the club server; when it refuses them the user is sent
     * back to login.
     */
    private void checkAuthData() {
        final HomeActivity self = this;
        runTask(R.string.checking, new ActivityBackgroundTask.SimpleBackgroundTask() {
            @Override
            public TaskResult execute() {
                try {
                    GolfClub club = getCurrentClub();
                    Client2GT client = new Client2GT(club.getBaseUrl());
                    // The server answers whether the stored id and name still form a valid login.
                    // A refusal carries an empty message, while an exception carries the access
                    // error text, so onPostExecute can tell them apart.
                    boolean isAuthDataValid = client.checkLogin(Preferences.getUserId(self),
                        Preferences.getUserName(self));
                    return new TaskResult(isAuthDataValid, "");
                } catch (Exception e) {
                    Log.w("Ellarel", Utils.exceptionStacktraceToString(e));
                    return new TaskResult(false, getString(R.string.access_error_text));
                }
            }

            @Override
            public void onPostExecute(TaskResult result) {
                // Only a real refusal (empty message) forces a new login. On an access error the
                // stored credentials are kept and nothing is shown here.
                if (!result.success && result.message.isEmpty()) {
                    DialogHelper.alertSimple(self, getCurrentClub().getName(),
                        getString(R.string.invalid_auth_data), new DialogHelper.ButtonCallback() {
                            @Override
                            public void onPositive(DialogInterface dialog) {
                                showLoginActivity();
                            }
                        });
                }
            }
        });
    }

    /**
     * Rebuilds the adapter for the current mode. In main mode with two courses, lessons and
     * weather but no info, the list is bookings(0), course A(1), course B(2), lesson(3),
     * weather(4), giving indexTeaching 3, indexWeather 4 and indexInfo -1. In extra mode with
     * competitions and two infos, the list is competitions(0), the infos at 1 and 2 (indexInfo 1),
     * and back(3).
     */
    private void buildMenu() {
        // Reset first so that positions left over from the other mode cannot match.
        indexCompetitions = indexTeaching = indexWeather = indexInfo = indexBack = -1;
        List<String> list = new ArrayList<>();
        GolfClub club = getCurrentClub();
        // Without a current club the screen has nothing to show, so it is closed.
        if (club == null) {
            finish();
            return;
        }
        if(!showingExtra) {
            list.add(getString(R.string.action_current_bookings));
            for (GolfCourse course : club.getCourses())
                list.add(String.format(getString(R.string.book_course), course.getName()));
            if (club.isTeaching()) {
                indexTeaching = list.size();
                list.add(getString(R.string.book_lesson));
            }
            if (club.hasWeather()) {
                indexWeather = list.size();
                list.add(getString(R.string.weather_title));
            }
            if (club.hasExtraInfo()) {
                indexInfo = list.size();
                list.add(getString(R.string.informations));
            }
        }
        else {
            if (getCurrentClub().getClubInfo().hasCompetitions()) {
                indexCompetitions = list.size();
                list.add(getString(R.string.competitions));
            }
            if (getCurrentClub().getClubInfo().hasInfos()) {
                indexInfo = list.size();
                for (ExtraInfo extraInfo : getCurrentClub().getClubInfo().getInfos())
                    list.add(extraInfo.getTitle());
            }
            // Back is always the last entry of the extra menu.
            indexBack = list.size();
            list.add(getString(R.string.back));
        }
        ArrayAdapter<String> adapter = new ArrayAdapter<>(this,
            R.layout.item_home_menu, list);
        menuView.setAdapter(adapter);
    }

    public void onSettings(View view) {
        showLoginActivity();
    }

    protected void showLoginActivity() {
        Intent intent = new Intent(this, LoginActivity.class);
        startActivityForResult(intent, REQUEST_LOGIN);
    }

    /**
     * ACTION_CALL dials at once instead of opening the dialer, which Android allows only with the
     * CALL_PHONE permission.
     */
    public void onCallClub(View view) {
        Intent callIntent = new Intent(Intent.ACTION_CALL);
        callIntent.setData(Uri.parse("tel:" + getCurrentClub().getPhone().trim()));
        callIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(callIntent);
    }

    private void showWeather() {
        Intent intent = new Intent(this, WeatherForecastActivity.class);
        startActivity(intent);
    }

    /**
     * Nothing in the extra menu needs a login. In the main menu every entry except weather and the
     * info entry does; when indexInfo is -1, no position equals it.
     */
    protected boolean itemRequiresAuthData(int position) {
        return !showingExtra && position != indexInfo && position != indexWeather;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if(parent == menuView) {
            if(itemRequiresAuthData(position) && !Client2GT.isAuthDataValidated()) {
                showLoginActivity();
                return;
            }

            if(!showingExtra) {
                if (position == 0) {
                    startActivity(new Intent(this, ListCourseBookingActivity.class));
                } else {
                    GolfClub club = getCurrentClub();
                    // Courses sit right after bookings, so position 1 is course 0. Positions past
                    // the courses fall through to the optional entries, whose indices were
                    // assigned after the courses.
                    int courseIndex = position - 1;
                    if (courseIndex < club.getCourses().size()) {
                        GolfCourse course = club.getCourses().get(courseIndex);
                        Intent intent = new Intent(this, CoursePlanningActivity.class);
                        intent.putExtra(CoursePlanningActivity.INTENT_CLEAN_START, true);
                        intent.putExtra(CoursePlanningActivity.INTENT_COURSE, course);
                        startActivityForResult(intent, REQUEST_PLANNING);
                    } else if (position == indexTeaching) {
                        showLessonTypes();
                    } else if (position == indexWeather) {
                        showWeather();
                    } else if (position == indexInfo) {
                        // Switches to the extra menu in place instead of opening a new screen.
                        showingExtra = true;
                        buildMenu();
                    }
                }
            } else {
                if(position == indexCompetitions)
                    startActivity(new Intent(this, CompetitionListActivity.class));
                else if(position == indexBack) {
                    showingExtra = false;
                    buildMenu();
                } else if(indexInfo != -1) {
                    int infoIndex = position - indexInfo;
                    ExtraInfo info = getCurrentClub().getClubInfo().getInfos().get(infoIndex);
                    // A text info opens a dialog, a link opens its content URL in whatever app
                    // handles it, and an images info opens the viewer with its list of image
                    // paths. Other types do nothing.
                    if(info.getType().equals(ExtraInfo.TYPE_TEXT))
                        DialogHelper.alertSimple(this, info.getTitle(), info.getContent());
                    else if(info.getType().equals(ExtraInfo.TYPE_LINK)) {
                        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(info.getContent()));
                        startActivity(intent);
                    } else if(info.getType().equals(ExtraInfo.TYPE_IMAGES)) {
                        Intent intent = new Intent(this, ImageViewerActivity.class);
                        intent.putExtra(ImageViewerActivity.INTENT_TITLE, info.getTitle());
                        intent.putStringArrayListExtra(ImageViewerActivity.INTENT_IMAGES,
                            info.getContents());
                        startActivity(intent);
                    }
                }
            }
        }
    }

    /**
     * Loads the lesson types for the stored user and lets the user pick one in a list dialog, then
     * opens LessonPlanningActivity for that type. An empty or null list shows a notice instead; a
     * failed load returns the access error text as the result message.
     */
    public void showLessonTypes() {
        final HomeActivity self = this;
        runTask(R.string.loading, new ActivityBackgroundTask.SimpleBackgroundTask() {

            @Override
            public TaskResult execute() {
                try {
                    GolfClub club = getCurrentClub();
                    Client2GT client = new Client2GT(club.getBaseUrl());
                    List<LessonType> types = client.getLessonTypes(Preferences.getUserId(self));
                    return new TaskResult(true, types);
                } catch (Exception e) {
                    Log.w("Ellarel", Utils.exceptionStacktraceToString(e));
                    return new TaskResult(false, getString(R.string.access_error_text));
                }
            }

            @Override
            public void onPostExecute(TaskResult result) {
                if(result.success) {
                    final List<LessonType> types = (List<LessonType>) result.object;
                    if(types == null || types.size() == 0) {
                        DialogHelper.alertSimple(self, getTitle().toString(), getString(R.string.no_lesson_types));
                    } else {
                        String[] labels = new String[types.size()];
                        // Labels are built in list order, so the dialog's selected index picks the
                        // matching type.
                        for(int i = 0; i < types.size(); i++) {
                            LessonType type = types.get(i);
                            labels[i] = type.toString();
                        }
                        DialogHelper.getDialogBuilder(self)
                            .title(getString(R.string.choose_lesson_type))
                            .items(labels)
                            .itemsCallback(new MaterialDialog.ListCallback() {
                                @Override
                                public void onSelection(MaterialDialog dialog, View view, int which, CharSequence text) {
                                    LessonType type = types.get(which);
                                    Intent intent = new Intent(self, LessonPlanningActivity.class);
                                    intent.putExtra(LessonPlanningActivity.INTENT_CLEAN_START, 1);
                                    intent.putExtra(LessonPlanningActivity.INTENT_LESSON_TYPE, type);
                                    startActivity(intent);
                                }
                            })
                            .show();
                    }
                }
            }
        });
    }

    /**
     * For planning results, a positive resultCode is used as a string resource id and shown as an
     * error, so the planning screen must only return positive codes that are string ids.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if(requestCode == REQUEST_PLANNING && resultCode > 0)
            showError(getString(resultCode));
    }

    /**
     * Plays the onboarding tips. With the announcement hidden, one tooltip points at settings and
     * tapping its overlay dismisses it. Otherwise the settings tip and then the announcement
     * hotspot tip run as a sequence, each advanced by tapping the overlay.
     */
    private void playTour() {
        final TourGuide guide = TourGuide.init(this).setToolTip(new ToolTip()
            .setTitle(getString(R.string.valid_auth_data))
            .setDescription(getString(R.string.home_tour_settings_text))
            .setGravity(Gravity.BOTTOM | Gravity.RIGHT));

        View tooltipTarget = findViewById(R.id.settings);
        if(announceView.getVisibility() == View.GONE) {
            guide.setOverlay(new Overlay().disableClick(true).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    guide.cleanUp();
                }
            }));
            guide.playOn(tooltipTarget);
        } else {
            guide.playLater(tooltipTarget);
            tooltipTarget = findViewById(R.id.annouceHotspot);
            TourGuide guide1 = TourGuide.init(this).setToolTip(new ToolTip()
                    .setTitle(getString(R.string.home_tour_announce_title))
                    .setDescription(getString(R.string.home_tour_announce_text))
                    .setGravity(Gravity.BOTTOM)).playLater(tooltipTarget);
            Sequence sequence = new Sequence.SequenceBuilder()
                    .add(guide, guide1)
                    .setDefaultOverlay(new Overlay().disableClick(true))
                    .setContinueMethod(Sequence.ContinueMethod.Overlay)
                    .build();
            TourGuide.init(this).playInSequence(sequence);
        }
    }
}
