/*
 * Binds a ViewPager to a strip of tab views. setViewPager takes over the pager's page change
 * listener, builds one tab per adapter page and forwards every pager event to the listener given
 * to setOnPageChangeListener. While the pager scrolls, the internal listener moves the strip's
 * indicator and scrolls this view so the current tab stays near the left edge. setCustomTabView
 * and setDistributeEvenly take effect only when tabs are built, which happens only in
 * setViewPager.
 */
package com.Slack.ui.controls;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A row of tabs, one per page of a ViewPager, with an indicator under the selected tab that
 * follows the pager while it scrolls. A tap on a tab selects its page.
 */
public class SlidingTabLayout extends HorizontalScrollView {

    public interface TabColorizer {
        int getIndicatorColor(int position);
    }

    /**
     * Converted to pixels with the screen density in the constructor; for example, density 2.0
     * gives 48 px.
     */
    private static final int TITLE_OFFSET_DIPS = 24;
    private static final int TAB_VIEW_PADDING_DIPS = 16;

    private final int titleOffset;
    private final SlidingTabStrip tabStrip;
    /**
     * Kept by position, so descriptions set before the tabs exist are applied in populateTabStrip.
     */
    private final SparseArray<String> contentDescriptions = new SparseArray<>();
    /**
     * 0 means no custom layout, so each tab is a plain TextView.
     */
    private int tabViewLayoutId;
    private int tabViewTextViewId;
    private boolean distributeEvenly;
    private ViewPager viewPager;
    private ViewPager.OnPageChangeListener viewPagerPageChangeListener;

    public SlidingTabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setHorizontalScrollBarEnabled(false);
        // Lets evenly distributed tabs stretch to the full width when they all fit.
        setFillViewport(true);
        titleOffset = (int) (TITLE_OFFSET_DIPS * getResources().getDisplayMetrics().density);
        tabStrip = new SlidingTabStrip(context);
        addView(tabStrip, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
    }

    public void setCustomTabColorizer(TabColorizer tabColorizer) {
        tabStrip.setCustomTabColorizer(tabColorizer);
    }

    public void setDistributeEvenly(boolean distributeEvenly) {
        this.distributeEvenly = distributeEvenly;
    }

    /**
     * The listener gets the pager's events; the pager's own listener is taken by this layout.
     */
    public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
        viewPagerPageChangeListener = listener;
    }

    /**
     * Each tab is inflated from layoutResId; its title goes into the TextView textViewId.
     */
    public void setCustomTabView(int layoutResId, int textViewId) {
        tabViewLayoutId = layoutResId;
        tabViewTextViewId = textViewId;
    }

    /**
     * Kept and applied when the tabs are built, so it may be called before setViewPager.
     */
    public void setContentDescription(int position, String description) {
        contentDescriptions.put(position, description);
        // For a position past the built tabs, the description is only stored.
        if (position < tabStrip.getChildCount()) {
            tabStrip.getChildAt(position).setContentDescription(description);
        }
    }

    public void setViewPager(ViewPager viewPager) {
        // Old tabs are dropped first; passing null leaves an empty strip.
        tabStrip.removeAllViews();
        this.viewPager = viewPager;
        if (viewPager != null) {
            // Replaces any listener already on the pager. Callers hook in through
            // setOnPageChangeListener instead.
            viewPager.setOnPageChangeListener(new InternalViewPagerListener());
            populateTabStrip();
        }
    }

    /**
     * Reads every tab's title from the adapter again.
     */
    public void updateTabTitles() {
        // Needs a pager to be set. The page count is not read again, so a change in the number of
        // pages needs setViewPager.
        PagerAdapter adapter = viewPager.getAdapter();
        for (int i = 0; i < tabStrip.getChildCount(); i++) {
            getTitleView(tabStrip.getChildAt(i)).setText(adapter.getPageTitle(i));
        }
    }

    private TextView getTitleView(View tabView) {
        // Without a custom layout, the tab view is itself the TextView.
        return tabViewLayoutId != 0 ? (TextView) tabView.findViewById(tabViewTextViewId) : (TextView) tabView;
    }

    private void populateTabStrip() {
        PagerAdapter adapter = viewPager.getAdapter();
        for (int i = 0; i < adapter.getCount(); i++) {
            View tabView;
            if (tabViewLayoutId != 0) {
                tabView = LayoutInflater.from(getContext()).inflate(tabViewLayoutId, tabStrip, false);
            } else {
                TextView textView = new TextView(getContext());
                textView.setGravity(Gravity.CENTER);
                int padding = (int) (TAB_VIEW_PADDING_DIPS * getResources().getDisplayMetrics().density);
                textView.setPadding(padding, padding, padding, padding);
                tabView = textView;
            }
            getTitleView(tabView).setText(adapter.getPageTitle(i));
            // null when no description was set for this position.
            tabView.setContentDescription(contentDescriptions.get(i));
            tabView.setSelected(i == viewPager.getCurrentItem());
            final int position = i;
            // The lambda captures position, a final copy of the loop index.
            tabView.setOnClickListener(v -> viewPager.setCurrentItem(position));
            // When distributed evenly, tabs get zero width and weight 1 and share the width
            // equally; otherwise each tab is as wide as its content.
            tabStrip.addView(tabView, distributeEvenly
                    ? new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1f)
                    : new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (viewPager != null) {
            // Brings the pager's current tab into view once this view is attached.
            scrollToTab(viewPager.getCurrentItem(), 0);
        }
    }

    private void scrollToTab(int tabIndex, int positionOffset) {
        View selectedChild = tabStrip.getChildAt(tabIndex);
        if (selectedChild != null) {
            // Targets the tab's left edge plus how far the pager has moved past it. For example,
            // half-way past a 200 px tab gives an offset of 100.
            int targetScrollX = selectedChild.getLeft() + positionOffset;
            // Tab 0 at rest is not shifted, since it has no previous tab.
            if (tabIndex > 0 || positionOffset > 0) {
                // Leaves part of the previous tab in view.
                targetScrollX -= titleOffset;
            }
            scrollTo(targetScrollX, 0);
        }
    }

    private class InternalViewPagerListener implements ViewPager.OnPageChangeListener {
        private int scrollState;

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            // Skips the strip for pages that have no tab; forwarding to the outside listener still
            // happens.
            if (position < tabStrip.getChildCount()) {
                tabStrip.onViewPagerPageChanged(position, positionOffset);
                View selectedTitle = tabStrip.getChildAt(position);
                // The offset is the fraction scrolled times the tab's width, in pixels.
                scrollToTab(position, selectedTitle != null ? (int) (positionOffset * selectedTitle.getWidth()) : 0);
            }
            if (viewPagerPageChangeListener != null) {
                viewPagerPageChangeListener.onPageScrolled(position, positionOffset, positionOffsetPixels);
            }
        }

        @Override
        public void onPageScrollStateChanged(int state) {
            // Remembered so onPageSelected can tell whether a scroll is in progress.
            scrollState = state;
            if (viewPagerPageChangeListener != null) {
                viewPagerPageChangeListener.onPageScrollStateChanged(state);
            }
        }

        @Override
        public void onPageSelected(int position) {
            // Only when the pager is idle does selection move the indicator at once; during a drag
            // or settle, onPageScrolled is already moving it.
            if (scrollState == ViewPager.SCROLL_STATE_IDLE) {
                tabStrip.onViewPagerPageChanged(position, 0f);
                scrollToTab(position, 0);
            }
            // Exactly one tab is marked selected, so the tabs' selected states match the page.
            for (int i = 0; i < tabStrip.getChildCount(); i++) {
                tabStrip.getChildAt(i).setSelected(position == i);
            }
            if (viewPagerPageChangeListener != null) {
                viewPagerPageChangeListener.onPageSelected(position);
            }
        }
    }
}
