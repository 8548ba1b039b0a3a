/*
 * Binds the team_directory_list ListView in the inflated layout to AddUsersFragment's mListView
 * and clears that field again on reset.
 */
package com.Slack.ui.fragments;

import android.view.View;
import android.widget.ListView;

import butterknife.ButterKnife;

import com.Slack.R;

/**
 * The Butterknife injector that identifies views in AddUsersFragment and binds instance variables to them
 */
public class AddUsersFragment$$ViewInjector<T extends AddUsersFragment> implements ButterKnife.Injector<T> {
    @Override
    public void inject(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        // findRequiredView fails with a message using the field description if the layout lacks
        // this ID.
        view = finder.findRequiredView(source, R.id.team_directory_list, "field 'mListView'");
        target.mListView = finder.castView(view, R.id.team_directory_list, "field 'mListView'");
    }

    @Override
    public void reset(T target) {
        target.mListView = null;
    }
}
