/*
 * Drives a navigation drawer whose header shows the active team and whose body flips between a
 * navigation menu and a team list. The host activity must implement NavigationListener. Each tap
 * is held back for a short delay, and most are then turned into an Intent passed to that listener.
 * Injected account, theme and bus objects are read while the view is created. The header and team
 * list are refreshed on each resume and on a bus event for all channels, and the bus subscription
 * lasts only from onResume to onPause.
 */
package com.Slack.ui.fragments;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewAnimator;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;
import butterknife.OnItemClick;

import com.Slack.R;
import com.Slack.api.SlackApi;
import com.Slack.api.response.UsersCounts;
import com.Slack.persistence.Account;
import com.Slack.persistence.AccountManager;
import com.Slack.persistence.bus.MsgChannelDataChangedBusEvent;
import com.Slack.ui.HomeActivity;
import com.Slack.ui.MentionsActivity;
import com.Slack.ui.SettingsActivity;
import com.Slack.ui.SigninFlowActivity;
import com.Slack.ui.StarredItemsActivity;
import com.Slack.ui.UserListActivity;
import com.Slack.ui.adapters.DrawerNavigationAdapter;
import com.Slack.ui.adapters.DrawerTeamListAdapter;
import com.Slack.ui.theming.SideBarTheme;
import com.Slack.utils.UiUtils;
import com.squareup.otto.Bus;
import com.squareup.otto.Subscribe;

import java.util.HashMap;
import java.util.Map;

import javax.inject.Inject;

import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

import timber.log.Timber;

public class NavigationFragment extends BaseFragment {

    /**
     * Child indices passed to the ViewAnimator: child 0 is treated as the navigation menu and
     * child 1 as the team list.
     */
    private static final int NAVIGATION_PAGE = 0;
    private static final int TEAM_SELECT_PAGE = 1;
    /**
     * Milliseconds that both click handlers wait, via postDelayed, before acting on a tap.
     */
    private static final int CLICK_FEEDBACK_DELAY = 150;

    /**
     * Set once in onAttach; every Intent this drawer produces goes through it.
     */
    private NavigationListener navigationListener;

    @InjectView(R.id.team_avatar) ImageView teamAvatar;
    @InjectView(R.id.team_name) TextView teamName;
    @InjectView(R.id.spinner_arrow) ImageView spinnerArrow;
    @InjectView(R.id.navigation_team_animator) ViewAnimator viewAnimator;
    @InjectView(R.id.navigation_list) ListView navigationList;
    @InjectView(R.id.team_list) ListView teamList;
    @InjectView(R.id.navigation_wallpaper) ImageView navigationWallpaper;

    /**
     * These must be filled before onCreateView, which reads accountManager and sideBarTheme
     * directly.
     */
    @Inject AccountManager accountManager;
    @Inject Bus bus;
    @Inject SlackApi slackApi;
    @Inject SideBarTheme sideBarTheme;

    public static NavigationFragment newInstance() { return new NavigationFragment(); }

    @Override public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Failing here, at attach time, means the click handlers can cast-free call itemSelected
        // later.
        if (!(activity instanceof NavigationListener)) {
            throw new IllegalStateException("Activity owning NavigationFragment must implement NavigationListener");
        }
        navigationListener = (NavigationListener) activity;
    }

    @Nullable @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        View rootView = inflater.inflate(R.layout.fragment_navigation, container, false);
        // Must run before updateCurrentTeam, the adapter setup and applyTheme, all of which read
        // the bound view fields.
        ButterKnife.inject(this, rootView);
        updateCurrentTeam();

        navigationList.setAdapter(new DrawerNavigationAdapter(container.getContext()));
        teamList.setAdapter(new DrawerTeamListAdapter(accountManager));

        applyTheme();

        return rootView;
    }

    private void applyTheme() {
        // The wallpaper takes the column background color, while the team name and spinner arrow
        // share the text color.
        UiUtils.tintDrawable(navigationWallpaper.getDrawable(), sideBarTheme.getColumnBgColor());
        teamName.setTextColor(sideBarTheme.getTextColor());
        UiUtils.tintDrawable(spinnerArrow.getDrawable(), sideBarTheme.getTextColor());
    }

    @Override public void onResume() {
        super.onResume();
        // Registration is tied to onResume and onPause, so bus events sent while paused are not
        // delivered here. The header and team list are refreshed on each resume instead.
        bus.register(this);
        // The cast below holds because onCreateView installed a DrawerTeamListAdapter on teamList.
        updateCurrentTeam();
        ((DrawerTeamListAdapter) teamList.getAdapter()).updateAccountList(accountManager);
    }

    @Override public void onPause() {
        super.onPause();
        bus.unregister(this);
    }

    @Override public void onDestroy() {
        super.onDestroy();
    }

    private void updateCurrentTeam() {
        Account activeAccount = accountManager.getActiveAccount();
        // With no active account or no team icon, the header keeps whatever it showed before.
        if (activeAccount != null && activeAccount.getTeamIcon() != null) {
            // Loads the largest icon size available into a circular crop, with no placeholder
            // while it loads.
            UiUtils.setImageWithCircleTransform(teamAvatar, activeAccount.getTeamIcon().getLargestAvailable(), UiUtils.NO_PLACEHOLDER);
            teamName.setText(activeAccount.getTeamName());
        }
    }

    @OnClick(R.id.account_spinner) public void onClickAccountSpinner(View v) {
        // Toggles pages. From the menu it slides the team list in and flips the arrow upside down
        // with scaleY -1; otherwise it reverses both. Duration 0 makes the flip instant.
        if (viewAnimator.getDisplayedChild() == NAVIGATION_PAGE) {
            viewAnimator.setInAnimation(v.getContext(), R.anim.fade_in_and_down);
            viewAnimator.setOutAnimation(v.getContext(), R.anim.fade_out);
            viewAnimator.setDisplayedChild(TEAM_SELECT_PAGE);
            spinnerArrow.animate().scaleY(-1.0f).setDuration(0);
        } else {
            viewAnimator.setInAnimation(v.getContext(), R.anim.fade_in);
            viewAnimator.setOutAnimation(v.getContext(), R.anim.fade_out_and_up);
            viewAnimator.setDisplayedChild(NAVIGATION_PAGE);
            spinnerArrow.animate().scaleY(1.0f).setDuration(0);
        }
    }

    public void resetAccountSpinner() {
        // A no-op when the menu is already showing. The animations are cleared so the switch is
        // instant, and they stay cleared until the next spinner click sets new ones.
        if (viewAnimator.getDisplayedChild() == TEAM_SELECT_PAGE) {
            viewAnimator.setOutAnimation(null);
            viewAnimator.setInAnimation(null);
            viewAnimator.setDisplayedChild(NAVIGATION_PAGE);
            spinnerArrow.animate().scaleY(1.0f).setDuration(0);
        }
    }

    /**
     * Adapter items must be Strings. For example, tapping the Mentions row disables the list, and
     * 150 ms later the label is compared against each string resource, the MentionsActivity intent
     * is sent, and the list is re-enabled.
     */
    @OnItemClick(R.id.navigation_list) public void navBarItemClick(final AdapterView<?> parent, int position) {
        final String selectedItem = (String) parent.getItemAtPosition(position);
        // Disabling the list stops a second tap from queuing another action during the delay.
        navigationList.setEnabled(false);
        navigationList.postDelayed(new Runnable() {
            @Override public void run() {
                if (selectedItem.equals(getString(R.string.files))) {
                    displayComingSoonToast();
                }
                else if (selectedItem.equals(getString(R.string.starred_items))) {
                    navigationListener.itemSelected(StarredItemsActivity.getStartingIntent(parent.getContext()));
                }
                else if (selectedItem.equals(getString(R.string.mentions))) {
                    navigationListener.itemSelected(MentionsActivity.getStartingIntent(parent.getContext()));
                }
                else if (selectedItem.equals(getString(R.string.team_directory))) {
                    navigationListener.itemSelected(UserListActivity.getStartingIntent(parent.getContext()));
                }
                else if (selectedItem.equals(getString(R.string.settings))) {
                    navigationListener.itemSelected(SettingsActivity.getStartingIntent(parent.getContext()));
                }
                else if (selectedItem.equals(getString(R.string.feedback))) {
                    showFeedbackDialog();
                }

                // Runs after every branch, including a label that matches none of the six
                // resources.
                navigationList.setEnabled(true);
            }
        }, CLICK_FEEDBACK_DELAY);
    }

    private void displayComingSoonToast() {
        Toast.makeText(getActivity(), R.string.toast_coming_soon, Toast.LENGTH_SHORT).show();
    }

    private void showFeedbackDialog() {
        // Both the dialog arguments and the fragment tag are null.
        FeedbackDialogFragment.newInstance(null).show(getFragmentManager(), null);
    }

    @OnItemClick(R.id.team_list) public void teamItemClick(final AdapterView<?> parent, int position) {
        final Object teamItemClicked = teamList.getAdapter().getItem(position);
        teamList.postDelayed(new Runnable() {
            @Override public void run() {
                // An Account row asks HomeActivity to switch to that team id; any other item is
                // treated as the sign-in row.
                if (teamItemClicked instanceof Account) {
                    Intent intent = HomeActivity.getSwitchTeamIntent(parent.getContext(), null,
                            ((Account) teamItemClicked).getTeamId(), false);
                    navigationListener.itemSelected(intent);
                } else {
                    // User tapped signin
                    navigationListener.itemSelected(SigninFlowActivity.getStartingIntent(parent.getContext()));
                }
            }
        }, CLICK_FEEDBACK_DELAY);
    }

    @Subscribe public void onChannelsDataChanged(MsgChannelDataChangedBusEvent event) {
        // Only the "all_channels" id triggers a refresh; events for single channels are ignored.
        if ("all_channels".equals(event.getChannelId())) {
            updateCurrentTeam();
            ((DrawerTeamListAdapter) teamList.getAdapter()).updateAccountList(accountManager);
        }
    }

    private void calculateMentionCounts() {
        // Each result is written on the main thread because of observeOn, so this HashMap is never
        // touched from two threads. The map is local and is not kept after the method returns.
        final Map<String, Integer> mentionsValuesMap = new HashMap<>();
        for (final Account account : accountManager.getAllAccounts()) {
            // Issues one usersCounts request per account using that account's user token, run on
            // the io scheduler.
            bind(slackApi.usersCounts(account.getUserToken()))
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Action1<UsersCounts>() {
                        @Override public void call(UsersCounts usersCounts) {
                            // Stores the second value of the counts pair, keyed by team id; a
                            // later response for the same team id overwrites the earlier one.
                            mentionsValuesMap.put(account.getTeamId(), usersCounts.getCounts().second);
                        }
                    }, new Action1<Throwable>() {
                        @Override public void call(Throwable throwable) {
                            // A failed request is only logged, so that team simply gets no entry
                            // in the map.
                            Timber.e(throwable, "Unable to get users counts");
                        }
                    });
        }
    }

    /**
     * The host activity implements this single callback to start whatever screen the drawer chose.
     */
    public interface NavigationListener {
        void itemSelected(Intent intent);
    }

}
