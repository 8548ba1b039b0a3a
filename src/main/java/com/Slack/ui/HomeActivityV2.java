/*
 * Runs the home screen for the active team: a toolbar with a team-switching spinner, a tabbed
 * ViewPager, and a floating action menu that dims the content behind an overlay while it is
 * expanded. onCreate builds all of this only when the account manager reports a valid active
 * account, then routes the launch intent through handleIntentExtras; onNewIntent also calls it for
 * intents delivered to a running instance. The intent extras decide whether to switch teams, open
 * a given or default channel in MessagesActivity, or do nothing, and each extra is removed once
 * read. Dialog and fragment callbacks return through the listener interfaces and mostly start
 * other activities.
 */
package com.Slack.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.ActivityOptionsCompat;
import android.support.v4.view.ViewPager;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.widget.AdapterView;
import android.widget.Toast;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;

import com.Slack.R;
import com.Slack.model.Channel;
import com.Slack.model.Group;
import com.Slack.model.PersistedMsgChannelObj;
import com.Slack.model.User;
import com.Slack.persistence.Account;
import com.Slack.persistence.LastOpenedMsgChannelIdStore;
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
import com.Slack.ui.theming.SideBarTheme;
import com.Slack.ui.widgets.SlackToolbar;
import com.Slack.ui.widgets.SpinnerNavModule;
import com.Slack.utils.ChannelUtils;
import com.Slack.utils.ToolbarUtils;
import com.Slack.utils.beacon.Beacon;
import com.Slack.utils.beacon.EventTracker;
import com.getbase.floatingactionbutton.FloatingActionsMenu;
import com.google.common.base.Preconditions;
import com.google.common.base.Strings;

import java.util.List;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;
import javax.inject.Inject;

import timber.log.Timber;

/**
 * Home view with tabs for channels, team, mentions and starred items
 */
public class HomeActivityV2 extends BaseActivity
    implements ChannelsPaneFragment.ChannelNavigationListener,
        UserListFragment.UserListFragmentListener,
        FeedbackDialogFragment.FeedbackListener,
        JumpToFragment.JumpToListener,
        CreateMultiPartyChannelDialogFragment.CreateMessagingChannelListener {

    /**
     * These are intent extra keys read and removed in handleIntentExtras. The team id key is
     * written inline as extra_team_id in both getBaseStartingIntent and handleIntentExtras, so
     * those two literals must stay equal.
     */
    private static final String EXTRA_CHANNEL_IDENTIFIER = "extra_channel_identifier";
    private static final String EXTRA_LOAD_DEFAULT_CHANNEL = "extra_load_default_channel";
    private static final String EXTRA_IS_NOTIFICATION = "extra_is_notification";
    /**
     * Bundle key for the ViewPager page saved in onSaveInstanceState and restored in onCreate.
     */
    private static final String KEY_CURRENT_PAGE_ITEM = "current_page_item";
    /**
     * Milliseconds fabMenu waits before fading the overlay in or out.
     */
    private static final int DISPLAY_OVERLAY_DELAY = 100;

    /**
     * Filled by member injection; sideBarTheme also colors the tabs and the team spinner adapter.
     */
    @Inject LastOpenedMsgChannelIdStore lastOpenedMsgChannelIdStore;
    @Inject NotificationHistory notificationHistory;
    @Inject PersistentStore persistentStore;
    @Inject SideBarTheme sideBarTheme;

    /**
     * Bound by ButterKnife.inject in onCreate, which only runs with a valid active account;
     * otherwise these fields stay null.
     */
    @InjectView(R.id.sliding_tabs) SlidingTabLayout slidingTabLayout;
    @InjectView(R.id.toolbar) SlackToolbar toolbar;
    @InjectView(R.id.fabMenu) FloatingActionsMenu fabMenu;
    @InjectView(R.id.overlayView) View overlayView;
    @InjectView(R.id.viewpager) ViewPager viewPager;

    /**
     * String resources used as tab content descriptions, indexed by tab position, so their order
     * must match the pager's page order.
     */
    private int[] iconContentDescriptions = {
        R.string.channels,
        R.string.team,
        R.string.mentions,
        R.string.starred_items
    };
    /**
     * Page to show after recreation; it stays 0 on a fresh start.
     */
    private int restoredCurrentItem;
    private SpinnerNavModule spinnerTeamSelector;
    private ViewPagerFabListener viewPagerFabListener;
    /**
     * Position 0 is never acted on. Any other row is either an Account whose team is switched to,
     * or a null entry handled below.
     */
    private final AdapterView.OnItemSelectedListener teamSelectorListener = new AdapterView.OnItemSelectedListener() {
        @Override public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
            if (position != 0) {
                Object o = parent.getAdapter().getItem(position);

                // a null item opens the sign-in flow
                if (o == null) {
                    startActivity(SigninFlowActivity.getStartingIntent(HomeActivityV2.this));
                } else {
                    Account team = (Account) o;
                    // The switch starts a fresh task for the chosen team, with no channel and
                    // without the notification flag.
                    startActivity(getSwitchTeamIntent(HomeActivityV2.this, null, team.getTeamId(), false));
                }
            }
        }

        @Override public void onNothingSelected(AdapterView<?> parent) {
            /* noop */
        }
    };

    public static Intent getStartingIntent(Context context) {
        // Carries no extras, so handleIntentExtras opens nothing.
        return getBaseStartingIntent(context, null, null);
    }

    /**
     * Returns an intent that loads a default channel of the current team.
     *
     * @return intent
     */
    public static Intent getDefaultChannelIntent(Context context) {
        Intent intent = getBaseStartingIntent(context, null, null);
        intent.putExtra(EXTRA_LOAD_DEFAULT_CHANNEL, true);
        // CLEAR_TOP removes any activities stacked above an existing home instance.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

        return intent;
    }

    public static Intent getStartingIntent(Context context, @Nonnull String channelIdentifier, @Nullable String teamId, boolean isNotification) {
        Preconditions.checkNotNull(channelIdentifier);

        Intent intent = getBaseStartingIntent(context, channelIdentifier, teamId);
        intent.putExtra(EXTRA_IS_NOTIFICATION, isNotification);
        // SINGLE_TOP together with CLEAR_TOP lets a running home instance at the top receive the
        // intent in onNewIntent instead of being recreated.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);

        return intent;
    }

    public static Intent getSwitchTeamIntent(Context context, @Nullable String channelIdentifier, @Nonnull String teamId, boolean isNotification) {
        Preconditions.checkNotNull(teamId);

        Intent intent = getBaseStartingIntent(context, channelIdentifier, teamId);
        intent.putExtra(EXTRA_IS_NOTIFICATION, isNotification);
        // NEW_TASK together with CLEAR_TASK discards the whole current task, so the home screen
        // restarts from scratch for the new team.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);

        return intent;
    }

    /**
     * Base starting intent with the optional teamId and channelId to display as extras.
     *
     * @return intent
     */
    private static Intent getBaseStartingIntent(Context context, @Nullable String channelIdentifier,
                                                @Nullable String teamId) {
        Intent intent = new Intent(context, HomeActivityV2.class);
        // Null and empty strings are both left out, so an empty team or channel id behaves exactly
        // like none.
        if (!Strings.isNullOrEmpty(teamId)) {
            intent.putExtra("extra_team_id", teamId);
        }
        if (!Strings.isNullOrEmpty(channelIdentifier)) {
            intent.putExtra(EXTRA_CHANNEL_IDENTIFIER, channelIdentifier);
        }

        return intent;
    }

    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Without a valid active account nothing below runs, and the views, spinner and pager stay
        // unset.
        if (accountManager.hasValidActiveAccount()) {
            setContentView(R.layout.activity_home);
            ActivityCompat.postponeEnterTransition(this);

            // Must follow setContentView so the bound views exist in the layout.
            ButterKnife.inject(this);

            TeamSelectionSpinnerAdapter adapter = new TeamSelectionNavSpinnerAdapter(accountManager, sideBarTheme, null);
            Account account = accountManager.getActiveAccount();
            if (account != null) {
                // Skipped when there is no active account, since the adapter is asked for that
                // account's position.
                adapter.promoteAccountAtPosition(adapter.getPositionForAccount(account));
            }
            spinnerTeamSelector = new SpinnerNavModule(this, adapter, teamSelectorListener);

            ToolbarUtils.setupSlackToolBar(this, toolbar, spinnerTeamSelector, false);

            if (savedInstanceState != null) {
                // Falls back to page 0 if the saved bundle lacks the key.
                restoredCurrentItem = savedInstanceState.getInt(KEY_CURRENT_PAGE_ITEM, 0);
            }
            Timber.v("onViewCreated: restoredCurrentItem: %d", restoredCurrentItem);
            viewPager.setAdapter(new HomePagerAdapter(getFragmentManager(), HomeActivityV2.this, sideBarTheme, restoredCurrentItem));
            // Retains up to three pages on either side of the current page, instead of the default
            // of one.
            viewPager.setOffscreenPageLimit(3);
            // false jumps straight to the restored page without a scroll animation.
            viewPager.setCurrentItem(restoredCurrentItem, false);
            viewPagerFabListener = new ViewPagerFabListenerImpl(fabMenu);
            // The page-change listener is installed only after setCurrentItem above, so without
            // this call the FAB listener would not know the restored tab.
            viewPagerFabListener.setCurrentTabPos(restoredCurrentItem);
            setUpSlidingTabLayout(viewPagerFabListener);
            // Styling, content descriptions and the page listener are all set before setViewPager
            // attaches the pager to the tab strip.
            slidingTabLayout.setViewPager(viewPager);

            // Expanding the menu fades the overlay to 0.9 alpha over 50 ms and makes a tap on it
            // collapse the menu. Collapsing fades it to 0 and makes it unclickable so touches
            // reach the content again. Both first wait DISPLAY_OVERLAY_DELAY, which is 100 ms.
            fabMenu.setOnFloatingActionsMenuUpdateListener(new FloatingActionsMenu.OnFloatingActionsMenuUpdateListener() {
                @Override public void onMenuExpanded() {
                    fabMenu.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            overlayView.animate()
                                    .alpha(0.9F)
                                    .setDuration(50)
                                    .setInterpolator(new DecelerateInterpolator())
                                    .start();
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

                @Override public void onMenuCollapsed() {
                    fabMenu.postDelayed(new Runnable() {
                        @Override public void run() {
                            overlayView.animate()
                                    .alpha(0)
                                    .setDuration(50)
                                    .setInterpolator(new AccelerateInterpolator())
                                    .start();
                            overlayView.setClickable(false);
                        }
                    }, DISPLAY_OVERLAY_DELAY);
                }
            });

            // Handled last, once the pager and menu exist, because it may start MessagesActivity
            // or a team switch.
            handleIntentExtras(getIntent());
        }
    }

    /**
     * Applies the side bar theme to the tab strip and forwards page events to the pager adapter,
     * the FAB listener and the event tracker.
     */
    private void setUpSlidingTabLayout(final ViewPagerFabListener fabListener) {
      Preconditions.checkNotNull(fabListener);

      slidingTabLayout.setDistributeEvenly(true);
      slidingTabLayout.setCustomTabView(R.layout.home_tab, R.id.home_tab_text);
      slidingTabLayout.setBackgroundColor(sideBarTheme.getColumnBgColor());
      slidingTabLayout.setCustomTabColorizer(new SlidingTabLayout.TabColorizer() {
          @Override public int getIndicatorColor(int position) {
              return sideBarTheme.getBadgeColor();
          }
      });

      // Tab i gets the string at iconContentDescriptions[i]; for example, tab 2 is described by
      // R.string.mentions.
      for (int i = 0; i < iconContentDescriptions.length; i++) {
          slidingTabLayout.setContentDescription(i, getString(iconContentDescriptions[i]));
      }

      slidingTabLayout.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
          @Override
          public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
              // Called on every scroll frame, so the tab titles refresh continuously during a
              // swipe.
              slidingTabLayout.updateTabTitles();
              fabListener.onPageScrolled(position, positionOffset);
          }

          @Override
          public void onPageSelected(int position) {
              trackSelectedPage(position);
              // The cast holds because onCreate installs a HomePagerAdapter as the pager's only
              // adapter.
              HomePagerAdapter adapter = (HomePagerAdapter) viewPager.getAdapter();
              adapter.setActiveTabPosition(position);
              fabListener.onPageSelected(position);
          }

          @Override
          public void onPageScrollStateChanged(int state) {
              fabListener.onPageScrollChanged(state);
          }

          private void trackSelectedPage(int pagePosition) {
              Beacon beacon = null;
              // Tab 0 sends no beacon; for example, selecting tab 3 tracks VIEW_STARRED.
              switch (pagePosition) {
                  case 1: beacon = Beacon.VIEW_DMS; break;
                  case 2: beacon = Beacon.VIEW_MENTIONS; break;
                  case 3: beacon = Beacon.VIEW_STARRED; break;
              }

              if (beacon != null) EventTracker.track(beacon);
          }
      });
  }

  @Override
  protected void onResume() {
      super.onResume();

      spinnerTeamSelector.resetSelectedItem();
  }

  @Override public boolean onCreateOptionsMenu(Menu menu) {
      // Inflate the menu; this adds items to the action bar if it is present.
      getMenuInflater().inflate(R.menu.activity_main, menu);

      // toolbar is bound only when onCreate ran with a valid account, so tinting is skipped
      // otherwise.
      if (accountManager.hasValidActiveAccount()) {
          toolbar.tintMenuIcons(menu);
      }

      return true;
  }

  @Override public boolean onOptionsItemSelected(MenuItem item) {
      boolean handled;
      switch (item.getItemId()) {
          case R.id.action_settings:
              startActivity(SettingsActivity.getStartingIntent(HomeActivityV2.this));
              handled = true;
              break;
          default:
              // Every other item goes to BaseActivity's handling.
              handled = super.onOptionsItemSelected(item);
      }

      return handled;
  }

  @Override protected void onSaveInstanceState(Bundle outState) {
      super.onSaveInstanceState(outState);

      // Stores the visible page under KEY_CURRENT_PAGE_ITEM for onCreate to restore.
      outState.putInt(KEY_CURRENT_PAGE_ITEM, viewPager.getCurrentItem());
  }

  @Override protected void onNewIntent(Intent intent) {
      super.onNewIntent(intent);
      Timber.v("Got new intent with extras: " + intent.getExtras());
      // Receives intents sent with SINGLE_TOP to an existing instance, then routes them like a
      // launch intent.
      handleIntentExtras(intent);
  }

  /**
   * Reads and removes the notification flag, the team id, the channel id and the default-channel
   * flag. If the team id differs from the active account's team, it hands off to switchTeams and
   * returns. Otherwise the default-channel flag replaces any channel id, and a non-empty channel
   * id opens MessagesActivity. For example, team T2 arriving while T1 is active clears T2's
   * notification history if flagged, then switches teams carrying the channel id, opening nothing
   * here.
   */
  private void handleIntentExtras(Intent intent) {
      // check for launch params/extras
      boolean isNotification = intent.getBooleanExtra(EXTRA_IS_NOTIFICATION, false);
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
          // mark that we handled the notification
          if (isNotification) {
              Timber.v("Clear notification history for team: " + teamId);
              notificationHistory.clear(teamId);
          }

          // check if it's currently active team
          Account activeAccount = accountManager.getActiveAccount();
          // With no active account the team check is skipped, and the channel is opened in the
          // current context.
          if (activeAccount != null && !teamId.equals(activeAccount.getTeamId())) {
              Timber.i("Switch teams: teamId=%s channelId=%s isNotification=%s",
                      teamId, channelId, isNotification);
              switchTeams(teamId, channelId, isNotification);
              return;
          }
      }

      if (loadDefaultChannel) {
          Timber.v("Set requested channel id to default channel");
          // This overwrites any channel id from the intent and may yield null, in which case no
          // channel opens.
          channelId = getDefaultChannelId();
      }

      if (!Strings.isNullOrEmpty(channelId)) {
          // mark the notification's channel as last opened to try and prioritize its sync
          if (isNotification) {
              Timber.i("Setting last channel to notification's channel to try and prioritize sync: %s", channelId);
              lastOpenedMsgChannelIdStore.setLastOpenedMsgChannelId(channelId);
          }

          Timber.i("Normal channel switch. Handling intent extra with channel id: %s. isNotification: %s", channelId, isNotification);
          onChannelIdentifierSelected(channelId);
      }

      // store the intent with the handled extras removed
      setIntent(intent);
  }

  /**
   * Attempt to find the "general" channel, else the first member channel, else the first open group.
   * @return channel ID String or NULL
   */
  @Nullable
  private String getDefaultChannelId() {
      // Example: channels [A member, B general, C member] give A at the first step, then B on
      // reaching the general channel, which ends the loop. With no general channel, A is kept
      // because later member channels never overwrite it.
      String fallbackChannelId = null;

      List<PersistedMsgChannelObj<Channel>> channelPmoList = persistentStore.getAllChannels();
      for (PersistedMsgChannelObj pmo : channelPmoList) {
          Channel channel = (Channel) pmo.getModelObj();

          if (channel.isGeneral()) {
              fallbackChannelId = channel.getId();
              break;
          } else if (fallbackChannelId == null && channel.isMember()) {
              // keep the first member channel found
              fallbackChannelId = channel.getId();
          }
      }

      // no channels found but maybe we have a group to open
      if (Strings.isNullOrEmpty(fallbackChannelId)) {
          // Also reached when a member channel had an empty id, since the check treats empty like
          // null. The first open group wins; otherwise null is returned.
          List<PersistedMsgChannelObj<Group>> groupPmoList = persistentStore.getAllGroups();
          for (PersistedMsgChannelObj pmo : groupPmoList) {
              Group group = (Group) pmo.getModelObj();

              if (group.isOpen()) {
                  fallbackChannelId = group.getId();
                  break;
              }
          }
      }

      return fallbackChannelId;
  }

  @OnClick(R.id.fab_feedback)
  void sendFeedback(View v) {
      // null starts the feedback dialog empty; onFeedbackFailed reopens it with the user's text.
      FeedbackDialogFragment f = FeedbackDialogFragment.newInstance(null);
      f.show(getFragmentManager(), null);
  }

  @OnClick(R.id.fab_create_channel)
  void createChannel(View v) {
      CreateMultiPartyChannelDialogFragment dialog = CreateMultiPartyChannelDialogFragment.newInstance(
          ChannelUtils.MessagingChannelIdType.PUBLIC_CHANNEL,
          getString(R.string.create_public_channel),
          getString(R.string.set_channel_name));
      // Both create dialogs share this fragment tag, and the result comes back through
      // onCreateMessagingChannelSuccess.
      dialog.show(getFragmentManager(), CreateMultiPartyChannelDialogFragment.TAG);
  }

  @OnClick(R.id.fab_create_group)
  void createGroup(View v) {
      CreateMultiPartyChannelDialogFragment dialog = CreateMultiPartyChannelDialogFragment.newInstance(
          ChannelUtils.MessagingChannelIdType.PRIVATE_GROUP,
          getString(R.string.create_private_group),
          getString(R.string.set_group_name));
      dialog.show(getFragmentManager(), CreateMultiPartyChannelDialogFragment.TAG);
  }

  @Override
  public void jumpToClicked(View jumpToBox, String transitionName) {
      EventTracker.track(Beacon.JUMP_TO_CLICKED);

      // The jump-to box is the shared element, matched to the new screen by transitionName.
      ActivityOptionsCompat options = ActivityOptionsCompat.makeSceneTransitionAnimation(HomeActivityV2.this, jumpToBox, transitionName);
      ActivityCompat.startActivity(HomeActivityV2.this, JumpToActivity.getStartingIntent(HomeActivityV2.this, transitionName), options.toBundle());
  }

  @Override public void onChannelIdentifierSelected(String channelIdentifier) {
      startActivity(MessagesActivity.getStartingIntent(HomeActivityV2.this, channelIdentifier));
      // Must follow startActivity so that it replaces the default transition with the right slide
      // animations.
      overridePendingTransition(R.anim.right_slide_in, R.anim.right_slide_out);
  }

  @Override public void onShowProfile(User user, View transitionView) {
      startActivity(ProfileActivity.getStartingIntent(HomeActivityV2.this, user.getId()));
  }

  @Override
  public void onFeedbackFailed(String userInput) {
      // Collapses the menu, which also fades the overlay, before showing the error and reopening
      // the dialog with the unsent text.
      fabMenu.collapse();
      Toast.makeText(HomeActivityV2.this, R.string.error_generic_retry, Toast.LENGTH_SHORT).show();

      FeedbackDialogFragment f = FeedbackDialogFragment.newInstance(userInput);
      f.show(getFragmentManager(), null);
  }

  @Override
  public void onFeedbackSuccess() {
      fabMenu.collapse();
      Toast.makeText(HomeActivityV2.this, R.string.feedback_submitted, Toast.LENGTH_SHORT).show();
  }

  @Override public void onCreateMessagingChannelSuccess(String channelId) {
      // Collapses the menu so the overlay is cleared, then opens the newly created channel.
      fabMenu.collapse();
      startActivity(MessagesActivity.getStartingIntent(HomeActivityV2.this, channelId));
  }
}
