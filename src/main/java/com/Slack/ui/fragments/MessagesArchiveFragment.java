/*
 * Shows a read-only window of a conversation's history centred on one chosen message, and grows it
 * in both directions as the user scrolls. On resume it sends two history requests around the
 * chosen timestamp, merges and sorts the results newest first, builds an ascending in-memory list
 * and scrolls to the chosen message. Later pages are fetched one at a time by an AsyncTask.
 * loadMoreHistory, which the base class calls, asks for older pages, and a newly seen bottom item
 * asks for newer ones. oldestSeenMessageTs and latestSeenMessageTs hold the bounds of what is
 * loaded and anchor each next request. Sending, unread marking and the blue bar are turned off.
 */
package com.Slack.ui.fragments;

import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;

import com.Slack.api.ApiCallException;
import com.Slack.api.ChannelMarkReason;
import com.Slack.api.SlackApi;
import com.Slack.api.response.ChannelsHistory;
import com.Slack.api.response.GroupsHistory;
import com.Slack.api.response.ImHistory;
import com.Slack.api.response.MsgHistory;
import com.Slack.api.wrappers.MsgChannelApiActions;
import com.Slack.model.Message;
import com.Slack.model.PersistedMessageObj;
import com.Slack.model.PersistedModelObj;
import com.Slack.prefs.bus.UserPrefChangedBusEvent;
import com.Slack.utils.ChannelUtils;
import com.google.common.base.Preconditions;
import com.squareup.otto.Subscribe;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import javax.inject.Inject;

import rx.Observable;
import rx.Subscriber;
import rx.functions.Action2;
import rx.functions.Func0;
import rx.schedulers.Schedulers;

import timber.log.Timber;

public class MessagesArchiveFragment extends MessagesFragment {

    private static final int INITIAL_LOAD_COUNT = 50;

    /**
     * Bundle key under which newInstance stores the chosen message's timestamp; onCreate reads it
     * back from the same key.
     */
    protected static final String ARG_SELECTED_MSG_TIMESTAMP = "message_archive_fragment_selected_msg_ts";

    /**
     * Timestamp of the oldest message in messagesList, used as the anchor for the next older load;
     * it only moves when an older page with at least one message arrives.
     */
    private String oldestSeenMessageTs;
    /**
     * Timestamp of the newest message in messagesList, used as the anchor for the next newer load.
     */
    private String latestSeenMessageTs;
    private String selectedMessageTs;
    /**
     * Last timestamp passed to onBottomItemSeen, so that repeated reports of the same bottom row
     * start at most one newer load.
     */
    private String lastSeenBottomTs;
    /**
     * Set once a newer load returns fewer than 75 messages; from then on onBottomItemSeen stops
     * asking for newer pages. Nothing in this class clears it.
     */
    private boolean latestMessageHistoryExhausted = false;

    @Inject SlackApi slackApi;

    /**
     * The in memory messages list
     */
    private List<PersistedMessageObj> messagesList = new ArrayList<PersistedMessageObj>();
    /**
     * The current or most recent load task; startLoadMessagesTask replaces it only after it has
     * finished, because an AsyncTask instance can be executed only once.
     */
    private LoadMessagesTask loadMessagesTask;

    /**
     * @param msgChannelId The id of the channel to show.
     * @param selectedMsgTimestamp The ts of the message that user selected.
     * @return The new instance of MessagesArchiveFragment
     */
    public static MessagesArchiveFragment newInstance(String msgChannelId, String selectedMsgTimestamp) {
        MessagesArchiveFragment fragment = new MessagesArchiveFragment();

        Bundle args = new Bundle();
        // Both arguments pass through checkNotNull, so a null id or timestamp throws
        // NullPointerException here, when the fragment is created, rather than later.
        args.putString("message_fragment_channel_id", Preconditions.checkNotNull(msgChannelId));
        args.putString(ARG_SELECTED_MSG_TIMESTAMP, Preconditions.checkNotNull(selectedMsgTimestamp));
        fragment.setArguments(args);

        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Throws NullPointerException if the fragment was given arguments without this key, for
        // example when it was not built through newInstance.
        selectedMessageTs = Preconditions.checkNotNull(getArguments().getString(ARG_SELECTED_MSG_TIMESTAMP));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = super.onCreateView(inflater, container, savedInstanceState);

        // The archive is read-only, so the send bar is hidden. Transcript mode is disabled so that
        // added rows do not pull the list to the bottom and away from the selected message.
        messageSendBar.setVisibility(View.GONE);
        messagesListView.setTranscriptMode(AbsListView.TRANSCRIPT_MODE_DISABLED);
        
        return rootView;
    }

    @Override
    protected void onResumeImpl() {
        // We need to delay this until the view is created.
        loadInitialMessages();
    }

    /**
     * Picks the two-request observable that matches the conversation type, then subscribes. Either
     * one onNext with the merged list arrives, or onError does. An id of any other type throws
     * IllegalStateException before anything is sent.
     */
    private void loadInitialMessages() {
        Timber.d("Loading context messages from server.");
        Observable<List<Message>> msgsObservable;
        switch (ChannelUtils.getMessagingChannelType(msgChannelId)) {
            case PUBLIC_CHANNEL:
                msgsObservable = getChannelContextMessagesObservable();
                break;
            case PRIVATE_GROUP:
                msgsObservable = getGroupContextMessagesObservable();
                break;
            case DIRECT_MESSAGE:
                msgsObservable = getDMContextMessagesObservable();
                break;
            default:
                throw new IllegalStateException("Unsupported id: " + msgChannelId);
        }

        // Both history requests are subscribed on the io scheduler, so the network calls do not
        // run on the main thread.
        bind(msgsObservable)
                .subscribeOn(Schedulers.io())
                .subscribe(new Subscriber<List<Message>>() {
                    @Override
                    public void onCompleted() {}

                    @Override
                    public void onError(Throwable throwable) {
                        // A failure is only logged: the list is not filled, and the scroll and
                        // visibility changes in onNext never happen.
                        Timber.d(throwable, "Problem with loading context messages. Channel: %s", msgChannelId);
                    }

                    @Override
                    public void onNext(List<Message> messages) {
                        // Since we've combined all the data above, we have to sort it (it comes in ascending order and we want decending).
                        Collections.sort(messages, new Comparator<Message>() {
                            @Override
                            public int compare(Message lhs, Message rhs) {
                                // Compares the ts strings in reverse, so "1400000002.000100" sorts
                                // ahead of "1400000001.000200" and the newest message ends up at
                                // index 0.
                                return rhs.getTs().compareTo(lhs.getTs());
                            }
                        });

                        // Records the size of the merged list, for example 50 when each of the two
                        // requests returns 25.
                        loaderLoadCount = messages.size();
                        initiateMessagesList(messages);
                        // Passing false gives keepPosition true in updateListData.
                        updateListData(false);

                        // The adapter returns -1 when it cannot find the selected timestamp (an adapter
                        // index: the list position adds the header); the
                        // list then stays wherever updateData left it.
                        int pos = messagesListAdapter.getScrollPositionForMessageTs(selectedMessageTs);
                        if (pos != -1) {
                            messagesListView.setSelection(pos + messagesListView.getHeaderViewsCount());
                        }
                        messagesListView.setVisibility(View.VISIBLE);
                    }
                });
    }

    /**
     * @param loadLatest if true, will load newer messages based on latestSeenMessageTs, if false, will load older messages based on oldestSeenMessageTs.
     * @return the amount of messages that were retrieved
     */
    private int loadMessages(boolean loadLatest) {
        // Returns the number of messages received, 0 when the server replied but not ok, and -1 on
        // ApiCallException. onPostExecute tells these cases apart.
        int numMessagesRetrieved = 0;

        try {

            Timber.d("Loading messages from server.");

            MsgHistory msgHistory = null;
            // The inner catch logs with the channel id and rethrows. The outer catch turns the
            // exception into the -1 result.
            try {
                switch (ChannelUtils.getMessagingChannelType(msgChannelId)) {
                    case PUBLIC_CHANNEL:
                        if (loadLatest) {
                            // A newer load passes latestSeenMessageTs in the third position and an
                            // older load passes oldestSeenMessageTs in the second. Every request
                            // asks for 75, the same number onPostExecute compares against.
                            msgHistory = slackApi.channelsHistory(this.msgChannelId, null, latestSeenMessageTs, false, LOAD_MORE_COUNT);
                        } else {
                            msgHistory = slackApi.channelsHistory(this.msgChannelId, oldestSeenMessageTs, null, false, LOAD_MORE_COUNT);
                        }
                        break;
                    case PRIVATE_GROUP:
                        if (loadLatest) {
                            msgHistory = slackApi.groupsHistory(this.msgChannelId, null, latestSeenMessageTs, false, LOAD_MORE_COUNT);
                        } else {
                            msgHistory = slackApi.groupsHistory(this.msgChannelId, oldestSeenMessageTs, null, false, LOAD_MORE_COUNT);
                        }
                        break;
                    case DIRECT_MESSAGE:
                        if (loadLatest) {
                            msgHistory = slackApi.imHistory(this.msgChannelId, null, latestSeenMessageTs, false, LOAD_MORE_COUNT);
                        } else {
                            msgHistory = slackApi.imHistory(this.msgChannelId, oldestSeenMessageTs, null, false, LOAD_MORE_COUNT);
                        }
                        break;
                    default:
                        throw new IllegalStateException("Unsupported id: " + msgChannelId);
                }

                // A reply that is not ok leaves the count at 0 and the list untouched;
                // onPostExecute then treats 0 < 75 as exhausted history for that direction.
                if (msgHistory.isOk()) {
                    numMessagesRetrieved = msgHistory.getMessages().size();
                    // Newer pages go to the end and older pages to the front, so messagesList
                    // stays in ascending time order.
                    if (loadLatest) {
                        addNewerMessagesToMessagesList(msgHistory.getMessages());
                    } else {
                        addOlderMessagesToMessagesList(msgHistory.getMessages());
                    }
                }

            } catch (ApiCallException e) {
                Timber.d(e, "Problem with loading older messages. Channel: %s", msgChannelId);
                throw e;
            }

        } catch (ApiCallException e) {
            Timber.d(e, "Could not load more messages");
            // -1 separates a failed call from an empty page, so a failure never marks the history
            // as exhausted.
            numMessagesRetrieved = -1;
        }

        return numMessagesRetrieved;
    }

    /**
     * An older page is inserted above the rows being viewed, so the position is kept; a newer page
     * is appended below and needs no position kept. The initial load passes false and therefore
     * keeps the position.
     */
    private void updateListData(boolean loadLatest) {
        // If the latest message has been loaded, we don't need to keep the position.
        // If an older message has been loaded we need to keep the position
        final boolean keepPosition = !loadLatest;
        updateData(messagesList, keepPosition);
    }

    @Override
    protected void loadMoreHistory() {
        // Only ever loads in the older direction; newer pages come from onBottomItemSeen.
        startLoadMessagesTask(false);
    }

    /** Called when a user preference is changed. Refreshes the list when the 24-hour time preference changes. */
    @Override
    @Subscribe public void onPrefChanged(UserPrefChangedBusEvent event) {
        if (event.getChangedPrefKey().equals("time24")) {
            messagesListAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Empty override, so the base class's blue bar click handling does not run in the archive.
     */
    @Override
    protected void doBlueBarClick(boolean stayInChat) {
    }

    @Override
    public void onNewestTsSeen(String newestTs) {
        // There are no new messages when viewing an archive
    }

    /**
     * Left empty; older pages here are requested through loadMoreHistory instead.
     */
    @Override
    public void onOldestTsSeen(String oldestTs) {
    }

    @Override
    public void onBottomItemSeen(String bottomTs) {
        // Acts only when the bottom row differs from the last one reported, so the same bottom
        // timestamp reported repeatedly causes at most one request.
        if (!bottomTs.equals(lastSeenBottomTs)) {
            Timber.d("Bottom item seen: %s", bottomTs);
            lastSeenBottomTs = bottomTs;
            if (!latestMessageHistoryExhausted) {
                // setting this here, so all future automatic loads will be count + 75
                // we only do this when bottom is seen since list transition put the bottom unseen when new items are loaded.
                loaderLoadCount = messagesListView.getCount() + LOAD_MORE_COUNT;
                // If a task is already running, this request is dropped, but lastSeenBottomTs has
                // already been updated, so no retry happens until a different bottom row is seen.
                // For example, with 50 rows the line above sets loaderLoadCount to 125.
                startLoadMessagesTask(true);
            }
        }
    }

    /**
     * Empty override: an archive has no unread state to show.
     */
    @Override
    protected void checkUnreadStateAndDisplayBlueBar() {
        // Do Nothing
    }

    /**
     * Empty override, so viewing the archive never marks the channel as read.
     */
    @Override
    protected void markChannelTs(String messageTs, boolean force, ChannelMarkReason markReason) {
        // Do Nothing
    }


    /**
     * Replaces any earlier contents of messagesList.
     * Expects messages newest first, as sorted in onNext. Inserting each one at index 0 reverses
     * them into ascending order: [t3, t2, t1] becomes [t1, t2, t3], with oldestSeenMessageTs = t1
     * and latestSeenMessageTs = t3. The index passed to PersistedModelObj.from is the position in
     * the descending input.
     */
    private void initiateMessagesList(List<Message> messages) {
        messagesList.clear();
        // If messages are coming from the webapi, they'll come in backwards (newest to oldest).
        for (int i = 0; i < messages.size(); i++) {
            // add the result to our local data model
            Message message = messages.get(i);
            messagesList.add(0, PersistedModelObj.from(message, i, false, false));
        }

        // Store the oldest ts which we clearly share with the server since we know it returned successfully.
        oldestSeenMessageTs = messages.get(messages.size()-1).getTs();
        latestSeenMessageTs = messages.get(0).getTs();
    }

    /**
     * Inserts each message at the front. With the list [t3, t4] and the page [t2, t1], the result
     * is [t1, t2, t3, t4] and oldestSeenMessageTs becomes t1. An empty page leaves both the list
     * and the bound unchanged.
     */
    private void addOlderMessagesToMessagesList(List<Message> messages) {
        // If messages are coming from the webapi, they'll come in backwards (newest to oldest).
        int numMessages = messages.size();
        if (numMessages > 0) {
            for (int i = 0; i < numMessages; i++) {
                    Message message = messages.get(i);
                    messagesList.add(0, PersistedModelObj.from(message, i, false, false));
            }

            // Store the oldest ts which we clearly share with the server since we know it returned successfully.
            oldestSeenMessageTs = messages.get(numMessages - 1).getTs();
        }
    }

    /**
     * Walks the page from its last index back to 0 and appends. With the list [t3, t4] and the
     * page [t6, t5], t5 then t6 are appended, and latestSeenMessageTs becomes t6, the page's first
     * element.
     */
    private void addNewerMessagesToMessagesList(List<Message> messages) {
        // They come in backward. Lets add them in reverse so they stay matching chronologically.
        int numMessages = messages.size();
        if (numMessages > 0) {
            for (int i = numMessages - 1; i >= 0; i--) {
                Message message = messages.get(i);
                // Adding at index size() is the same as appending.
                messagesList.add(messagesList.size(), PersistedModelObj.from(message, i, false, false));
            }

            // Store the newest ts which we clearly share with the server since we know it returned successfully.
            latestSeenMessageTs = messages.get(0).getTs();
        }
    }

    /**
     * Creates a new task only when there is none or the last one has finished, and the new task
     * fixes the direction. While a task is running, the call does nothing, even if it asks for the
     * other direction.
     */
    private void startLoadMessagesTask(boolean loadLatest) {
        if (loadMessagesTask == null || loadMessagesTask.getStatus() == AsyncTask.Status.FINISHED) {
            loadMessagesTask = new LoadMessagesTask(loadLatest);
        }

        // The guard keeps execute from being called on a running task, which AsyncTask would
        // reject with IllegalStateException.
        if (loadMessagesTask.getStatus() != AsyncTask.Status.RUNNING) {
            loadMessagesTask.execute();
        }
    }

    /**
     * Starts observables that pull down the history around the initial message the user clicked on.
     * 25 messages before and 25 messages after (including the message the came from).
     * This turns it into a list with each observable provides just one of its results, then merges them into a single results list.
     * These results must be collected and return a single result (in this case a List<Message>)
     * The collect operator takes a method that provides a constructor to generate the initial value (ArrayList)
     * and an action to perform on each emission (add each list of messages to the ArrayList).
     *
     * @return an observable that returns the history around a specific message in a channel
     */
    private Observable<List<Message>> getChannelContextMessagesObservable() {
        // The two requests are anchored at selectedMessageTs from opposite positions, and only the
        // second passes true. mergeDelayError lets both requests finish before passing on any
        // error. collect emits the accumulated list once, after both complete. Because arrival
        // order is not fixed, onNext sorts the result.
        Observable<ChannelsHistory> beforeMessagesObservable = slackApi.channelsHistoryObservable(msgChannelId, null, selectedMessageTs, false, 25);
        Observable<ChannelsHistory> afterMessagesObservable = slackApi.channelsHistoryObservable(msgChannelId, selectedMessageTs, null, true, 25);

        return Observable.mergeDelayError(beforeMessagesObservable, afterMessagesObservable).collect(
                new Func0<List<Message>>() {
                    @Override
                    public List<Message> call() {
                        return new ArrayList<Message>();
                    }
                },
                new Action2<List<Message>, ChannelsHistory>() {
                    @Override
                    public void call(List<Message> accumulatedMessageList, ChannelsHistory chResult) {
                        // A reply that is not ok adds nothing to the accumulated list, and no
                        // error is raised for it.
                        if (chResult.isOk()) {
                            accumulatedMessageList.addAll(chResult.getMessages());
                        }
                    }
                });
    }

    /**
     * Same two-request merge as the channel version, using the group history endpoints and
     * GroupsHistory replies.
     */
    private Observable<List<Message>> getGroupContextMessagesObservable() {
        Observable<GroupsHistory> beforeMessagesObservable = slackApi.groupsHistoryObservable(msgChannelId, null, selectedMessageTs, false, 25);
        Observable<GroupsHistory> afterMessagesObservable = slackApi.groupsHistoryObservable(msgChannelId, selectedMessageTs, null, true, 25);

        return Observable.mergeDelayError(beforeMessagesObservable, afterMessagesObservable).collect(
                new Func0<List<Message>>() {
                    @Override
                    public List<Message> call() {
                        return new ArrayList<Message>();
                    }
                },
                new Action2<List<Message>, GroupsHistory>() {
                    @Override
                    public void call(List<Message> accumulatedMessageList, GroupsHistory chResult) {
                        if (chResult.isOk()) {
                            accumulatedMessageList.addAll(chResult.getMessages());
                        }
                    }
                });
    }

    /**
     * Same two-request merge as the channel version, using the direct message history endpoints
     * and ImHistory replies.
     */
    private Observable<List<Message>> getDMContextMessagesObservable() {
        Observable<ImHistory> beforeMessagesObservable = slackApi.imHistoryObservable(msgChannelId, null, selectedMessageTs, false, 25);
        Observable<ImHistory> afterMessagesObservable = slackApi.imHistoryObservable(msgChannelId, selectedMessageTs, null, true, 25);

        return Observable.mergeDelayError(beforeMessagesObservable, afterMessagesObservable).collect(
                new Func0<List<Message>>() {
                    @Override
                    public List<Message> call() {
                        return new ArrayList<Message>();
                    }
                },
                new Action2<List<Message>, ImHistory>() {
                    @Override
                    public void call(List<Message> accumulatedMessageList, ImHistory chResult) {
                        if (chResult.isOk()) {
                            accumulatedMessageList.addAll(chResult.getMessages());
                        }
                    }
                });
    }

    /**
     * LoadMessagesTask is used to trigger a server request for more messages.
     */
    private class LoadMessagesTask extends AsyncTask<Void, Void, Integer> {

        /**
         * Fixed when the task is built, so each task loads in one direction only.
         */
        private boolean loadLatest;

        public LoadMessagesTask(boolean loadLatest) {
            this.loadLatest = loadLatest;
        }

        @Override
        protected void onPreExecute() {

        }

        @Override
        protected Integer doInBackground(Void... params) {
            // Runs on the AsyncTask background thread. loadMessages changes messagesList and the
            // seen timestamps from here.
            return loadMessages(loadLatest);
        }

        @Override
        protected void onPostExecute(Integer numMessagesLoaded) {
            // On failure neither exhaustion flag changes. The list is still refreshed below.
            if (numMessagesLoaded == -1) {
                Timber.d("Error retrieving messages from server");
            } else if (numMessagesLoaded < LOAD_MORE_COUNT) {
                // we've reached the end of the history
                Timber.d("Message history exhausted");
                // For example, a page of 40 (< 75) ends that direction. Exhaustion of newer
                // history is kept in this class, and exhaustion of older history goes to the
                // inherited msgApiHistoryState.
                if (loadLatest) {
                    latestMessageHistoryExhausted = true;
                } else {
                    msgApiHistoryState = MsgChannelApiActions.HistoryState.EXHAUSTED;
                }
            }

            Timber.d("Retrieved %s of %s requested messages from server.", numMessagesLoaded, LOAD_MORE_COUNT);

            // Runs in every case, including failure, so the view always reflects the current
            // messagesList.
            updateListData(loadLatest);
        }
    }
}
