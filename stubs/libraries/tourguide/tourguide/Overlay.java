/*
 * Stand-in for the TourGuide library's Overlay (see TourGuide.java): whether the overlay blocks
 * the views under it, and what a tap on it does.
 */
package tourguide.tourguide;

import android.view.View;

public class Overlay {
    boolean disableClick;
    View.OnClickListener onClickListener;

    public Overlay disableClick(boolean disableClick) {
        this.disableClick = disableClick;
        return this;
    }

    public Overlay setOnClickListener(View.OnClickListener onClickListener) {
        this.onClickListener = onClickListener;
        return this;
    }
}
