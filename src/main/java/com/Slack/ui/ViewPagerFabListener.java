package com.Slack.ui;

/**
 * Told of the home pager's movements, so the floating action menu can move with its tab.
 */
public interface ViewPagerFabListener {
    void setCurrentTabPos(int position);

    void onPageScrolled(int position, float positionOffset);

    void onPageSelected(int position);

    void onPageScrollChanged(int state);
}
