/*
 * Shows one lesson slot of a given lesson type and lets the user book it. onCreate reads the type
 * and slot from the launching intent and fills the labels. It hides the site or teacher row when
 * that value is empty, and hides the book button when no place is left. onBook asks for
 * confirmation, then runs the booking request through runTask. On success it shows a confirmation,
 * reports BOOKING_DONE to the caller and closes.
 */
package fr.ellarel.android.ellarel.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import fr.ellarel.android.ellarel.R;
import fr.ellarel.android.ellarel.helper.ActivityBackgroundTask;
import fr.ellarel.android.ellarel.helper.DialogHelper;
import fr.ellarel.android.ellarel.helper.Utils;
import fr.ellarel.android.ellarel.model.LessonSlot;
import fr.ellarel.android.ellarel.model.LessonType;
import fr.ellarel.android.ellarel.ws.Client2GT;

public class BookLessonActivity extends EllarelActivity {

  /**
   * Intent extra keys. Both extras must be present as Parcelables, or the screen closes at once.
   */
  public static final String INTENT_TYPE = "type";
  public static final String INTENT_SLOT = "slot";

  @BindView(R.id.type)
  TextView typeView;
  @BindView(R.id.date)
  TextView dateView;
  @BindView(R.id.avail)
  TextView availableView;
  @BindView(R.id.site)
  TextView siteView;
  @BindView(R.id.teacher)
  TextView teacherView;
  @BindView(R.id.book)
  Button bookButton;

  private LessonType lessonType;
  private LessonSlot lessonSlot;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_book_lesson);
    // Binding needs the layout set on the line above, since it looks the views up in the window.
    ButterKnife.bind(this);

    final Intent intent = getIntent();
    lessonType = intent.getParcelableExtra(INTENT_TYPE);
    lessonSlot = intent.getParcelableExtra(INTENT_SLOT);
    // Without either extra there is nothing to show, so the activity finishes. The return keeps
    // the rest of onCreate from dereferencing null.
    if (lessonType == null || lessonSlot == null) {
      finish();
      return;
    }

    setTitle(getCurrentClub().getName());

    typeView.setText(lessonType.getLabel());
    // The start is shown with both date and time and the end with time only, joined by " - ".
    dateView.setText(Utils.formatDateTime(this, lessonSlot.getDate(), false) + " - " + Utils.formatTime(this, lessonSlot.getEndDate()));
    availableView.setText(String.format("%d", lessonSlot.getAvailablePlaces()));

    // A null site and an empty site are treated alike. The whole parent row is hidden, so no empty
    // label remains on screen.
    if (lessonSlot.getSite() == null || lessonSlot.getSite().length() == 0) {
      ((View) siteView.getParent()).setVisibility(View.GONE);
    } else {
      siteView.setText(lessonSlot.getSite());
    }

    // Same rule as for the site: a missing or empty teacher hides its entire row.
    if (lessonSlot.getTeacher() == null || lessonSlot.getTeacher().length() == 0) {
      ((View) teacherView.getParent()).setVisibility(View.GONE);
    } else {
      teacherView.setText(lessonSlot.getTeacher());
    }

    // At zero or fewer places booking is not offered, and the button that calls onBook is hidden.
    if (lessonSlot.getAvailablePlaces() <= 0) {
      bookButton.setVisibility(View.GONE);
    }
  }

  public void onBook(final View view) {

    // Refers to the activity from inside the nested anonymous callbacks.
    final BookLessonActivity self = this;

    // confirm
    DialogHelper.alertConfirm(this, getCurrentClub().getName(), getString(R.string.book_lesson_confirm), DialogHelper.ConfirmButtonNames.ConfirmCancel, new DialogHelper.ButtonCallback() {
      @Override
      public void onPositive(final DialogInterface dialog) {

        // book lesson
        BookLessonActivity.this.runTask(R.string.loading, new ActivityBackgroundTask.SimpleBackgroundTask() {

          @Override
          public TaskResult execute() {

            boolean success = false;

            try {
              success = new Client2GT(getCurrentClub().getBaseUrl()).bookLesson(lessonSlot);
            }
            catch (Exception e) {
              Log.w("Ellarel", Utils.exceptionStacktraceToString(e));
              return new TaskResult(false, getString(R.string.access_error_text));
            }

            // A false answer without an exception gets the book_ko message, while an exception
            // gets the access-error text. A true answer carries no message.
            return new TaskResult(success, success ? null : getString(R.string.book_ko));
          }

          @Override
          public void onPostExecute(final TaskResult result) {
            // Only success is acted on here. A failed result leaves the screen open.
            if (result.success) {
              setConfirmation(getString(R.string.book_ok));
              // BOOKING_DONE tells the calling activity that a booking was made.
              self.setResult(BasePlanningActivity.BOOKING_DONE);
              finish();
            }
          }
        });
      }
    });
  }
}
