package com.Slack.ui;

import android.support.v4.view.ViewPager;

import com.getbase.floatingactionbutton.FloatingActionsMenu;

/**
 * The floating action menu (create channel, create group, feedback) belongs to the channels tab:
 * it slides sideways with that page while the pager scrolls, so it is off screen on the other
 * tabs, and it collapses whenever another page is selected.
 */
public class ViewPagerFabListenerImpl implements ViewPagerFabListener {
    private static final int FAB_TAB_POS = 0;

    private final FloatingActionsMenu fabMenu;
    private int currentTabPos;

    public ViewPagerFabListenerImpl(FloatingActionsMenu fabMenu) {
        this.fabMenu = fabMenu;
    }

    @Override
    public void setCurrentTabPos(int position) {
        currentTabPos = position;
        follow(position, 0f);
    }

    @Override
    public void onPageScrolled(int position, float positionOffset) {
        follow(position, positionOffset);
    }

    @Override
    public void onPageSelected(int position) {
        currentTabPos = position;
        fabMenu.collapse();
    }

    @Override
    public void onPageScrollChanged(int state) {
        if (state == ViewPager.SCROLL_STATE_IDLE) {
            follow(currentTabPos, 0f);
        }
    }

    /**
     * Moves the menu as far as the channels page is from the pager's scroll position; the pager
     * spans the screen, so a page is one screen width.
     */
    private void follow(int position, float positionOffset) {
        int pageWidth = fabMenu.getResources().getDisplayMetrics().widthPixels;
        fabMenu.setTranslationX(-(position + positionOffset - FAB_TAB_POS) * pageWidth);
    }
}
