/*
 * Shows a single messaging channel, which is a public channel, a private group or a direct
 * message. It first turns the launch identifier into either a message list or a join or create
 * step that later reports back through onMsgChannelJoined or onMsgChannelJoinFailed.
 * currentMsgChannelId drives the toolbar menu, every menu action and the data-change handler. It
 * stays null until the channel can be viewed and survives recreation through the saved state. Bus
 * events arrive only between onResume and onPause. All touches pass through an edge-swipe
 * detector, where a left-edge swipe acts as back.
 */
package com.Slack.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.GestureDetectorCompat;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.widget.Toast;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.Slack.R;
import com.Slack.api.ApiActionsCallback;
import com.Slack.api.response.ApiResponse;
import com.Slack.api.wrappers.MsgChannelApiActions;
import com.Slack.model.Channel;
import com.Slack.model.DM;
import com.Slack.model.Group;
import com.Slack.model.MessagingChannel;
import com.Slack.model.PersistedModelObj;
import com.Slack.model.PersistedMsgChannelObj;
import com.Slack.model.User;
import com.Slack.persistence.LastOpenedMsgChannelIdStore;
import com.Slack.persistence.PersistentStore;
import com.Slack.persistence.bus.MsgChannelDataChangedBusEvent;
import com.Slack.prefs.PrefsManager;
import com.Slack.ui.fragments.FeedbackDialogFragment;
import com.Slack.ui.fragments.JoinChannelFragment;
import com.Slack.ui.fragments.MessagesFragment;
import com.Slack.ui.gestures.EdgeSwipeGestureDetector;
import com.Slack.ui.widgets.MessageChannelTitleToolbarModule;
import com.Slack.ui.widgets.SlackToolbar;
import com.Slack.utils.ChannelUtils;
import com.Slack.utils.ToolbarUtils;
import com.Slack.utils.UserUtils;
import com.Slack.utils.beacon.Beacon;
import com.Slack.utils.beacon.EventTracker;
import com.google.common.base.Preconditions;
import com.google.common.base.Strings;
import com.squareup.otto.Bus;
import com.squareup.otto.Subscribe;

import javax.inject.Inject;

import rx.functions.Action1;
import rx.schedulers.Schedulers;

public class MessagesActivity extends BaseActivity
                              implements MessagesFragment.FileUploadClickListener,
                                         JoinChannelFragment.JoinMsgChannelListener,
                                         FeedbackDialogFragment.FeedbackListener {

    /**
     * Intent extra key; its value may be a channel, group or DM id, a user id, or a name for a new
     * channel.
     */
    private static final String EXTRA_MSG_CHANNEL_IDENTIFIER = "extra_msg_channel_or_user_id";
    private static final String STATE_CURRENT_MSG_CHANNEL_ID = "state_current_msg_channel_id";
    /**
     * Request code for the file picker started in displayFilePicker.
     */
    private static final int REQUEST_FILE_URI = 100;
    /**
     * Created at the end of onCreate; dispatchTouchEvent relies on it being set before any touch
     * arrives.
     */
    private GestureDetectorCompat gestureDetector;
    /**
     * Null until the channel can be viewed. Set from the launch identifier, from the join
     * callback, or from the saved instance state after a restore.
     */
    private String currentMsgChannelId;

    /**
     * These are filled by MessagesActivity$$InjectAdapter. onCreate reads persistentStore and
     * lastOpenedMsgChannelIdStore, so injection has to be done before those reads.
     */
    @Inject PersistentStore persistentStore;
    @Inject MsgChannelApiActions msgChannelApiActions;
    @Inject LastOpenedMsgChannelIdStore lastOpenedMsgChannelIdStore;
    @Inject PrefsManager prefsManager;
    @Inject Bus bus;

    /**
     * Bound by ButterKnife.inject in onCreate; setTitle and onCreateOptionsMenu call it, so both
     * assume onCreate has run.
     */
    @InjectView(R.id.toolbar) SlackToolbar toolbar;

    public static Intent getStartingIntent(Context context, String msgChannelIdentifier) {
        // Guava's checkState throws IllegalStateException when the identifier is null or empty.
        Preconditions.checkState(!Strings.isNullOrEmpty(msgChannelIdentifier));
        Intent intent = new Intent(context, MessagesActivity.class);
        intent.putExtra(EXTRA_MSG_CHANNEL_IDENTIFIER, msgChannelIdentifier);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_generic);
        // Must follow setContentView so the toolbar view exists, and precede toolbar setup, which
        // reads the field.
        ButterKnife.inject(this);
        ToolbarUtils.setupSlackToolBar(this, toolbar, new MessageChannelTitleToolbarModule(this), R.drawable.ic_home_back_24dp);

        // The id and the fragment are chosen only on a fresh launch. After recreation only the id
        // is read back, and the framework restores the fragment itself.
        if (savedInstanceState == null) {
            // Throws NullPointerException if the activity was started without the extra, for
            // example not through getStartingIntent.
            final String msgChannelIdentifier = Preconditions.checkNotNull(getIntent().getStringExtra(EXTRA_MSG_CHANNEL_IDENTIFIER));
            // The branches are tried in order: a recognised channel, group or DM id first, then a
            // user id, which opens a new DM. Anything else, such as "design", is used as the name
            // of a channel to create.
            if (ChannelUtils.getMessagingChannelType(msgChannelIdentifier) != ChannelUtils.MessagingChannelIdType.UNKNOWN) {
                // it's either a channel, a group, or a dm
                PersistedMsgChannelObj<? extends MessagingChannel> msgChannel = persistentStore.getMessagingChannel(msgChannelIdentifier);
                // Null means the channel is not held in the local store, so it must be joined
                // first.
                if (msgChannel != null) {
                    //already joined, just show it
                    if (ChannelUtils.msgChannelisMemberAndOpen(msgChannel.getModelObj())) {
                        // Set before the menu is built, so the channel-specific menu is inflated
                        // on the first pass.
                        currentMsgChannelId = msgChannelIdentifier;
                        // Storing the last-opened ID records this channel as the most recently
                        // viewed one.
                        lastOpenedMsgChannelIdStore.setLastOpenedMsgChannelId(msgChannelIdentifier);
                        ChannelUtils.MessagingChannelIdType msgChannelIdType = ChannelUtils.getMessagingChannelType(msgChannelIdentifier);
                        // Only this direct-open path records a view event; onMsgChannelJoined does
                        // not.
                        EventTracker.track(Beacon.viewChannelEventOfType(msgChannelIdType), Beacon.msgChannelParam(msgChannelIdType, msgChannelIdentifier));
                        replaceAndCommitFragment(MessagesFragment.newInstance(msgChannelIdentifier), false);
                    } else {
                        //not a member, or it was closed
                        currentMsgChannelId = null;
                        // Leaving the id null keeps the options menu empty until the join callback
                        // sets it.
                        replaceAndCommitFragment(JoinChannelFragment.newInstanceWithMsgChannelId(msgChannelIdentifier), false);
                    }
                } else {
                    //need to join
                    currentMsgChannelId = null;
                    replaceAndCommitFragment(JoinChannelFragment.newInstanceWithMsgChannelId(msgChannelIdentifier), false);
                }
            } else if (UserUtils.isUserId(msgChannelIdentifier)) {
                //create new dm
                currentMsgChannelId = null;
                // The user id itself is handed to the join fragment, which is expected to open a
                // DM with that user.
                replaceAndCommitFragment(JoinChannelFragment.newInstanceWithMsgChannelId(msgChannelIdentifier), false);
            } else {
                //create new channel with this identifier as name
                currentMsgChannelId = null;
                // Here the identifier is passed as a channel name, not an id.
                replaceAndCommitFragment(JoinChannelFragment.newInstanceCreateChannelWithName(msgChannelIdentifier), false);
            }
        } else {
            //restoring from previous state
            currentMsgChannelId = savedInstanceState.getString(STATE_CURRENT_MSG_CHANNEL_ID);
        }

        // Only the left-edge callback is overridden; it goes through onBackPressed below and so
        // gets the slide-out animation.
        gestureDetector = new GestureDetectorCompat(this, new EdgeSwipeGestureDetector(this, true, false) {
            @Override
            protected void leftEdgeSwipeDetected() {
                MessagesActivity.this.onBackPressed();
            }
        });
    }

    @Override protected void onResume() {
        super.onResume();
        // Registered only while resumed, so onChannelsDataChanged never runs while the activity is
        // paused, and events posted meanwhile are not delivered here.
        bus.register(this);
    }

    @Override protected void onPause() {
        super.onPause();
        bus.unregister(this);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // May store null while a join is still pending; the restored null then keeps the menu
        // empty as before.
        outState.putString(STATE_CURRENT_MSG_CHANNEL_ID, currentMsgChannelId);
    }

    @Override
    public void setTitle(CharSequence title) {
        // Routes every title change, including calls from fragments, to the custom toolbar instead
        // of the default action bar title.
        toolbar.setTitle(title);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        final boolean handled;
        // Computed once per click and captured by the star and unstar callbacks, so their toasts
        // follow the type at click time.
        final ChannelUtils.MessagingChannelIdType type = ChannelUtils.getMessagingChannelType(currentMsgChannelId);
        switch (item.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                handled = true;
                break;
            case R.id.action_search:
                startActivity(SearchActivity.getStartingIntent(this));
                handled = true;
                break;
            case R.id.action_channel_info:
                startActivity(ChannelInfoActivity.getStartingIntent(this, currentMsgChannelId));
                handled = true;
                break;
            case R.id.action_members:
                // Only channels and groups have a member list; for a DM the click is still
                // reported as handled but does nothing.
                if (ChannelUtils.isChannelOrGroup(currentMsgChannelId)) {
                    startActivity(UserListActivity.getStartingIntent(this, currentMsgChannelId));
                }
                handled = true;
                break;
            case R.id.action_add:
                startActivity(AddUsersActivity.getStartingIntent(this, currentMsgChannelId));
                handled = true;
                break;
            case R.id.action_push_notifications:
                startActivity(ChannelPushSettingsActivity.getStartingIntent(this, currentMsgChannelId));
                handled = true;
                break;
            case R.id.action_mark_read:
                // The request is wrapped by the base class's bind and subscribed on the io
                // scheduler, so the network call runs off the main thread.
                bind(msgChannelApiActions.markMsgChannelRead(currentMsgChannelId))
                .subscribeOn(Schedulers.io())
                .subscribe(new Action1<Boolean>() {
                    @Override
                    public void call(Boolean isOk) {
                        // A false result and an error both lead to the same failure toast.
                        if (isOk) {
                            Toast.makeText(MessagesActivity.this, R.string.toast_marked_as_read, Toast.LENGTH_SHORT).show();
                        } else {
                            Toast.makeText(MessagesActivity.this, R.string.toast_unable_to_mark_as_read, Toast.LENGTH_SHORT).show();
                        }
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        Toast.makeText(MessagesActivity.this, R.string.toast_unable_to_mark_as_read, Toast.LENGTH_SHORT).show();
                    }
                });
                handled = true;
                break;
            case R.id.action_star:
                // The callback checks isFinishing first, so no menu refresh or toast happens once
                // the activity is closing. The error text is not shown, and types other than the
                // three listed produce no toast.
                msgChannelApiActions.starMessagingChannel(currentMsgChannelId, new ApiActionsCallback() {
                    @Override
                    public void onCompleted(boolean isSuccessful, String error) {
                        if (!isFinishing()) {
                            if (isSuccessful) {
                                // refresh the menu so the star/unstar toggle matches the new state
                                supportInvalidateOptionsMenu();
                                switch(type) {
                                    case PUBLIC_CHANNEL:
                                        Toast.makeText(MessagesActivity.this, R.string.toast_channel_was_starred, Toast.LENGTH_SHORT).show();
                                        break;
                                    case PRIVATE_GROUP:
                                        Toast.makeText(MessagesActivity.this, R.string.toast_group_was_starred, Toast.LENGTH_SHORT).show();
                                        break;
                                    case DIRECT_MESSAGE:
                                        Toast.makeText(MessagesActivity.this, R.string.toast_dm_was_starred, Toast.LENGTH_SHORT).show();
                                        break;
                                }
                            } else {
                                switch (type) {
                                    case PUBLIC_CHANNEL:
                                        Toast.makeText(MessagesActivity.this, R.string.toast_unable_to_star_channel, Toast.LENGTH_SHORT).show();
                                        break;
                                    case PRIVATE_GROUP:
                                        Toast.makeText(MessagesActivity.this, R.string.toast_unable_to_star_group, Toast.LENGTH_SHORT).show();
                                        break;
                                    case DIRECT_MESSAGE:
                                        Toast.makeText(MessagesActivity.this, R.string.toast_unable_to_star_dm, Toast.LENGTH_SHORT).show();
                                        break;
                                }
                            }
                        }
                    }
                });
                handled = true;
                break;
            case R.id.action_unstar:
                // Mirrors the star branch with the unstar messages; a successful refresh swaps the
                // visible item back to star.
                msgChannelApiActions.unstarMessagingChannel(currentMsgChannelId, new ApiActionsCallback() {
                    @Override
                    public void onCompleted(boolean isSuccessful, String error) {
                        if (!isFinishing()) {
                            if (isSuccessful) {
                                supportInvalidateOptionsMenu();
                                switch(type) {
                                    case PUBLIC_CHANNEL:
                                        Toast.makeText(MessagesActivity.this, R.string.toast_channel_was_unstarred, Toast.LENGTH_SHORT).show();
                                        break;
                                    case PRIVATE_GROUP:
                                        Toast.makeText(MessagesActivity.this, R.string.toast_group_was_unstarred, Toast.LENGTH_SHORT).show();
                                        break;
                                    case DIRECT_MESSAGE:
                                        Toast.makeText(MessagesActivity.this, R.string.toast_dm_was_unstarred, Toast.LENGTH_SHORT).show();
                                        break;
                                }
                            } else {
                                switch (type) {
                                    case PUBLIC_CHANNEL:
                                        Toast.makeText(MessagesActivity.this, R.string.toast_unable_to_unstar_channel, Toast.LENGTH_SHORT).show();
                                        break;
                                    case PRIVATE_GROUP:
                                        Toast.makeText(MessagesActivity.this, R.string.toast_unable_to_unstar_group, Toast.LENGTH_SHORT).show();
                                        break;
                                    case DIRECT_MESSAGE:
                                        Toast.makeText(MessagesActivity.this, R.string.toast_unable_to_unstar_dm, Toast.LENGTH_SHORT).show();
                                        break;
                                }
                            }
                        }
                    }
                });
                handled = true;
                break;
            case R.id.action_settings:
                startActivity(SettingsActivity.getStartingIntent(this));
                handled = true;
                break;
            case R.id.action_view_profile:
                // Profiles exist only for DMs; Guava's checkArgument throws
                // IllegalArgumentException if the current id is a channel or group.
                Preconditions.checkArgument(!ChannelUtils.isChannelOrGroup(currentMsgChannelId));
                // The other participant's user id is read from the stored DM model and passed to
                // the profile screen.
                String userId = ((DM) persistentStore.getMessagingChannel(currentMsgChannelId).getModelObj()).getUser();
                startActivity(ProfileActivity.getStartingIntent(this, userId));
                handled = true;
                break;
            case R.id.action_close_dm:
                // The success handler is empty, so this screen shows nothing on success; only a
                // failure produces a toast.
                bind(msgChannelApiActions.closeDm(currentMsgChannelId))
                .subscribeOn(Schedulers.io())
                .subscribe(new Action1<ApiResponse>() {
                    @Override
                    public void call(ApiResponse apiResponse) {}
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        Toast.makeText(MessagesActivity.this, R.string.toast_unable_to_close_dm, Toast.LENGTH_SHORT).show();
                    }
                });
                handled = true;
                break;
            default:
                // Unknown items fall back to the base class, which decides whether they are
                // handled.
                handled = super.onOptionsItemSelected(item);
                break;
        }

        return handled;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // While a join is pending the menu stays empty but still returns true; onMsgChannelJoined
        // invalidates the menu to rebuild it once the id is known.
        if (currentMsgChannelId != null) {
            MenuInflater inflater = getMenuInflater();
            MessagingChannel msgChannel = null;
            ChannelUtils.MessagingChannelIdType type = ChannelUtils.getMessagingChannelType(currentMsgChannelId);
            // Each type inflates its own menu resource. For a DM the store lookup comes before
            // inflation, which is harmless because items are only looked up after the switch.
            switch (type) {
                case PUBLIC_CHANNEL:
                    inflater.inflate(R.menu.actions_channel, menu);
                    PersistedMsgChannelObj<Channel> channelPmo = persistentStore.getChannel(currentMsgChannelId);
                    if (channelPmo != null) {
                        msgChannel = channelPmo.getModelObj();
                    }
                    break;
                case PRIVATE_GROUP:
                    inflater.inflate(R.menu.actions_group, menu);
                    PersistedMsgChannelObj<Group> groupPmo =  persistentStore.getGroup(currentMsgChannelId);
                    if (groupPmo != null) {
                        msgChannel = groupPmo.getModelObj();
                    }
                    break;
                case DIRECT_MESSAGE:
                    PersistedMsgChannelObj<DM> dmPmo = persistentStore.getDM(currentMsgChannelId);
                    if (dmPmo != null) {
                        msgChannel = dmPmo.getModelObj();
                    }
                    inflater.inflate(R.menu.actions_dm, menu);
                    break;
            }
            //toggle star/unstar in toolbar menu
            if (msgChannel == null) {
                // A channel missing from the store has no known star state, so both toggles are
                // hidden. A starred channel shows only unstar, and an unstarred one shows only
                // star.
                MenuItem menuItem =  menu.findItem(R.id.action_star);
                menuItem.setVisible(false);
                menu.findItem(R.id.action_unstar).setVisible(false);
            } else if (msgChannel.isStarred()) {
                MenuItem menuItem =  menu.findItem(R.id.action_star);
                menuItem.setVisible(false);
            } else {
                MenuItem menuItem =  menu.findItem(R.id.action_unstar);
                menuItem.setVisible(false);
            }
            // Tinting runs after the visibility changes so it covers whichever items remain.
            toolbar.tintMenuIcons(menu);
        }
        return true;
    }

    @Override
    public void displayFilePicker() {
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_GET_CONTENT);
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        intent.setType("*/*");
        startActivityForResult(intent, REQUEST_FILE_URI);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Any RESULT_OK is forwarded to the upload screen along with the current channel id and
        // the returned intent; every other result goes to the base class.
        if (resultCode == RESULT_OK) {
            startActivity(UploadActivity.getStartingIntent(this, currentMsgChannelId, data));
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onMsgChannelJoined(String msgChannelId) {
        // The id is set before the menu is invalidated, so the rebuild sees a non-null id and
        // inflates the channel menu.
        currentMsgChannelId = msgChannelId;
        invalidateOptionsMenu();
        lastOpenedMsgChannelIdStore.setLastOpenedMsgChannelId(msgChannelId);
        // Replaces the join fragment with the message list for the newly joined channel.
        replaceAndCommitFragment(MessagesFragment.newInstance(msgChannelId), false);
    }

    @Override
    public void onMsgChannelJoinFailed(String msgChannelId, String error) {
        // The raw error text is appended to the message. The user is then sent home with the slide
        // animation, and this activity is not finished here.
        Toast.makeText(this, "Unable to join: " + error, Toast.LENGTH_SHORT).show();
        startActivity(HomeActivity.getStartingIntent(this));
        overridePendingTransition(R.anim.left_slide_in, R.anim.left_slide_out);
    }

    @Override
    public void onFeedbackFailed(String userInput) {
        Toast.makeText(this, R.string.error_generic_retry, Toast.LENGTH_SHORT).show();
        // Shows a new feedback dialog built from the user's input, so the typed text can be sent
        // again after the error toast.
        FeedbackDialogFragment.newInstance(userInput).show(getFragmentManager(), null);
    }

    @Override
    public void onFeedbackSuccess() {
        Toast.makeText(this, R.string.feedback_submitted, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Runs after the base back handling so the slide animation applies to the transition back,
        // including swipes and the home button.
        overridePendingTransition(R.anim.left_slide_in, R.anim.left_slide_out);
    }

    @Subscribe
    public void onChannelsDataChanged(MsgChannelDataChangedBusEvent event) {
        boolean shouldCloseChannel = false;
        // The handler reacts to events for the current channel or to the "all_channels" id, which
        // covers every channel. Events are ignored while the id is null during a join.
        if (currentMsgChannelId != null &&
                (event.getChannelId().equals(currentMsgChannelId) ||
                 event.getChannelId().equals("all_channels"))) {
            PersistedMsgChannelObj<? extends MessagingChannel>  msgChannelPmo = persistentStore.getMessagingChannel(currentMsgChannelId);
            // A stored channel that is no longer member-and-open gets a toast explaining why, then
            // the user goes home with the slide animation. A channel that has disappeared from the
            // store gets a generic toast and goes home without the animation.
            if (msgChannelPmo != null) {
                if (!ChannelUtils.msgChannelisMemberAndOpen(msgChannelPmo.getModelObj())) {
                    shouldCloseChannel = true;
                }

                if (shouldCloseChannel) {
                    //channel can no longer be viewed
                    displayChannelChangeToast(msgChannelPmo.getModelObj());
                    startActivity(HomeActivity.getStartingIntent(this));
                    overridePendingTransition(R.anim.left_slide_in, R.anim.left_slide_out);
                }
            } else {
                //channel can no longer be viewed
                Toast.makeText(this, "No longer a member of channel", Toast.LENGTH_SHORT).show();
                startActivity(HomeActivity.getStartingIntent(this));
            }
        }
    }

    /**
     * Picks the toast text from the channel type: archived or no longer a member for channels,
     * archived or closed for groups, and closed for DMs. For example, a group that is closed but
     * not archived shows the closed message with its display name.
     */
    private void displayChannelChangeToast(MessagingChannel msgChannel) {
        String toastMsg = null;
        // The type comes from the id, so the casts below depend on the id's type matching the
        // model's class.
        switch (ChannelUtils.getMessagingChannelType(msgChannel.getId())) {
            case PUBLIC_CHANNEL:
                Channel channel = (Channel) msgChannel;
                if (channel.isArchived()) {
                    toastMsg = getString(R.string.alert_message_channel_x_archived, channel.getDisplayName());
                } else {
                    toastMsg = getString(R.string.alert_message_no_longer_member_of_x, channel.getDisplayName());
                }
                break;
            case PRIVATE_GROUP:
                Group group = (Group) msgChannel;
                if (group.isArchived()) {
                    toastMsg = getString(R.string.alert_message_channel_x_archived, group.getDisplayName());
                } else {
                    toastMsg = getString(R.string.alert_message_closed_x, group.getDisplayName());
                }
                break;
            case DIRECT_MESSAGE:
                // The DM message names the other user when that user is in the store, and falls
                // back to a generic text otherwise.
                PersistedModelObj<User> userPmo = persistentStore.getUser(((DM) msgChannel).getUser());
                if (userPmo != null) {
                    toastMsg = getString(R.string.alert_message_direct_message_with_x_was_closed,
                            UserUtils.getDisplayName(prefsManager, userPmo.getModelObj(), true));
                } else {
                    toastMsg = getString(R.string.alert_message_direct_message_closed);
                }
                break;
        }
        // toastMsg stays null for any type outside the three cases, and in that case no toast is
        // shown.
        if (!Strings.isNullOrEmpty(toastMsg)) {
            Toast.makeText(this, toastMsg, Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // The gesture detector sees every touch first; when it consumes an event, the base
        // dispatch is skipped and the views never receive it.
        return gestureDetector.onTouchEvent(ev) || super.dispatchTouchEvent(ev);
    }
}
