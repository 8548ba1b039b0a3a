/*
 * Shows the actions menu for one public channel or private group and runs those actions against
 * the server. newInstance stores the channel id in the arguments. onCreate reads it, loads the
 * channel and the logged-in user from the persistent store and builds that user's permissions, and
 * onCreateView binds the layout and renders it through updateViews. Clicks on purpose, topic,
 * star, mark read, leave and archive call into MsgChannelApiActions or open dialogs, and each API
 * callback checks isAdded before touching views. While resumed, the fragment listens on the bus
 * for channel data changes and re-renders from the store when its own channel changes.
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
import com.Slack.model.User;
import com.Slack.model.helpers.LoggedInUser;
import com.Slack.model.helpers.UserPermissions;
import com.Slack.persistence.PersistentStore;
import com.Slack.persistence.bus.MsgChannelDataChangedBusEvent;
import com.Slack.prefs.PrefsManager;
import com.Slack.ui.HomeActivity;
import com.Slack.ui.dialogfragments.SetPurposeOrTopicDialogFragment;
import com.Slack.utils.ChannelUtils;
import com.Slack.utils.Observers;
import com.Slack.utils.UiUtils;
import com.google.common.base.Preconditions;
import com.google.common.base.Strings;
import com.squareup.otto.Bus;
import com.squareup.otto.Subscribe;

import javax.inject.Inject;

import rx.schedulers.Schedulers;

public class ChannelActionsFragment extends BaseFragment {

  /**
   * Bundle key shared by newInstance and onCreate; both must use it for the id to be found again
   * when the fragment is created from its arguments.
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
  @InjectView(R.id.msg_channel_star) TextView msgChannelStar;
  @InjectView(R.id.msg_channel_mark_read) TextView msgChannelMarkRead;
  @InjectView(R.id.msg_channel_leave) TextView msgChannelLeave;
  @InjectView(R.id.msg_channel_leave_info) TextView msgChannelLeaveInfo;
  @InjectView(R.id.msg_channel_archive) TextView msgChannelArchive;
  @InjectView(R.id.msg_channel_archive_info) TextView msgChannelArchiveInfo;

  /**
   * Set in onCreate and replaced in onChannelsDataChanged. Every view setter and action reads the
   * channel from here, so it must be loaded before onCreateView runs.
   */
  private MultipartyChannel multipartyChannel;
  /**
   * After onCreate this is always PUBLIC_CHANNEL or PRIVATE_GROUP, since any other type throws
   * there. isChannel reads it to choose between channel and group wording.
   */
  private ChannelUtils.MessagingChannelIdType msgChannelType;
  private UserPermissions userPerm;
  private User user;

  /**
   * checkNotNull fails fast, so a null id throws here at construction rather than later in
   * onCreate.
   */
  public static ChannelActionsFragment newInstance(String msgChannelId) {
    ChannelActionsFragment fragment = new ChannelActionsFragment();
    Bundle args = new Bundle();
    args.putString(ARG_MSG_CHANNEL_ID, Preconditions.checkNotNull(msgChannelId));
    fragment.setArguments(args);
    return fragment;
  }

  @Override public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // A fragment built with the plain constructor has no arguments and fails here, with a message
    // that points to newInstance.
    String msgChannelId =
        Preconditions.checkNotNull(getArguments(), "Arguments required, use newInstance()")
            .getString(ARG_MSG_CHANNEL_ID);
    msgChannelType = ChannelUtils.getMessagingChannelType(msgChannelId);
    switch (msgChannelType) {
      case PUBLIC_CHANNEL:
      case PRIVATE_GROUP:
        // Both supported types are read as a MultipartyChannel. The narrower Channel cast later is
        // made only when isChannel is true.
        multipartyChannel =
            (MultipartyChannel) persistentStore.getMessagingChannel(msgChannelId).getModelObj();
        user = persistentStore.getUser(loggedInUser.getUserId()).getModelObj();
        userPerm = new UserPermissions(user, prefsManager.getTeamPrefs());
        break;
      default:
        // Any other id type is rejected here, before the view is ever built.
        throw new IllegalStateException("Unsupported message channel type");
    }
  }

  @Override public View onCreateView(LayoutInflater inflater, ViewGroup container,
      Bundle savedInstanceState) {
    View rootView = inflater.inflate(R.layout.fragment_channel_actions, container, false);
    // Views must be bound before updateViews, since every setter writes through an injected field
    // that stays null until this call.
    ButterKnife.inject(this, rootView);
    updateViews();
    return rootView;
  }

  /**
   * Updates all the Views in this Fragment
   */
  private void updateViews() {
    setPurposeAndTopicItems();
    setStarredItem();
    setMarkReadItem();
    setLeaveItems();
    setArchiveItems();
  }

  /**
   * Sets state of purpose and topic Views
   */
  private void setPurposeAndTopicItems() {
    if (isChannel()) {
      channelPurposeTopicLayout.setVisibility(View.VISIBLE);
      // Only reached when isChannel is true, that is for PUBLIC_CHANNEL. Groups hide the whole
      // purpose and topic block instead.
      MultipartyChannel.Purpose purpose = ((Channel) multipartyChannel).getPurpose();
      // A missing purpose object and an empty value both show the placeholder text, so an empty
      // purpose never renders as a blank line; the topic check below works the same way.
      if (purpose == null || Strings.isNullOrEmpty(purpose.getValue())) {
        channelPurpose.setText(R.string.no_purpose);
      } else {
        UiUtils.setDefaultFormattedText(messageFormatter, channelPurpose, purpose.getValue());
      }

      MultipartyChannel.Topic topicObj = ((Channel) multipartyChannel).getTopic();
      if (topicObj == null || Strings.isNullOrEmpty(topicObj.getValue())) {
        channelTopic.setText(R.string.no_topic);
      } else {
        UiUtils.setDefaultFormattedText(messageFormatter, channelTopic, topicObj.getValue());
      }
    } else {
      channelPurposeTopicLayout.setVisibility(View.GONE);
    }
  }

  /**
   * Sets the Mark As Read View text
   */
  private void setMarkReadItem() {
    msgChannelMarkRead.setText(
        isChannel() ? R.string.channel_mark_read : R.string.group_mark_read);
  }

  /**
   * Sets the Star and unstar Views state
   */
  private void setStarredItem() {
    if (multipartyChannel.isStarred()) {
      msgChannelStar.setText(isChannel() ? R.string.channel_unstar : R.string.group_unstar);
    } else {
      msgChannelStar.setText(isChannel() ? R.string.channel_star : R.string.group_star);
    }
    // Set here rather than by the view binder, so each redraw re-attaches the listener, including
    // after the star handler removed it.
    msgChannelStar.setOnClickListener(starClickListener);
  }

  /**
   * Sets the Leave and Leave Info Views state
   */
  private void setLeaveItems() {
    // && binds tighter than ||, so this reads: a channel the user may leave, or a group the user
    // may leave.
    if (isChannel() && userPerm.canLeaveChannels() || !isChannel() && userPerm.canLeaveGroups()) {
      msgChannelLeave.setVisibility(View.VISIBLE);
      msgChannelLeaveInfo.setVisibility(View.VISIBLE);
      msgChannelLeave.setText(isChannel() ? R.string.channel_leave : R.string.group_leave);
      msgChannelLeaveInfo.setText(
          getString(R.string.msg_channel_leave_info, multipartyChannel.getDisplayName()));
    } else {
      msgChannelLeave.setVisibility(View.GONE);
      msgChannelLeaveInfo.setVisibility(View.GONE);
    }
  }

  /**
   * Sets the Archive item and its info View state
   */
  private void setArchiveItems() {
    // The channel archive permission gates both channels and groups; only the label text differs.
    if (userPerm.canArchiveChannels()) {
      msgChannelArchive.setVisibility(View.VISIBLE);
      msgChannelArchiveInfo.setVisibility(View.VISIBLE);
      msgChannelArchive.setText(
          isChannel() ? R.string.channel_archive : R.string.group_archive);
      msgChannelArchiveInfo.setText(
          getString(R.string.msg_channel_archive_info, multipartyChannel.getDisplayName()));
    } else {
      msgChannelArchive.setVisibility(View.GONE);
      msgChannelArchiveInfo.setVisibility(View.GONE);
    }
  }

  /**
   * False for PRIVATE_GROUP, the only other type onCreate accepts.
   */
  private boolean isChannel() {
    return msgChannelType == ChannelUtils.MessagingChannelIdType.PUBLIC_CHANNEL;
  }

  /**
   * Allows user to set the purpose if user has permissions to do so
   */
  @OnClick({ R.id.channel_purpose_hdr, R.id.channel_purpose }) public void setPurpose() {
    // Without the permission the click does nothing and shows no message; setTopic below behaves
    // the same.
    if (userPerm.canSetChannelGroupPurpose()) {
      SetPurposeOrTopicDialogFragment dialogFragment =
          SetPurposeOrTopicDialogFragment.newInstance(multipartyChannel.getId(),
              SetPurposeOrTopicDialogFragment.DialogType.PURPOSE);
      dialogFragment.show(getFragmentManager(), SetPurposeOrTopicDialogFragment.TAG);
    }
  }

  /**
   * Allows user to set the topic if user has permissions to do so
   */
  @OnClick({ R.id.channel_topic_hdr, R.id.channel_topic }) public void setTopic() {
    if (userPerm.canSetChannelGroupTopic()) {
      SetPurposeOrTopicDialogFragment dialogFragment =
          SetPurposeOrTopicDialogFragment.newInstance(multipartyChannel.getId(),
              SetPurposeOrTopicDialogFragment.DialogType.TOPIC);
      dialogFragment.show(getFragmentManager(), SetPurposeOrTopicDialogFragment.TAG);
    }
  }

  /**
   * Held in a field so the API callbacks can re-attach the same instance. A click detaches the
   * listener and greys the item so no second request starts while one is pending, then flips the
   * label before the server answers. The callback restores the colour and the listener and, on
   * failure, the previous label. For example, with a starred channel the label turns to the star
   * text at once and goes back to unstar only if the request fails.
   */
  private View.OnClickListener starClickListener = new View.OnClickListener() {
    @Override public void onClick(View v) {
      msgChannelStar.setOnClickListener(null);
      msgChannelStar.setTextColor(
          ChannelActionsFragment.this.getResources().getColor(R.color.light_grey));
      if (multipartyChannel.isStarred()) {
        // Optimistically set the text of the star item
        msgChannelStar.setText(
            isChannel() ? R.string.channel_star : R.string.group_star);

        msgChannelApiActions.unstarMessagingChannel(multipartyChannel.getId(),
            new ApiActionsCallback() {
              @Override public void onCompleted(boolean isSuccessful, String error) {
                // Skips all view work when the fragment was detached before the response. In that
                // case the listener stays removed until setStarredItem runs again.
                if (isAdded()) {
                  msgChannelStar.setOnClickListener(starClickListener);
                  msgChannelStar.setTextColor(
                      getResources().getColor(R.color.message_text));
                  if (!isSuccessful) {
                    // We failed to unstar, restore the starred text of the star item
                    msgChannelStar.setText(
                        isChannel() ? R.string.channel_unstar : R.string.group_unstar);
                    Toast.makeText(getActivity(),
                        getString(R.string.failed_unstar,
                            multipartyChannel.getDisplayName(), error),
                        Toast.LENGTH_SHORT).show();
                  }
                }
              }
            });
      } else {
        msgChannelStar.setText(
            isChannel() ? R.string.channel_unstar : R.string.group_unstar);
        msgChannelApiActions.starMessagingChannel(multipartyChannel.getId(),
            new ApiActionsCallback() {
              @Override public void onCompleted(boolean isSuccessful, String error) {
                if (isAdded()) {
                  msgChannelStar.setOnClickListener(starClickListener);
                  msgChannelStar.setTextColor(
                      getResources().getColor(R.color.message_text));
                  if (!isSuccessful) {
                    // We failed to star, restore the unstarred text of the star item
                    msgChannelStar.setText(
                        isChannel() ? R.string.channel_star : R.string.group_star);
                    Toast.makeText(getActivity(),
                        getString(R.string.failed_star,
                            multipartyChannel.getDisplayName(), error),
                        Toast.LENGTH_SHORT).show();
                  }
                }
              }
            });
      }
    }
  };

  /**
   * Leaves a channel or group
   */
  @OnClick({ R.id.msg_channel_leave, R.id.msg_channel_leave_info }) public void leave() {
    // Unlike archive, leaving asks for no confirmation; the request starts on the first click.
    msgChannelApiActions.leaveMultiPartyChannel(msgChannelType, multipartyChannel.getId(),
        new ApiActionsCallback() {
          @Override public void onCompleted(boolean isSuccessful, String error) {
            if (isAdded()) {
              String displayString;
              if (isSuccessful) {
                displayString =
                    getString(R.string.successful_leave, multipartyChannel.getDisplayName());
                // On success the home activity is started. The toast below still uses this
                // fragment's activity, which the isAdded check confirmed a moment earlier.
                loadChannelList();
              } else {
                displayString = getString(R.string.failed_leave,
                    multipartyChannel.getDisplayName(), error);
              }
              Toast.makeText(getActivity(), displayString, Toast.LENGTH_SHORT).show();
            }
          }
        });
  }

  /**
   * Archives a channel or group
   */
  @OnClick({ R.id.msg_channel_archive, R.id.msg_channel_archive_info }) public void archive() {
    // Archiving first asks for confirmation. The cancel button has no listener and only closes the
    // dialog, so the API is called only from the positive button.
    new AlertDialog.Builder(getActivity())
        .setTitle(getString(R.string.archive_title, multipartyChannel.getDisplayName()))
        .setMessage(R.string.archive_info)
        .setNegativeButton(R.string.cancel, null)
        .setPositiveButton(R.string.archive, new DialogInterface.OnClickListener() {
          @Override public void onClick(DialogInterface dialog, int which) {
            msgChannelApiActions.archiveMultiPartyChannel(msgChannelType,
                multipartyChannel.getId(), new ApiActionsCallback() {
                  @Override public void onCompleted(boolean isSuccessful, String error) {
                    // The request may finish after the fragment is detached, so, as in leave, all
                    // string and toast work is skipped then.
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
                      Toast.makeText(getActivity(), displayString, Toast.LENGTH_SHORT).show();
                    }
                  }
                });
          }
        })
        .show();
  }

  /**
   * Loads channel list
   */
  private void loadChannelList() {
    // getActivity returns null once the fragment is detached, and in that case nothing is started.
    Activity activity = getActivity();
    if (activity != null) {
      activity.startActivity(HomeActivity.getStartingIntent(activity));
    }
  }

  /**
   * subscribeOn moves the request onto the IO scheduler. The result is not shown to the user;
   * errors only reach the logging observer.
   */
  @OnClick(R.id.msg_channel_mark_read) public void markAsRead() {
    // worker thread for background messages request
    bind(msgChannelApiActions.markMsgChannelRead(multipartyChannel.getId()))
        .subscribeOn(Schedulers.io())
        .subscribe(Observers.errorLogger());
  }

  @Subscribe public void onChannelsDataChanged(MsgChannelDataChangedBusEvent event) {
    // Guards the resource and view work below against a fragment that is no longer attached.
    if (!isAdded()) {
      return;
    }

    // Events for other channels are ignored. For this channel the model is re-read from the store
    // by id and every view is redrawn, which also picks up a new star state.
    if (event.getChannelId().equals(multipartyChannel.getId())) {
      multipartyChannel = (MultipartyChannel) persistentStore.getMessagingChannel(
          multipartyChannel.getId()).getModelObj();
      updateViews();
    }
  }

  @Override public void onResume() {
    super.onResume();
    // Registered only between onResume and onPause, so a change made while paused is not shown
    // until a later event for this channel arrives.
    bus.register(this);
  }

  @Override public void onPause() {
    super.onPause();
    bus.unregister(this);
  }
}
