/*
 * Lists the open lesson slots for one lesson type and lets the user book one. The type arrives as
 * a parcelable extra. refreshPlanning loads the slots in the background and fills planningView,
 * inherited from BasePlanningActivity. A tapped slot opens BookLessonActivity, and a completed
 * booking triggers a reload of the list.
 */
package fr.ellarel.android.ellarel.activity;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;

import butterknife.ButterKnife;

import fr.ellarel.android.ellarel.R;
import fr.ellarel.android.ellarel.adapter.SlotAdapter;
import fr.ellarel.android.ellarel.helper.ActivityBackgroundTask;
import fr.ellarel.android.ellarel.helper.Preferences;
import fr.ellarel.android.ellarel.helper.Utils;
import fr.ellarel.android.ellarel.model.GolfClub;
import fr.ellarel.android.ellarel.model.LessonSlot;
import fr.ellarel.android.ellarel.model.LessonType;
import fr.ellarel.android.ellarel.ws.Client2GT;

import java.util.List;

public class LessonPlanningActivity extends BasePlanningActivity {

    public static final String INTENT_LESSON_TYPE = "lesson_type";

    /**
     * Set once from the intent; every slot request and every booking uses it.
     */
    private LessonType lessonType;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_lesson_planning);
        ButterKnife.bind(this);
        Intent intent = getIntent();
        if(intent.hasExtra(INTENT_LESSON_TYPE))
            lessonType = intent.getParcelableExtra(INTENT_LESSON_TYPE);
        // Without a lesson type there is nothing to load, so the screen closes, and the return
        // keeps the rest of onCreate from using a null type.
        if(lessonType == null) {
            finish();
            return;
        }
        setTitle(String.format(getString(R.string.course_planning), lessonType.getLabel()));
        planningView.setOnItemClickListener(slotClickListener);
        refreshPlanning();
    }

    /**
     * Fetches the slots for the stored user and the lesson type's id. On success the list shows
     * date and time per slot with no cap on places, then restoreScrolling brings back the scroll
     * position. On failure the result carries the access error text and the list is left
     * unchanged.
     */
    protected void refreshPlanning() {
        final LessonPlanningActivity self = this;
        runTask(R.string.loading, new ActivityBackgroundTask.SimpleBackgroundTask() {
            @Override
            public TaskResult execute() {
                try {
                    GolfClub club = getCurrentClub();
                    Client2GT client = new Client2GT(club.getBaseUrl());
                    List<LessonSlot> slots = client.getLessonSlots(Preferences.getUserId(self),
                            lessonType.getId());
                    return new TaskResult(true, slots);
                } catch (Exception e) {
                    Log.w("Ellarel", Utils.exceptionStacktraceToString(e));
                    return new TaskResult(false, getString(R.string.access_error_text));
                }
            }

            @Override
            public void onPostExecute(TaskResult result) {
                if(result.success) {
                    List slots = (List) result.object;
                    SlotAdapter adapter = new SlotAdapter(self, slots,
                        SlotAdapter.DateFormat.DATE_TIME, SlotAdapter.NO_MAX_PLACES);
                    planningView.setAdapter(adapter);
                    self.restoreScrolling();
                }
            }
        });
    }

    /**
     * Hands both the lesson type and the clicked slot, read from the adapter by position, to the
     * booking screen.
     */
    private final AdapterView.OnItemClickListener slotClickListener = new AdapterView.OnItemClickListener() {
        public void onItemClick(AdapterView<?> parent, final View view, int position, long id) {
            Intent intent = new Intent(LessonPlanningActivity.this, BookLessonActivity.class);
            intent.putExtra(BookLessonActivity.INTENT_TYPE, lessonType);
            intent.putExtra(BookLessonActivity.INTENT_SLOT, (LessonSlot) parent.getItemAtPosition(position));
            // START_BOOKING is matched in onActivityResult.
            startActivityForResult(intent, START_BOOKING);
        }
    };

    /**
     * Any other request or result code leaves the list untouched.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if(requestCode == START_BOOKING) {
            // BOOKING_DONE means the booking went through, so the scroll position is saved and
            // the slots reloaded to drop the taken one.
            if(resultCode == BOOKING_DONE) {
                saveState();
                refreshPlanning();
            }
        }
    }
}
