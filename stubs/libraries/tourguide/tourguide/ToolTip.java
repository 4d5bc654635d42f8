/*
 * Stand-in for the TourGuide library's ToolTip (see TourGuide.java): the text shown by the target
 * and on which side of it.
 */
package tourguide.tourguide;

import android.view.Gravity;

public class ToolTip {
    String title;
    String description;
    int gravity = Gravity.BOTTOM;

    public ToolTip setTitle(String title) {
        this.title = title;
        return this;
    }

    public ToolTip setDescription(String description) {
        this.description = description;
        return this;
    }

    public ToolTip setGravity(int gravity) {
        this.gravity = gravity;
        return this;
    }
}
