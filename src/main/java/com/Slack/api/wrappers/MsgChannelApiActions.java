/*
 * Wraps the API client's channel, group and DM calls so each one also brings the local persistent
 * store and the event bus in line with the server's answer. The two history loads are blocking
 * calls that throw ApiCallException. They write fetched messages through persistMessages and then
 * refresh counts through the message count manager, and loadOlderMessages also returns a
 * HistoryState telling callers whether to keep paging. Most callback-based actions mutate the
 * stored model on an ok response, post a data-changed event and report through the base class
 * helpers; a not-ok response is routed into the same onError path as a transport failure.
 * markMsgChannelRead and markMsgChannelObservable use defer so their work waits for subscription,
 * while createMultipartyChannel and chatCommand apply store writes in doOnNext as each response
 * arrives.
 */
package com.Slack.api.wrappers;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.Slack.api.ApiActionsCallback;
import com.Slack.api.ApiCallException;
import com.Slack.api.ApiCallback;
import com.Slack.api.ChannelMarkReason;
import com.Slack.api.OpenDmApiActionsCallback;
import com.Slack.api.SlackApi;
import com.Slack.api.response.ApiResponse;
import com.Slack.api.response.ChannelsCreateResponse;
import com.Slack.api.response.ChannelsHistory;
import com.Slack.api.response.ChannelsJoinResponse;
import com.Slack.api.response.ChatCommand;
import com.Slack.api.response.DmOpenResponse;
import com.Slack.api.response.GroupsCreateResponse;
import com.Slack.api.response.GroupsHistory;
import com.Slack.api.response.GroupsOpenResponse;
import com.Slack.api.response.ImHistory;
import com.Slack.api.response.MsgHistory;
import com.Slack.api.response.PurposeApiResponse;
import com.Slack.api.response.TopicApiResponse;
import com.Slack.model.Channel;
import com.Slack.model.DM;
import com.Slack.model.Group;
import com.Slack.model.Message;
import com.Slack.model.MessagingChannel;
import com.Slack.model.PersistedMessageObj;
import com.Slack.model.PersistedMsgChannelObj;
import com.Slack.persistence.MessageCountManager;
import com.Slack.persistence.ModelMutateFunction;
import com.Slack.persistence.PersistentStore;
import com.Slack.persistence.bus.MsgChannelContentBulkEditedBusEvent;
import com.Slack.persistence.bus.MsgChannelCreatedBusEvent;
import com.Slack.persistence.bus.MsgChannelDataChangedBusEvent;
import com.Slack.persistence.bus.MsgChannelNewMessage;
import com.Slack.utils.ChannelUtils.MessagingChannelIdType;
import com.Slack.utils.UserUtils;
import com.google.common.base.Strings;
import com.squareup.otto.Bus;

import java.util.List;

import javax.inject.Inject;

import rx.Observable;
import rx.functions.Action1;
import rx.functions.Func0;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

import timber.log.Timber;

import static com.Slack.api.ChannelMarkReason.marked_as_read;
import static com.Slack.utils.ChannelUtils.MessagingChannelIdType.PRIVATE_GROUP;
import static com.Slack.utils.ChannelUtils.getMessagingChannelType;
import static com.google.common.base.Preconditions.checkArgument;
import static com.google.common.base.Preconditions.checkNotNull;
import static com.google.common.base.Preconditions.checkState;

/**
 * Provides network actions that act upon message channels.
 */
public class MsgChannelApiActions extends ApiActions {

    /**
     * API client. Its history calls return responses synchronously, while its action calls either
     * report through an ApiCallback or return an Observable.
     */
    private final SlackApi slackApi;
    /**
     * Local store that history results are written into and that successful actions mutate. Each
     * mutate call in this class targets the same id that was sent to the server.
     */
    private final PersistentStore persistentStore;
    /**
     * Receives created, data-changed, bulk-edited and new-message events. In every method here the
     * event is posted after the matching store write, so subscribers that react to it read data
     * that already includes the change.
     */
    private final Bus bus;
    /**
     * Given a channel id and that channel's last-read value, refreshes the channel's counts. It is
     * called only at the end of the two history loads.
     */
    private final MessageCountManager messageCountManager;

    // Upper bound on the number of messages requested per history call
    public static final int MSG_HISTORY_COUNT_MAX = 1000;

    /**
     * Dependencies are injected and are the only fields, so all per-call state lives in method
     * arguments and in the anonymous callbacks that capture them.
     */
    @Inject
    public MsgChannelApiActions(SlackApi slackApi,
                                 Bus bus,
                                 PersistentStore persistentStore,
                                 MessageCountManager messageCountManager) {
        this.bus = bus;
        this.slackApi = slackApi;
        this.persistentStore = persistentStore;
        this.messageCountManager = messageCountManager;
    }

    /**
     * Indicates whether we can go back any further in the message history.
     * Should be used to govern whether we can continue to make calls to
     * loadOlderMessages.
     */
     public enum HistoryState {
        /**
         * Returned by getHistoryState unless the response is limited, or the page came back short
         * and the server reports nothing more; see that method for the exact rules.
         */
        HAS_MORE, // We probably have more messages to load, make moar calls
        EXHAUSTED, // We ran out of messages to load, stop making calls
        LIMITED, // This channel has been limited, stop making calls
        ERROR // There was an error fetching more messages
    }


    /**
     * Load latest messages, unless the latest message of the channel is already stored,
     * then update the mentions count for the channel.
     */
    public void loadLatestMessages(@NonNull String msgChannelId, @Nullable final String cachedTs, final int maxMessagesToLoad) throws ApiCallException {
        // Fails fast with NullPointerException before any store lookup. The channel lookup below
        // is used without a null check, so the channel must already be stored before this is
        // called.
        checkNotNull(msgChannelId);

        final PersistedMsgChannelObj<? extends MessagingChannel> msgChannelPmo = persistentStore.getMessagingChannel(msgChannelId);
        // getLatest on the stored channel model supplies the timestamp to look for; a missing
        // latest message leaves the timestamp null.
        Message lastMessage = msgChannelPmo.getModelObj().getLatest();
        final String lastMsgTs = (lastMessage != null) ? lastMessage.getTs() : null;

        // Skips the fetch when there is no latest message (null ts) or when a message with that ts
        // is already stored; in both cases only the mention count below is refreshed. Example:
        // latest ts present and hasMessage false, so the request is sent.
        if (lastMsgTs == null || persistentStore.hasMessage(msgChannelId, lastMsgTs)) {
            // Logged at debug level only, because skipping the fetch here is the normal path and
            // not an error.
            Timber.d("Already have the latest message for message channel %s with ts %s", msgChannelId, lastMsgTs);
        } else {
            Timber.d("Requesting latest messages for channel %s", msgChannelId);
            // Caps the page size at MSG_HISTORY_COUNT_MAX: a caller asking for 5000 gets 1000,
            // while one asking for 50 gets 50.
            final int msgLoadCount = Math.min(maxMessagesToLoad, MSG_HISTORY_COUNT_MAX);

            try {
                // The id's type picks which history endpoint is called. All three calls receive
                // cachedTs in the same argument position and leave the other timestamp position
                // null.
                switch (getMessagingChannelType(msgChannelId)) {
                    case PUBLIC_CHANNEL:
                        final ChannelsHistory pChannelHistory
                                = slackApi.channelsHistory(msgChannelId, null, cachedTs, false, msgLoadCount);
                        // Passing true lets persistMessages wipe the channel's stored messages
                        // when the server says more exist beyond this page. Without the wipe, the
                        // newest page could sit above older stored messages with an unfilled range
                        // between them.
                        persistMessages(pChannelHistory, msgChannelId, true /* clearIfHasMoreMessages */);
                        break;
                    case PRIVATE_GROUP:
                        final GroupsHistory groupsHistory
                                = slackApi.groupsHistory(msgChannelId, null, cachedTs, false, msgLoadCount);
                        persistMessages(groupsHistory, msgChannelId, true /* clearIfHasMoreMessages */);
                        break;
                    case DIRECT_MESSAGE:
                        final ImHistory dmHistory = slackApi.imHistory(msgChannelId, null, cachedTs, false, msgLoadCount);
                        persistMessages(dmHistory, msgChannelId, true /* clearIfHasMoreMessages */);
                        break;
                    // Any other id type is rejected here before a request is sent.
                    default:
                        throw new IllegalStateException("Unsupported id: " + msgChannelId);
                }
            } catch (ApiCallException ae) {
                Timber.e(ae, "Problem loading latest messages for ID: %s", msgChannelId);
                throw ae;
            }

        }
        // Runs after a fetch and also when the fetch was skipped. It uses the last-read value from
        // the channel object read at the top of the method, before any messages were inserted.
        messageCountManager.updateMentionsCountForChannel(msgChannelId, msgChannelPmo.getModelObj().getLastRead());
    }

    /**
     * Load older messages that start from the oldest stored message.
     *
     * @return whether more history can be loaded
     */
    public HistoryState loadOlderMessages(@NonNull String msgChannelId, final int maxMessagesToLoad) throws ApiCallException {
        checkNotNull(msgChannelId);
        // Finds the oldest stored message so paging continues backward from it. When the channel
        // has no stored messages the timestamp is null, and that bound is then sent as null.
        final PersistedMessageObj oldestPmo = persistentStore.getOldestMessageForChannel(msgChannelId, false);
        final String oldestTs = (oldestPmo != null) ? oldestPmo.getModelObj().getTs() : null;

        // Same clamp as in loadLatestMessages. The clamped value is also what getHistoryState
        // compares the returned page size against, so both must use the same number.
        final int msgLoadCount = Math.min(maxMessagesToLoad, MSG_HISTORY_COUNT_MAX);

        HistoryState historyState;
        try {
            // oldestTs goes in the argument position that loadLatestMessages leaves null, and the
            // position that receives cachedTs there is null here.
            switch (getMessagingChannelType(msgChannelId)) {
                case PUBLIC_CHANNEL:
                    final ChannelsHistory cHistory =
                            slackApi.channelsHistory(msgChannelId, oldestTs, null, false, msgLoadCount);
                    // Passing false keeps the already stored messages, since an older page extends
                    // the stored range instead of replacing it.
                    persistMessages(cHistory, msgChannelId, false /* clearIfHasMoreMessages */);
                    // Computed only after persisting succeeds. If persistMessages throws for a
                    // not-ok response, no state is returned and the exception propagates to the
                    // caller.
                    historyState = getHistoryState(cHistory, msgLoadCount);
                    break;
                case PRIVATE_GROUP:
                    final GroupsHistory gHistory =
                            slackApi.groupsHistory(msgChannelId, oldestTs, null, false, msgLoadCount);
                    persistMessages(gHistory, msgChannelId, false /* clearIfHasMoreMessages */);
                    historyState = getHistoryState(gHistory, msgLoadCount);
                    break;
                case DIRECT_MESSAGE:
                    final ImHistory dmHistory =
                            slackApi.imHistory(msgChannelId, oldestTs, null, false, msgLoadCount);
                    persistMessages(dmHistory, msgChannelId, false /* clearIfHasMoreMessages */);
                    historyState = getHistoryState(dmHistory, msgLoadCount);
                    break;
                default:
                    throw new IllegalStateException("Unsupported id: " + msgChannelId);
            }
        } catch (ApiCallException ae) {
            // Logged at debug level and rethrown. The count refresh and the return below are then
            // skipped, so callers get the exception instead of an ERROR state.
            Timber.d(ae, "Problem with loading older messages. Channel: %s", msgChannelId);
            throw ae;
        }
        // The channel is looked up after the insert. Unlike loadLatestMessages, which only
        // refreshes mentions, this refreshes all counts for the channel using its last-read value.
        final PersistedMsgChannelObj<? extends MessagingChannel> msgChannelPmo = persistentStore.getMessagingChannel(msgChannelId);
        messageCountManager.updateAllCountsForChannel(msgChannelId, msgChannelPmo.getModelObj().getLastRead());
        return historyState;
    }

    /**
     * A limited response wins over everything else. Otherwise history counts as exhausted only
     * when the page is short and the server reports no more. Example with msgLoadCount 100: 40
     * messages and hasMore false gives EXHAUSTED; 100 messages and hasMore false gives HAS_MORE,
     * so the caller makes one more call; 40 messages and hasMore true gives HAS_MORE.
     */
    private HistoryState getHistoryState(MsgHistory msgHistory, int msgLoadCount) {
        HistoryState historyState = HistoryState.HAS_MORE;
        if (msgHistory.isLimited()) {
            historyState = HistoryState.LIMITED;
        } else if (msgHistory.getMessages().size() < msgLoadCount && !msgHistory.hasMore()) {
            historyState = HistoryState.EXHAUSTED;
        }
        return historyState;
    }

    /**
     * Will asynchronously first check if we have any messages are all, and then mark the channel as read, passing the
     * ts of the last message we have. If we have no messages locally, the boolean result will be false.
     */
    public Observable<Boolean> markMsgChannelRead(final String msgChannelId) {
        // defer postpones the store lookup and the mark request until subscription, so each
        // subscriber reads whatever message is newest in the store at that moment.
        return Observable.defer(new Func0<Observable<Boolean>>() {
            @Override
            public Observable<Boolean> call() {
                // Uses the newest stored message, not the channel model's latest field, so the
                // read marker only moves to a message the store actually holds.
                final PersistedMessageObj mostRecentMessageForChannel = persistentStore.getMostRecentMessageForChannel(msgChannelId, false);
                final Observable<Boolean> booleanObservable;
                if (mostRecentMessageForChannel != null) {
                    final String lastMessageTs = mostRecentMessageForChannel.getModelObj().getTs();
                    // An ApiCallException from the mark request is already turned into a not-ok
                    // response by markMsgChannel, so it reaches this map as false and not as a
                    // stream error.
                    booleanObservable = markMsgChannelObservable(msgChannelId, lastMessageTs, marked_as_read).map(new Func1<ApiResponse, Boolean>() {
                        @Override
                        public Boolean call(ApiResponse response) {
                            return response.isOk();
                        }
                    });
                } else {
                    // With no stored messages there is no timestamp to mark, so no request is made
                    // and false is emitted at once.
                    booleanObservable = Observable.just(false);
                }
                return booleanObservable;
            }
        });
    }

    /**
     * Synchronous: the id's type selects the channels, groups or im mark endpoint.
     * ApiCallException is caught and converted into a response, so callers check isOk instead of
     * catching an exception.
     */
    public ApiResponse markMsgChannel(String msgChannelId, String ts, ChannelMarkReason markReason) {
        ApiResponse markChannelResponse = null;
        try {
            switch (getMessagingChannelType(msgChannelId)) {
                case PUBLIC_CHANNEL:
                    markChannelResponse = slackApi.channelsMark(msgChannelId, ts, markReason);
                    break;
                case PRIVATE_GROUP:
                    markChannelResponse = slackApi.groupsMark(msgChannelId, ts, markReason);
                    break;
                case DIRECT_MESSAGE:
                    markChannelResponse = slackApi.imMark(msgChannelId, ts, markReason);
                    break;
            }
        } catch (ApiCallException e) {
            Timber.d(e, "Problem marking a channel as read. Id: %s, ts: %s", msgChannelId, ts);
            // The exception's message becomes the error text of a response whose ok flag is false.
            markChannelResponse = new ApiResponse(false, e.getMessage());
        }
        return markChannelResponse;
    }

    /**
     * Wraps the blocking markMsgChannel in defer, so the request is sent once per subscription. No
     * scheduler is applied here, so the request runs on the subscriber's scheduler.
     */
    public Observable<ApiResponse> markMsgChannelObservable(final String msgChannelId, final String ts, final ChannelMarkReason markReason) {
        return Observable.defer(new Func0<Observable<ApiResponse>>() {
            @Override
            public Observable<ApiResponse> call() {
                final ApiResponse apiResponse = markMsgChannel(msgChannelId, ts, markReason);
                return Observable.just(apiResponse);
            }
        });
    }

    /**
     * Shared by both history loads. A not-ok response is turned into an ApiCallException carrying
     * the server's error, and nothing is written to the store for it.
     */
    private void persistMessages(MsgHistory msgHistory, String msgChannelId, boolean clearIfHasMore) throws ApiCallException {
        if (!msgHistory.isOk()) {
            Timber.d("Problem with channel history action. Channel: %s, error: %s", msgChannelId, msgHistory.getError());
            throw new ApiCallException("Message history failed for channel " + msgChannelId + " with error " + msgHistory.getError());
        }

        final List<Message> messages = msgHistory.getMessages();

        // Only the latest-page load sets clearIfHasMore. When the server reports more messages
        // than this page held, the channel's stored messages are dropped before the insert.
        // Example: stored messages end well in the past, 1000 newer ones arrive with hasMore true,
        // so the old ones are cleared and only the 1000 remain.
        if (msgHistory.hasMore() && clearIfHasMore) {
            Timber.v("Clearing messages for %s to prevent gap", msgChannelId);
            persistentStore.clearMessages(msgChannelId); // as this is only used for the initial load, and will always be the latest messages
        }

        // An empty page writes nothing and posts no event, even when the clear above has run.
        if (!messages.isEmpty()) {
            persistentStore.insertMessages(messages, msgChannelId);
            Timber.v("Inserted %d messages for channel %s", messages.size(), msgChannelId);

            // Messages added a bulk op; notify the view once the DB content has been changed.
            bus.post(new MsgChannelContentBulkEditedBusEvent(msgChannelId));
        }
    }

    /**
     * Only acts on PUBLIC_CHANNEL and PRIVATE_GROUP ids
     */
    public void invite(String multiPartyChannelId, String userId, final ApiActionsCallback callback) {
        // Any other id type, such as a DM, falls into the default branch, where no request is made
        // and the callback is not invoked.
        switch (getMessagingChannelType(multiPartyChannelId)) {
            case PUBLIC_CHANNEL:
                // Success only reports through the callback; the stored channel's member list is
                // not changed here.
                slackApi.channelsInvite(multiPartyChannelId, userId, new ApiCallback<ApiResponse>() {
                    @Override
                    public void onSuccess(final ApiResponse model) {
                        // A response whose ok flag is false is handed to onError, so server-side
                        // refusals and transport failures share one logging and callback path.
                        if (model.isOk()) {
                            Timber.d("Successfully invited user to channel.");
                            postSuccessCallback(model.getError(), callback);
                        } else {
                            onError(model.getError());
                        }
                    }

                    @Override
                    public void onError(final String errorMsg) {
                        Timber.e("Unable to invite user to channel.");
                        // The same failure helper is reached from a network error and from a
                        // refusal, so the callback can tell them apart only by the error text.
                        postFailedCallback(errorMsg, callback);
                    }
                });
                break;
            case PRIVATE_GROUP:
                // Same flow as the public channel branch, using the groups invite endpoint
                // instead.
                slackApi.groupsInvite(multiPartyChannelId, userId, new ApiCallback<ApiResponse>() {
                    @Override
                    public void onSuccess(final ApiResponse model) {
                        if (model.isOk()) {
                            Timber.d("Successfully invited user to group.");
                            postSuccessCallback(model.getError(), callback);
                        } else {
                            onError(model.getError());
                        }
                    }

                    @Override
                    public void onError(final String errorMsg) {
                        Timber.e("Unable to invite user to group.");
                        postFailedCallback(errorMsg, callback);
                    }
                });
                break;
            default:
                // Nothing
                break;
        }
    }

    /**
     * The type is passed explicitly because no id exists yet. The returned Observable emits the
     * new id after the store write. DIRECT_MESSAGE and any other type throw
     * IllegalArgumentException when this method is called, not on subscription.
     */
    public Observable<String> createMultipartyChannel(String name, MessagingChannelIdType msgChannelType) {
        switch (msgChannelType) {
            case PUBLIC_CHANNEL:
                // subscribeOn(io) makes the subscription, and so the request, start on the io
                // scheduler.
                return slackApi.channelsCreate(name).subscribeOn(Schedulers.io()).doOnNext(new Action1<ChannelsCreateResponse>() {
                    @Override
                    public void call(ChannelsCreateResponse channelsCreateResponse) {
                        Timber.d("Successfully created channel.");
                        final Channel channel = channelsCreateResponse.getChannel();
                        // The insert and the created event happen only if the store holds no
                        // channel with that id yet. A channel that is already stored is therefore
                        // not replaced, and no second created event is posted for it.
                        if (persistentStore.getChannel(channel.getId()) == null) {
                            persistentStore.insertChannel(channel);
                            bus.post(new MsgChannelCreatedBusEvent(channel.getId(), channel.getName()));
                        }
                    }
                }).map(new Func1<ChannelsCreateResponse, String>() {
                    @Override
                    public String call(ChannelsCreateResponse channelsCreateResponse) {
                        // Callers receive only the id; the full channel object is available from
                        // the store after the insert above.
                        return channelsCreateResponse.getChannel().getId();
                    }
                });
            case PRIVATE_GROUP:
                return slackApi.groupsCreate(name).subscribeOn(Schedulers.io()).doOnNext(new Action1<GroupsCreateResponse>() {
                    @Override
                    public void call(GroupsCreateResponse groupsCreateResponse) {
                        Timber.d("Successfully created group.");
                        final Group group = groupsCreateResponse.getGroup();
                        // Same guard for groups: only a group id the store does not yet hold is
                        // inserted and announced.
                        if (persistentStore.getGroup(group.getId()) == null) {
                            persistentStore.insertGroup(group);
                            bus.post(new MsgChannelCreatedBusEvent(group.getId(), group.getName()));
                        }
                    }
                }).map(new Func1<GroupsCreateResponse, String>() {
                    @Override
                    public String call(GroupsCreateResponse groupsCreateResponse) {
                        return groupsCreateResponse.getGroup().getId();
                    }
                });
            default:
                // Thrown synchronously while building the Observable, before any request is made.
                throw new IllegalArgumentException("Unsupported message channel type: " + msgChannelType);
        }
    }

    /**
     * Joins by channel name rather than by id, so no id-type switch is needed. Nothing is written
     * to the store; only the callback reports the outcome.
     */
    public void joinChannel(final String channelName, final ApiActionsCallback callback) {
        slackApi.channelsJoin(channelName, new ApiCallback<ChannelsJoinResponse>() {
            @Override public void onSuccess(ChannelsJoinResponse model) {
                if (model.isOk()) {
                    postSuccessCallback(model.getError(), callback);
                } else {
                    onError(model.getError());
                }
            }

            @Override public void onError(String error) {
                Timber.e("Can't join channel %s, error: %s", channelName, error);
                postFailedCallback(error, callback);
            }
        });
    }

    public void openGroup(final String groupId, final ApiActionsCallback callback) {
        // Throws IllegalStateException for any id that is not a private group, before a request is
        // sent.
        checkState(getMessagingChannelType(groupId) == PRIVATE_GROUP);
        slackApi.groupsOpen(groupId, new ApiCallback<GroupsOpenResponse>() {
            @Override public void onSuccess(final GroupsOpenResponse model) {
                if (model.isOk()) {
                    final PersistedMsgChannelObj<Group> persistedGroup = persistentStore.getGroup(groupId);
                    if (persistedGroup == null) {
                        // The group isn't cached locally, so only the server side is opened
                        Timber.e("Opened group on server, but could not update locally because it was not cached locally: %s", groupId);
                    } else {
                        // requiresMutation reports whether the stored group is still closed;
                        // mutate sets the open flag, and postMutation posts the data-changed event
                        // for the group id.
                        persistentStore.mutateGroup(groupId, new ModelMutateFunction<Group>() {
                            @Override
                            public boolean requiresMutation(Group modelObj) {
                                return !modelObj.isOpen();
                            }

                            @Override
                            public void mutate(Group modelObj) {
                                modelObj.setIsOpen(true);
                            }

                            @Override
                            public void postMutation() {
                                bus.post(new MsgChannelDataChangedBusEvent(groupId));
                            }
                        });
                    }
                    // Success is reported once the server agrees, whether or not the group was
                    // stored locally.
                    postSuccessCallback(model.getError(), callback);
                } else {
                    onError(model.getError());
                }
            }

            @Override
            public void onError(final String error) {
                Timber.e("Can't join group %s, error: %s", groupId, error);
                postFailedCallback(error, callback);
            }
        });
    }

    public void openOrCreateDm(final String userId, final OpenDmApiActionsCallback callback) {
        // Throws IllegalArgumentException for anything UserUtils does not accept as a user id,
        // before a request is made.
        checkArgument(UserUtils.isUserId(userId));
        slackApi.imOpen(userId, new ApiCallback<DmOpenResponse>() {
            @Override
            public void onSuccess(final DmOpenResponse model) {
                if (model.isOk()) {
                    // The server's answer carries the DM itself. Its id, not the user id, is used
                    // for the store lookup, the mutation, the event and the callback.
                    final DM dm = model.getDm();
                    // The dm may not be cached locally; then only the server side is opened
                    final PersistedMsgChannelObj<DM> persistedDm = persistentStore.getDM(dm.getId());
                    if (persistedDm == null) {
                        Timber.e("Opened DM on server, but could not update locally because it was not cached locally: %s", userId);
                    } else {
                        // Same guard, change and event pattern as in openGroup, keyed by the DM id
                        // taken from the response.
                        persistentStore.mutateDM(dm.getId(), new ModelMutateFunction<DM>() {
                            @Override
                            public boolean requiresMutation(DM modelObj) {
                                return !modelObj.isOpen();
                            }

                            @Override
                            public void mutate(DM modelObj) {
                                modelObj.setIsOpen(true);
                            }

                            @Override
                            public void postMutation() {
                                bus.post(new MsgChannelDataChangedBusEvent(dm.getId()));
                            }
                        });
                    }
                    // Tells the caller which DM was opened by passing the DM id, delivered through
                    // the base class's postCallback instead of a direct call.
                    final Runnable onCompleted = new Runnable() {
                        @Override
                        public void run() {
                            callback.onCompleted(true, dm.getId(), model.getError());
                        }
                    };
                    postCallback(onCompleted);
                } else {
                    onError(model.getError());
                }
            }

            @Override
            public void onError(final String error) {
                Timber.e("Can't join dm %s, error: %s", userId, error);
                // The failure path also goes through postCallback, passing a null DM id together
                // with the error text.
                final Runnable onCompleted = new Runnable() {
                    @Override
                    public void run() {
                        callback.onCompleted(true, null, error);
                    }
                };
                postCallback(onCompleted);
            }
        });
    }

    /**
     * Closes the DM.
     */
    public Observable<ApiResponse> closeDm(final String dmId) {
        // Returns the client's Observable as is: no scheduler is applied and the stored DM is not
        // updated here.
        return slackApi.imClose(dmId);
    }

    /**
     * Only supports PUBLIC_CHANNEL and PRIVATE_GROUP ids
     */
    public void setMultiPartyChannelPurpose(final String purpose, final String mpartyChannelId, final ApiActionsCallback callback) {
        // Only public channel and private group ids are handled; any other type throws
        // IllegalStateException synchronously, before a request is sent.
        switch (getMessagingChannelType(mpartyChannelId)) {
            case PUBLIC_CHANNEL:
                slackApi.channelsSetPurpose(mpartyChannelId, purpose, new ApiCallback<PurposeApiResponse>() {
                    @Override
                    public void onSuccess(final PurposeApiResponse model) {
                        if (model.isOk()) {
                            // requiresMutation compares the stored purpose value with the purpose
                            // the server sent back, not with the purpose argument. A missing
                            // stored purpose counts as different, so it is set.
                            persistentStore.mutateChannel(mpartyChannelId, new ModelMutateFunction<Channel>() {
                                @Override
                                public boolean requiresMutation(Channel modelObj) {
                                    return (modelObj.getPurpose() == null || !modelObj.getPurpose().getValue().equals(model.getPurpose()));
                                }

                                @Override
                                public void mutate(Channel modelObj) {
                                    modelObj.setPurpose(model.getPurpose());
                                }

                                @Override
                                public void postMutation() {
                                    bus.post(new MsgChannelDataChangedBusEvent(mpartyChannelId));
                                }
                            });
                            // Reported after the store mutation call has returned.
                            postSuccessCallback(model.getError(), callback);
                        } else {
                            onError(model.getError());
                        }
                    }

                    @Override
                    public void onError(final String errorMsg) {
                        Timber.e("Can't set channel purpose: %s", mpartyChannelId);
                        postFailedCallback(errorMsg, callback);
                    }
                });
                break;
            case PRIVATE_GROUP:
                slackApi.groupsSetPurpose(mpartyChannelId, purpose, new ApiCallback<PurposeApiResponse>() {
                    @Override
                    public void onSuccess(final PurposeApiResponse model) {
                        if (model.isOk()) {
                            // Same comparison against the group's stored purpose, with a missing
                            // purpose again counting as different.
                            persistentStore.mutateGroup(mpartyChannelId, new ModelMutateFunction<Group>() {
                                @Override
                                public boolean requiresMutation(Group modelObj) {
                                    return (modelObj.getPurpose() == null || !modelObj.getPurpose().getValue().equals(model.getPurpose()));
                                }

                                @Override
                                public void mutate(Group modelObj) {
                                    modelObj.setPurpose(model.getPurpose());
                                }

                                @Override
                                public void postMutation() {
                                    bus.post(new MsgChannelDataChangedBusEvent(mpartyChannelId));
                                }
                            });
                            postSuccessCallback(model.getError(), callback);
                        } else {
                            onError(model.getError());
                        }
                    }

                    @Override
                    public void onError(final String errorMsg) {
                        Timber.e("Can't set group purpose: %s", mpartyChannelId);
                        postFailedCallback(errorMsg, callback);
                    }
                });
                break;
            default:
                throw new IllegalStateException("Unsupported message channel type");
        }
    }

    public void setMultiPartyChannelTopic(final String topic, final String mpartyChannelId, final ApiActionsCallback callback) {
        // Mirrors setMultiPartyChannelPurpose using the topic endpoints. The stored topic is set
        // with setTopicName from the topic in the response, and any other id type throws
        // IllegalStateException.
        switch (getMessagingChannelType(mpartyChannelId)) {
            case PUBLIC_CHANNEL:
                slackApi.channelsSetTopic(mpartyChannelId, topic, new ApiCallback<TopicApiResponse>() {
                    @Override
                    public void onSuccess(final TopicApiResponse model) {
                        if (model.isOk()) {
                            persistentStore.mutateChannel(mpartyChannelId, new ModelMutateFunction<Channel>() {
                                @Override
                                public boolean requiresMutation(Channel modelObj) {
                                    // A missing stored topic, or a value unequal to the server's
                                    // topic, marks the channel for change.
                                    return (modelObj.getTopic() == null || !modelObj.getTopic().getValue().equals(model.getTopic()));
                                }

                                @Override
                                public void mutate(Channel modelObj) {
                                    modelObj.setTopicName(model.getTopic());
                                }

                                @Override
                                public void postMutation() {
                                    bus.post(new MsgChannelDataChangedBusEvent(mpartyChannelId));
                                }
                            });
                            postSuccessCallback(model.getError(), callback);
                        } else {
                            onError(model.getError());
                        }
                    }

                    @Override
                    public void onError(final String errorMsg) {
                        Timber.e("Can't set channel topic: %s", mpartyChannelId);
                        postFailedCallback(errorMsg, callback);
                    }
                });
                break;
            case PRIVATE_GROUP:
                slackApi.groupsSetTopic(mpartyChannelId, topic, new ApiCallback<TopicApiResponse>() {
                    @Override
                    public void onSuccess(final TopicApiResponse model) {
                        if (model.isOk()) {
                            persistentStore.mutateGroup(mpartyChannelId, new ModelMutateFunction<Group>() {
                                @Override
                                public boolean requiresMutation(Group modelObj) {
                                    // Same check for groups, comparing the stored topic value with
                                    // the one the server returned.
                                    return (modelObj.getTopic() == null || !modelObj.getTopic().getValue().equals(model.getTopic()));
                                }

                                @Override
                                public void mutate(Group modelObj) {
                                    modelObj.setTopicName(model.getTopic());
                                }

                                @Override
                                public void postMutation() {
                                    bus.post(new MsgChannelDataChangedBusEvent(mpartyChannelId));
                                }
                            });
                            postSuccessCallback(model.getError(), callback);
                        } else {
                            onError(model.getError());
                        }
                    }

                    @Override
                    public void onError(final String errorMsg) {
                        Timber.e("Can't set group topic: %s", mpartyChannelId);
                        postFailedCallback(errorMsg, callback);
                    }
                });
                break;
            default:
                throw new IllegalStateException("Unsupported message channel type");
        }
    }

    public void starMessagingChannel(final String messagingChannelId, final ApiActionsCallback callback) {
        // Works for any messaging channel type, because both the star endpoint and
        // mutateMessagingChannel take the bare id with no type switch.
        slackApi.starsAddChannel(messagingChannelId, new ApiCallback<ApiResponse>() {
            @Override
            public void onSuccess(ApiResponse model) {
                if (model.isOk()) {
                    persistentStore.mutateMessagingChannel(messagingChannelId, new ModelMutateFunction<MessagingChannel>() {
                        @Override
                        public boolean requiresMutation(MessagingChannel modelObj) {
                            // Only a channel that is not yet starred needs the change.
                            return !modelObj.isStarred();
                        }

                        @Override
                        public void mutate(MessagingChannel modelObj) {
                            modelObj.setIsStarred(true);
                        }

                        @Override
                        public void postMutation() {
                            bus.post(new MsgChannelDataChangedBusEvent(messagingChannelId));
                        }
                    });
                    postSuccessCallback(model.getError(), callback);
                } else {
                    onError(model.getError());
                }
            }

            @Override
            public void onError(String error) {
                Timber.e("Can't star channel: %s", messagingChannelId);
                postFailedCallback(error, callback);
            }
        });
    }

    public void unstarMessagingChannel(final String messagingChannelId, final ApiActionsCallback callback) {
        // The guard asks whether the channel is currently starred, and the change clears the flag;
        // otherwise the flow matches starMessagingChannel.
        slackApi.starsRemoveChannel(messagingChannelId, new ApiCallback<ApiResponse>() {
            @Override
            public void onSuccess(ApiResponse model) {
                if (model.isOk()) {
                    persistentStore.mutateMessagingChannel(messagingChannelId, new ModelMutateFunction<MessagingChannel>() {
                        @Override
                        public boolean requiresMutation(MessagingChannel modelObj) {
                            return modelObj.isStarred();
                        }

                        @Override
                        public void mutate(MessagingChannel modelObj) {
                            modelObj.setIsStarred(false);
                        }

                        @Override
                        public void postMutation() {
                            bus.post(new MsgChannelDataChangedBusEvent(messagingChannelId));
                        }
                    });
                    postSuccessCallback(model.getError(), callback);
                } else {
                    onError(model.getError());
                }
            }

            @Override
            public void onError(String error) {
                Timber.e("Can't unstar channel: %s", messagingChannelId);
                postFailedCallback(error, callback);
            }
        });
    }


    public void leaveMultiPartyChannel(MessagingChannelIdType msgChannelType, final String multipartyChannelId, final ApiActionsCallback callback) {
        // The channel type comes from the caller and is not derived from the id. For a public
        // channel, a successful leave clears the stored membership flag; for a private group,
        // success is only reported and the stored group is left unchanged.
        switch (msgChannelType) {
            case PUBLIC_CHANNEL:
                slackApi.channelsLeave(multipartyChannelId, new ApiCallback<ApiResponse>() {
                    @Override
                    public void onSuccess(final ApiResponse model) {
                        if (model.isOk()) {
                            persistentStore.mutateChannel(multipartyChannelId, new ModelMutateFunction<Channel>() {
                                @Override
                                public boolean requiresMutation(Channel modelObj) {
                                    // Only a channel still marked as a member needs updating.
                                    return modelObj.isMember();
                                }

                                @Override
                                public void mutate(Channel modelObj) {
                                    modelObj.setIsMember(false);
                                }

                                @Override
                                public void postMutation() {
                                    bus.post(new MsgChannelDataChangedBusEvent(multipartyChannelId));
                                }
                            });
                            postSuccessCallback(model.getError(), callback);
                        } else {
                            onError(model.getError());
                        }
                    }

                    @Override
                    public void onError(final String errorMsg) {
                        Timber.e("Can't leave channel: %s", multipartyChannelId);
                        postFailedCallback(errorMsg, callback);
                    }
                });
                break;
            case PRIVATE_GROUP:
                slackApi.groupsLeave(multipartyChannelId, new ApiCallback<ApiResponse>() {
                    @Override
                    public void onSuccess(final ApiResponse model) {
                        if (model.isOk()) {
                            // TODO should the left group be set to closed?
                            postSuccessCallback(model.getError(), callback);
                        } else {
                            onError(model.getError());
                        }
                    }

                    @Override
                    public void onError(final String errorMsg) {
                        Timber.e("Can't leave group: %s", multipartyChannelId);
                        postFailedCallback(errorMsg, callback);
                    }
                });
                break;
            default:
                throw new IllegalStateException("Unsupported message channel type");
        }
    }

    public void archiveMultiPartyChannel(MessagingChannelIdType msgChannelType, final String multipartyChannelId, final ApiActionsCallback callback) {
        // On success the stored archived flag is set for either type; the guard skips models that
        // are already archived.
        switch (msgChannelType) {
            case PUBLIC_CHANNEL:
                slackApi.channelsArchive(multipartyChannelId, new ApiCallback<ApiResponse>() {
                    @Override
                    public void onSuccess(final ApiResponse model) {
                        if (model.isOk()) {
                            persistentStore.mutateChannel(multipartyChannelId, new ModelMutateFunction<Channel>() {
                                @Override
                                public boolean requiresMutation(Channel modelObj) {
                                    return !modelObj.isArchived();
                                }

                                @Override
                                public void mutate(Channel modelObj) {
                                    modelObj.setIsArchived(true);
                                }

                                @Override
                                public void postMutation() {
                                    bus.post(new MsgChannelDataChangedBusEvent(multipartyChannelId));
                                }
                            });
                            postSuccessCallback(model.getError(), callback);
                        } else {
                            onError(model.getError());
                        }
                    }

                    @Override
                    public void onError(final String errorMsg) {
                        Timber.e("Can't archive channel: %s", multipartyChannelId);
                        postFailedCallback(errorMsg, callback);
                    }
                });
                break;
            case PRIVATE_GROUP:
                slackApi.groupsArchive(multipartyChannelId, new ApiCallback<ApiResponse>() {
                    @Override
                    public void onSuccess(final ApiResponse model) {
                        if (model.isOk()) {
                            persistentStore.mutateGroup(multipartyChannelId, new ModelMutateFunction<Group>() {
                                @Override
                                public boolean requiresMutation(Group modelObj) {
                                    return !modelObj.isArchived();
                                }

                                @Override
                                public void mutate(Group modelObj) {
                                    modelObj.setIsArchived(true);
                                }

                                @Override
                                public void postMutation() {
                                    bus.post(new MsgChannelDataChangedBusEvent(multipartyChannelId));
                                }
                            });
                            postSuccessCallback(model.getError(), callback);
                        } else {
                            onError(model.getError());
                        }
                    }

                    @Override
                    public void onError(final String errorMsg) {
                        Timber.e("Can't archive group: %s", multipartyChannelId);
                        postFailedCallback(errorMsg, callback);
                    }
                });
                break;
            default:
                throw new IllegalStateException("Unsupported message channel type");
        }
    }

    public void unarchiveMultiPartyChannel(MessagingChannelIdType msgChannelType, final String multipartyChannelId, final ApiActionsCallback callback) {
        // Opposite of archiveMultiPartyChannel: on success, stored models marked archived get the
        // flag cleared.
        switch (msgChannelType) {
            case PUBLIC_CHANNEL:
                slackApi.channelsUnarchive(multipartyChannelId, new ApiCallback<ApiResponse>() {
                    @Override
                    public void onSuccess(final ApiResponse model) {
                        if (model.isOk()) {
                            persistentStore.mutateChannel(multipartyChannelId, new ModelMutateFunction<Channel>() {
                                @Override
                                public boolean requiresMutation(Channel modelObj) {
                                    return modelObj.isArchived();
                                }

                                @Override
                                public void mutate(Channel modelObj) {
                                    modelObj.setIsArchived(false);
                                }

                                @Override
                                public void postMutation() {
                                    bus.post(new MsgChannelDataChangedBusEvent(multipartyChannelId));
                                }
                            });
                            postSuccessCallback(model.getError(), callback);
                        } else {
                            onError(model.getError());
                        }
                    }

                    @Override
                    public void onError(final String errorMsg) {
                        Timber.e("Can't unarchive channel: %s", multipartyChannelId);
                        postFailedCallback(errorMsg, callback);
                    }
                });
                break;
            case PRIVATE_GROUP:
                slackApi.groupsUnarchive(multipartyChannelId, new ApiCallback<ApiResponse>() {
                    @Override
                    public void onSuccess(final ApiResponse model) {
                        if (model.isOk()) {
                            persistentStore.mutateGroup(multipartyChannelId, new ModelMutateFunction<Group>() {
                                @Override
                                public boolean requiresMutation(Group modelObj) {
                                    return modelObj.isArchived();
                                }

                                @Override
                                public void mutate(Group modelObj) {
                                    modelObj.setIsArchived(false);
                                }

                                @Override
                                public void postMutation() {
                                    bus.post(new MsgChannelDataChangedBusEvent(multipartyChannelId));
                                }
                            });
                            postSuccessCallback(model.getError(), callback);
                        } else {
                            onError(model.getError());
                        }
                    }

                    @Override
                    public void onError(final String errorMsg) {
                        Timber.e("Can't unarchive group: %s", multipartyChannelId);
                        postFailedCallback(errorMsg, callback);
                    }
                });
                break;
            default:
                throw new IllegalStateException("Unsupported message channel type");
        }
    }

    public void kickMultiPartyChannel(final String multipartyChannelId, final String userId, final ApiActionsCallback callback) {
        // The type is derived from the id. On success, the user is removed from the stored member
        // list of the channel or group.
        switch (getMessagingChannelType(multipartyChannelId)) {
            case PUBLIC_CHANNEL:
                slackApi.channelsKick(multipartyChannelId, userId, new ApiCallback<ApiResponse>() {
                    @Override
                    public void onSuccess(final ApiResponse model) {
                        if (model.isOk()) {
                            persistentStore.mutateChannel(multipartyChannelId, new ModelMutateFunction<Channel>() {
                                @Override
                                public boolean requiresMutation(Channel modelObj) {
                                    // Checks membership before removeMember, so a user already
                                    // missing from the stored list needs no change.
                                    return modelObj.getMembers().contains(userId);
                                }

                                @Override
                                public void mutate(Channel modelObj) {
                                    modelObj.removeMember(userId);
                                }

                                @Override
                                public void postMutation() {
                                    bus.post(new MsgChannelDataChangedBusEvent(multipartyChannelId));
                                }
                            });
                            postSuccessCallback(model.getError(), callback);
                        } else {
                            onError(model.getError());
                        }
                    }

                    @Override
                    public void onError(final String errorMsg) {
                        Timber.e("Can't remove user from channel: %s", multipartyChannelId);
                        postFailedCallback(errorMsg, callback);
                    }
                });
                break;
            case PRIVATE_GROUP:
                slackApi.groupsKick(multipartyChannelId, userId, new ApiCallback<ApiResponse>() {
                    @Override
                    public void onSuccess(final ApiResponse model) {
                        if (model.isOk()) {
                            persistentStore.mutateGroup(multipartyChannelId, new ModelMutateFunction<Group>() {
                                @Override
                                public boolean requiresMutation(Group modelObj) {
                                    return modelObj.getMembers().contains(userId);
                                }

                                @Override
                                public void mutate(Group modelObj) {
                                    modelObj.removeMember(userId);
                                }

                                @Override
                                public void postMutation() {
                                    bus.post(new MsgChannelDataChangedBusEvent(multipartyChannelId));
                                }
                            });
                            postSuccessCallback(model.getError(), callback);
                        } else {
                            onError(model.getError());
                        }
                    }

                    @Override
                    public void onError(final String errorMsg) {
                        Timber.e("Can't remove user from group: %s", multipartyChannelId);
                        postFailedCallback(errorMsg, callback);
                    }
                });
                break;
            default:
                throw new IllegalStateException("Unsupported message channel type");
        }
    }

    public Observable<ChatCommand> chatCommand(final String messagingChannelId, final String chatCommand, final String commandText) {
        // Sends the command and its text for the given channel, subscribing on the io scheduler.
        // When the server returns response text, that text is stored as an ephemeral message in
        // the channel and announced on the bus.
        return slackApi.chatCommand(messagingChannelId, chatCommand, commandText).subscribeOn(Schedulers.io()).doOnNext(new Action1<ChatCommand>() {
            @Override
            public void call(ChatCommand chatCommand) {
                final String response = chatCommand.getResponse();
                // A null or empty response adds nothing to the store. The ChatCommand is still
                // emitted to the subscriber either way, because doOnNext does not filter.
                if (!Strings.isNullOrEmpty(response)) {
                    new Message();

                    // The ephemeral message is built locally from the response text and the
                    // channel id; it is not fetched from the server.
                    final Message msg = Message.newEphemeralMessage(response, messagingChannelId);
                    final long insertRowId = persistentStore.insertSingleMessage(msg, messagingChannelId);
                    // The event carries the row id returned by the insert, tying it to the stored
                    // row.
                    bus.post(new MsgChannelNewMessage(messagingChannelId, insertRowId));
                }
            }
        });
    }
}
