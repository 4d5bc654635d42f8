/*
 * Lists the user's current course bookings and lets them open or cancel them. Loading, opening and
 * cancelling each go through runTask, with network work in execute and UI changes in
 * onPostExecute. A tap searches the current club's courses for the slot matching the booking's
 * date and user, then opens BookCourseActivity; a BOOKING_DONE result reloads the list. The edit
 * menu starts a multi-choice action mode in which the adapter tracks the selected positions. The
 * delete action asks for confirmation, cancels those bookings and reloads.
 */
package fr.ellarel.android.ellarel.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.util.Pair;
import android.view.ActionMode;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;

import butterknife.BindView;
import butterknife.ButterKnife;

import fr.ellarel.android.ellarel.R;
import fr.ellarel.android.ellarel.adapter.BookingAdapter;
import fr.ellarel.android.ellarel.helper.ActivityBackgroundTask;
import fr.ellarel.android.ellarel.helper.DialogHelper;
import fr.ellarel.android.ellarel.helper.Preferences;
import fr.ellarel.android.ellarel.helper.Utils;
import fr.ellarel.android.ellarel.model.CourseBooking;
import fr.ellarel.android.ellarel.model.CourseSlot;
import fr.ellarel.android.ellarel.model.GolfClub;
import fr.ellarel.android.ellarel.model.GolfCourse;
import fr.ellarel.android.ellarel.ws.Client2GT;

import java.util.List;
import java.util.Set;

public class ListCourseBookingActivity extends EllarelActivity {

    @BindView(R.id.list)
    ListView listView;

    /**
     * Stays null until a non-empty list has loaded, so the action-mode callbacks check it before
     * use.
     */
    private BookingAdapter adapter;
    
    protected AdapterView.OnItemClickListener clickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
            // self captures the activity for the anonymous task, whose own this is the task
            // object.
            final ListCourseBookingActivity self = ListCourseBookingActivity.this;

            self.runTask(R.string.loading, new ActivityBackgroundTask.SimpleBackgroundTask() {
                @Override
                public TaskResult execute() {
                    GolfClub club = self.getCurrentClub();
                    Client2GT client = new Client2GT(club.getBaseUrl());
                    
                    // The booking is taken from whatever adapter is set on the list when the task
                    // runs, at the tapped position.
                    CourseBooking booking = ((BookingAdapter) listView.getAdapter()).getItem(position);
                    
                    for (GolfCourse course : self.getCurrentClub().getCourses()) {
                        // One slot request per course, each for the booking's date and the stored
                        // user id; the first slot whose date compares equal and that the booking's
                        // user plays in ends the search, so later courses are not queried.
                        List<CourseSlot> slots = client.getCourseSlots(Preferences.getUserId(self), course, booking.getDate());
                        for (CourseSlot slot : slots) {
                            if (slot.getDate().compareTo(booking.getDate()) == 0 && 
                                    slot.isPlaying(booking.getUserId())) {
                                // The pair carries both the course and the slot, because
                                // BookCourseActivity receives each as its own extra.
                                return new TaskResult(true, new Pair<>(course, slot));
                            }
                        }
                    }
                    
                    // Reached only when no course has a matching slot; onPostExecute then does
                    // nothing with this failure.
                    return new TaskResult(false, "La réservation n'a pû être trouvée");
                }
                
                @Override 
                public void onPostExecute(TaskResult result) {
                    if (result.success) {
                        @SuppressWarnings("unchecked")
                        Pair<GolfCourse,CourseSlot> courseSlot = (Pair<GolfCourse,CourseSlot>) result.object;

                        Intent intent = new Intent(self, BookCourseActivity.class);
                        intent.putExtra(BookCourseActivity.INTENT_COURSE, courseSlot.first);
                        // START_BOOKING pairs with onActivityResult, which reloads the list only
                        // when the child returns BOOKING_DONE.
                        intent.putExtra(BookCourseActivity.INTENT_SLOT, courseSlot.second);
                        intent.putExtra(BookCourseActivity.INTENT_READ_OR_MODIFY, true);
                        self.startActivityForResult(intent, BasePlanningActivity.START_BOOKING);
                    }
                }
            });
        }
    };

    private AbsListView.MultiChoiceModeListener multiChoiceListener = new AbsListView.MultiChoiceModeListener() {

        @Override
        public boolean onCreateActionMode(ActionMode mode, Menu menu) {
            MenuInflater inflater = mode.getMenuInflater();
            // Inflating the edit menu and returning true lets the action mode start.
            inflater.inflate(R.menu.menu_list_course_booking_edit, menu);
            return true;
        }

        @Override
        public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
            updateTitle(mode);
            // Returning false tells the framework the menu itself was not changed; only the title
            // is refreshed.
            return false;
        }

        @Override
        public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
            if (item.getItemId() == R.id.action_delete) {
                BookingAdapter adapter = (BookingAdapter) listView.getAdapter();
                if (adapter != null) {
                    // getSelectedItems gives the adapter positions chosen in this action mode;
                    // cancelBookings ends the mode itself.
                    cancelBookings(mode, adapter.getSelectedItems());
                }
                // The delete item is consumed even when there is no adapter.
                return true;
            }
            return false;
        }

        @Override
        public void onDestroyActionMode(ActionMode mode) {
            // However the action mode ends, select mode is turned off and every selection cleared
            // so the next edit starts empty.
            if (adapter != null) {
                adapter.setSelectMode(false);
                adapter.unselectAllItems();
            }
        }

        @Override
        public void onItemCheckedStateChanged(ActionMode mode, int position, long id, boolean checked) {
            if (listView.getAdapter() != null) {
                ((BookingAdapter) listView.getAdapter()).setItemSelection(position, checked);
                updateTitle(mode);
            }
        }
        
        private void updateTitle(ActionMode mode) {
            // The title is a fixed string and does not show the selection count.
            mode.setTitle(getString(R.string.bookings_select_cancel));
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_list_course_booking);
        ButterKnife.bind(this);
        
        setTitle(R.string.action_current_bookings);
        
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        
        // The load starts at once; the list stays empty until onPostExecute sets the adapter.
        loadBookings();
        
        // allow user to edit the list of current bookings
        // calls onCreateActionMode which shows the "edit" menu options, on click calls onActionItemClicked
        // ActionMode.finish() destroys the action mode and calls onDestroyActionMode which releases the selection
        listView.setItemsCanFocus(false);
        // In this mode checking items drives multiChoiceListener, while plain taps still go to
        // clickListener.
        listView.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE_MODAL);
        listView.setMultiChoiceModeListener(multiChoiceListener);

        listView.setOnItemClickListener(clickListener);
    }

    protected void loadBookings() {
        runTask(R.string.loading, new ActivityBackgroundTask.SimpleBackgroundTask() {
            private ListCourseBookingActivity self = ListCourseBookingActivity.this;

            @Override
            public TaskResult execute() {
                try {
                    GolfClub club = self.getCurrentClub();
                    Client2GT client = new Client2GT(club.getBaseUrl());
                    // Bookings are fetched for the user id saved at login.
                    List<CourseBooking> data = client.getCourseBookings(Preferences.getUserId(self));

                    return new TaskResult(true, data);
                } 
                catch(Exception e) {
                    Log.w("Ellarel", Utils.exceptionStacktraceToString(e));
                    return new TaskResult(false, self.getString(R.string.access_error_text));
                }
            }

            @Override
            public void onPostExecute(TaskResult result) {
                if (result.success) {
                    @SuppressWarnings("unchecked")
                    List<CourseBooking> data = (List<CourseBooking>) result.object;

                    // A null or empty list sets no adapter and shows a dialog whose OK button
                    // closes this activity, so the screen never stays open with nothing in it.
                    if (data == null || data.size() == 0) {
                        DialogHelper.alertSimple(self, self.getTitle().toString(), 
                                self.getString(R.string.no_bookings), new DialogHelper.ButtonCallback() {
                            @Override
                            public void onPositive(DialogInterface dialog) {
                                self.finish();
                            }
                        });
                        return;
                    }

                    // Each load installs a new adapter, so selections held by the old one are
                    // dropped.
                    adapter = new BookingAdapter(self, data);
                    listView.setAdapter(adapter);
                }
            }
        });
    }
    
    protected void cancelBookings(final ActionMode actionMode, final Set<Integer> selectedItems) {
        // With nothing selected the action mode just ends and no dialog appears.
        if (selectedItems.size() == 0) {
            actionMode.finish();
            return;
        }
        
        final ListCourseBookingActivity self = this;

        // The plural text picks its wording from the selection count, so one booking and three
        // bookings get different phrasing.
        DialogHelper.alertConfirm(this, getCurrentClub().getName(), 
                getResources().getQuantityString(R.plurals.cancel_confirm, selectedItems.size()),
                DialogHelper.ConfirmButtonNames.YesNo, new DialogHelper.ButtonCallback() 
                {
                    @Override
                    public void onPositive(DialogInterface dialog) {
                        runTask(R.string.loading, new ActivityBackgroundTask.SimpleBackgroundTask() {
                            @Override
                            public TaskResult execute() {
                                try {
                                    GolfClub club = self.getCurrentClub();
                                    Client2GT client = new Client2GT(club.getBaseUrl());
                                    
                                    boolean ok = true;
                                    
                                    // stops cancelling after the first failure
                                    for (Integer position : selectedItems) {
                                        // Positions are resolved against the adapter at execution
                                        // time, i.e. the list shown when the user confirmed.
                                        CourseBooking booking = ((BookingAdapter) listView.getAdapter()).getItem(position);
                                        // Short-circuit: once ok is false, cancelCourseBooking is
                                        // not called for the remaining positions.
                                        if (!ok || !client.cancelCourseBooking(booking.getId())) {
                                            ok = false;
                                        }
                                    }
                                    
                                    // Success carries no object; failure carries the cancel error
                                    // text.
                                    return new TaskResult(ok, ok ? null : self.getString(R.string.cancel_ko));
                                } catch (Exception e) {
                                    Log.w("Ellarel", Utils.exceptionStacktraceToString(e));
                                    return new TaskResult(false, self.getString(R.string.access_error_text));
                                }
                            }
                            
                            @Override 
                            public void onPostExecute(TaskResult result) {
                                if (result.success) {
                                    self.showConfirmation(self.getResources().getQuantityString(
                                            R.plurals.cancel_ok, selectedItems.size()));
                                    // CANCEL_DONE tells the caller the bookings changed.
                                    self.setResult(BasePlanningActivity.CANCEL_DONE);
                                    // Ending the mode clears the selection through
                                    // onDestroyActionMode before the reload swaps in a new
                                    // adapter.
                                    actionMode.finish();
                                    self.loadBookings();
                                }
                            }
                        });
                    }
                });
    }
    
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_list_course_booking, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        if (id == R.id.action_edit) {
            // Edit does nothing until a list has loaded, though the item is still consumed.
            if (listView.getAdapter() != null) {
                listView.startActionMode(multiChoiceListener);
                listView.setItemChecked(BookingAdapter.DUMMY_POSITION, true);
                if (adapter != null) {
                    // Select mode is switched on only once the action mode has started;
                    // onDestroyActionMode switches it back off.
                    adapter.setSelectMode(true);
                }
            }
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
    
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Matches START_BOOKING from the item click and BOOKING_DONE from the opened activity;
        // other results leave the list as it is.
        if (requestCode == BasePlanningActivity.START_BOOKING &&
                resultCode == BasePlanningActivity.BOOKING_DONE)
                loadBookings();
    }
}
