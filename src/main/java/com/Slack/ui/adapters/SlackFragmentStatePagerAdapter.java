/*
 * Keeps two lists indexed by page position, one of live fragments and one of saved states, which
 * the pager's calls fill and empty. instantiateItem and destroyItem queue adds and removes on one
 * shared transaction, and finishUpdate commits it once per pager update. saveState writes the
 * saved states and the live fragments into one Bundle, and restoreState reads them back under the
 * same keys. Subclasses supply only getItem, which is called only when no live fragment is held
 * for that position.
 */
package com.Slack.ui.adapters;

import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;

/**
 * A pager adapter holding one android.app Fragment per page (the support library's state pager
 * adapter is for support fragments). Pages that leave the pager are removed and only their saved
 * state is kept; it is handed back when the page is made again.
 */
public abstract class SlackFragmentStatePagerAdapter extends PagerAdapter {
    private final FragmentManager fragmentManager;
    /**
     * Index is page position. An entry is null where the page was never destroyed or was not added
     * when destroyed.
     */
    private final ArrayList<Fragment.SavedState> savedStates = new ArrayList<>();
    private final ArrayList<Fragment> fragments = new ArrayList<>();
    /**
     * Shared by all adds and removes between pager updates; it is null again once finishUpdate has
     * committed it.
     */
    private FragmentTransaction curTransaction;
    /**
     * The page whose menu and visible hint are on, or null before the first setPrimaryItem.
     */
    private Fragment currentPrimaryItem;

    public SlackFragmentStatePagerAdapter(FragmentManager fragmentManager) {
        this.fragmentManager = fragmentManager;
    }

    public abstract Fragment getItem(int position);

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // A fragment still held for this position is returned as is, so getItem runs only for
        // absent pages, for example after destroyItem.
        if (fragments.size() > position && fragments.get(position) != null) {
            return fragments.get(position);
        }
        if (curTransaction == null) {
            curTransaction = fragmentManager.beginTransaction();
        }
        Fragment fragment = getItem(position);
        // Must be set before the fragment is added. It restores the state saved when this position
        // was last destroyed.
        if (savedStates.size() > position && savedStates.get(position) != null) {
            fragment.setInitialSavedState(savedStates.get(position));
        }
        // Pads with nulls so that set works. For example, size 1 and position 3 grow the list to
        // size 4.
        while (fragments.size() <= position) {
            fragments.add(null);
        }
        // New pages start with menu and hint off; setPrimaryItem turns them on for the current
        // page only.
        fragment.setMenuVisibility(false);
        fragment.setUserVisibleHint(false);
        fragments.set(position, fragment);
        curTransaction.add(container.getId(), fragment);
        return fragment;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        Fragment fragment = (Fragment) object;
        if (curTransaction == null) {
            curTransaction = fragmentManager.beginTransaction();
        }
        while (savedStates.size() <= position) {
            savedStates.add(null);
        }
        // A fragment that was never added has no state to save, so null is stored and the page
        // starts fresh next time.
        savedStates.set(position, fragment.isAdded() ? fragmentManager.saveFragmentInstanceState(fragment) : null);
        fragments.set(position, null);
        curTransaction.remove(fragment);
    }

    @Override
    public void setPrimaryItem(ViewGroup container, int position, Object object) {
        Fragment fragment = (Fragment) object;
        // Only a change of page toggles the flags, so repeated calls with the same page do
        // nothing.
        if (fragment != currentPrimaryItem) {
            if (currentPrimaryItem != null) {
                currentPrimaryItem.setMenuVisibility(false);
                currentPrimaryItem.setUserVisibleHint(false);
            }
            if (fragment != null) {
                fragment.setMenuVisibility(true);
                fragment.setUserVisibleHint(true);
            }
            currentPrimaryItem = fragment;
        }
    }

    @Override
    public void finishUpdate(ViewGroup container) {
        if (curTransaction != null) {
            // Allows the commit even after the activity has saved its state.
            // executePendingTransactions then runs the adds and removes before this returns.
            curTransaction.commitAllowingStateLoss();
            curTransaction = null;
            fragmentManager.executePendingTransactions();
        }
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // A page's view is its fragment's view, so this is false until that fragment has created
        // its view.
        return ((Fragment) object).getView() == view;
    }

    @Override
    public Parcelable saveState() {
        Bundle state = new Bundle();
        // Keys are "states" and "f" plus a position; restoreState parses these same keys, so both
        // must change together.
        state.putParcelableArray("states", savedStates.toArray(new Fragment.SavedState[savedStates.size()]));
        for (int i = 0; i < fragments.size(); i++) {
            Fragment fragment = fragments.get(i);
            if (fragment != null && fragment.isAdded()) {
                // Only added fragments are stored, as references the fragment manager can resolve
                // after recreation.
                fragmentManager.putFragment(state, "f" + i, fragment);
            }
        }
        return state;
    }

    /**
     * Takes back the fragments the fragment manager restored, so they are not made a second time.
     */
    @Override
    public void restoreState(Parcelable state, ClassLoader loader) {
        if (state == null) {
            return;
        }
        Bundle bundle = (Bundle) state;
        // The class loader is needed to read the Fragment.SavedState parcelables.
        bundle.setClassLoader(loader);
        savedStates.clear();
        fragments.clear();
        Parcelable[] states = bundle.getParcelableArray("states");
        if (states != null) {
            for (Parcelable savedState : states) {
                savedStates.add((Fragment.SavedState) savedState);
            }
        }
        for (String key : bundle.keySet()) {
            if (key.startsWith("f")) {
                // A key starting with f is read as f plus a position, so "f2" gives index 2;
                // "states" does not start with f.
                int index = Integer.parseInt(key.substring(1));
                Fragment fragment = fragmentManager.getFragment(bundle, key);
                if (fragment != null) {
                    while (fragments.size() <= index) {
                        fragments.add(null);
                    }
                    // Restored pages start with their menus hidden, as new pages do, until
                    // setPrimaryItem shows the current one.
                    fragment.setMenuVisibility(false);
                    fragments.set(index, fragment);
                }
            }
        }
    }
}
