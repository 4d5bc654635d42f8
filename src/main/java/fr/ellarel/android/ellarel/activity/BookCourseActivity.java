/*
 * Lets the user book a slot on the current golf course for themselves and up to three friends,
 * with optional carts and, on double-round courses, a choice of normal or alternate round.
 * onCreate reads the slot from the intent and sets up the views according to the course options
 * and whether the slot can still be booked. It then loads the user's friends and the number of
 * free carts in a background task, whose completion fills the player list and decides how many
 * friend rows to show. Tapping a friend row opens a single-choice dialog that writes into
 * selectedFriends, which then drives the counts, the limit checks and the booking requests. The
 * book button runs confirmBooking, then checkBooking and finally doBooking, which sends one
 * booking request per player and returns BOOKING_DONE when every request succeeds.
 */
package fr.ellarel.android.ellarel.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.util.Log;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.Spinner;
import android.widget.Switch;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;

import fr.ellarel.android.ellarel.R;
import fr.ellarel.android.ellarel.adapter.SlotAdapter;
import fr.ellarel.android.ellarel.helper.ActivityBackgroundTask;
import fr.ellarel.android.ellarel.helper.DialogHelper;
import fr.ellarel.android.ellarel.helper.Preferences;
import fr.ellarel.android.ellarel.helper.Utils;
import fr.ellarel.android.ellarel.model.CourseBooking;
import fr.ellarel.android.ellarel.model.CourseSlot;
import fr.ellarel.android.ellarel.model.Friend;
import fr.ellarel.android.ellarel.model.GolfClub;
import fr.ellarel.android.ellarel.model.GolfCourse;
import fr.ellarel.android.ellarel.ws.Client2GT;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class BookCourseActivity extends EllarelActivity {

    /**
     * Intent extra key for the CourseSlot parcelable; onCreate finishes at once when it is absent,
     * because every later step reads the slot.
     */
    public static final String INTENT_SLOT = "slot";
    /**
     * Boolean intent extra, false by default; when true the title shows the existing booking and
     * the past, full or limit warnings are skipped.
     */
    public static final String INTENT_READ_OR_MODIFY = "read_or_modify";

    /**
     * Holds two entries, the normal and alternate round titles; position 1 makes
     * getSelectedRoundId return the alternate round id. It is only shown when the course has a
     * select control.
     */
    @BindView(R.id.selectRound)
    public Spinner selectRoundView;
    @BindView(R.id.selectRoundOptions)
    View selectRoundPanel;
    /**
     * Switch used instead of the spinner on double-round courses without a select control; when
     * checked, the alternate round id is booked.
     */
    @BindView(R.id.altRound)
    public Switch altRoundView;
    @BindView(R.id.altRoundOptions)
    View altRoundPanel;
    @BindView(R.id.altTitle)
    TextView altRoundTitle;

    @BindView(R.id.club)
    TextView clubView;
    @BindView(R.id.date)
    TextView dateView;

    /**
     * The user's own cart switch. getNumberOfCarts counts it and doBooking sends it with the
     * user's booking; its row is hidden when the user already plays on the slot.
     */
    @BindView(R.id.cart)
    Switch cartView;
    @BindView(R.id.friend1)
    TextView friend1View;
    @BindView(R.id.cart1)
    Switch cart1View;
    @BindView(R.id.friend2)
    TextView friend2View;
    @BindView(R.id.cart2)
    Switch cart2View;
    @BindView(R.id.friend3)
    TextView friend3View;
    @BindView(R.id.cart3)
    Switch cart3View;
    /**
     * friendViews and cartViews are parallel to selectedFriends: index i is friend row i + 1. The
     * friend click listener finds its row with indexOf, so the order of these lists matters.
     */
    private List<TextView> friendViews;
    private List<Switch> cartViews;

    @BindView(R.id.player1)
    TextView player1View;
    @BindView(R.id.player2)
    TextView player2View;
    @BindView(R.id.player3)
    TextView player3View;
    @BindView(R.id.player4)
    TextView player4View;
    @BindView(R.id.avail)
    TextView availView;

    @BindView(R.id.book)
    Button bookButton;
    @BindView(R.id.options)
    View optionsPanel;

    /**
     * Marks an empty friend row; it matches the dialog's "no friend" item at position 0 once the
     * dialog position is shifted down by one.
     */
    private static final int NO_FRIEND = -1;

    /**
     * Filled by the background task, then filtered and sorted in place in onPostExecute.
     * selectedFriends stores indices into this final list, so the list must not change after the
     * user has picked friends.
     */
    private List<Friend> friends;
    /**
     * One entry per friend row, holding an index into friends or NO_FRIEND.
     */
    private int[] selectedFriends;

    private CourseSlot slot;
    private boolean readOrModify;
    /**
     * Set by the background task; if the request fails the exception is only logged and the value
     * stays 0, so any checked cart is refused by confirmBooking.
     */
    private int availableCarts;

    /**
     * Shared by the three friend rows; it lets the user pick a friend for a row or clear it, with
     * no friend allowed in two rows at once.
     */
    private View.OnClickListener friendClickListener = new View.OnClickListener() {
        @Override public void onClick(View currentView) {
            final BookCourseActivity self = BookCourseActivity.this;
            // Row index, from 0 to 2.
            final int sequence = friendViews.indexOf(currentView);
            // Item 0 is "no friend" and item i + 1 is friends.get(i), so a dialog position is
            // always the friend index plus one.
            final String [] items = new String[friends.size() + 1];
            items[0] = getString(R.string.no_friend);
            for (int i = 0; i < friends.size(); i++) {
                items[i + 1] = friends.get(i).getFullName(self);
            }
            DialogHelper.getDialogBuilder(self)
                    .title(getString(R.string.invite_friend))
                    .items(items)
                    .autoDismiss(false)
                    .alwaysCallSingleChoiceCallback()
                    .itemsCallbackSingleChoice(selectedFriends[sequence] + 1, new MaterialDialog.ListCallbackSingleChoice() {
                        @Override public boolean onSelection(MaterialDialog dialog,
                                                             View view, int pos, CharSequence text) {
                            // Converts the dialog position back to a friend index, for example
                            // position 0 gives -1 (NO_FRIEND) and position 3 gives friend 2.
                            int index = pos - 1;
                            // Picking the current choice again only closes the dialog.
                            if (selectedFriends[sequence] == index) {
                                dialog.dismiss();
                                return true;
                            } else if (index >= 0) {
                                // Refuses a friend already chosen in another row: the alert is
                                // shown, and returning false keeps the dialog open (autoDismiss is
                                // off) so another name can be picked.
                                for (int i = 0; i < selectedFriends.length; i++) {
                                    if (sequence != i) {
                                        if (selectedFriends[i] == index) {
                                            DialogHelper.alertSimple(self, self.getCurrentClub().getName(),
                                                    getString(R.string.friend_already_invited));
                                            return false;
                                        }
                                    }
                                }
                            }
                            selectedFriends[sequence] = index;
                            TextView friendView = friendViews.get(sequence);
                            Switch cartView = cartViews.get(sequence);
                            // Clearing a row also unchecks and disables its cart, so
                            // getNumberOfCarts never counts a cart for an empty row.
                            if (index == NO_FRIEND) {
                                friendView.setText(R.string.select_friend);
                                cartView.setChecked(false);
                                cartView.setEnabled(false);
                            } else {
                                friendView.setText(friends.get(index).getFullName(self));
                                // Enables the cart but leaves it unchecked; the user has to opt
                                // in.
                                cartView.setEnabled(true);
                            }
                            dialog.dismiss();
                            return true;
                        }
                    })
                    .show();
        }
    };

    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_book_course);
        ButterKnife.bind(this);

        Intent intent = getIntent();
        // Without a slot nothing can be shown, and the return stops the rest of the setup, which
        // reads the slot everywhere.
        slot = intent.getParcelableExtra(INTENT_SLOT);
        if (slot == null) {
            finish();
            return;
        }

        readOrModify = intent.getBooleanExtra(INTENT_READ_OR_MODIFY, false);

        if (readOrModify) {
            setTitle(getString(R.string.show_booking));
        } else {
            setTitle(String.format(getString(R.string.book_course), getCurrentCourse().getName()));
        }

        // Without a double round both round choosers are hidden; the spinner stays at position 0
        // and the switch stays unchecked, so the normal round id is booked.
        if (!getCurrentCourse().hasDoubleRound()) {
            selectRoundPanel.setVisibility(View.GONE);
            altRoundPanel.setVisibility(View.GONE);
        }

        friendViews = new ArrayList<>();
        friendViews.add(friend1View);
        friendViews.add(friend2View);
        friendViews.add(friend3View);
        cartViews = new ArrayList<>();
        cartViews.add(cart1View);
        cartViews.add(cart2View);
        cartViews.add(cart3View);

        // All three rows start empty.
        selectedFriends = new int[3];
        for (int i = 0; i < selectedFriends.length; i++) {
            selectedFriends[i] = NO_FRIEND;
        }

        clubView.setText(getCurrentClub().getName());
        dateView.setText(Utils.formatDateTime(this, slot.getDate(), true));

        // canBook is false for a past slot or for zero or fewer places, so in that case the screen
        // only shows the slot.
        if (!canBook()) {

            // Hide the options panel and the 'book' button
            optionsPanel.setVisibility(View.GONE);
            bookButton.setVisibility(View.GONE);

        } else {

            // Courses with a select control choose the round in the spinner, the others with the
            // switch; the unused chooser is hidden.
            if (getCurrentCourse().hasSelectControl()) {
                // Use spinner
                altRoundPanel.setVisibility(View.GONE);
                String[] rounds = {
                        getCurrentCourse().getNormalTitle(),
                        getCurrentCourse().getAltTitle()};
                ArrayAdapter<String> spinnerAdapter = new ArrayAdapter<>(this, R.layout.simple_spinner_item_right, rounds);
                spinnerAdapter.setDropDownViewResource(R.layout.simple_spinner_dropdown_item_right);
                selectRoundView.setAdapter(spinnerAdapter);
            } else {
                // Use switch
                selectRoundPanel.setVisibility(View.GONE);
                if (getCurrentCourse().getAltTitle() != null) {
                    altRoundTitle.setText(getCurrentCourse().getAltTitle());
                }
            }

            // Add listeners on the friends views
            for (View friendView : friendViews) {
                // Listeners are only attached when booking is possible, so otherwise the rows
                // cannot be changed.
                friendView.setOnClickListener(friendClickListener);
            }

            // A user already on the slot can only add friends, so their own cart switch is hidden.
            if (isUserPlaying()) {
                setFormField(this.cartView, View.GONE);
            }
        }

        // Get the friends of the user, the carts available for the date
        runTask(R.string.loading, new ActivityBackgroundTask.SimpleBackgroundTask() {
            // Failures are logged and still returned as success, so onPostExecute always runs,
            // possibly with friends null and availableCarts unchanged.
            @Override
            public TaskResult execute() {
                try {
                    Client2GT ws = new Client2GT(getCurrentClub().getBaseUrl());
                    friends = ws.getFriends(Preferences.getUserId(BookCourseActivity.this));
                    availableCarts = ws.getAvailableCarts(slot.getDate());
                } catch (Exception ex) {
                    Log.w("Ellarel", Utils.exceptionStacktraceToString(ex));
                }
                return new TaskResult(true, "");
            }

            @Override
            public void onPostExecute(TaskResult result) {
                final BookCourseActivity self = BookCourseActivity.this;

                List<TextView> playerViews = new ArrayList<>();
                playerViews.add(player1View);
                playerViews.add(player2View);
                playerViews.add(player3View);
                playerViews.add(player4View);

                // With no players the available count is shown instead, clamped to 0 so a negative
                // value never appears.
                if (slot.getPlayers().size() == 0) {
                    // No player has booked on this slot
                    availView.setText(String.format("%d", Math.max(0, slot.getAvailablePlaces())));
                    for (int i = 0; i < playerViews.size(); i++) {
                        setFormField(playerViews.get(i), View.GONE);
                    }
                } else {
                    setFormField(availView, View.GONE);
                    // Show the list of the players who have booked the slot
                    List<CourseSlot.Player> slotPlayers = slot.getPlayers();
                    // Up to four player rows are filled in order; rows beyond the number of
                    // players are hidden, and players beyond the fourth are not shown.
                    for (int i = 0; i < playerViews.size(); i++) {
                        TextView playerView = playerViews.get(i);
                        if (slotPlayers.size() > i) {
                            String playerName = slotPlayers.get(i).getName(self);
                            // For a friends-only club a name is shown only for the user or one of
                            // the user's friends, and any other player appears as "Anonyme". This
                            // uses the friends list before the filtering below, which removes the
                            // friends already on this slot.
                            if (getCurrentClub().shouldShowFriendsOnly()) {
                                boolean canSeeFullName = Preferences.getUserId(self)
                                        .equalsIgnoreCase(slotPlayers.get(i).getUserId());
                                if (!canSeeFullName && friends != null) {
                                    for (Friend f : friends) {
                                        if (f.getUserId().equalsIgnoreCase(slotPlayers.get(i).getUserId())) {
                                            canSeeFullName = true;
                                        }
                                    }
                                }
                                if (!canSeeFullName) {
                                    playerName = "Anonyme";
                                }
                            }
                            playerView.setText(playerName);
                        } else {
                            setFormField(playerView, View.GONE);
                        }
                    }
                }

                // Number of places available on this slot for this booking
                int availablePlaces = slot.getAvailablePlaces();
                // A friend row i is shown only when availablePlaces > i + 1, which keeps one place
                // for the user. Example: 3 places and the user not yet playing gives rows 0 and 1.
                // If the user already plays, the increment gives that place back, so 2 places also
                // show two rows.
                if (isUserPlaying()) {
                    availablePlaces++;
                }

                // Build the table of friends that can be invited (to remove
                // the friends who have already booked on this slot)
                if (friends == null) {
                    friends = new ArrayList<>();
                } else {
                    // Removes friends already booked on this slot; the copy is needed because
                    // friends is cleared and then refilled from it.
                    List<Friend> friendsCopy = new ArrayList<>(friends);
                    friends.clear();
                    for (Friend fo : friendsCopy) {
                        if (!slot.isPlaying(fo.getUserId())) {
                            friends.add(fo);
                        }
                    }
                }
                // Sorts by full name, ignoring case; the invite dialog lists friends in this
                // order.
                Collections.sort(friends, new Comparator<Friend>() {
                    @Override public int compare(Friend o1, Friend o2) {
                        return o1.getFullName(self).compareToIgnoreCase(o2.getFullName(self));
                    }
                });

                for (int i = 0; i < friendViews.size(); i++) {
                    TextView friendView = friendViews.get(i);
                    Switch cartView = cartViews.get(i);
                    // A row also needs enough friends left: with one invitable friend, only row 0
                    // can appear.
                    boolean canInviteFriend  = availablePlaces > i + 1
                            && friends != null && friends.size() > i;
                    setFormField(friendView, canInviteFriend ? View.VISIBLE : View.GONE);
                    setFormField(cartView, canInviteFriend ? View.VISIBLE : View.GONE);
                    // Carts stay disabled until a friend is chosen for the row.
                    cartView.setEnabled(false);
                }

                // L'utilisateur est dans la partie et il n'y a pas d'amis
                // pour la réservation
                if (isUserPlaying() && friends.size() == 0) {
                    // Cacher le choix des amis et le bouton 'Réserver'
                    optionsPanel.setVisibility(View.GONE);
                    // With the user already on the slot and no friend to invite there is nothing
                    // left to book.
                    bookButton.setVisibility(View.GONE);
                }
            }
        });

        // In booking mode only the first matching case is reported, in this order: past slot, user
        // already booked, full slot, then the two SlotAdapter status values for a slot closed to
        // booking or a reached booking limit.
        if (!readOrModify) {
            if (slot.isPast()) {
                showError("L'horaire de ce créneau est déjà passé");
            } else if (slot.isPlaying(Preferences.getUserId(this))) {
                showWarning("Vous avez déjà une réservation sur ce créneau");
            } else if (slot.getAvailablePlaces() == 0) {
                showError("Ce créneau est complet");
            } else if (slot.getAvailablePlaces() == SlotAdapter.SLOT_UNAVAILABLE) {
                showError("Ce créneau n'est pas ouvert à la réservation");
            } else if (slot.getAvailablePlaces() == SlotAdapter.BOOKING_LIMIT_REACHED) {
                showError("Vous avez atteint votre limite de réservation");
            }
        }

        // ALTERNATE preselects the alternate round in both choosers, since only one of them is
        // visible. ASK shows a dialog whose positive button does the same, while the negative
        // button or dismissing it keeps the normal round.
        if (canBook() && getCurrentCourse().hasDoubleRound()) {
            if (getCurrentCourse().getDefaultRound() == GolfCourse.DefaultRound.ALTERNATE) {
                altRoundView.setChecked(true);
                selectRoundView.setSelection(1);
            } else if (getCurrentCourse().getDefaultRound() == GolfCourse.DefaultRound.ASK) {
                DialogHelper.getDialogBuilder(this)
                        .title(getCurrentClub().getName())
                        .content("Voulez-vous réserver un aller simple ou un aller-retour ?")
                        .negativeText("Aller simple")
                        .positiveText("Aller-retour")
                        .onPositive(new MaterialDialog.SingleButtonCallback() {
                            @Override
                            public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                                altRoundView.setChecked(true);
                                selectRoundView.setSelection(1);
                            }
                        })
                        .show();
            }
        }
    }

    /**
     * True only for a future slot with at least one free place; a zero or negative value blocks
     * booking.
     */
    protected boolean canBook() {
        return !slot.isPast() && slot.getAvailablePlaces() > 0;
    }

    /**
     * Reads the user id from preferences on each call and checks it against the slot's players.
     */
    protected boolean isUserPlaying() {
        return slot.isPlaying(Preferences.getUserId(this));
    }

    /**
     * Shows or hides the field's parent view instead of the field itself, so each field must sit
     * inside its own container.
     */
    protected void setFormField(View field, int visibility) {
        ((View) field.getParent()).setVisibility(visibility);
    }

    /**
     * Counts the non-empty friend rows, from 0 to 3.
     */
    protected int getNumberOfFriendsInvited() {
        int nb = 0;
        for (int selectedFriend : selectedFriends) {
            nb += (selectedFriend != NO_FRIEND ? 1 : 0);
        }
        return nb;
    }

    /**
     * The user counts as one player only when not already on the slot. Example: user already
     * playing with two friends picked gives 2, and a new user with no friends gives 1. It is 0
     * only when an existing player picks no friend, which confirmBooking reports as an unchanged
     * booking.
     */
    protected int getNumberOfPlayers() {
        return (!isUserPlaying() ? 1 : 0) + getNumberOfFriendsInvited();
    }

    /**
     * Counts the user's own cart plus one for each checked friend cart; the loop variable hides
     * the field of the same name inside the loop.
     */
    protected int getNumberOfCarts() {
        int nb = cartView.isChecked() ? 1 : 0;
        for (Switch cartView : cartViews) {
            nb += cartView.isChecked() ? 1 : 0;
        }
        return nb;
    }

    /**
     * Caps carts at both the free carts and the players in this booking, for example 2 free carts
     * and 3 players give 2.
     */
    protected int getMaxNumberOfCarts() {
        return Math.min(availableCarts, getNumberOfPlayers());
    }

    /**
     * Starts the confirm, check and book sequence.
     */
    public void onBook(View view) {
        confirmBooking();
    }

    /**
     * Starts from the normal round and switches to the alternate id when the visible chooser asks
     * for it; the switch only counts on double-round courses.
     */
    public String getSelectedRoundId() {

        // Set normal round first
        String roundId = getCurrentCourse().getNormalRoundId();

        // The select control is used
        if (getCurrentCourse().hasSelectControl()) {
            if (selectRoundView.getSelectedItemPosition() == 1) {
                // Set alternative round
                roundId = getCurrentCourse().getAltRoundId();
            }
        } else if (getCurrentCourse().hasDoubleRound() && altRoundView.isChecked()) {
            // Set alternative round
            roundId = getCurrentCourse().getAltRoundId();
        }

        return roundId;
    }

    /**
     * Checks the player and cart counts, then asks for confirmation before checkBooking runs.
     */
    private void confirmBooking() {

        if (getNumberOfPlayers() == 0) {
            DialogHelper.alertSimple(this, getCurrentClub().getName(),
                    getString(R.string.booking_not_modified));
            return;
        }

        // Too many carts stops before the confirmation dialog. Example: 1 free cart and 2 checked
        // switches shows avail_carts_reached formatted with 1, while 0 free carts shows
        // avail_carts_none.
        if (getNumberOfCarts() > 0) {
            if (getNumberOfCarts() > availableCarts) {
                if (availableCarts < 1) {
                    DialogHelper.alertSimple(this, getCurrentClub().getName(),
                            getString(R.string.avail_carts_none));
                } else {
                    DialogHelper.alertSimple(this, getCurrentClub().getName(),
                            String.format(getString(R.string.avail_carts_reached), availableCarts));
                }
                return;
            }
        }

        // The message shows the number of players, plus the number of carts when at least one is
        // checked.
        String message = String.format(getString(R.string.book_course_confirm_no_cart), getNumberOfPlayers());
        if (getNumberOfCarts() > 0) {
             message = String.format(getString(R.string.book_course_confirm_with_cart), getNumberOfPlayers(), getNumberOfCarts());
        }

        final BookCourseActivity self = this;
        DialogHelper.alertConfirm(this, getCurrentClub().getName(),
                message, DialogHelper.ConfirmButtonNames.ConfirmCancel,
                new DialogHelper.ButtonCallback() {
                    @Override
                    public void onPositive(DialogInterface dialog) {
                        self.checkBooking();
                    }
                });
    }

    /**
     * When the club enforces booking limits, fetches the existing bookings of every player in this
     * booking and refuses when a total or per-day limit would be passed; otherwise it books at
     * once.
     */
    private void checkBooking() {
        if (!getCurrentClub().isCheckBookingLimits()) {
            doBooking();
            return;
        }

        // The slot day is formatted as yyyy-MM-dd and compared, ignoring case, with each booking's
        // getDay().
        SimpleDateFormat fmt = new SimpleDateFormat("yyyy-MM-dd");
        final String bookingDay = fmt.format(slot.getDate());
        final List<String> playerIds = new ArrayList<>();
        final Map<String, String> names = new HashMap<>();
        final BookCourseActivity self = this;

        // The list of ids holds exactly the players doBooking will book: the user when not already
        // on the slot, then each chosen friend. Names are kept only for friends, for the error
        // messages.
        if (!isUserPlaying()) {
            playerIds.add(Preferences.getUserId(this));
        }
        for (int selectedFriend : selectedFriends) {
            if (selectedFriend != NO_FRIEND) {
                Friend friend = friends.get(selectedFriend);
                playerIds.add(friend.getUserId());
                names.put(friend.getUserId(), friend.getFullName(this));
            }
        }

        final Client2GT ws = new Client2GT(getCurrentClub().getBaseUrl());
        runTask(R.string.loading, new ActivityBackgroundTask.SimpleBackgroundTask() {
            @Override
            public TaskResult execute() {
                // One request per player; any failure ends the whole check with the access error,
                // and nothing is booked.
                Map<String, List<CourseBooking>> bookings = new HashMap<>();
                try {
                    for (String playerId : playerIds) {
                        bookings.put(playerId, ws.getCourseBookings(playerId));
                    }
                } catch (Exception ex) {
                    Log.w("Ellarel", Utils.exceptionStacktraceToString(ex));
                    return new TaskResult(false, self.getString(R.string.access_error_text));
                }
                return new TaskResult(true, bookings);
            }

            @Override
            public void onPostExecute(TaskResult result) {
                if (!result.success) {
                    DialogHelper.alertSimple(self, self.getCurrentClub().getName(),
                            self.getString(R.string.access_error_text));
                    return;
                }
                String errorMessage = null;
                Map<String, List<CourseBooking>> bookings = (Map<String, List<CourseBooking>>) result.object;
                for (Map.Entry<String, List<CourseBooking>> entry : bookings.entrySet()) {
                    String userId = entry.getKey();
                    List<CourseBooking> courseBookings = entry.getValue();
                    // A null list is skipped, so no limit is checked for that player.
                    if (courseBookings == null) continue;
                    int nb = 0, nbDay = 0;
                    for (CourseBooking bk : courseBookings) {
                        // Only bookings whose user id matches the player count: nb is the total
                        // and nbDay only those on the slot day.
                        if (bk.getUserId().equalsIgnoreCase(userId)) {
                            if (bk.getDay().equalsIgnoreCase(bookingDay)) {
                                nbDay++;
                            }
                            nb++;
                        }
                    }
                    // The limit is reached when the count already equals the maximum, for example
                    // a maximum of 2 and 2 existing bookings is refused.
                    if (getCurrentClub().getMaxTotalBookings() != GolfClub.NO_BOOKING_LIMIT) {
                        if (nb >= getCurrentClub().getMaxTotalBookings()) {
                            if (userId.equalsIgnoreCase(Preferences.getUserId(self))) {
                                errorMessage = getString(R.string.limit_booking_total_user);
                            } else {
                                errorMessage = String.format(getString(R.string.limit_booking_total_friend), names.get(userId));
                            }
                        }
                    }
                    // Checked after the total limit, so when both are reached the per-day message
                    // is the one kept.
                    if (getCurrentClub().getMaxBookingsPerDay() != GolfClub.NO_BOOKING_LIMIT) {
                        if (nbDay >= getCurrentClub().getMaxBookingsPerDay()) {
                            if (userId.equalsIgnoreCase(Preferences.getUserId(self))) {
                                errorMessage = getString(R.string.limit_booking_day_user);
                            } else {
                                errorMessage = String.format(getString(R.string.limit_booking_day_friend), names.get(userId));
                            }
                        }
                    }
                    // Stops at the first player with a reached limit; HashMap iteration order
                    // decides which player is checked first.
                    if (errorMessage != null) {
                        break;
                    }
                }
                if (errorMessage == null) {
                    self.doBooking();
                } else {
                    DialogHelper.alertSimple(self, getString(R.string.limit_booking_reached), errorMessage);
                }
            }
        });
    }

    private void doBooking() {
        final BookCourseActivity self = this;
        final String roundId = getSelectedRoundId();

        // The description is only used for logging: its first three entries go into the debug
        // line, and an unknown round id only logs a warning while booking still goes ahead.
        String [] roundIdDescription = getCurrentClub().getRoundIdDescription(roundId);
        if (roundIdDescription == null) {
            Log.w("Ellarel", "Réservation pour un round_id inconnu !!!");
        } else {
            Log.d("Ellarel", String.format("%s: réservation en cours sur %s de type %s (round_id = %s)",
                roundIdDescription[0], roundIdDescription[1], roundIdDescription[2], roundId));
        }

        runTask(R.string.booking, new ActivityBackgroundTask.SimpleBackgroundTask() {
            @Override
            public TaskResult execute() {
                String errorMessage = null;
                try {
                    int nbBookings = 0, nbBookingsOk = 0;
                    Client2GT ws = new Client2GT(getCurrentClub().getBaseUrl());
                    // Requests go one after another, the user first and then friends in row order;
                    // each passes the user's id as the booker and the player's id as the one
                    // booked, with that player's cart switch.
                    if (!isUserPlaying()) {
                        // Book for the user himself
                        nbBookings++;
                        Client2GT.Result bookingResult = ws.bookCourse(
                                Preferences.getUserId(self),
                                roundId,
                                slot,
                                Preferences.getUserId(self),
                                cartView.isChecked());
                        // Only the last failure message is kept when several requests fail.
                        if (!bookingResult.success && bookingResult.message != null) {
                            errorMessage = bookingResult.message;
                        }
                        nbBookingsOk += bookingResult.success ? 1 : 0;
                    }
                    for (int i = 0; i < selectedFriends.length; i++) {
                        int selectedFriend = selectedFriends[i];
                        if (selectedFriend != NO_FRIEND) {
                            Friend friend = friends.get(selectedFriend);
                            nbBookings++;
                            boolean withCart =  cartViews.get(i).isChecked();
                            Client2GT.Result bookingResult = ws.bookCourse(
                                    Preferences.getUserId(self),
                                    roundId,
                                    slot,
                                    friend.getUserId(),
                                    withCart);
                            if (!bookingResult.success && bookingResult.message != null) {
                                errorMessage = bookingResult.message;
                            }
                            nbBookingsOk += bookingResult.success ? 1 : 0;
                        }
                    }

                    // All succeeded gives success; none succeeded gives the last server message or
                    // book_ko; a mix gives book_ko_partial without saying who failed. Any
                    // exception ends with the access error.
                    if (nbBookings == nbBookingsOk) {
                        // All the bookings succeed
                        return new TaskResult(true, "");
                    } else if (nbBookingsOk == 0) {
                        // No booking succeeded
                        if (errorMessage == null) {
                            errorMessage = getString(R.string.book_ko);
                        }
                        return new TaskResult(false, errorMessage);
                    } else {
                        // Some bookings succeed
                        return new TaskResult(false, getString(R.string.book_ko_partial));
                    }
                } catch (Exception ex) {
                    Log.w("Ellarel", Utils.exceptionStacktraceToString(ex));
                }
                return new TaskResult(false, self.getString(R.string.access_error_text));
            }

            @Override
            public void onPostExecute(TaskResult result) {
                // Only success is handled here; the result and finish both depend on it.
                if (result.success) {
                    // When the club has its own confirmation text, the activity finishes only
                    // after the user taps the dialog's button.
                    if (getCurrentClub().getBookCourseConfirmMessage() != null) {
                        DialogHelper.alertSimple(BookCourseActivity.this,
                                getCurrentClub().getName(),
                                getCurrentClub().getBookCourseConfirmMessage(),
                                new DialogHelper.ButtonCallback() {
                                    @Override
                                    public void onPositive(DialogInterface dialog) {
                                        // BOOKING_DONE tells the caller a booking was made, and
                                        // it is set only when every booking succeeded.
                                        self.setResult(BasePlanningActivity.BOOKING_DONE);
                                        self.finish();
                                    }
                                });
                    } else {
                        // Without a club message a generic confirmation is set before finishing.
                        self.setConfirmation(self.getString(R.string.book_ok));
                        self.setResult(BasePlanningActivity.BOOKING_DONE);
                        finish();
                    }
                }
            }
        });
    }

}
