package com.Slack.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.ActivityOptionsCompat;
import android.support.v4.view.GestureDetectorCompat;
import android.support.v4.view.ViewPager;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.widget.AdapterView;
import android.widget.Toast;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;

import com.Slack.R;
import com.Slack.api.SlackApi;
import com.Slack.api.bus.UnreadMentionsCountsUpdatedBusEvent;
import com.Slack.api.response.UsersCounts;
import com.Slack.model.Channel;
import com.Slack.model.Group;
import com.Slack.model.PersistedMsgChannelObj;
import com.Slack.model.User;
import com.Slack.persistence.Account;
import com.Slack.persistence.LastOpenedMsgChannelIdStore;
import com.Slack.persistence.MessageCountManager;
import com.Slack.persistence.PersistentStore;
import com.Slack.push.NotificationHistory;
import com.Slack.ui.adapters.HomePagerAdapter;
import com.Slack.ui.adapters.TeamSelectionNavSpinnerAdapter;
import com.Slack.ui.adapters.TeamSelectionSpinnerAdapter;
import com.Slack.ui.controls.SlidingTabLayout;
import com.Slack.ui.dialogfragments.CreateMultiPartyChannelDialogFragment;
import com.Slack.ui.fragments.ChannelsPaneFragment;
import com.Slack.ui.fragments.FeedbackDialogFragment;
import com.Slack.ui.fragments.JumpToFragment;
import com.Slack.ui.fragments.UserListFragment;
import com.Slack.ui.gestures.EdgeSwipeGestureDetector;
import com.Slack.ui.widgets.SlackToolbar;
import com.Slack.ui.widgets.SpinnerNavModule;
import com.Slack.utils.ChannelUtils;
import com.Slack.utils.ToolbarUtils;
import com.Slack.utils.beacon.Beacon;
import com.Slack.utils.beacon.EventTracker;
import com.getbase.floatingactionbutton.FloatingActionsMenu;
import com.google.common.base.Preconditions;
import com.google.common.base.Strings;
import com.squareup.otto.Subscribe;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.inject.Inject;

import rx.Observer;
import rx.schedulers.Schedulers;

import timber.log.Timber;

/**
 * This is the logged in home screen. It shows the team's panes in a ViewPager with a tab bar layout
 * and a team-switcher spinner in the toolbar.
 */
public class HomeActivity extends BaseActivity implements ChannelsPaneFragment.ChannelNavigationListener,
        UserListFragment.UserListFragmentListener, FeedbackDialogFragment.FeedbackListener,
        JumpToFragment.JumpToListener, CreateMultiPartyChannelDialogFragment.CreateMessagingChannelListener {

    /**
     * Intent extra keys read and then removed by handleIntentExtras. The team id key is written as
     * a literal in both getBaseStartingIntent and handleIntentExtras, so the two spellings must
     * stay identical.
     */
    private static final String EXTRA_IS_NOTIFICATION = "extra_is_notification";
    private static final String EXTRA_CHANNEL_IDENTIFIER = "extra_channel_identifier";
    private static final String EXTRA_LOAD_DEFAULT_CHANNEL = "extra_load_default_channel";
    private static final String KEY_CURRENT_PAGE_ITEM = "current_page_item";

    private GestureDetectorCompat gestureDetector;
    private Map<String, UsersCounts.TotalCounts> badgeCounts = new HashMap<>();
    /**
     * Set only from savedInstanceState in onCreate, otherwise 0. It is passed to the pager
     * adapter, the ViewPager and the fab listener so all three start on the same tab.
     */
    private int restoredCurrentItem; // save feed item position in order to restore it on configuration change
    /**
     * Indexed by tab position, so the order must match the pager's pages: 0 channels, 1 team, 2
     * mentions, 3 starred. trackSelectedPage uses the same numbering.
     */
    private int[] iconContentDescriptions = new int[]{
            R.string.channels, R.string.team, R.string.mentions, R.string.starred_items};

    @InjectView(R.id.toolbar) SlackToolbar toolbar;
    @InjectView(R.id.sliding_tabs) SlidingTabLayout slidingTabLayout;
    @InjectView(R.id.viewpager) ViewPager viewPager;
    @InjectView(R.id.fabMenu) FloatingActionsMenu fabMenu;
    @InjectView(R.id.overlayView) View overlayView;
    private ViewPagerFabListener viewPagerFabListener;
    private TeamSelectionSpinnerAdapter spinnerAdapter;
    private SpinnerNavModule spinnerTeamSelector;

    @Inject LastOpenedMsgChannelIdStore lastOpenedMsgChannelIdStore;
    @Inject NotificationHistory notificationHistory;
    @Inject PersistentStore persistentStore;
    @Inject SlackApi slackApi;
    @Inject MessageCountManager messageCountManager;

    private static final int DISPLAY_OVERLAY_DELAY = 100;

    /**
     * Gets the most basic intent to start the HomeActivity, has no extras.
     *
     * @param context The context.
     * @return The most basic intent to start the HomeActivity.
     */
    public static Intent getStartingIntent(Context context) {
        // Null ids add no extras, so handleIntentExtras falls through to the plain home page.
        return getBaseStartingIntent(context, null, null);
    }

    /**
     * Gets the intent to start the HomeActivity showing the default channel.
     *
     * @param context The context.
     * @return The intent.
     */
    public static Intent getDefaultChannelIntent(Context context) {
        Intent intent = getBaseStartingIntent(context, null, null);
        intent.putExtra(EXTRA_LOAD_DEFAULT_CHANNEL, true);
        // CLEAR_TOP reuses an existing HomeActivity in the task and finishes anything above it, so
        // the default channel opens from the one home screen.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        return intent;
    }

    /**
     * Gets the intent to start the HomeActivity with the requested channel id if this is a push,
     * make sure to send the notification flag as true so we clear notifications and set last
     * opened channel for accurate sync
     *
     * @param context The context.
     * @param channelId The channel id requested.
     * @param teamId The team id that channelId is in. Can be null if you want to just launch the activity.
     * @param isNotification whether the intent is coming from a push/notification click.
     * @return The intent.
     */
    public static Intent getStartingIntent(Context context, @NonNull String channelId, @Nullable String teamId, boolean isNotification) {
        Preconditions.checkNotNull(channelId);
        Intent intent = getBaseStartingIntent(context, channelId, teamId);
        intent.putExtra(EXTRA_IS_NOTIFICATION, isNotification);
        // With CLEAR_TOP plus SINGLE_TOP, a running instance gets the intent through onNewIntent
        // instead of being recreated. Both onCreate and onNewIntent route into handleIntentExtras.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        return intent;
    }

    /**
     * Gets the intent to start the HomeActivity again with a new team id.
     *
     * @param context The context.
     * @param channelId The channel id requested.
     * @param teamId The team id.
     * @param isNotification Should this be treated as a notification.
     * @return The intent.
     */
    public static Intent getSwitchTeamIntent(Context context, @Nullable String channelId, @NonNull String teamId, boolean isNotification) {
        Preconditions.checkNotNull(teamId);
        Intent intent = getBaseStartingIntent(context, channelId, teamId);
        intent.putExtra(EXTRA_IS_NOTIFICATION, isNotification);
        // NEW_TASK plus CLEAR_TASK discards the whole current task, so the switched team starts
        // from a fresh HomeActivity with no screens of the old team behind it.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        return intent;
    }


    /**
     * Gets the most basic intent to start the HomeActivity, with optional team id and channel id extras.
     *
     * @param context The context.
     * @param channelId The channel id requested. Can be null.
     * @param teamId The team id that channelId is in. Can be null.
     * @return The most basic intent to start the HomeActivity with the given channel and team ids as extras.
     */
    private static Intent getBaseStartingIntent(Context context, @Nullable String channelId, @Nullable String teamId) {
        Intent intent = new Intent(context, HomeActivity.class);
        // Empty strings are treated like null and are never written as extras.
        if (!Strings.isNullOrEmpty(teamId)) {
            intent.putExtra("extra_team_id", teamId);
        }
        if (!Strings.isNullOrEmpty(channelId)) {
            intent.putExtra(EXTRA_CHANNEL_IDENTIFIER, channelId);
        }
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Without a valid active account none of the views, the spinner or the gesture detector
        // are created. onResume, dispatchTouchEvent and onBackPressed still use them, so this path
        // relies on the base class leaving the screen.
        if (accountManager.hasValidActiveAccount()) {
            setContentView(R.layout.activity_home);
            // The enter transition is postponed here. Resuming it has to happen elsewhere once the
            // content is ready, or the window stays hidden.
            ActivityCompat.postponeEnterTransition(this);

            ButterKnife.inject(this);

            spinnerAdapter = new TeamSelectionNavSpinnerAdapter(accountManager, sideBarTheme, badgeCounts);

            // Move the active account to the top of the team spinner
            Account account = accountManager.getActiveAccount();
            if (account != null) {
                // Position 0 of the spinner is treated as the current team by
                // teamSelectorListener, so the active account must be promoted before the spinner
                // is built.
                spinnerAdapter.promoteAccountAtPosition(spinnerAdapter.getPositionForAccount(account));
            }

            spinnerTeamSelector = new SpinnerNavModule(this, spinnerAdapter, teamSelectorListener);
            ToolbarUtils.setupSlackToolBar(this, toolbar, spinnerTeamSelector, false);

            // store off the item we were on in case config change happens
            if (savedInstanceState != null) {
                restoredCurrentItem = savedInstanceState.getInt(KEY_CURRENT_PAGE_ITEM, 0);
            }
            Timber.v("onViewCreated: restoredCurrentItem: %d", restoredCurrentItem);

            // Assign and configure adapter
            viewPager.setAdapter(new HomePagerAdapter(getFragmentManager(), this, sideBarTheme, restoredCurrentItem));
            // A limit of 3 keeps all four tabs alive at once, so swiping between them does not
            // recreate their fragments.
            viewPager.setOffscreenPageLimit(3);
            // The jump is not animated, so restoring after a rotation lands directly on the saved
            // tab.
            viewPager.setCurrentItem(restoredCurrentItem, false);

            // Let the fab menu follow the selected tab
            viewPagerFabListener = new ViewPagerFabListenerImpl(fabMenu);
            viewPagerFabListener.setCurrentTabPos(restoredCurrentItem);

            // set up sliding tab layout and listener
            setUpSlidingTabLayout(viewPagerFabListener);
            slidingTabLayout.setViewPager(viewPager);

            //wire up fab menu
            fabMenu.setOnFloatingActionsMenuUpdateListener(new FloatingActionsMenu.OnFloatingActionsMenuUpdateListener() {
                @Override
                public void onMenuExpanded() {
                    // Both callbacks wait DISPLAY_OVERLAY_DELAY ms, 100 here, before fading the
                    // overlay. The fade itself lasts 50 ms.
                    fabMenu.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            overlayView.animate()
                                    .alpha(0.9f)
                                    .setDuration(50)
                                    .setInterpolator(new DecelerateInterpolator())
                                    .start();

                            // The overlay only takes taps while the menu is open. A tap on it
                            // collapses the menu, which then fades the overlay out and makes it
                            // unclickable again.
                            overlayView.setClickable(true);
                            overlayView.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    fabMenu.collapse();
                                }
                            });
                        }
                    }, DISPLAY_OVERLAY_DELAY);
                }

                @Override
                public void onMenuCollapsed() {
                    fabMenu.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            overlayView.animate()
                                    .alpha(0f)
                                    .setDuration(50)
                                    .setInterpolator(new AccelerateInterpolator())
                                    .start();

                            overlayView.setClickable(false);
                        }
                    }, DISPLAY_OVERLAY_DELAY);
                }
            });

            // Only a swipe from the right edge is acted on. It reopens the last opened message
            // channel, or shows a toast when none is stored.
            gestureDetector = new GestureDetectorCompat(this, new EdgeSwipeGestureDetector(this, false, true) {
                @Override
                protected void rightEdgeSwipeDetected() {
                    String lastChannel = lastOpenedMsgChannelIdStore.getLastOpenedMsgChannelId();
                    if (!Strings.isNullOrEmpty(lastChannel)) {
                        onChannelIdentifierSelected(lastChannel);
                    } else {
                        Toast.makeText(HomeActivity.this, R.string.no_current_channel, Toast.LENGTH_SHORT).show();
                    }
                }
            });

            // Runs on first launch. Later intents delivered to a running instance arrive through
            // onNewIntent instead.
            handleIntentExtras(getIntent());
        }
    }

    private void updateBadgeCountsForAccounts() {
        List<Account> accounts = accountManager.getAllAccounts();
        for (final Account account : accounts) {
            // The signed-in team's count comes from the local MessageCountManager with 0 as the
            // first field. Other teams are fetched over the network with each account's own token.
            if (account.getUserId().equals(loggedInUser.getUserId())) {
                badgeCounts.put(loggedInUser.getUserId(), new UsersCounts.TotalCounts(0, messageCountManager.getTotalMentionsCount()));
            } else {
                // bind ties the request to this activity. The callbacks write into badgeCounts and
                // update the adapter, so they rely on being observed on the main thread, which
                // this chain does not set itself.
                bind(slackApi.usersCounts(account.getUserToken()))
                        .subscribeOn(Schedulers.io())
                        .subscribe(new Observer<UsersCounts>() {
                            public void onCompleted() {}
                            public void onError(Throwable e) {
                                Timber.w(e, "Couldn't get a users.counts api response.");
                            }

                            public void onNext(UsersCounts usersCounts) {
                                badgeCounts.put(account.getUserId(), usersCounts.getCounts());
                                spinnerAdapter.setBadgeCounts(badgeCounts);
                            }
                        });
            }
        }

        // Pushes the local count right away. The remote counts follow one at a time as each
        // response arrives, and a failed request only logs and leaves that team's previous value.
        spinnerAdapter.setBadgeCounts(badgeCounts);
    }

    /**
     * Sets up a SlidingTabLayout instance.
     */
    private void setUpSlidingTabLayout(final ViewPagerFabListener viewPagerFabListener) {
        Preconditions.checkNotNull(viewPagerFabListener);

        slidingTabLayout.setDistributeEvenly(true);
        slidingTabLayout.setCustomTabView(R.layout.home_tab, R.id.home_tab_text);
        slidingTabLayout.setBackgroundColor(sideBarTheme.getColumnBgColor());

        slidingTabLayout.setCustomTabColorizer(new SlidingTabLayout.TabColorizer() {
            @Override
            public int getIndicatorColor(int position) {
                return sideBarTheme.getBadgeColor();
            }
        });

        // Set the content descriptions
        for (int i = 0; i < iconContentDescriptions.length; i++) {
            slidingTabLayout.setContentDescription(i, getString(iconContentDescriptions[i]));
        }

        slidingTabLayout.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                // Tab titles are refreshed on every scroll frame, not only when the selected page
                // changes.
                slidingTabLayout.updateTabTitles();
                viewPagerFabListener.onPageScrolled(position, positionOffset);
            }

            @Override
            public void onPageSelected(int position) {
                trackSelectedPage(position);
                HomePagerAdapter adapter = ((HomePagerAdapter) viewPager.getAdapter());
                // Keeps the adapter's notion of the active tab in sync with the page that was
                // actually selected.
                adapter.setActiveTabPosition(position);
                viewPagerFabListener.onPageSelected(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                viewPagerFabListener.onPageScrollChanged(state);
            }

            private void trackSelectedPage(int pagePosition) {
                Beacon beacon = null;
                // Page 0, the channels tab, sends no beacon.
                switch (pagePosition) {
                    case 1:
                        beacon = Beacon.VIEW_DMS;
                        break;
                    case 2:
                        beacon = Beacon.VIEW_MENTIONS;
                        break;
                    case 3:
                        beacon = Beacon.VIEW_STARRED;
                        break;
                    default:
                        break;
                }
                if (beacon != null) {
                    EventTracker.track(beacon);
                }
            }
        });
    }


    @Override
    protected void onResume() {
        super.onResume();

        // Registered only between onResume and onPause, so mention-count events that arrive while
        // paused are missed. onResume recomputes the counts to make up for this.
        bus.register(this);

        // each time we come to resume, reset spinner back to top
        spinnerTeamSelector.resetSelectedItem();

        updateBadgeCountsForAccounts();
    }

    @Override
    protected void onPause() {
        super.onPause();
        bus.unregister(this);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.activity_main, menu);
        if (accountManager.hasValidActiveAccount()) {
            toolbar.tintMenuIcons(menu);
        }
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean result;
        switch (item.getItemId()) {
            case R.id.action_settings:
                startActivity(SettingsActivity.getStartingIntent(this));
                result = true;
                break;
            default:
                result = super.onOptionsItemSelected(item);
                break;
        }
        return result;
    }

    private AdapterView.OnItemSelectedListener teamSelectorListener = new AdapterView.OnItemSelectedListener() {
        @Override
        public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
            // the first entry is the current team
            if (position != 0) {
                Object item = parent.getAdapter().getItem(position);
                if (item == null) {
                    // an entry without an account starts the sign in flow
                    startActivity(SigninFlowActivity.getStartingIntent(HomeActivity.this));
                } else {
                    Account account = (Account) item;
                    // No channel id is passed, so the new team opens on its home page.
                    startActivity(HomeActivity.getSwitchTeamIntent(HomeActivity.this, null, account.getTeamId(), false));
                }
            }
        }

        @Override
        public void onNothingSelected(AdapterView<?> parent) {}
    };


    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // The current tab is saved here and read back in onCreate as restoredCurrentItem.
        outState.putInt(KEY_CURRENT_PAGE_ITEM, viewPager.getCurrentItem());
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        Timber.v("Got new intent with extras: " +  intent.getExtras());
        handleIntentExtras(intent);
    }

    /**
     * Passed along extras from the teams page after switching teams.
     *
     * @param intent The intent to handle.
     */
    private void handleIntentExtras(Intent intent) {
        boolean isNotification = intent.getBooleanExtra(EXTRA_IS_NOTIFICATION, false);
        // Each extra is removed right after it is read. The same intent can then not trigger a
        // second switch or notification clear when the activity comes back.
        intent.removeExtra(EXTRA_IS_NOTIFICATION);
        Timber.v("handleIntent: isNotification set to: " + isNotification);

        String teamId = intent.getStringExtra("extra_team_id");
        intent.removeExtra("extra_team_id");
        Timber.v("handleIntent: teamId: " + teamId);

        String channelId = intent.getStringExtra(EXTRA_CHANNEL_IDENTIFIER);
        intent.removeExtra(EXTRA_CHANNEL_IDENTIFIER);
        Timber.v("handleIntent: channelId: " + channelId);

        boolean loadDefaultChannel = intent.getBooleanExtra(EXTRA_LOAD_DEFAULT_CHANNEL, false);
        intent.removeExtra(EXTRA_LOAD_DEFAULT_CHANNEL);
        Timber.v("handleIntent: defaultChannel: " + loadDefaultChannel);

        if (!Strings.isNullOrEmpty(teamId)) {
            // if the intent is coming from a click on a notification, clear the notifications for the team id
            if (isNotification) {
                Timber.v("Clear notification history for team: " + teamId);
                notificationHistory.clear(teamId);
            }

            // Scenario 1: Switch teams from another activity.
            // If we click a notification and it's from another team, switch us into the proper team.
            Account account = accountManager.getActiveAccount();
            // A notification for another team hands everything to switchTeams and returns. The
            // channel is then handled by the restarted activity, not here.
            if (account != null && !teamId.equals(account.getTeamId())) {
                Timber.i("Switch teams: teamId=%s channelId=%s isNotification=%s", teamId, channelId, isNotification);
                switchTeams(teamId, channelId, isNotification);
                return;
            }
        }

        // A default channel request replaces any explicit channel id in the same intent. It may
        // come back null, in which case no channel is opened.
        if (loadDefaultChannel) {
            // requested that we load default channel (general, or before that the first self joined channel), esp happens on teams switch
            Timber.v("Set requested channel id to default channel");
            channelId = getDefaultChannelId();
        }

        if (!Strings.isNullOrEmpty(channelId)) {
            // if the intent was triggered by a notification, set requested channel id as last opened msg channel to try and cause that sync first
            // we trigger this above in the if statement, but the code above might get skipped if notification is for current team
            if (isNotification) {
                Timber.i("Setting last channel to notification's channel to try and prioritize sync: %s", channelId);
                // Done before starting MessagesActivity so that channel is the first one stored as
                // last opened.
                lastOpenedMsgChannelIdStore.setLastOpenedMsgChannelId(channelId);
            }

            // Scenario 2: Normal channel switch.
            // Either from a notification, or from a teams page, start us up on that channel in this team.
            Timber.i("Normal channel switch. Handling intent extra with channel id: %s. isNotification: %s", channelId, isNotification);
            startActivity(MessagesActivity.getStartingIntent(this, channelId));
        }

        // Scenario 3: Home page of team.
        // Both arguments were passed in as null, we only passed in the application context and just want to see the normal activity.

        // reset intent at base case so this same intent is not processed again and again if we come back to this activity, such as back from MessagesActivity
        setIntent(intent);
    }

    @Nullable
    private String getDefaultChannelId() {
        // Example: channels [random member, general] gives general. Channels [random member, dev
        // member] gives random. No joined channel falls back to the first open group, or null.
        String preferredChannelId = null;

        List<PersistedMsgChannelObj<Channel>> channelPmoList = persistentStore.getAllChannels();
        // general first, any other channel we have joined second, open groups third
        for (PersistedMsgChannelObj<Channel> channelPmo : channelPmoList) {
            Channel channel = channelPmo.getModelObj();
            if (channel.isGeneral()) {
                preferredChannelId = channel.getId();
                return preferredChannelId;
            } else if (preferredChannelId == null && channel.isMember()) {
                preferredChannelId = channel.getId();
            }
        }

        if (Strings.isNullOrEmpty(preferredChannelId)) {
            List<PersistedMsgChannelObj<Group>> groupPmoList = persistentStore.getAllGroups();
            for (PersistedMsgChannelObj<Group> groupPmo : groupPmoList) {
                Group group = groupPmo.getModelObj();
                if (group.isOpen()) {
                    preferredChannelId = group.getId();
                    break;
                }
            }
        }
        return preferredChannelId;
    }

    @OnClick(R.id.feedbackButton)
    void sendFeedback(View v) {
        FeedbackDialogFragment.newInstance(null).show(getFragmentManager(), null);
    }

    @OnClick(R.id.publicChannelButton)
    void createChannel(View v) {
        CreateMultiPartyChannelDialogFragment fragment = CreateMultiPartyChannelDialogFragment.newInstance(ChannelUtils.MessagingChannelIdType.PUBLIC_CHANNEL, getString(R.string.create_public_channel), getString(R.string.set_channel_name));
        fragment.show(getFragmentManager(), CreateMultiPartyChannelDialogFragment.TAG);
    }

    @OnClick(R.id.privateChannelButton)
    void createGroup(View v) {
        CreateMultiPartyChannelDialogFragment fragment = CreateMultiPartyChannelDialogFragment.newInstance(ChannelUtils.MessagingChannelIdType.PRIVATE_GROUP, getString(R.string.create_private_group), getString(R.string.set_group_name));
        fragment.show(getFragmentManager(), CreateMultiPartyChannelDialogFragment.TAG);
    }

    /**
     * Keeps the current team's unread mention count in the team spinner up to date.
     */
    @Subscribe
    public void onUnreadMentionsCountsUpdatedBusEvent(UnreadMentionsCountsUpdatedBusEvent busEvent) {
        // Only the current team's count is refreshed here. Other teams' counts change only in
        // onResume.
        badgeCounts.put(loggedInUser.getUserId(), new UsersCounts.TotalCounts(0, messageCountManager.getTotalMentionsCount()));
        spinnerAdapter.setBadgeCounts(badgeCounts);
    }

    @Override
    public void jumpToClicked(View jumpToBox, String transitionName) {
        EventTracker.track(Beacon.JUMP_TO_CLICKED);
        ActivityOptionsCompat options =
                ActivityOptionsCompat.makeSceneTransitionAnimation(this, jumpToBox, transitionName);
        ActivityCompat.startActivity(this, JumpToActivity.getStartingIntent(this, transitionName), options.toBundle());

    }

    @Override
    public void onChannelIdentifierSelected(String channelIdentifier) {
        startActivity(MessagesActivity.getStartingIntent(this, channelIdentifier));
        overridePendingTransition(R.anim.right_slide_in, R.anim.right_slide_out);
    }

    @Override
    public void onShowProfile(User user, View transitionView) {
        startActivity(ProfileActivity.getStartingIntent(this, user.getId()));
    }


    @Override
    public void onFeedbackFailed(String userInput) {
        fabMenu.collapse();
        Toast.makeText(this, R.string.error_generic_retry, Toast.LENGTH_SHORT).show();
        // The dialog is reopened with the user's text, so a failed send does not lose what was
        // typed.
        FeedbackDialogFragment.newInstance(userInput).show(getFragmentManager(), null);
    }

    @Override
    public void onFeedbackSuccess() {
        fabMenu.collapse();
        Toast.makeText(this, R.string.feedback_submitted, Toast.LENGTH_SHORT).show();
    }

    /**
     * Called when we have successfully created a given channel.
     */
    @Override
    public void onCreateMessagingChannelSuccess(String createChannelId) {
        fabMenu.collapse();
        startActivity(MessagesActivity.getStartingIntent(this, createChannelId));
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Run the edge detector to see if this was a pull from right move gesture.
        boolean result = gestureDetector.onTouchEvent(ev);
        if (!result) {
            result = super.dispatchTouchEvent(ev);
        }
        return result;
    }

    @Override
    public void onBackPressed() {
        // Back first closes the fab menu, then returns to the first tab, and only then leaves the
        // activity.
        if (fabMenu.isExpanded()) {
            fabMenu.collapse();
        } else if (viewPager.getCurrentItem() != 0) {
            viewPager.setCurrentItem(0, true);
        } else {
            super.onBackPressed();
        }
    }
}
