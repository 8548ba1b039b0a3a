/*
 * Shows and edits how push notifications behave for one channel, as one of three choices: all
 * messages, mentions and highlights, or off. The channel ID comes from the fragment arguments, and
 * the host activity must supply the PrefsManager whose user prefs hold a global push mode and
 * three comma-separated channel lists. On create, the current choice is worked out from the mode
 * and from this channel's membership in the lists, and it is shown as the summary. When the user
 * picks a new choice, the three lists are rewritten for this channel and each is sent to the
 * server, and the summary is reverted if a request fails.
 */
package com.Slack.ui.fragments;

import android.os.Bundle;
import android.preference.ListPreference;
import android.widget.Toast;

import com.Slack.R;
import com.Slack.api.ApiActionsCallback;
import com.Slack.api.wrappers.UserApiActions;
import com.Slack.prefs.PrefsManager;
import com.Slack.prefs.SlackPreferenceImplementer;
import com.Slack.prefs.UserSharedPrefs;
import com.google.common.base.Joiner;
import com.google.common.base.Preconditions;
import com.google.common.base.Strings;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.inject.Inject;

/**
 * A {@link android.preference.PreferenceFragment} which provides a channel specific push notifications preference
 * of configuring push notifications for individual channels
 */
public class ChannelPushSettingsFragment extends BasePreferenceFragment implements PrefsManager.OnPrefChangeListener {
    /**
     * Bundle key under which newInstance stores the channel ID and onCreate reads it back.
     */
    private static final String ARG_MSGCHANNELID = "com.slack.ui.channel_settings_frgmt.msgchannelid";

    @Inject UserApiActions userApiActions;

    PrefsManager prefsManager;

    String msgChannelId;

    /**
     * The supported way to build the fragment; a null channel ID fails here at once rather than
     * later in onCreate.
     */
    public static ChannelPushSettingsFragment newInstance(String msgChannel) {
        ChannelPushSettingsFragment fragment = new ChannelPushSettingsFragment();

        Bundle args = new Bundle();
        args.putSerializable(ARG_MSGCHANNELID, Preconditions.checkNotNull(msgChannel));
        fragment.setArguments(args);

        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Arguments are null when the fragment was built without newInstance, and that case fails
        // with the given message.
        msgChannelId = Preconditions.checkNotNull(getArguments(), "Arguments required, use newInstance()")
                .getString(ARG_MSGCHANNELID);

        // Must come before updatePushPreference, which reads the user prefs through prefsManager.
        setPrefManager();

        // The preference screen must be loaded before the summary is set, because
        // setChannelPushSummary looks up the list preference by its key.
        addPreferencesFromResource(R.xml.channel_push_preferences);
        updatePushPreference();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Changes are synced only while the fragment is resumed; onPause removes the listener
        // again.
        prefsManager.setOnPrefChangeListener(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        prefsManager.removeOnPrefChaneListener();
    }

    private void setPrefManager() {
        // Throws when the host activity cannot hand out a PrefsManager, so the fragment cannot run
        // without one.
        if (!(getActivity() instanceof SlackPreferenceImplementer)) {
            throw new IllegalStateException("Activity must provide a prefs manager");
        }
        prefsManager = ((SlackPreferenceImplementer)getActivity()).getPrefsManager();
    }

    @Override
    public void onPrefChanged(String key, Object value) {
        // Only the channel push list is handled here, and its value is the chosen option label.
        if (key.equals(getString(R.string.pref_key_channel_push_settings))) {
            updateAndSyncPushPreference((String) value);
        }
    }

    private void updatePushPreference() {
        String pushPrefSelection = getDisplayPushSetting();
        setChannelPushSummary(pushPrefSelection);
    }

    private void updateAndSyncPushPreference(String pushPreference) {
        // Taken before any request is sent, so that a failed request can put the previous label
        // back.
        final String oldSummary = findPreference(getString(R.string.pref_key_channel_push_settings)).getSummary().toString();
        final String[] channelPushPrefOptions = getPushOptions(pushPreference);

        // getPushOptions returns the lists in the order loud-set, loud, mention. Each list is sent
        // as its own request, and each response updates or reverts the summary independently.
        setChannelPushSetting("push_loud_channels_set", channelPushPrefOptions[0], pushPreference, oldSummary);
        setChannelPushSetting("push_loud_channels", channelPushPrefOptions[1], pushPreference, oldSummary);
        setChannelPushSetting("push_mention_channels", channelPushPrefOptions[2], pushPreference, oldSummary);
    }

    /**
     * Maps the global mode and this channel's membership in the three lists to a display label.
     * For example, with push-everything on, a channel that is in the loud-set and mention lists
     * but not in the loud list gives mentions and highlights.
     */
    private String getDisplayPushSetting() {
        UserSharedPrefs userSharedPrefs = prefsManager.getUserPrefs();
        final boolean isPushEverything = userSharedPrefs.isPushEverything();
        final boolean isPushMentionAlert = userSharedPrefs.isPushMentionAlert();
        final String pushLoudChannelsSet = userSharedPrefs.getPushLoudChannelsSet();
        final String pushLoudChannels = userSharedPrefs.getPushLoudChannels();
        final String pushMentionChannels = userSharedPrefs.getPushMentionChannels();

        // Membership is tested against the individual comma-separated entries of each stored list.
        final boolean isPushLoudChannelsSet = listContainsMsgChannelId(pushLoudChannelsSet);
        final boolean isPushLoudChannels = listContainsMsgChannelId(pushLoudChannels);
        final boolean isPushMentionChannels = listContainsMsgChannelId(pushMentionChannels);

        // Default label, kept when no combination below matches.
        String channelPushPrefSelection = getString(R.string.all_messages);
        if (isPushEverything) {
            if (!isPushLoudChannelsSet && !isPushLoudChannels && !isPushMentionChannels) {
                channelPushPrefSelection = getString(R.string.all_messages);
            } else if (isPushLoudChannelsSet && !isPushLoudChannels && isPushMentionChannels) {
                channelPushPrefSelection = getString(R.string.mentions_highlights);
            } else if (isPushLoudChannelsSet && !isPushLoudChannels && !isPushMentionChannels) {
                channelPushPrefSelection = getString(R.string.push_off);
            }
        } else if (isPushMentionAlert) {
            if (isPushLoudChannelsSet && isPushLoudChannels && !isPushMentionChannels) {
                channelPushPrefSelection = getString(R.string.all_messages);
            } else if (!isPushLoudChannelsSet && !isPushLoudChannels && !isPushMentionChannels) {
                channelPushPrefSelection = getString(R.string.mentions_highlights);
            } else if (isPushLoudChannelsSet && !isPushLoudChannels && !isPushMentionChannels) {
                channelPushPrefSelection = getString(R.string.push_off);
            }
        } else if (!isPushMentionAlert && !isPushEverything) {
            if (isPushLoudChannelsSet && isPushLoudChannels && !isPushMentionChannels) {
                channelPushPrefSelection = getString(R.string.all_messages);
            } else if (isPushLoudChannelsSet && !isPushLoudChannels && isPushMentionChannels) {
                channelPushPrefSelection = getString(R.string.mentions_highlights);
            } else if (!isPushLoudChannelsSet && !isPushLoudChannels && !isPushMentionChannels) {
                channelPushPrefSelection = getString(R.string.push_off);
            }
        }

        return channelPushPrefSelection;
    }

    /**
     * Inverse of getDisplayPushSetting: for the current global mode, it adds or removes this
     * channel in each list so that reading the lists back gives pushSelection. For example, in
     * push-everything mode, choosing off puts the channel into the loud-set list and takes it out
     * of the other two. A selection that matches none of the labels returns the lists unchanged.
     */
    private String[] getPushOptions(String pushSelection) {
        UserSharedPrefs userSharedPrefs = prefsManager.getUserPrefs();
        final boolean isPushEverything = userSharedPrefs.isPushEverything();
        final boolean isPushMentionAlert = userSharedPrefs.isPushMentionAlert();
        String pushLoudChannelsSet = userSharedPrefs.getPushLoudChannelsSet();
        String pushLoudChannels = userSharedPrefs.getPushLoudChannels();
        String pushMentionChannels = userSharedPrefs.getPushMentionChannels();

        if (isPushEverything) {
            if (pushSelection.equals(getString(R.string.all_messages))) {
                pushLoudChannelsSet = removeMsgChannelIdFromList(pushLoudChannelsSet);
                pushLoudChannels = removeMsgChannelIdFromList(pushLoudChannels);
                pushMentionChannels = removeMsgChannelIdFromList(pushMentionChannels);
            } else if (pushSelection.equals(getString(R.string.mentions_highlights))) {
                pushLoudChannelsSet = addMsgChannelIdToList(pushLoudChannelsSet);
                pushLoudChannels = removeMsgChannelIdFromList(pushLoudChannels);
                pushMentionChannels = addMsgChannelIdToList(pushMentionChannels);
            } else if (pushSelection.equals(getString(R.string.push_off))) {
                pushLoudChannelsSet = addMsgChannelIdToList(pushLoudChannelsSet);
                pushLoudChannels = removeMsgChannelIdFromList(pushLoudChannels);
                pushMentionChannels = removeMsgChannelIdFromList(pushMentionChannels);
            }
        } else if (isPushMentionAlert) {
            if (pushSelection.equals(getString(R.string.all_messages))) {
                pushLoudChannelsSet = addMsgChannelIdToList(pushLoudChannelsSet);
                pushLoudChannels = addMsgChannelIdToList(pushLoudChannels);
                pushMentionChannels = removeMsgChannelIdFromList(pushMentionChannels);
            } else if (pushSelection.equals(getString(R.string.mentions_highlights))) {
                pushLoudChannelsSet = removeMsgChannelIdFromList(pushLoudChannelsSet);
                pushLoudChannels = removeMsgChannelIdFromList(pushLoudChannels);
                pushMentionChannels = removeMsgChannelIdFromList(pushMentionChannels);
            } else if (pushSelection.equals(getString(R.string.push_off))) {
                pushLoudChannelsSet = addMsgChannelIdToList(pushLoudChannelsSet);
                pushLoudChannels = removeMsgChannelIdFromList(pushLoudChannels);
                pushMentionChannels = removeMsgChannelIdFromList(pushMentionChannels);
            }
        } else if (!isPushMentionAlert && !isPushEverything) {
            if (pushSelection.equals(getString(R.string.all_messages))) {
                pushLoudChannelsSet = addMsgChannelIdToList(pushLoudChannelsSet);
                pushLoudChannels = addMsgChannelIdToList(pushLoudChannels);
                pushMentionChannels = removeMsgChannelIdFromList(pushMentionChannels);
            } else if (pushSelection.equals(getString(R.string.mentions_highlights))) {
                pushLoudChannelsSet = addMsgChannelIdToList(pushLoudChannelsSet);
                pushLoudChannels = removeMsgChannelIdFromList(pushLoudChannels);
                pushMentionChannels = addMsgChannelIdToList(pushMentionChannels);
            } else if (pushSelection.equals(getString(R.string.push_off))) {
                pushLoudChannelsSet = removeMsgChannelIdFromList(pushLoudChannelsSet);
                pushLoudChannels = removeMsgChannelIdFromList(pushLoudChannels);
                pushMentionChannels  = removeMsgChannelIdFromList(pushMentionChannels);
            }
        }

        return new String[] {
                pushLoudChannelsSet,
                pushLoudChannels,
                pushMentionChannels
        };
    }

    /**
     * Appends the channel ID unless the list already contains it. For example, null or empty gives
     * C1, and C2 gives C2,C1.
     */
    private String addMsgChannelIdToList(String list) {
        if (Strings.isNullOrEmpty(list)) {
            list = msgChannelId;
        } else if (!listContainsMsgChannelId(list)) {
            list += "," + msgChannelId;
        }

        return list;
    }

    private boolean listContainsMsgChannelId(String list) {
        return Arrays.asList(list.trim().split("\\s*,\\s*")).contains(msgChannelId);
    }

    private String removeMsgChannelIdFromList(String list) {
        // Splits on commas with any surrounding whitespace, removes the first matching entry, and
        // rejoins with bare commas. For example, "C2, C1 ,C3" becomes C2,C3.
        if (list.contains(msgChannelId)) {
            List<String> msgChannelIdList = new ArrayList<String>(Arrays.asList(list.split("\\s*,\\s*")));
            msgChannelIdList.remove(msgChannelId);
            list = Joiner.on(",").join(msgChannelIdList);
        }

        return list;
    }

    /**
     * Sends one user pref to the server; newSummary is shown on success and oldSummary is restored
     * on failure.
     */
    private void setChannelPushSetting(String key, String value, final String newSummary, final String oldSummary) {
        userApiActions.setUserPref(key, value, new ApiActionsCallback() {
            @Override
            public void onCompleted(boolean isSuccessful, String error) {
                if (isSuccessful) {
                    setChannelPushSummary(newSummary);
                } else {
                    // Revert the summary when the server rejected the change
                    if (isAdded()) {
                        // Reached only while the fragment is still attached, because the response
                        // may arrive after it has left its activity.
                        Toast.makeText(getActivity(), getString(R.string.unable_update_channel_push),
                                Toast.LENGTH_SHORT).show();
                        setChannelPushSummary(oldSummary);
                    }
                }
            }
        });
    }

    private void setChannelPushSummary(String summary) {
        // Skipped when the fragment is detached, since getString and the preference lookup need an
        // attached fragment.
        if (isAdded()) {
            // The list's values are the same label strings that getPushOptions compares against,
            // so one label serves as both the summary and the selected value.
            ListPreference pushPref = (ListPreference) findPreference(getString(R.string.pref_key_channel_push_settings));
            pushPref.setSummary(summary);
            pushPref.setValue(summary);
        }
    }
}
