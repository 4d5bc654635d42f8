/*
 * Keeps the planning list's scroll position across pauses: onPause stores the first visible item
 * and its pixel offset, restoreScrolling reapplies both once and then clears them, and a launch
 * intent carrying the clean extra zeroes them.
 */
package fr.ellarel.android.ellarel.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import butterknife.BindView;

import fr.ellarel.android.ellarel.R;

public class BasePlanningActivity extends EllarelActivity {
    public static final String INTENT_CLEAN_START = "clean";
    public static final int START_BOOKING = 1;
    public static final int START_LISTING = 2;
    public static final int BOOKING_DONE = 1;
    public static final int CANCEL_DONE = 1;

    private static final String ID_SCROLL_TOP = "scroll_top";
    private static final String ID_SCROLL_POS = "scroll_pos";

    @BindView(R.id.planning)
    ListView planningView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Intent intent = getIntent();
        // Only the presence of the clean extra is checked, so any value for it triggers the reset.
        if (intent != null && intent.hasExtra(INTENT_CLEAN_START)) {
            resetState();

        }
    }

    protected void resetState() {
        saveStateInt(ID_SCROLL_POS, 0);
        saveStateInt(ID_SCROLL_TOP, 0);
    }

    protected void saveState() {
        saveStateInt(ID_SCROLL_TOP, planningView.getFirstVisiblePosition());
        View firstView = planningView.getChildAt(0);
        // The offset is the first child's top minus the list's top padding, so top 40 and padding
        // 16 store 24; an empty list stores 0.
        saveStateInt(ID_SCROLL_POS, (firstView != null) ? (firstView.getTop() - planningView.getPaddingTop()) : 0);

    }

    @Override
    protected void onPause() {
        super.onPause();
        saveState();
    }


    protected void restoreScrolling() {

        int scrollTopItem = restoreStateInt(ID_SCROLL_TOP, 0);
        int scrollPos = restoreStateInt(ID_SCROLL_POS, 0);
        planningView.setSelectionFromTop(scrollTopItem, scrollPos);

        // Because the values are cleared after restoring, a second restore without a new pause
        // goes back to the top.
        resetState();
    }


}
