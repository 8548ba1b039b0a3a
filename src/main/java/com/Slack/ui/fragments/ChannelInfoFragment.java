/*
 * Shows and acts on the settings of one public channel or private group. onCreate reads the
 * channel id from the arguments, then loads the channel, the logged-in user and that user's
 * permissions from the injected store. onCreateView binds the views, and updateViews fills the
 * purpose/topic, leave and archive rows according to the channel type and the permissions. Clicks
 * open a purpose or topic dialog, leave the channel through the API, or archive it after a
 * confirmation dialog; on success the user is sent to the home screen. While resumed, the fragment
 * listens on the bus for changes to this channel and refreshes its views.
 */
package com.Slack.ui.fragments;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;

import com.Slack.R;
import com.Slack.api.ApiActionsCallback;
import com.Slack.api.wrappers.MsgChannelApiActions;
import com.Slack.mgr.msgformatting.MsgFormatter;
import com.Slack.model.Channel;
import com.Slack.model.MultipartyChannel;
import com.Slack.model.PersistedMsgChannelObj;
import com.Slack.model.User;
import com.Slack.model.helpers.LoggedInUser;
import com.Slack.model.helpers.UserPermissions;
import com.Slack.persistence.PersistentStore;
import com.Slack.persistence.bus.MsgChannelDataChangedBusEvent;
import com.Slack.prefs.PrefsManager;
import com.Slack.ui.HomeActivity;
import com.Slack.ui.dialogfragments.SetPurposeOrTopicDialogFragment;
import com.Slack.utils.ChannelUtils;
import com.Slack.utils.UiUtils;
import com.google.common.base.Preconditions;
import com.google.common.base.Strings;
import com.squareup.otto.Bus;
import com.squareup.otto.Subscribe;

import javax.inject.Inject;

public class ChannelInfoFragment extends BaseFragment {

    /**
     * Bundle key under which newInstance stores the channel id and onCreate reads it back.
     */
    private static final String ARG_MSG_CHANNEL_ID = "msg_channel_id";

    @Inject PersistentStore persistentStore;
    @Inject MsgChannelApiActions msgChannelApiActions;
    @Inject LoggedInUser loggedInUser;
    @Inject PrefsManager prefsManager;
    @Inject Bus bus;
    @Inject MsgFormatter messageFormatter;

    @InjectView(R.id.channel_purpose_topic_layout) View channelPurposeTopicLayout;
    @InjectView(R.id.channel_purpose_hdr) TextView channelPurposeHdr;
    @InjectView(R.id.channel_purpose) TextView channelPurpose;
    @InjectView(R.id.channel_topic_hdr) TextView channelTopicHdr;
    @InjectView(R.id.channel_topic) TextView channelTopic;
    @InjectView(R.id.msg_channel_leave) TextView msgChannelLeave;
    @InjectView(R.id.msg_channel_leave_info) TextView msgChannelLeaveInfo;
    @InjectView(R.id.msg_channel_archive) TextView msgChannelArchive;
    @InjectView(R.id.msg_channel_archive_info) TextView msgChannelArchiveInfo;

    /**
     * Loaded in onCreate and replaced whenever the bus reports a change to this channel.
     */
    private MultipartyChannel multipartyChannel; // public channel or private group
    private ChannelUtils.MessagingChannelIdType msgChannelType;
    private User user;
    /**
     * Computed once in onCreate; later data-change events refresh the channel but never these
     * permissions.
     */
    private UserPermissions userPerm;

    /**
     * A null id fails here immediately via checkNotNull, rather than later when onCreate runs.
     */
    public static ChannelInfoFragment newInstance(String msgChannelId) {
        ChannelInfoFragment fragment = new ChannelInfoFragment();

        Bundle args = new Bundle();
        args.putString(ARG_MSG_CHANNEL_ID, Preconditions.checkNotNull(msgChannelId));
        fragment.setArguments(args);

        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // A fragment built with the bare constructor has no arguments, so this check fails with a
        // message pointing to newInstance.
        Bundle args = Preconditions.checkNotNull(getArguments(), "Arguments required, use newInstance()");
        String msgChannelId = args.getString(ARG_MSG_CHANNEL_ID);

        // The channel kind is derived from the id string alone, before anything is read from the
        // store.
        msgChannelType = ChannelUtils.getMessagingChannelType(msgChannelId);

        // Only the two multiparty kinds are accepted; any other id kind throws, so the rest of the
        // class can assume a public channel or a private group.
        switch (msgChannelType) {
            case PUBLIC_CHANNEL:
            case PRIVATE_GROUP:
                // The cast assumes the stored model for a public channel or private group is a
                // MultipartyChannel.
                multipartyChannel = (MultipartyChannel)
                        persistentStore.getMessagingChannel(msgChannelId).getModelObj();
                user = persistentStore.getUser(loggedInUser.getUserId()).getModelObj();
                userPerm = new UserPermissions(user, prefsManager.getTeamPrefs());
                break;
            default:
                throw new IllegalStateException("Unsupported message channel type");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_channel_actions, container, false);
        // Views must be bound before updateViews, since every helper it calls writes to the
        // injected view fields.
        ButterKnife.inject(this, rootView);

        updateViews();

        return rootView;
    }

    /**
     * Each section sets both its visible and its hidden state, so calling this again after a data
     * change fully redraws all three sections.
     */
    private void updateViews() {
        setPurposeAndTopicItems();
        setLeaveItems();
        setArchiveItems();
    }

    private void setPurposeAndTopicItems() {
        // Purpose and topic are shown only for public channels; groups hide the whole section.
        // This guard is also what makes the casts to Channel below valid.
        if (isChannel()) {
            channelPurposeTopicLayout.setVisibility(View.VISIBLE);

            // Purpose
            MultipartyChannel.Purpose purpose = ((Channel) multipartyChannel).getPurpose();
            // A missing purpose object and an empty value both fall back to the placeholder text,
            // so the field never shows blank.
            if (purpose == null || Strings.isNullOrEmpty(purpose.getValue())) {
                channelPurpose.setText(R.string.no_purpose);
            } else {
                UiUtils.setDefaultFormattedText(messageFormatter, channelPurpose, purpose.getValue());
            }

            // Topic
            MultipartyChannel.Topic topic = ((Channel) multipartyChannel).getTopic();
            if (topic == null || Strings.isNullOrEmpty(topic.getValue())) {
                channelTopic.setText(R.string.no_topic);
            } else {
                UiUtils.setDefaultFormattedText(messageFormatter, channelTopic, topic.getValue());
            }
        } else {
            channelPurposeTopicLayout.setVisibility(View.GONE);
        }
    }

    private void setLeaveItems() {
        // Leave permission is checked per kind. For example, a private group whose user lacks
        // canLeaveGroups hides both leave rows, even if canLeaveChannels is true.
        if ((isChannel() && userPerm.canLeaveChannels())
                || (!isChannel() && userPerm.canLeaveGroups())){
            msgChannelLeave.setVisibility(View.VISIBLE);
            msgChannelLeaveInfo.setVisibility(View.VISIBLE);
            msgChannelLeave.setText(isChannel() ? R.string.channel_leave : R.string.group_leave);
            msgChannelLeaveInfo.setText(getString(R.string.msg_channel_leave_info,
                    multipartyChannel.getDisplayName()));
        } else {
            msgChannelLeave.setVisibility(View.GONE);
            msgChannelLeaveInfo.setVisibility(View.GONE);
        }
    }

    private void setArchiveItems() {
        // Unlike leave, archive uses the single canArchiveChannels permission for groups as well
        // as channels; only the label text differs by kind.
        if (userPerm.canArchiveChannels()) {
            msgChannelArchive.setVisibility(View.VISIBLE);
            msgChannelArchiveInfo.setVisibility(View.VISIBLE);
            msgChannelArchive.setText(isChannel() ? R.string.channel_archive : R.string.group_archive);
            msgChannelArchiveInfo.setText(getString(R.string.msg_channel_archive_info,
                    multipartyChannel.getDisplayName()));
        } else {
            msgChannelArchive.setVisibility(View.GONE);
            msgChannelArchiveInfo.setVisibility(View.GONE);
        }
    }

    /**
     * Because onCreate admits only two kinds, false here always means a private group.
     */
    private boolean isChannel() {
        return msgChannelType == ChannelUtils.MessagingChannelIdType.PUBLIC_CHANNEL;
    }

    @OnClick({R.id.channel_purpose_hdr, R.id.channel_purpose})
    public void setPurpose() {
        // Without the permission, the tap is silently ignored and no dialog opens.
        if (userPerm.canSetChannelGroupPurpose()) {
            SetPurposeOrTopicDialogFragment dialogFragment =
                    SetPurposeOrTopicDialogFragment.newInstance(multipartyChannel.getId(),
                            SetPurposeOrTopicDialogFragment.DialogType.PURPOSE);
            dialogFragment.show(getFragmentManager(), SetPurposeOrTopicDialogFragment.TAG);
        }
    }

    @OnClick({R.id.channel_topic_hdr, R.id.channel_topic})
    public void setTopic() {
        if (userPerm.canSetChannelGroupTopic()) {
            SetPurposeOrTopicDialogFragment dialogFragment =
                    SetPurposeOrTopicDialogFragment.newInstance(multipartyChannel.getId(),
                            SetPurposeOrTopicDialogFragment.DialogType.TOPIC);
            dialogFragment.show(getFragmentManager(), SetPurposeOrTopicDialogFragment.TAG);
        }
    }

    @OnClick({R.id.msg_channel_leave, R.id.msg_channel_leave_info})
    public void leave() {
        // The leave request is sent at once, with no confirmation step, unlike archive.
        msgChannelApiActions.leaveMultiPartyChannel(msgChannelType, multipartyChannel.getId(),
                new ApiActionsCallback() {
                    @Override
                    public void onCompleted(boolean isSuccessful, String error) {
                        // The callback may arrive after the fragment has been detached; isAdded
                        // guards the getString and getActivity calls that need an attached
                        // fragment.
                        if (isAdded()) {
                            String displayString;

                            if (isSuccessful) {
                                displayString = getString(R.string.successful_leave,
                                        multipartyChannel.getDisplayName());
                                // After a successful leave, the user is taken back to the home
                                // screen's channel list, because this screen no longer applies.
                                loadChannelList();
                            } else {
                                // The failure text includes the error string from the API callback
                                // next to the channel name.
                                displayString = getString(R.string.failed_leave,
                                        multipartyChannel.getDisplayName(), error);
                            }

                            Toast.makeText(getActivity(), displayString, Toast.LENGTH_SHORT).show();
                        }
                    }
                });
    }

    @OnClick({R.id.msg_channel_archive, R.id.msg_channel_archive_info})
    public void archive() {
        // Archiving only starts from the positive button; the cancel button has a null listener,
        // so it simply closes the dialog.
        new AlertDialog.Builder(getActivity())
                .setTitle(getString(R.string.archive_title, multipartyChannel.getDisplayName()))
                .setMessage(R.string.archive_info)
                .setNegativeButton(R.string.cancel, null)
                .setPositiveButton(R.string.archive, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        msgChannelApiActions.archiveMultiPartyChannel(msgChannelType,
                                multipartyChannel.getId(), new ApiActionsCallback() {
                                    @Override
                                    public void onCompleted(boolean isSuccessful, String error) {
                                        // Same attachment guard as in leave, because the user may
                                        // have navigated away while the request was running.
                                        if (isAdded()) {
                                            String displayString;

                                            if (isSuccessful) {
                                                displayString = getString(R.string.successful_archive,
                                                        multipartyChannel.getDisplayName());
                                                loadChannelList();
                                            } else {
                                                displayString = getString(R.string.failed_archive,
                                                        multipartyChannel.getDisplayName(), error);
                                            }

                                            Toast.makeText(getActivity(), displayString,
                                                    Toast.LENGTH_SHORT).show();
                                        }
                                    }
                                });
                    }
                })
                .show();
    }

    /** Loads the channel list */
    private void loadChannelList() {
        // The activity can be null once the fragment is detached, and in that case nothing is
        // started.
        Activity activity = getActivity();
        if (activity != null) {
            activity.startActivity(HomeActivity.getStartingIntent(activity));
        }
    }

    @Subscribe
    public void onChannelsDataChanged(MsgChannelDataChangedBusEvent event) {
        // Events for other channels are ignored, and so are events that arrive while the fragment
        // is not attached.
        if (isAdded() && event.getChannelId().equals(multipartyChannel.getId())) {
            // A left group is removed from the store, maybe between two reads: it is read once.
            final PersistedMsgChannelObj<?> pmo = persistentStore.getMessagingChannel(multipartyChannel.getId());
            // A null result means the channel is no longer in the store, so the last loaded model
            // and views are kept as they are.
            if (pmo != null) {
                multipartyChannel = (MultipartyChannel) pmo.getModelObj();
                updateViews();
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // The fragment is registered only between onResume and onPause, so events posted while it
        // is paused are never delivered to it.
        bus.register(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        bus.unregister(this);
    }
}
