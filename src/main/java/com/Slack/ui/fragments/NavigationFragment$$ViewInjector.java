/*
 * Binds NavigationFragment's views and click handlers from an inflated layout. inject looks up
 * each view by id in source, casts it to the field's type and stores it on the target. For the two
 * lists and the account spinner it also wires listeners that forward to the fragment's handler
 * methods. reset drops the seven stored view references.
 */
package com.Slack.ui.fragments;

import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.ViewAnimator;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.Slack.R;

public class NavigationFragment$$ViewInjector<T extends NavigationFragment> implements ButterKnife.Injector<T> {
    @Override public void inject(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        // findRequiredView throws when the id is absent, and the quoted text names the field or
        // method in that error, so a layout missing any of these ids fails at inject time.
        view = (View) finder.findRequiredView(source, R.id.team_avatar, "field 'teamAvatar'");
        target.teamAvatar = finder.castView(view, R.id.team_avatar, "field 'teamAvatar'");
        view = (View) finder.findRequiredView(source, R.id.team_name, "field 'teamName'");
        target.teamName = finder.castView(view, R.id.team_name, "field 'teamName'");
        view = (View) finder.findRequiredView(source, R.id.spinner_arrow, "field 'spinnerArrow'");
        target.spinnerArrow = finder.castView(view, R.id.spinner_arrow, "field 'spinnerArrow'");
        view = (View) finder.findRequiredView(source, R.id.navigation_team_animator, "field 'viewAnimator'");
        target.viewAnimator = finder.castView(view, R.id.navigation_team_animator, "field 'viewAnimator'");
        // One lookup serves both a field and an item-click handler, so the same view is cast to
        // the field's type and to AdapterView.
        view = (View) finder.findRequiredView(source, R.id.navigation_list, "field 'navigationList' and method 'navBarItemClick'");
        target.navigationList = finder.castView(view, R.id.navigation_list, "field 'navigationList'");
        ((AdapterView<?>) view).setOnItemClickListener(
                new AdapterView.OnItemClickListener() {
                    @Override public void onItemClick(AdapterView<?> p0, View p1, int p2, long p3) {
                        // Only the list and the position are forwarded; the clicked row view and
                        // the row id are dropped.
                        target.navBarItemClick(p0, p2);
                    }
                });
        view = (View) finder.findRequiredView(source, R.id.team_list, "field 'teamList' and method 'teamItemClick'");
        target.teamList = finder.castView(view, R.id.team_list, "field 'teamList'");
        ((AdapterView<?>) view).setOnItemClickListener(
                new AdapterView.OnItemClickListener() {
                    @Override public void onItemClick(AdapterView<?> p0, View p1, int p2, long p3) {
                        target.teamItemClick(p0, p2);
                    }
                });
        view = (View) finder.findRequiredView(source, R.id.navigation_wallpaper, "field 'navigationWallpaper'");
        target.navigationWallpaper = finder.castView(view, R.id.navigation_wallpaper, "field 'navigationWallpaper'");
        // The spinner is looked up for its click handler only and is never stored on the target.
        view = (View) finder.findRequiredView(source, R.id.account_spinner, "method 'onClickAccountSpinner'");
        view.setOnClickListener(
                new DebouncingOnClickListener() {
                    @Override public void doClick(View p0) {
                        target.onClickAccountSpinner(p0);
                    }
                });
    }

    @Override public void reset(T target) {
        // Only the fields are cleared; the listeners set in inject stay attached to the views.
        target.teamAvatar = null;
        target.teamName = null;
        target.spinnerArrow = null;
        target.viewAnimator = null;
        target.navigationList = null;
        target.teamList = null;
        target.navigationWallpaper = null;
    }
}
