package com.Slack.ui;

/**
 * A fragment shown as one of the home screen's tabs.
 */
public interface HomeTabFragment {
    /**
     * Scrolls the tab's list back to its first row.
     */
    void jumpToTop();
}
