package com.Slack.ui.fragments;

import android.app.Activity;
import android.app.FragmentTransaction;
import android.app.LoaderManager;
import android.content.Loader;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.Slack.R;
import com.Slack.api.ApiCallException;
import com.Slack.api.ChannelMarkReason;
import com.Slack.api.bus.UnreadMentionsCountsUpdatedBusEvent;
import com.Slack.api.wrappers.MsgChannelApiActions;
import com.Slack.api.wrappers.MsgChannelApiActions.HistoryState;
import com.Slack.mgr.ConnectionManager;
import com.Slack.mgr.UserInputHandler;
import com.Slack.mgr.bus.ConnectionBusEvent;
import com.Slack.mgr.emoji.EmojiManager;
import com.Slack.model.Message;
import com.Slack.model.MessagingChannel;
import com.Slack.model.PersistedMessageObj;
import com.Slack.model.PersistedMsgChannelObj;
import com.Slack.model.User;
import com.Slack.model.helpers.LoggedInUser;
import com.Slack.model.helpers.UserPermissions;
import com.Slack.ms.bus.MessageDeliveryFailedBusEvent;
import com.Slack.persistence.MessageCountManager;
import com.Slack.persistence.PersistentStore;
import com.Slack.persistence.bus.MsgChannelContentBulkEditedBusEvent;
import com.Slack.persistence.bus.MsgChannelDataChangedBusEvent;
import com.Slack.persistence.bus.MsgChannelMessageDeleted;
import com.Slack.persistence.bus.MsgChannelMessageUpdated;
import com.Slack.persistence.bus.MsgChannelNewMessage;
import com.Slack.persistence.bus.MsgChannelSynced;
import com.Slack.prefs.PrefsManager;
import com.Slack.prefs.bus.UserPrefChangedBusEvent;
import com.Slack.ui.adapters.MessagesListAdapter;
import com.Slack.ui.adapters.helpers.MessageRowsHelper;
import com.Slack.ui.adapters.rows.ModelObjRow;
import com.Slack.ui.adapters.rows.Row;
import com.Slack.ui.controls.BlueBar;
import com.Slack.ui.controls.ConnStatusIndicator;
import com.Slack.ui.controls.MessageSendBar;
import com.Slack.ui.controls.MessagesListView;
import com.Slack.ui.dialogfragments.MessageContextDialogFragment;
import com.Slack.ui.fragments.helpers.ChannelMarkScheduler;
import com.Slack.ui.fragments.helpers.ChannelStartMessageHelper;
import com.Slack.ui.fragments.helpers.MessagesScrollListener;
import com.Slack.ui.loaders.MessageListLoader;
import com.Slack.ui.theming.SideBarTheme;
import com.Slack.utils.ChannelUtils;
import com.Slack.utils.TimeUtils;
import com.Slack.utils.UserUtils;
import com.google.common.base.Strings;
import com.squareup.otto.Bus;
import com.squareup.otto.Subscribe;

import java.util.List;

import javax.inject.Inject;

import rx.functions.Action1;
import rx.schedulers.Schedulers;

import timber.log.Timber;

import static com.Slack.api.ChannelMarkReason.bluebar_click;
import static com.Slack.api.ChannelMarkReason.bluebar_dismiss;
import static com.Slack.api.ChannelMarkReason.muted;
import static com.Slack.api.ChannelMarkReason.viewed;
import static com.Slack.utils.TimeUtils.tsInRange;
import static com.Slack.utils.TimeUtils.tsIsAfter;
import static com.google.common.base.Preconditions.checkState;

/**
 * Displays a list of messages.
 */
public class MessagesFragment extends BaseFragment implements LoaderManager.LoaderCallbacks<List<PersistedMessageObj>>,
        MessagesScrollListener.MessagesScrollHandler {

    /**
     * Upper bound on automatic retries in doBlueBarClick while older pages load in search of the
     * last-read message.
     */
    private static final int MAX_NUM_AUTO_SCROLL_ATTEMPTS = 4;

    public interface FileUploadClickListener {
        void displayFilePicker();
    }

    protected MessagesListAdapter messagesListAdapter;

    protected static final String ARG_CHANNEL_ID = "message_fragment_channel_id";
    /**
     * Size of the first loader window; loaderLoadCount starts here and only grows.
     */
    private static final int INITIAL_LOAD_COUNT = 50;
    protected static final int LOAD_MORE_COUNT = 75;

    @InjectView(R.id.messages_list)
    MessagesListView messagesListView;

    @InjectView(R.id.msg_send_bar)
    MessageSendBar messageSendBar;

    private ChannelMarkScheduler channelMarkScheduler;
    private FileUploadClickListener fileUploadClickListener;
    private JoinChannelFragment.JoinMsgChannelListener joinListener;
    private String channelName;
    private boolean channelIsMuted;
    private boolean blueBarClicked = false;
    private String oldestTsSeen;
    private String newestTsSeen;

    private boolean initialLoad;

    MessagingChannel messagingChannel;

    @InjectView(R.id.unread_bluebar)
    BlueBar unreadBlueBar;

    @InjectView(R.id.cant_connect_bar)
    ConnStatusIndicator connStatusIndicator;

    @Inject Bus bus;
    @Inject MsgChannelApiActions msgChannelApiActions;
    @Inject PersistentStore persistentStore;
    @Inject MessageCountManager msgCountManager;
    @Inject ConnectionManager connectionManager;
    @Inject PrefsManager prefsManager;
    @Inject SideBarTheme sideBarTheme;
    @Inject UserInputHandler userInputHandler;
    @Inject EmojiManager emojiManager;
    @Inject UserPermissions userPermissions;
    @Inject LoggedInUser loggedInUser;

    protected String msgChannelId;
    private MessagesScrollListener messagesScrollListener;

    protected int loaderLoadCount = INITIAL_LOAD_COUNT;
    protected HistoryState msgApiHistoryState = HistoryState.HAS_MORE;

    private String lastReadTs;
    private int currentLoadedCount;
    private TextView startOfChannelText;
    private View headerContainer;
    private int listViewSavedIndex = -1;
    private int listViewSavedTop = -1;
    private boolean ignoreChannelMark;
    private boolean scrollToUnreadAfterLoadingMore = false;
    private int scrollAtemptsToReachUnreadMessage = 0;

    /**
     * The channel id is required; null or empty fails checkState before the fragment is built.
     */
    public static MessagesFragment newInstance(String msgChannelId) {
        checkState(!Strings.isNullOrEmpty(msgChannelId));

        MessagesFragment frag = new MessagesFragment();
        Bundle args = new Bundle();
        args.putString(ARG_CHANNEL_ID, msgChannelId);
        frag.setArguments(args);

        return frag;
    }

    /**
     * Both callback interfaces are required; attaching to an activity that lacks either throws at
     * once.
     */
    @Override public void onAttach(Activity activity) {
        super.onAttach(activity);
        if (activity instanceof FileUploadClickListener) {
            fileUploadClickListener = (FileUploadClickListener) activity;
        } else {
            throw new IllegalStateException("MessagesFragment requires owning activity to implement "
                    + "FileUploadClickListener");
        }
        if (activity instanceof JoinChannelFragment.JoinMsgChannelListener) {
            joinListener = ((JoinChannelFragment.JoinMsgChannelListener) activity);
        } else {
            throw new IllegalStateException("MessagesFragment requires owning activity to implement "
                    + "JoinChannelListener");
        }
    }

    @Override public void onDetach() {
        super.onDetach();
        fileUploadClickListener = null;
    }

    @Override public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The retained instance keeps scroll, timestamp and history state across activity
        // recreation; the views are rebuilt in onCreateView.
        setRetainInstance(true);
        setHasOptionsMenu(true);

        if (getArguments() != null) {
            msgChannelId = getArguments().getString(ARG_CHANNEL_ID);

            messagingChannel = getMessagingChannel(msgChannelId);
            // A channel missing from the store is reported to the activity; the fields that depend
            // on it stay unset.
            if (messagingChannel == null) {
                joinListener.onMsgChannelJoinFailed(msgChannelId, "Unable to open channel");
                Timber.e("Tried to join a channel that wasn't locally persisted: %s", msgChannelId);
            } else {
                channelName = ChannelUtils.getChannelDisplayName(messagingChannel, persistentStore, prefsManager);
                channelIsMuted = prefsManager.getUserPrefs().isChannelMuted(msgChannelId);
            }
        }
    }

    private MessagingChannel getMessagingChannel(String msgChannelId) {
        PersistedMsgChannelObj<? extends MessagingChannel> msgChannelPmo = persistentStore.getMessagingChannel(msgChannelId);

        return msgChannelPmo == null ? null : msgChannelPmo.getModelObj();
    }

    /**
     * A missing channel yields the all-zero ts, which hasOlderUnseenMessages treats as having no
     * read point.
     */
    protected String getLastReadTs(MessagingChannel messagingChannel) {
        return (messagingChannel == null) ? "0000000000.000000" : messagingChannel.getLastRead();
    }

    private boolean getNeedsSync() {
        PersistedMsgChannelObj<? extends MessagingChannel> msgChannelPmo = persistentStore.getMessagingChannel(msgChannelId);

        return (msgChannelPmo != null) ? msgChannelPmo.needsSync() : false;
    }

    @Override public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_messages, container, false);
        ButterKnife.inject(this, rootView);

        View headerView = inflater.inflate(R.layout.messages_list_header, null);

        headerContainer = headerView.findViewById(R.id.header_container);
        startOfChannelText = (TextView) headerView.findViewById(R.id.start_of_channel_text);
        messagesListView.addHeaderView(headerView, null, false);
        headerContainer.setVisibility(View.INVISIBLE);

        // The listener is seeded with the newest ts already seen, which survives view recreation
        // because the instance is retained.
        messagesScrollListener = new MessagesScrollListener(inflater.getContext().getApplicationContext(),
                newestTsSeen, this);
        messagesListView.setOnScrollListener(messagesScrollListener);
        // to prevent showing empty list before the first data load is complete, hide it by default
        // and show when onLoadFinished() is called
        messagesListView.setVisibility(View.INVISIBLE);

        messageSendBar.setOnSendClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                String text = messageSendBar.getText();
                // Empty input is ignored; the bar is cleared only after the text has been handed
                // to the input handler.
                if (!text.isEmpty()) {
                    userInputHandler.process(text, msgChannelId, getActivity());
                    messageSendBar.setText("");
                }
            }
        });

        updateMessageAutocompleteList();

        messageSendBar.setOnFileUploadClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                fileUploadClickListener.displayFilePicker();
            }
        });

        unreadBlueBar.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                doBlueBarClick(true);
            }
        });

        unreadBlueBar.setCloseOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                markChannelAsRead(bluebar_dismiss);
            }
        });

        connStatusIndicator.initWithHorizontalProgress(sideBarTheme.getHighContrastBadgeColor(),
                sideBarTheme.getHighContrastBadgeColor());
        connStatusIndicator.setActionTextClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                connectionManager.connectNow();
            }
        });

        return rootView;
    }

    @Override public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        messagesListAdapter = new MessagesListAdapter(getActivity(), channelName, msgChannelId,
                getLastReadTs(messagingChannel));
        channelMarkScheduler = new ChannelMarkScheduler(msgChannelApiActions, msgChannelId);
        messagesListView.setAdapter(messagesListAdapter);

        messagesListView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                Object selectedItem = parent.getItemAtPosition(position);
                if (selectedItem instanceof ModelObjRow) {
                    Object rowObject = ((ModelObjRow) selectedItem).getModelObject();
                    if (rowObject instanceof PersistedMessageObj) {
                        PersistedMessageObj messageObj = (PersistedMessageObj) rowObject;
                        boolean isPendingOrFailed = messageObj.isFailed() || messageObj.isPending();
                        long localId = messageObj.getLocalId();
                        // Pending or failed messages are opened without a previous message; others
                        // pass the nearest non-metadata row above.
                        Message previousMessage = isPendingOrFailed ? null : getPreviousMessage(parent, position);
                        MessageContextDialogFragment sheetDialogFragment =
                                MessageContextDialogFragment.newInstance(
                                        messageObj.getModelObj(), msgChannelId, isPendingOrFailed, localId, previousMessage);

                        FragmentTransaction ft = getActivity().getFragmentManager().beginTransaction();
                        sheetDialogFragment.show(ft, "dialog");
                        return true;
                    }
                }
                return false;
            }
        });
    }

    @Nullable
    private Message getPreviousMessage(AdapterView<?> listView, int originPosition) {
        // iterate back to find latest non-metadata message
        while (--originPosition >= 0) {
            Object object = listView.getItemAtPosition(originPosition);
            if (object != null
                    && object instanceof Row
                    && !MessageRowsHelper.isMetadataRowType(((Row) object).getViewType())) {
                return MessageRowsHelper.getModelObject((Row) object).getModelObj();
            }
        }
        return null;
    }

    @Override public void onResume() {
        super.onResume();
        // Bus events arrive only between onResume and onPause, so changes made while paused are
        // picked up by the reload in onResumeImpl.
        bus.register(this);

        onResumeImpl();
    }

    @Override public void onPause() {
        super.onPause();
        bus.unregister(this);
        // Pausing lifts the channel-mark suppression and abandons any pending scroll-to-unread.
        ignoreChannelMark = false;
        scrollToUnreadAfterLoadingMore = false;
    }

    @Override public void onDestroyView() {
        boolean savePosition = true;
        if (messagesListView.getLastVisiblePosition() == messagesListView.getCount() - 1) {
            View v = messagesListView.getChildAt(messagesListView.getChildCount() - 1);
            if (v != null) {
                int topPx = v.getTop();
                int bottomPx = v.getBottom();
                int itemSizePx = bottomPx - topPx;
                int itemVisiblePx = messagesListView.getBottom() - topPx;
                // The last row counts as read when more than 0.66 of its height lies above the
                // list's bottom edge; the position is then not saved, so the list reopens at the
                // newest messages instead of the old scroll point.
                if (((double) itemVisiblePx * 100.0) / ((double) itemSizePx * 100.0) > 0.66) {
                    savePosition = false;
                }
            }
        }
        if (savePosition) {
            listViewSavedIndex = messagesListView.getFirstVisiblePosition();
            View v = messagesListView.getChildAt(0);
            listViewSavedTop = (v == null) ? 0 : v.getTop();
        }
        super.onDestroyView();
    }

    @Subscribe
    public void onChannelDataChangedEvent(MsgChannelDataChangedBusEvent event) {
        // The all_channels id stands for a change that applies to every channel, so it is handled
        // like this channel's own.
        if (msgChannelId.equals(event.getChannelId()) || "all_channels".equals(event.getChannelId())) {
            Timber.d("onChannelDataChangedEvent. Channel %s", event.getChannelId());

            messagingChannel = getMessagingChannel(msgChannelId);

            // A scheduled mark is dropped when the last-read ts has changed, since it was based on
            // the previous last-read ts.
            final String newLastReadTs = getLastReadTs(messagingChannel);
            if (!newLastReadTs.equals(lastReadTs)) {
                channelMarkScheduler.cancel();
            }
            messagesListAdapter.setLastReadTs(newLastReadTs);
            // The same last-read ts means no new mark arrived from elsewhere, so a pending bluebar
            // click is dropped and later marks use the viewed reason.
            if (newLastReadTs.equals(lastReadTs)) {
                blueBarClicked = false;
            } else if (!Strings.isNullOrEmpty(newestTsSeen) && tsIsAfter(newestTsSeen, newLastReadTs)) {
                // Cleared only in onPause; while set, markChannelTs drops every request, including
                // the bluebar and muted marks.
                ignoreChannelMark = true;
                getLoaderManager().restartLoader(0, null, this);
            }
            lastReadTs = newLastReadTs;
            // A left group is gone from the store; MessagesActivity then goes home.
            if (messagingChannel != null) {
                channelName = ChannelUtils.getChannelDisplayName(messagingChannel, persistentStore, prefsManager);
            }
        }
    }

    /** Might be able to hide the blue bar. */
    @Subscribe
    public void onUnreadMentionsCountsUpdated(UnreadMentionsCountsUpdatedBusEvent event) {
        if (event.getMsgChannelId().equals(msgChannelId)) {
            checkUnreadStateAndDisplayBlueBar();
        }
    }

    @Subscribe
    public void onChannelContentChange(MsgChannelContentBulkEditedBusEvent event) {
        if (event.getChannelId().equals(msgChannelId)) {
            loadMessages(false);
        }
    }

    @Subscribe
    public void onNewMessage(MsgChannelNewMessage event) {
        if (msgChannelId.equals(event.getChannelId())) {
            Timber.d("onNewMessage. Channel %s, Local id %s",
                    event.getChannelId(), event.getLocalMsgId());

            PersistedMessageObj messagePmo = persistentStore.getMessageByLocalId(event.getLocalMsgId());
            if (messagePmo == null || messagePmo.isFailed()) {
                // acked (stored under a new local id) or refused before this event came through: reload
                getLoaderManager().restartLoader(0, null, this);
            } else {
                messagesListAdapter.appendMessage(messagePmo);
                // Kept in step with the adapter so loadMessages compares the true shown count
                // against the cache count.
                currentLoadedCount++;
            }
        }
    }

    @Subscribe public void onMessageUpdated(MsgChannelMessageUpdated event) {
        if (msgChannelId.equals(event.getChannelId())) {
            Timber.d("onMessageUpdated. Channel %s, Old Local id %s. Updated Local Id %s",
                    event.getChannelId(), event.getOldLocalMsgId(), event.getUpdatedLocalMsgId());

            PersistedMessageObj messagePmo = persistentStore.getMessageByLocalId(event.getUpdatedLocalMsgId());
            messagesListAdapter.updateMessage(event.getOldLocalMsgId(), messagePmo);
        }
    }

    @Subscribe
    public void onMessageDeleted(MsgChannelMessageDeleted event) {
        if (msgChannelId.equals(event.getChannelId())) {
            Timber.d("onMessageDeleted. Channel %s, Local id %s", event.getChannelId(), event.getLocalMsgId());

            boolean deleted = messagesListAdapter.deleteMessage(event.getLocalMsgId());
            if (deleted) {
                // Decremented only when the adapter actually removed a row, so the count stays
                // equal to the rows shown.
                currentLoadedCount--;
            }
        }
    }

    @Subscribe
    public void onMessageDeliveryFailed(final MessageDeliveryFailedBusEvent event) {
        if (msgChannelId.equals(event.getChannelId())) {
            Timber.d("onMessageDeliveryFailed. Channel %s", event.getChannelId());

            // A failed delivery changes message state in the store, so the whole window is
            // reloaded to show it.
            getLoaderManager().restartLoader(0, null, this);
        }
    }

    private void markChannelAsRead(ChannelMarkReason markReason) {
        Timber.d("markChannelAsRead markReason: %s", markReason.name());

        hideBlueBar();
        // Marking needs a newest ts; calling this before any message has been seen fails here.
        checkState(!Strings.isNullOrEmpty(newestTsSeen));

        markChannelTs(newestTsSeen, true, markReason);
    }

    @Subscribe public void onPrefChanged(UserPrefChangedBusEvent event) {
        if (event.getChangedPrefKey().equals("muted_channels")) {
            channelIsMuted = prefsManager.getUserPrefs().isChannelMuted(msgChannelId);
        } else if (event.getChangedPrefKey().equals("time24")) {
            messagesListAdapter.notifyDataSetChanged();
            checkUnreadStateAndDisplayBlueBar();
        }
    }

    @Subscribe public void onConnectionEvent(ConnectionBusEvent event) {
        connStatusIndicator.setConnState(event.getConnState());
        connStatusIndicator.setSyncing(getNeedsSync());
        if (event.getConnState() == ConnectionManager.ConnState.CONNECTED) {
            updateMessageAutocompleteList();
            // should retry loading older messages upon connection error
            if (msgApiHistoryState == HistoryState.ERROR) {
                loadMessages(false);
            }
        }
    }

    @Subscribe public void onMsgChannelSynced(MsgChannelSynced event) {
        if (event.getChannelId().equals(msgChannelId)) {
            connStatusIndicator.setSyncing(false);
        }
    }

    /**
     * Repopulate the channel history. If initialLoad is true, restart the loader.
     * Otherwise, load a few more items from the cache. If we reach the bottom of the cache,
     * load from the API.
     * If the API is exhausted, show a header message instead of loading more
     * @param initialLoad  true for the first load after the fragment resumes
     */
    private void loadMessages(boolean initialLoad) {
        Timber.d("loadMessages. initialLoad: %s, currentLoadedCount: %s", initialLoad, currentLoadedCount);
        if (initialLoad) {
            loadMoreHistory();
        } else {
            final long currentCacheCount = persistentStore.getMessageCount(msgChannelId);

            // Until the cache runs out, this path reads only from the cache; the server is asked
            // again only after the cache is used up or the window reaches its end.
            if (currentLoadedCount < currentCacheCount) {
                // we can show more messages in the list without hitting the API
                loaderLoadCount = (int) Math.min(currentCacheCount, currentLoadedCount + LOAD_MORE_COUNT);
                loadMoreHistory();
                // If we loaded the max number from the cache, go to the API to load more.
                if (currentCacheCount == loaderLoadCount) {
                    // The value 150 is the number of older messages requested from the server per
                    // call.
                    new LoadMoreMessagesTask(msgChannelId, 150).execute();
                }
            } else if (isApiMessageHistoryExhausted()) {
                // Only EXHAUSTED and LIMITED reach this switch, since isApiMessageHistoryExhausted
                // accepts just those two.
                switch (msgApiHistoryState) {
                    case EXHAUSTED:
                        Timber.d("Message history exhausted. Showing header");
                        startOfChannelText.setText(ChannelStartMessageHelper.getStartOfChannelMessage(
                                getActivity(), persistentStore, msgChannelId, loggedInUser.getUserId()));
                        headerContainer.setVisibility(View.VISIBLE);
                        break;
                    case LIMITED:
                        Timber.d("Message history limited. Showing header");
                        // With limited history the unread start may never be reachable, so the
                        // channel is marked read at the newest seen ts right away.
                        if (hasOlderUnseenMessages()) {
                            ChannelMarkReason reason = blueBarClicked ? bluebar_click : viewed;
                            markChannelTs(newestTsSeen, true, reason);
                        }
                        startOfChannelText.setText(ChannelStartMessageHelper.getLimitedChannelMessage(
                                getActivity(), persistentStore, msgChannelId, loggedInUser.getUserId()));
                        headerContainer.setVisibility(View.VISIBLE);
                        break;
                }
            } else {
                new LoadMoreMessagesTask(msgChannelId, 150).execute();
            }
        }
    }

    @Override
    public Loader<List<PersistedMessageObj>> onCreateLoader(int id, Bundle args) {
        Timber.d("onCreateLoader. LoadCount: %s", loaderLoadCount);
        return new MessageListLoader(msgChannelId, loaderLoadCount, getActivity(), persistentStore);
    }

    @Override
    public void onLoadFinished(Loader<List<PersistedMessageObj>> loader, List<PersistedMessageObj> data) {
        // Reveals the list hidden in onCreateView only once the first load has delivered, so an
        // empty list never flashes.
        if (initialLoad) {
            initialLoad = false;
            messagesListView.setVisibility(View.VISIBLE);
        }
        Timber.d("onLoadFinished. loadcount: %s, dataSize: %s, msgApiHistoryState: %s",
                loaderLoadCount, data.size(), msgApiHistoryState);

        currentLoadedCount = data.size();
        updateData(data, true);

        // An empty result has nothing to scroll, so onTopItemSeen would never fire; asking for
        // more here is the only path that pulls history for an empty channel.
        if (currentLoadedCount == 0) {
            loadMessages(false);
        }
    }

    /**
     * Refresh the listview with the given data, taking care to preserve scroll position.
     * @param data  the data with which to replace the current dataset
     * @param useOffset  pass true to adjust scroll position by the difference in content length
     */
    protected void updateData(List<PersistedMessageObj> data, boolean useOffset) {
        // Each new dataset restarts the oldest-seen tracking, both here and in the scroll
        // listener, so hasOlderUnseenMessages is false until scrolling reports again.
        oldestTsSeen = null;
        messagesScrollListener.resetOldestTsSeen();

        // A muted channel is marked read on every load, using the newest non-ephemeral message, so
        // ephemeral rows never become the read mark; if all rows are ephemeral, no mark is sent.
        if (channelIsMuted && data.size() > 0) {
            String ts = null;
            for (int i = data.size() - 1; i >= 0; --i) {
                Message message = data.get(i).getModelObj();
                if (!message.isEphemeral()) {
                    ts = message.getTs();
                    break;
                }
            }
            if (ts != null) {
                newestTsSeen = ts;
                markChannelAsRead(muted);
            }
        }

        // The last visible row and its top offset are captured before setMessages so that, after
        // older rows are added above, the same row can be put back at the same pixel offset.
        int originalIndexLastVisibleItem = messagesListView.getLastVisiblePosition();
        int originalIndexFirstVisibleItem = messagesListView.getFirstVisiblePosition();
        int lastItemOnScreenIndex = originalIndexLastVisibleItem - originalIndexFirstVisibleItem;
        View lastVisibleView = messagesListView.getChildAt(lastItemOnScreenIndex);
        int top = (lastVisibleView == null) ? 0 : lastVisibleView.getTop();

        int originalCount = messagesListAdapter.getCount();
        messagesListAdapter.setMessages(data);
        if (originalCount != 0) {
            int newCount = messagesListAdapter.getCount();
            // Rows added above shift indexes by the count difference, e.g. last visible 40 with
            // 100 rows becoming 175 lands on 115.
            int newIndexLastVisibleItem = originalIndexLastVisibleItem + (newCount - originalCount);
            if (useOffset) {
                messagesListView.setSelectionFromTop(newIndexLastVisibleItem, top);
            }
        } else if (listViewSavedIndex != -1) {
            final int localTop = listViewSavedTop;
            final int localSavedIndex = listViewSavedIndex;
            // Only a saved index below the loader window is restored; otherwise the list keeps its
            // default position.
            if (localSavedIndex < loaderLoadCount) {
                messagesListView.setSelectionFromTop(localSavedIndex, localTop);
            }
            listViewSavedIndex = -1;
            listViewSavedTop = -1;
        }
        // Posting to the list runs the scroll retry after the new rows are laid out, so the unread
        // position can be found among them.
        if (scrollToUnreadAfterLoadingMore) {
            messagesListView.post(new Runnable() {
                @Override public void run() {
                    doBlueBarClick(false);
                }
            });
        }
    }

    @Override
    public void onLoaderReset(Loader<List<PersistedMessageObj>> loader) {
        Timber.d("onLoaderReset");
        // Do nothing
    }

    protected void doBlueBarClick(boolean userInitiated) {
        Timber.d("Doing blue bar click. UserInitiated? %b", userInitiated);

        if (userInitiated) {
            blueBarClicked = true;
            scrollAtemptsToReachUnreadMessage = 0;
        } else {
            scrollAtemptsToReachUnreadMessage++;
            Timber.d("scroll attempt: %s", scrollAtemptsToReachUnreadMessage);
            // Automatic retries stop after MAX_NUM_AUTO_SCROLL_ATTEMPTS loads; otherwise a
            // last-read ts that is never reached would keep scrolling to the top and loading more
            // forever.
            if (scrollAtemptsToReachUnreadMessage > MAX_NUM_AUTO_SCROLL_ATTEMPTS) {
                Timber.d("Reached the end of auto scroll attempts after clickig the blue bar.");
                scrollToUnreadAfterLoadingMore = false;
                blueBarClicked = false;
                return;
            }
        }

        int pos = messagesListAdapter.getScrollPositionForMessageTs(lastReadTs);

        // The last-read message is not loaded yet; scrolling to the top triggers onTopItemSeen,
        // which loads older rows, and updateData then calls back here.
        if (pos == -1) {
            Timber.d("Didn't find it!");
            scrollToUnreadAfterLoadingMore = true;
            // scroll to the top so older messages get loaded
            messagesListView.smoothScrollToPosition(0);
        } else {
            scrollToUnreadAfterLoadingMore = false;
            Timber.d("Smooth scroll to %s!", pos + 1);
            // The position is shifted by one, which moves the scroll to the first row after the
            // last-read message.
            messagesListView.smoothScrollToPosition(pos + 1);
        }
    }

    private void hideBlueBar() {
        unreadBlueBar.hide();
    }

    /**
     * Displays the blue bar when the channel is unread and the oldest seen message time
     * is after the channel's last-read time, hiding it otherwise.
     */
    protected void checkUnreadStateAndDisplayBlueBar() {
        if (msgCountManager.isUnread(msgChannelId) && hasOlderUnseenMessages()) {
            int unreadMsgCount = msgCountManager.getUnreadCount(msgChannelId);
            Timber.d("Unread messages in channel: %s id: %s  %d", channelName, msgChannelId, unreadMsgCount);

            // Build the blue bar text
            String s = (unreadMsgCount > 50 ?
                    (String.valueOf(50) + "+") :
                    String.valueOf(unreadMsgCount));
            String lastReadDate = TimeUtils.getBlueBarTime(getActivity(), lastReadTs, prefsManager.getUserPrefs());

            String unreadMessagesText = getString(R.string.unreadMessagesBlueBar, s, lastReadDate);
            Timber.d("Showing blue bar now");
            unreadBlueBar.setText(unreadMessagesText);
            unreadBlueBar.show();
        } else {
            Timber.d("Blue bar should not be visible");
            hideBlueBar();
        }
    }

    private boolean isApiMessageHistoryExhausted() {
        return HistoryState.EXHAUSTED.equals(msgApiHistoryState) || HistoryState.LIMITED.equals(msgApiHistoryState);
    }

    @Override
    public void onNewestTsSeen(String newestTs) {
        Timber.v("onNewestTsSeen: %s", newestTs);
        newestTsSeen = newestTs;

        // Precedence groups this as (no older unseen AND newer than lastRead) OR history
        // exhausted, so once the server history ends, any newest ts seen is scheduled as the mark.
        if (!hasOlderUnseenMessages() && tsIsAfter(newestTs, lastReadTs) || isApiMessageHistoryExhausted()) {
            Timber.d("Last read ts was: %s. Scheduling channel mark for id: %s ts: %s", lastReadTs, msgChannelId, newestTs);
            markChannelTs(newestTs, false, blueBarClicked ? bluebar_click : viewed);
        } else {
            Timber.d("New message seen, but not marking as read because there are older messages "
                            + "or lastRead is already up to date. newestTs: %s, lastReadTs: %s",
                    newestTs, lastReadTs);
        }
    }

    @Override
    public void onOldestTsSeen(String oldestTs) {
        Timber.v("onOldestTsSeen: %s", oldestTs);
        // The first report after a reset is stored before the check so hasOlderUnseenMessages can
        // compare it.
        if (oldestTsSeen == null) oldestTsSeen = oldestTs;

        if (hasOlderUnseenMessages()) {
            // The last-read point lies inside the seen range, so the user has scrolled past it and
            // everything is read.
            if (tsInRange(lastReadTs, oldestTs, newestTsSeen)) {
                markChannelAsRead(blueBarClicked ? bluebar_click : viewed);
            } else {
                checkUnreadStateAndDisplayBlueBar();
            }
        }
        oldestTsSeen = oldestTs;
    }

    @Override
    public void onTopItemSeen(String topTs) {
        Timber.d("Top item seen: %s, LoaderCount: %s, currentLoadedCount: %s, ListCount: %s, ApiState: %s",
                topTs, loaderLoadCount, currentLoadedCount, messagesListView.getCount(), msgApiHistoryState);
        loadMessages(false);
    }

    @Override public void onBottomItemSeen(String bottomTs) {}

    private boolean hasOlderUnseenMessages() {
        Timber.v("hasOlderUnseen called. lastReadTs: %s | oldest: %s", lastReadTs, oldestTsSeen);
        // The all-zero timestamp is the value getLastReadTs returns when no channel is known, so
        // it never counts as an unseen-older state; a null oldestTsSeen means nothing has been
        // reported since the last data update.
        return !"0000000000.000000".equals(lastReadTs) && null != oldestTsSeen && tsIsAfter(oldestTsSeen, lastReadTs);
    }

    protected void onResumeImpl() {
        getActivity().setTitle(channelName);
        lastReadTs = getLastReadTs(messagingChannel);
        Timber.v("Start loading messages for channel: " + msgChannelId);

        initialLoad = true;
        loadMessages(true);
    }

    protected void markChannelTs(String ts, boolean forceNow, ChannelMarkReason markReason) {
        // While a reload caused by an older read mark is running, all marks are dropped.
        if (!ignoreChannelMark) {
            channelMarkScheduler.markTs(ts, forceNow, markReason);
        }
    }

    protected void loadMoreHistory() {
        // Restarting with id 0 makes the loader re-query with the current loaderLoadCount.
        getLoaderManager().restartLoader(0, null, this);
    }

    /**
     * Asks the server for older messages off the main thread, then reloads from the cache or
     * reports an error.
     */
    private class LoadMoreMessagesTask extends AsyncTask<Void, Void, HistoryState> {
        private final int loadMoreCount;
        private final String channelId;

        LoadMoreMessagesTask(String channelId, int loadMoreCount) {
            this.loadMoreCount = loadMoreCount;
            this.channelId = channelId;
        }

        @Override
        protected void onPreExecute() {
            connStatusIndicator.setSyncing(true);
        }

        @Override
        protected HistoryState doInBackground(Void... params) {
            HistoryState state;
            try {
                Timber.d("Loading older messages from server.");
                state = msgChannelApiActions.loadOlderMessages(channelId, loadMoreCount);
            } catch (ApiCallException e) {
                Timber.d(e, "Could not load more messages");
                state = HistoryState.ERROR;
            }
            return state;
        }

        @Override
        protected void onPostExecute(HistoryState historyState) {
            // The state is stored even if the fragment has left its activity, so a later resume
            // sees whether history is exhausted or failed.
            msgApiHistoryState = historyState;

            // Views and the activity may be gone once detached, so no UI work follows.
            if (!isAdded()) return;

            connStatusIndicator.setSyncing(false);
            // if there was an error loading older messages, display an error
            // otherwise, re-query the db.
            if (historyState == HistoryState.ERROR) {
                Toast.makeText(getActivity(), getString(R.string.err_cant_load_history), Toast.LENGTH_SHORT).show();
            } else {
                // New server messages are now in the cache, so the cache path loads them into the
                // list.
                loadMessages(false);
            }
        }
    }

    private void updateMessageAutocompleteList() {
        bind(UserUtils.getMessageAutocompleteData(persistentStore, userPermissions, emojiManager, loggedInUser))
                .subscribeOn(Schedulers.io())
                .subscribe(new Action1<Pair<List<String>, List<User>>>() {
                    @Override public void call(Pair<List<String>, List<User>> tokensUsersPair) {
                        messageSendBar.setAutocompleteList(tokensUsersPair.first, tokensUsersPair.second);
                    }
                }, new Action1<Throwable>() {
                    @Override public void call(Throwable throwable) {
                        Timber.w(throwable, "Can't get message autocomplete list");
                    }
                });
    }
}
