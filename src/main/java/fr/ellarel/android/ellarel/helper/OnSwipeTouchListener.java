package fr.ellarel.android.ellarel.helper;

import android.content.Context;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

/**
 * Touch listener that reports horizontal swipes. The events are only watched, never consumed, so
 * the view keeps its own scrolling and clicks.
 */
public class OnSwipeTouchListener implements View.OnTouchListener {

    /**
     * Both thresholds are raw pixels, not dp, so the same swipe needs a shorter finger move on a
     * denser screen.
     */
    private static final int SWIPE_DISTANCE = 100;
    private static final int SWIPE_VELOCITY = 100;

    private final GestureDetector gestureDetector;

    public OnSwipeTouchListener(Context context) {
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                // Without both the start and the end event there is no distance to measure, so the
                // fling is ignored.
                if (e1 == null || e2 == null)
                    return false;
                float dx = e2.getX() - e1.getX();
                float dy = e2.getY() - e1.getY();
                // Mostly horizontal, long and fast enough: a swipe, not a scroll of the list.
                if (Math.abs(dx) <= Math.abs(dy) || Math.abs(dx) < SWIPE_DISTANCE || Math.abs(velocityX) < SWIPE_VELOCITY)
                    return false;
                if (dx < 0)
                    onSwipeLeft();
                else
                    onSwipeRight();
                return true;
            }
        });
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        gestureDetector.onTouchEvent(event);
        // Returning false lets the view handle the same event as well.
        return false;
    }

    /**
     * Empty by default. Callers override only the directions they need.
     */
    public void onSwipeLeft() {
    }

    public void onSwipeRight() {
    }
}
