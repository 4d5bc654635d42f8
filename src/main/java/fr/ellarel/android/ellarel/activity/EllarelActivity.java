/*
 * Base activity that its subclasses extend for shared screen plumbing: it reads an optional course
 * from the launching intent, owns one progress dialog that background tasks reuse, and shows
 * coloured banner messages. A confirmation text stored through setConfirmation lives in a static
 * field. One screen can set it just before finishing, and the next EllarelActivity to resume shows
 * it once and clears it. It also offers the current club from the application object, per-activity
 * integer preferences and a styled list header view.
 */
package fr.ellarel.android.ellarel.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.StringRes;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.view.ContextThemeWrapper;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import de.keyboardsurfer.android.widget.crouton.Crouton;
import de.keyboardsurfer.android.widget.crouton.Style;

import fr.ellarel.android.ellarel.R;
import fr.ellarel.android.ellarel.helper.ActivityBackgroundTask;
import fr.ellarel.android.ellarel.helper.EllarelApp;
import fr.ellarel.android.ellarel.helper.Utils;
import fr.ellarel.android.ellarel.model.GolfClub;
import fr.ellarel.android.ellarel.model.GolfCourse;

public class EllarelActivity extends AppCompatActivity {

    public static String INTENT_COURSE = "course";

    /**
     * Padding for every banner, converted from 18 dp to pixels once when the class loads.
     */
    private static int CROUTON_PADDING = Utils.dpToPx(18);

    /**
     * Static so it outlives the finishing activity and is read by whichever instance resumes next;
     * null means nothing is pending.
     */
    protected static String confirmation;

    private ProgressDialog progress;
    private GolfCourse currentCourse;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Created here, so showProgress, hideProgress and runTask all share this one dialog and
        // must not be called before onCreate.
        progress = new ProgressDialog(this);

        Intent intent = getIntent();
        if (intent != null) {
            if (intent.hasExtra(INTENT_COURSE)) {
                // Stays null when the intent carries no course extra, so getCurrentCourse can
                // return null.
                currentCourse = intent.getParcelableExtra(INTENT_COURSE);
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        if (confirmation != null) {
            showConfirmation(confirmation);
            // Cleared after showing so the message appears once, not on every later resume.
            confirmation = null;
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The action bar's up arrow behaves like the back button.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    public void showConfirmation(String text) {
        Crouton.showText(this, text, new Style.Builder()
                .setBackgroundColorValue(ContextCompat.getColor(this, R.color.confirm_bg))
                .setPaddingInPixels(CROUTON_PADDING)
                .build()
        );
    }

    public void showWarning(String text) {
        Crouton.showText(this, text, new Style.Builder()
                .setBackgroundColorValue(ContextCompat.getColor(this, R.color.warning_bg))
                .setPaddingInPixels(CROUTON_PADDING)
                .build()
        );
    }

    public void showError(String text) {
        Crouton.showText(this, text, new Style.Builder()
                .setBackgroundColorValue(Style.holoRedLight)
                .setPaddingInPixels(CROUTON_PADDING)
                .build()
        );
    }

    public GolfClub getCurrentClub() {
        return EllarelApp.getApplication(this).getCurrentClub();
    }

    public GolfCourse getCurrentCourse() {
        return currentCourse;
    }

    public void setConfirmation(String text) {
        EllarelActivity.confirmation = text;
    }

    protected void showProgress(int textResId) {
        progress.setMessage(EllarelActivity.this.getString(textResId));
        progress.show();
    }

    protected void hideProgress() {
        progress.dismiss();
    }

    protected void runTask(int textResId, ActivityBackgroundTask.SimpleBackgroundTask task) {
        // Passes the shared progress dialog so the helper can show the textResId message while the
        // task runs.
        ActivityBackgroundTask.runTask(this, progress, textResId, task);
    }

    protected void saveStateInt(String key, int value) {
        // getPreferences is private to this activity class, so a key saved here is read back only
        // by the same activity; commit writes synchronously.
        getPreferences(Context.MODE_PRIVATE)
                .edit()
                .putInt(key, value)
                .commit();
    }

    protected int restoreStateInt(String key, int defaultValue) {
        return getPreferences(Context.MODE_PRIVATE)
                .getInt(key, defaultValue);
    }

    protected View getListHeader(@StringRes int textResId) {
        // The section header style comes in through the theme wrapper; the padding puts 48 dp
        // above the text and 4 dp under it.
        TextView textView = new TextView(new ContextThemeWrapper(this, R.style.sectionHeader), null, 0);
        textView.setBackgroundResource(R.color.listview_header_footer_bg);
        textView.setPadding(Utils.dpToPx(8), Utils.dpToPx(48), 0, Utils.dpToPx(4));
        textView.setTextSize(16);
        textView.setText(textResId);
        return textView;
    }
}
