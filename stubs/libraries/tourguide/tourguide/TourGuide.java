/*
 * Stand-in for the TourGuide library (tourguide.tourguide), which no package registry serves: a
 * small working replacement with only the members the app calls. It lays a dimmed overlay over
 * the activity and shows the tooltip's title and description above or below the target view.
 */
package tourguide.tourguide;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.Typeface;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

public class TourGuide {
    private final Activity activity;
    private ToolTip toolTip = new ToolTip();
    Overlay overlay;
    private View target;
    private FrameLayout overlayView;
    private ViewTreeObserver.OnGlobalLayoutListener placer;

    private TourGuide(Activity activity) {
        this.activity = activity;
    }

    public static TourGuide init(Activity activity) {
        return new TourGuide(activity);
    }

    public TourGuide setToolTip(ToolTip toolTip) {
        this.toolTip = toolTip;
        return this;
    }

    public TourGuide setOverlay(Overlay overlay) {
        this.overlay = overlay;
        return this;
    }

    /** Remembers the target; a Sequence plays the guide later. */
    public TourGuide playLater(View target) {
        this.target = target;
        return this;
    }

    public TourGuide playOn(View target) {
        this.target = target;
        Overlay shown = overlay != null ? overlay : new Overlay();
        show(shown, shown.onClickListener);
        return this;
    }

    public TourGuide playInSequence(Sequence sequence) {
        sequence.playNext();
        return this;
    }

    public void cleanUp() {
        if (placer != null)
            activity.getWindow().getDecorView().getViewTreeObserver().removeOnGlobalLayoutListener(placer);
        if (overlayView != null && overlayView.getParent() != null)
            ((ViewGroup) overlayView.getParent()).removeView(overlayView);
        overlayView = null;
    }

    void show(Overlay shown, View.OnClickListener onOverlayClick) {
        ViewGroup root = (ViewGroup) activity.getWindow().getDecorView();
        overlayView = new FrameLayout(activity);
        // Plain dimming with no pointer and no cut-out round the target, both of which TourGuide
        // draws.
        overlayView.setBackgroundColor(0xAA000000);
        // A clickable overlay takes the touches, so the views under it can't be used meanwhile.
        overlayView.setClickable(shown.disableClick);
        if (onOverlayClick != null)
            overlayView.setOnClickListener(onOverlayClick);

        final LinearLayout tip = new LinearLayout(activity);
        tip.setOrientation(LinearLayout.VERTICAL);
        tip.setBackgroundColor(Color.WHITE);
        int padding = (int) (16 * activity.getResources().getDisplayMetrics().density);
        tip.setPadding(padding, padding, padding, padding);
        TextView title = new TextView(activity);
        title.setText(toolTip.title);
        title.setTypeface(null, Typeface.BOLD);
        title.setTextColor(Color.BLACK);
        TextView description = new TextView(activity);
        description.setText(toolTip.description);
        description.setTextColor(Color.DKGRAY);
        tip.addView(title);
        tip.addView(description);

        overlayView.addView(tip, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        root.addView(overlayView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        // A guide played from onResume comes before the target is laid out: place the tip again
        // after each layout, once the target's place is known.
        placer = new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                place(tip);
            }
        };
        root.getViewTreeObserver().addOnGlobalLayoutListener(placer);
        place(tip);
    }

    private void place(View tip) {
        int[] location = new int[2];
        if (target != null)
            target.getLocationInWindow(location);
        int targetHeight = target != null ? target.getHeight() : 0;
        // Above the target for TOP, below it otherwise.
        int topMargin = (toolTip.gravity & Gravity.VERTICAL_GRAVITY_MASK) == Gravity.TOP
                ? location[1] - tip.getHeight() : location[1] + targetHeight;
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) tip.getLayoutParams();
        if (params.topMargin != topMargin) {
            params.topMargin = topMargin;
            tip.setLayoutParams(params);
        }
    }
}
