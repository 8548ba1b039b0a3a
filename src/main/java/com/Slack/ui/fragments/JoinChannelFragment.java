/*
 * Shows a connection status bar while a public channel, private group or DM is joined or opened,
 * then reports the outcome to the host activity through JoinMsgChannelListener. The identifier in
 * the arguments may be a channel name, a message channel id or a user id, and the activity title
 * is set from the store when the identifier is already known. Joining starts only on a CONNECTED
 * bus event, which runs doJoinOrOpen. The API callbacks report only failures; success arrives
 * later as store bus events, which either swap channelIdentifier for the real id or confirm
 * membership and call onMsgChannelJoined. Bus events reach the fragment only between onResume and
 * onPause.
 */
package com.Slack.ui.fragments;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.Slack.R;
import com.Slack.api.ApiActionsCallback;
import com.Slack.api.OpenDmApiActionsCallback;
import com.Slack.api.wrappers.MsgChannelApiActions;
import com.Slack.mgr.ConnectionManager;
import com.Slack.mgr.bus.ConnectionBusEvent;
import com.Slack.model.Channel;
import com.Slack.model.DM;
import com.Slack.model.Group;
import com.Slack.model.MessagingChannel;
import com.Slack.model.PersistedMsgChannelObj;
import com.Slack.persistence.PersistentStore;
import com.Slack.persistence.bus.MsgChannelCreatedBusEvent;
import com.Slack.persistence.bus.MsgChannelDataChangedBusEvent;
import com.Slack.prefs.PrefsManager;
import com.Slack.ui.controls.ConnStatusIndicator;
import com.Slack.ui.theming.SideBarTheme;
import com.Slack.utils.ChannelUtils;
import com.Slack.utils.UserUtils;
import com.google.common.base.Preconditions;
import com.squareup.otto.Bus;
import com.squareup.otto.Subscribe;

import javax.inject.Inject;

import timber.log.Timber;

public class JoinChannelFragment extends BaseFragment {

    private static final String ARG_CHANNEL_IDENTIFIER = "ARG_CHANNEL_IDENTIFIER"; //a name of a channel to create, or a channel, group, DM or user id
    private static final String ARG_CREATE_IF_MISSING = "ARG_CREATE_IF_MISSING";

    @Inject PersistentStore store;
    @Inject ConnectionManager connectionManager;
    @Inject MsgChannelApiActions msgChannelApiActions;
    @Inject SideBarTheme sideBarTheme;
    @Inject Bus bus;
    @Inject PrefsManager prefsManager;

    @InjectView(R.id.join_status_bar) ConnStatusIndicator connStatusIndicator;

    /**
     * Rewritten by onMsgChannelCreated and onMsgChannelDataChanged once the real id is known, so
     * every later comparison and listener call uses the replaced value.
     */
    private String channelIdentifier;
    /**
     * When true, an identifier that is neither a recognized channel type nor a user id is sent to
     * joinChannel as a name instead of throwing.
     */
    private boolean createIfMissing;
    /**
     * The host activity, set in onAttach and cleared in onDetach; the API callbacks check isAdded
     * before using it.
     */
    private JoinMsgChannelListener joinListener;

    /**
     * createIfMissing is true, so an unrecognized name reaches joinChannel in doJoinOrOpen and can
     * create the channel.
     */
    public static JoinChannelFragment newInstanceCreateChannelWithName(String channelName) {
        JoinChannelFragment joinChannelFragment = new JoinChannelFragment();
        Bundle args = new Bundle();
        args.putString(ARG_CHANNEL_IDENTIFIER, channelName);
        args.putBoolean(ARG_CREATE_IF_MISSING, true);
        joinChannelFragment.setArguments(args);
        return joinChannelFragment;
    }

    /**
     * createIfMissing is false, so an identifier that is neither a known channel type nor a user
     * id makes doJoinOrOpen throw IllegalStateException.
     */
    public static JoinChannelFragment newInstanceWithMsgChannelId(String msgChannelOrUserId) {
        JoinChannelFragment joinChannelFragment = new JoinChannelFragment();
        Bundle args = new Bundle();
        args.putString(ARG_CHANNEL_IDENTIFIER, msgChannelOrUserId);
        args.putBoolean(ARG_CREATE_IF_MISSING, false);
        joinChannelFragment.setArguments(args);
        return joinChannelFragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Throws at creation when the argument is missing, instead of later inside doJoinOrOpen.
        channelIdentifier = Preconditions.checkNotNull(getArguments().getString(ARG_CHANNEL_IDENTIFIER));
        createIfMissing = getArguments().getBoolean(ARG_CREATE_IF_MISSING);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View rootView = inflater.inflate(R.layout.fragment_join_channel, container, false);

        // Must run before connStatusIndicator is used below, because injection is what sets that
        // field.
        ButterKnife.inject(this, rootView);

        connStatusIndicator.initWithHorizontalProgress(sideBarTheme.getHighContrastBadgeColor(), sideBarTheme.getHighContrastBadgeColor());
        // Stays in the syncing state until the first ConnectionBusEvent sets the real connection
        // state.
        connStatusIndicator.setSyncing(true);
        connStatusIndicator.setActionTextClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping the action text asks for an immediate reconnect, and the CONNECTED event
                // that follows triggers doJoinOrOpen.
                connectionManager.connectNow();
            }
        });

        return rootView;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            // Fails at attach time if the host activity does not implement JoinMsgChannelListener.
            joinListener = (JoinMsgChannelListener) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString()
                    + " must implement OnFragmentInteractionListener");
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // A user id is looked up as the DM with that user, and any other identifier goes through
        // the generic lookup. If nothing is stored yet, for example a channel that is still to be
        // created, the title stays unchanged.
        if (UserUtils.isUserId(channelIdentifier)) {
            final PersistedMsgChannelObj<DM> dmPersistedMsgChannelObj = store.getDMByUserId(channelIdentifier);
            if (dmPersistedMsgChannelObj != null) {
                getActivity().setTitle(ChannelUtils.getChannelDisplayName(dmPersistedMsgChannelObj.getModelObj(), store, prefsManager));
            }
        } else {
            final PersistedMsgChannelObj<? extends MessagingChannel> messagingChannelPersistedMsgChannelObj = store.getMessagingChannel(channelIdentifier);
            if (messagingChannelPersistedMsgChannelObj != null) {
                getActivity().setTitle(ChannelUtils.getChannelDisplayName(messagingChannelPersistedMsgChannelObj.getModelObj(), store, prefsManager));
            }
        }
    }

    /**
     * Chooses the action from the identifier's type. A channel that is already joined or open is
     * reported as joined at once; otherwise an API call is made whose callback reports only
     * failure, because success comes through the bus handlers. This runs on every CONNECTED event,
     * so it can run more than once.
     */
    private void doJoinOrOpen() {
        switch (ChannelUtils.getMessagingChannelType(channelIdentifier)) {
            case PUBLIC_CHANNEL:
                PersistedMsgChannelObj<Channel> channelPersistedMsgChannelObj = store.getChannel(channelIdentifier);
                if (channelPersistedMsgChannelObj != null) {
                    if (channelPersistedMsgChannelObj.getModelObj().isMember()) {
                        joinListener.onMsgChannelJoined(channelIdentifier);
                    } else {
                        // The join call uses the stored channel's name, not its id.
                        msgChannelApiActions.joinChannel(channelPersistedMsgChannelObj.getModelObj().getName(), new ApiActionsCallback() {
                            @Override
                            public void onCompleted(boolean isSuccess, String responseMsg) {
                                if (isAdded()) {
                                    if (!isSuccess) {
                                        joinListener.onMsgChannelJoinFailed(channelIdentifier, responseMsg);
                                    }
                                }
                            }
                        });
                    }
                } else {
                    // A public channel id that is not in the store fails at once, with no API
                    // call.
                    joinListener.onMsgChannelJoinFailed(channelIdentifier, getString(R.string.toast_unable_to_load_channel));
                }
                break;
            case DIRECT_MESSAGE:
                PersistedMsgChannelObj<DM> dmPersistedMsgChannelObj = store.getDM(channelIdentifier);
                if (dmPersistedMsgChannelObj != null) {
                    if (dmPersistedMsgChannelObj.getModelObj().isOpen()) {
                        joinListener.onMsgChannelJoined(channelIdentifier);
                    } else {
                        // A closed DM is reopened through its user id, not its DM id.
                        final String userId = dmPersistedMsgChannelObj.getModelObj().getUser();
                        doOpenDm(userId);
                    }
                } else {
                    joinListener.onMsgChannelJoinFailed(channelIdentifier, getString(R.string.toast_unable_to_load_channel));
                }
                break;
            case PRIVATE_GROUP:
                PersistedMsgChannelObj<Group> groupPersistedMsgChannelObj = store.getGroup(channelIdentifier);
                // Unlike a channel, a group missing from the store is not failed; openGroup is
                // still tried with the id.
                if (groupPersistedMsgChannelObj != null && groupPersistedMsgChannelObj.getModelObj().isOpen()) {
                    joinListener.onMsgChannelJoined(channelIdentifier);
                } else {
                    msgChannelApiActions.openGroup(channelIdentifier, new ApiActionsCallback() {
                        @Override
                        public void onCompleted(boolean isSuccess, String responseMsg) {
                            if (isAdded()) {
                                if (!isSuccess) {
                                    joinListener.onMsgChannelJoinFailed(channelIdentifier, responseMsg);
                                }
                            }
                        }
                    });
                }
                break;
            case UNKNOWN: //either a user id, a name of a channel to create, or an invalid request
                // When a DM with this user is already open, the DM's own id is reported, so a
                // successful join never hands the listener the user id.
                if (UserUtils.isUserId(channelIdentifier)) {
                    final PersistedMsgChannelObj<DM> dmPersistedMsgChannelObj2 = store.getDMByUserId(channelIdentifier);
                    if (dmPersistedMsgChannelObj2 != null && dmPersistedMsgChannelObj2.getModelObj().isOpen()) {
                        joinListener.onMsgChannelJoined(dmPersistedMsgChannelObj2.getModelObj().getId());
                    } else {
                        doOpenDm(channelIdentifier);
                    }
                } else {
                    // Without createIfMissing an unrecognized identifier throws, and the throw
                    // happens inside the connection bus handler.
                    if (createIfMissing) {
                        msgChannelApiActions.joinChannel(channelIdentifier, new ApiActionsCallback() {
                            @Override
                            public void onCompleted(boolean isSuccess, String responseMsg) {
                                if (isAdded()) {
                                    if (!isSuccess) {
                                        joinListener.onMsgChannelJoinFailed(channelIdentifier, responseMsg);
                                    }
                                }
                            }
                        });
                    } else {
                        throw new IllegalStateException("Invalid userId or channelId: " + channelIdentifier);
                    }
                }
                break;
        }
    }

    /**
     * Failure is reported under userId. Called from the DIRECT_MESSAGE case, that is the DM's user
     * rather than channelIdentifier.
     */
    private void doOpenDm(final String userId) {
        msgChannelApiActions.openOrCreateDm(userId, new OpenDmApiActionsCallback() {
            @Override
            public void onCompleted(boolean isSuccess, String dmId, String responseMsg) {
                if (isAdded()) {
                    if (!isSuccess) {
                        joinListener.onMsgChannelJoinFailed(userId, responseMsg);
                    }
                }
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // Events posted while the fragment is paused are not delivered to it.
        bus.register(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        bus.unregister(this);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Drops the activity reference; the API callbacks check isAdded before calling the
        // listener.
        joinListener = null;
    }


    @Subscribe
    public void onMsgChannelDataChanged(MsgChannelDataChangedBusEvent event) {
        // A DM opened by user id changes under its own id: the open call's answer can store it
        // open before im_created's event (if any) swaps the user id for the DM id.
        final PersistedMsgChannelObj<DM> dmWithUser = UserUtils.isUserId(channelIdentifier) ? store.getDMByUserId(channelIdentifier) : null;
        // Example: channelIdentifier holds a user id and the stored DM with that user has the
        // event's id. channelIdentifier then becomes that DM id, so the check below matches and
        // later events compare against the DM id.
        if (dmWithUser != null && dmWithUser.getModelObj().getId().equals(event.getChannelId())) {
            channelIdentifier = event.getChannelId();
        }
        if (event.getChannelId().equals(channelIdentifier)) {
            Timber.d("onMsgChannelDataChanged. Id: %s", event.getChannelId());
            // Joined is reported only when the channel is both a member and open; otherwise the
            // fragment waits for a further change event.
            final PersistedMsgChannelObj<? extends MessagingChannel> persistedMsgChannelObj = store.getMessagingChannel(event.getChannelId());
            if (persistedMsgChannelObj != null) {
                if (ChannelUtils.msgChannelisMemberAndOpen(persistedMsgChannelObj.getModelObj())) {
                    joinListener.onMsgChannelJoined(channelIdentifier);
                }
            } else {
                // A change event for a channel that is no longer in the store is reported as a
                // load failure.
                joinListener.onMsgChannelJoinFailed(channelIdentifier, getString(R.string.toast_unable_to_load_channel));
            }
        }
    }

    @Subscribe
    public void onMsgChannelCreated(MsgChannelCreatedBusEvent event) {
        // For a channel created by name, channelIdentifier switches from the name given to
        // newInstanceCreateChannelWithName to the new id. The following
        // MsgChannelDataChangedBusEvent for that id can then match.
        if (event.getName().equals(channelIdentifier)) {
            channelIdentifier = event.getMsgChannelId();
            Timber.d("Channel with name: %s and id: %s was created", event.getName(), event.getMsgChannelId());
        }
    }

    @Subscribe
    public void onConnectStateChanged(ConnectionBusEvent event) {
        // Every connection event updates the bar, but only CONNECTED starts the join, so each
        // reconnect retries it.
        connState = event.getConnState();
        connStatusIndicator.setConnState(connState);
        if (ConnectionManager.ConnState.CONNECTED == connState) {
            doJoinOrOpen();
        }
    }

    private ConnectionManager.ConnState connState;

    /**
     * Implemented by the host activity. On success it receives the resolved message channel id; on
     * failure it may receive the identifier as given, such as a name or a user id.
     */
    public interface JoinMsgChannelListener {
        void onMsgChannelJoined(String msgChannelId);

        void onMsgChannelJoinFailed(String msgChannelId, String errorMsg);
    }
}
