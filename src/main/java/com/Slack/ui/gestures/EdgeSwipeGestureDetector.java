package com.Slack.ui.gestures;

import android.content.Context;
import android.view.GestureDetector;
import android.view.MotionEvent;

import com.Slack.utils.UiUtils;

/**
 * Detects edge swipes
 */
public class EdgeSwipeGestureDetector extends GestureDetector.SimpleOnGestureListener{

    /**
     * Both thresholds are in dp and turned into pixels once in the constructor, so the detector
     * does not follow a later change in density or width.
     */
    private static final int EDGE_THRESHOLD_DP = 10;
    private static final int VERTICAL_THRESHOLD_DP = 40;

    int widthPixels;
    int edgeThresholdPixels;
    int verticalThresholdPixels;

    boolean leftDetect;
    boolean rightDetect;

    /**
     * Basic constructor for EdgeSwipeGestureDetector
     *
     * @param leftDetect true to detect swipes from the left side of the screen
     * @param rightDetect true to detect swipes from the right side of the screen
     */
    public EdgeSwipeGestureDetector(Context context, boolean leftDetect, boolean rightDetect) {
        // Screen width is read once; the right edge test measures from this width, not from the
        // width of the view.
        widthPixels = context.getResources().getDisplayMetrics().widthPixels;
        edgeThresholdPixels = UiUtils.getPxFromDp(EDGE_THRESHOLD_DP, context);
        verticalThresholdPixels = UiUtils.getPxFromDp(VERTICAL_THRESHOLD_DP, context);

        this.leftDetect = leftDetect;
        this.rightDetect = rightDetect;
    }

    /**
     * Method that is called by the GestureDetector.
     * This is the initial detection of the swipe.
     */
    @Override
    public boolean onDown(MotionEvent e) {
        // Returning true claims the gesture only for touches starting inside an enabled edge band;
        // a false return drops the rest of the gesture.
        if (e.getX() <= edgeThresholdPixels && leftDetect) {
            return true;
        }

        // Distance from the right screen edge, using the width read at construction.
        if ( ( widthPixels - e.getX() ) <= edgeThresholdPixels && rightDetect) {
            return true;
        }

        return false;
    }

    /**
     * Method that is called by the GestureDetector.
     * This method is called when the final fling is complete.
     */
    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        // The start point is checked again because this can fire for any gesture, and a fling that
        // drifts vertically by the threshold or more is ignored.
        if (e1.getX() <= edgeThresholdPixels && leftDetect && !isVerticalFling(e1, e2)) {
            leftEdgeSwipeDetected();
            return true;
        } else if ((widthPixels - e1.getX()) <= edgeThresholdPixels && rightDetect && !isVerticalFling(e1, e2)) {
            rightEdgeSwipeDetected();
            return true;
        }
        return false;
    }

    /**
     * Called when a left edge swipe is detected; override to handle it
     */
    protected void leftEdgeSwipeDetected () {

    }

    /**
     * Called when a right edge swipe is detected; override to handle it
     */
    protected void rightEdgeSwipeDetected () {

    }

    /**
     * Checks if the touch events' y coordinates vary by too much
     *
     * @param e1 the initial event
     * @param e2 the final event
     * @return true if the difference in the y coordinate of e1 and e2 is >= the vertical threshold
     */
    private boolean isVerticalFling(MotionEvent e1, MotionEvent e2) {
        // Only the start and end points are compared, so a path that wanders and comes back still
        // counts as horizontal.
        return Math.abs(e1.getY() - e2.getY()) >= verticalThresholdPixels;
    }
}
