/*
 * Stores the pager position and fraction that SlidingTabLayout passes in and invalidates. onDraw
 * turns them into the indicator's left and right edges, coloured by the tab colorizer for the
 * current position.
 */
package com.Slack.ui.controls;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.View;
import android.widget.LinearLayout;

/**
 * The row inside SlidingTabLayout that holds the tabs and draws the selection indicator under
 * them, moving it between two tabs in proportion to the pager's scroll.
 */
class SlidingTabStrip extends LinearLayout {
    private static final int INDICATOR_THICKNESS_DIPS = 3;
    private static final int DEFAULT_INDICATOR_COLOR = 0xFF33B5E5;

    private final int indicatorThickness;
    private final Paint indicatorPaint = new Paint();
    private int selectedPosition;
    private float selectionOffset;
    /**
     * Until a colorizer is set, every position gets the default colour.
     */
    private SlidingTabLayout.TabColorizer tabColorizer = position -> DEFAULT_INDICATOR_COLOR;

    SlidingTabStrip(Context context) {
        super(context);
        // A LinearLayout skips onDraw by default; this turns drawing on so the indicator appears.
        setWillNotDraw(false);
        indicatorThickness = (int) (INDICATOR_THICKNESS_DIPS * getResources().getDisplayMetrics().density);
    }

    void setCustomTabColorizer(SlidingTabLayout.TabColorizer tabColorizer) {
        this.tabColorizer = tabColorizer;
        invalidate();
    }

    void onViewPagerPageChanged(int position, float positionOffset) {
        selectedPosition = position;
        selectionOffset = positionOffset;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Nothing is drawn before the tabs exist or for a position past the last tab.
        if (selectedPosition >= getChildCount()) {
            return;
        }
        View selectedTab = getChildAt(selectedPosition);
        int left = selectedTab.getLeft();
        int right = selectedTab.getRight();
        if (selectionOffset > 0f && selectedPosition < getChildCount() - 1) {
            View nextTab = getChildAt(selectedPosition + 1);
            // Blends linearly between this tab and the next. For example, offset 0.25, left 0 and
            // next left 100 give 25.
            left = (int) (selectionOffset * nextTab.getLeft() + (1f - selectionOffset) * left);
            right = (int) (selectionOffset * nextTab.getRight() + (1f - selectionOffset) * right);
        }
        indicatorPaint.setColor(tabColorizer.getIndicatorColor(selectedPosition));
        // Fills a strip along the bottom of the view, indicatorThickness pixels tall.
        canvas.drawRect(left, getHeight() - indicatorThickness, right, getHeight(), indicatorPaint);
    }
}
