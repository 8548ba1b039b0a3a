/*
 * Runs the rtm.start API call and, when the server answers ok, seeds local state from the
 * response. The state seeded is the team account, the user, bot, channel, group and DM lists, user
 * visibility, user and team prefs, the emoji style and the highlight words. It then posts bus
 * events so that listeners reload. Timing of the API call and of the whole run is posted as
 * DebugInfoEvents, and login success or failure is reported to EventTracker.
 */
package com.Slack.api.wrappers;

import android.support.annotation.Nullable;

import com.Slack.api.ApiCallException;
import com.Slack.api.SlackApi;
import com.Slack.api.response.RtmStart;
import com.Slack.mgr.bus.DebugInfoEvent;
import com.Slack.mgr.emoji.EmojiManager;
import com.Slack.mgr.msgformatting.MsgFormatter;
import com.Slack.persistence.AccountManager;
import com.Slack.persistence.PersistentStore;
import com.Slack.persistence.bus.MsgChannelDataChangedBusEvent;
import com.Slack.persistence.bus.UsersDataChangedBusEvent;
import com.Slack.persistence.helpers.UserVisibilityHelper;
import com.Slack.prefs.PrefsManager;
import com.Slack.utils.beacon.Beacon;
import com.Slack.utils.beacon.EventTracker;
import com.squareup.otto.Bus;

import hugo.weaving.DebugLog;

import javax.inject.Inject;

import timber.log.Timber;

public class RtmApiActions {
    public static final String NO_USER_ID = "no_user";

    private final SlackApi slackApi;
    private final Bus bus;
    private final PersistentStore persistentStore;
    private final PrefsManager prefsManager;
    private final EmojiManager emojiManager;
    private final AccountManager accountManager;
    private final MsgFormatter msgFormatter;

    @Inject public RtmApiActions(
            SlackApi slackApi,
            Bus bus,
            PersistentStore persistentStore,
            PrefsManager prefsManager,
            EmojiManager emojiManager,
            AccountManager accountManager,
            MsgFormatter msgFormatter
    ) {
        this.bus = bus;
        this.slackApi = slackApi;
        this.persistentStore = persistentStore;
        this.prefsManager = prefsManager;
        this.emojiManager = emojiManager;
        this.accountManager = accountManager;
        this.msgFormatter = msgFormatter;
    }

    /**
     * Runs synchronously on the caller's thread. It returns the response whether or not it is ok,
     * and returns null only when rtmStart throws ApiCallException.
     */
    @Nullable
    @DebugLog
    public RtmStart start() {
        try {
            long startTime = System.currentTimeMillis();
            RtmStart rtmStart = slackApi.rtmStart();
            long endTimeApi = System.currentTimeMillis();
            // Dividing by 1000.0 gives fractional seconds: a start of 1000 ms and an end of 3500
            // ms posts "rtmStartApi: 2.5s".
            bus.post(new DebugInfoEvent("rtmStartApi: " + ((endTimeApi - startTime) / 1000.0) + "s"));

            if (rtmStart.isOk()) {
                // The user and team are set before LOGIN is tracked, so that the event is tied to
                // this account.
                EventTracker.setUser(rtmStart.getSelf().getId(), rtmStart.getTeam().getId());
                EventTracker.track(Beacon.LOGIN);
                accountManager.storeTeam(rtmStart.getTeam().getId(), rtmStart.getSelf().getId(), rtmStart.getTeam());
                persistentStore.setUsers(rtmStart.getUsers());
                persistentStore.setBots(rtmStart.getBots());
                persistentStore.setChannnels(rtmStart.getChannels());
                persistentStore.setGroups(rtmStart.getGroups());
                persistentStore.setDMs(rtmStart.getDMs());
                // Called after the user and DM lists are stored, and given both the store and the
                // full response.
                UserVisibilityHelper.updateAllUsersVisibility(persistentStore, rtmStart);
                prefsManager.setUserPrefs(rtmStart.getSelf().getPrefs());
                prefsManager.setTeamPrefs(rtmStart.getTeam().getPrefs());
                emojiManager.setEmojiStyle(rtmStart.getSelf().getPrefs().getEmojiMode());
                msgFormatter.setHighlightWords(rtmStart.getSelf().getPrefs().getHighlightWords());
                // The change events are posted only after every store and prefs update, so
                // subscribers read the complete new state.
                bus.post(new UsersDataChangedBusEvent("all_users"));
                bus.post(new MsgChannelDataChangedBusEvent("all_channels"));
            } else {
                // A response that is not ok is still returned to the caller, with its error string
                // attached to the failure beacon.
                EventTracker.track(Beacon.LOGIN_FAIL, Beacon.msgParam(rtmStart.getError()));
                Timber.d("rtm.start failed: %s", rtmStart.getError());
            }
            long endTime = System.currentTimeMillis();
            // This total covers the API call plus all the persistence work, and is posted on both
            // the ok and not-ok paths.
            bus.post(new DebugInfoEvent("rtmStartTotal: " + ((endTime - startTime) / 1000.0) + "s"));
            return rtmStart;
        } catch (ApiCallException e) {
            // An exception skips both timing totals and the error message, and leads to the null
            // return below.
            EventTracker.track(Beacon.LOGIN_FAIL);
            Timber.d(e, "Something went wrong during rtm.start");
        }
        return null;
    }

}
