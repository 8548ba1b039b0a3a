/*
 * Shows the user's recent mentions in a list that loads pages from the API, grows on scroll and
 * restarts on pull-to-refresh. Each load builds a cached observable in
 * createObservableAndGetMentions and subscribes to it in getMentions. Inside MentionsHelper, row
 * building runs on an io thread, appends rows to the shared MentionsState and moves its paging
 * cursor. The subscriber then copies those rows into the adapter on the main thread. MentionsState
 * also carries the loading and has-more flags that gate scroll paging. isApiCallDelayed records a
 * request held back while disconnected, so a CONNECTED bus event can restart it.
 */
package com.Slack.ui.fragments;

import android.content.Context;
import android.os.Bundle;
import android.os.Looper;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.Slack.R;
import com.Slack.api.SlackApi;
import com.Slack.api.response.RecentMentions;
import com.Slack.mgr.ConnectionManager;
import com.Slack.mgr.bus.ConnectionBusEvent;
import com.Slack.model.DM;
import com.Slack.model.MessagingChannel;
import com.Slack.model.MultipartyChannel;
import com.Slack.model.PersistedMessageObj;
import com.Slack.model.PersistedModelObj;
import com.Slack.model.PersistedMsgChannelObj;
import com.Slack.model.User;
import com.Slack.persistence.PersistentStore;
import com.Slack.prefs.PrefsManager;
import com.Slack.prefs.bus.UserPrefChangedBusEvent;
import com.Slack.ui.HomeTabFragment;
import com.Slack.ui.MessagesActivity;
import com.Slack.ui.MessagesArchiveActivity;
import com.Slack.ui.adapters.MentionsAdapter;
import com.Slack.ui.adapters.helpers.MessageRowsHelper;
import com.Slack.ui.adapters.rows.Row;
import com.Slack.ui.adapters.rows.mentions.MentionsItemRow;
import com.Slack.ui.fragments.helpers.MentionsState;
import com.Slack.ui.theming.SideBarTheme;
import com.Slack.utils.UserUtils;
import com.squareup.otto.Bus;
import com.squareup.otto.Subscribe;

import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;

import rx.Observable;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

import timber.log.Timber;

public class MentionsFragment extends BaseFragment implements HomeTabFragment {
    /**
     * Page size passed as the count of each mentions request.
     */
    private final int MENTION_REQUEST_COUNT = 20;
    private final String HAS_MORE_MENTIONS = "has_more_mentions";

    /**
     * Shared with the background row builder, which adds rows and sets the cursor and has-more
     * flag. It is replaced wholesale on pull-to-refresh, so paging begins again from a fresh
     * state.
     */
    private MentionsState mentionsState = new MentionsState();

    @Inject PersistentStore persistentStore;
    @Inject ConnectionManager connectionManager;
    @Inject Bus bus;
    @Inject SlackApi slackApi;
    @Inject PrefsManager prefsManager;
    @Inject SideBarTheme sideBarTheme;

    @InjectView(R.id.recent_mentions_list) ListView listView;
    @InjectView(R.id.empty_view) View emptyView;
    @InjectView(R.id.swipe_refresh_layout) SwipeRefreshLayout swipeRefreshLayout;

    private MentionsAdapter adapter;
    /**
     * Result of the latest request, cached so the request and row building run once however many
     * times it is subscribed.
     */
    private Observable<List<MentionsItemRow>> mentionsObservable;
    /**
     * Set when getMentions finds the connection down and returns without subscribing; cleared when
     * a subscription actually starts.
     */
    private boolean isApiCallDelayed = false;

    public MentionsFragment() {
    }

    public static MentionsFragment newInstance() {
        return new MentionsFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The instance survives configuration changes, so the adapter, state and cached observable
        // built here are reused when the view is recreated.
        setRetainInstance(true);
        adapter = new MentionsAdapter();
        // Starts the first page here; because the observable is cached, the getMentions call in
        // onActivityCreated resubscribes to the same result instead of sending a second request.
        createObservableAndGetMentions();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View rootView = inflater.inflate(R.layout.fragment_mentions, container, false);
        ButterKnife.inject(this, rootView);

        ((TextView)emptyView.findViewById(R.id.text)).setText(R.string.recent_mentions_empty);
        emptyView.setVisibility(View.GONE);
        listView.setAdapter(adapter);
        listView.setOnScrollListener(listOnScrollListener);
        listView.setOnItemClickListener(listOnClickListener);
        // Footer follows the has-more flag, which may already be set by a retained or restored
        // state.
        adapter.showLoadingFooter(mentionsState.hasMoreMentions());

        swipeRefreshLayout.setColorSchemeColors(sideBarTheme.getHighContrastBadgeColor());
        swipeRefreshLayout.setOnRefreshListener(onRefreshListener);
        // Posted to the view's queue so it runs after this method returns; the spinner then shows
        // while the page loads, and the subscriber turns it off.
        swipeRefreshLayout.post(new Runnable() {
            @Override
            public void run() {
                swipeRefreshLayout.setRefreshing(true);
            }
        });
        return rootView;
    }

    @Override
    public void onSaveInstanceState(Bundle state) {
        super.onSaveInstanceState(state);
        // Only the has-more flag is saved here, and onActivityCreated reads it back.
        state.putBoolean(HAS_MORE_MENTIONS, mentionsState.hasMoreMentions());
    }

    @Override
    public void onActivityCreated(Bundle state) {
        super.onActivityCreated(state);
        if (state != null) {
            mentionsState.setHasMoreMentions(state.getBoolean(HAS_MORE_MENTIONS));
        }
        // Subscribes to the current observable, sharing its cached result rather than building a
        // new request.
        getMentions();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Bus events arrive only between onResume and onPause, so a delayed request restarts only
        // on a CONNECTED event received while resumed.
        bus.register(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        bus.unregister(this);
    }

    @Subscribe
    public void onMSConnectionState(ConnectionBusEvent connectionEvent) {
        // Rebuilds the request rather than resubscribing, so it uses the state's current cursor.
        if (connectionEvent.getConnState() == ConnectionManager.ConnState.CONNECTED && isApiCallDelayed) {
            createObservableAndGetMentions();
        }
    }

    @Subscribe
    public void onPrefChanged(UserPrefChangedBusEvent event) {
        // Only the 24-hour clock preference matters here; redrawing the rows lets them pick up the
        // new time format.
        if (event.getChangedPrefKey().equals("time24")) {
            adapter.notifyDataSetChanged();
        }
    }

    private AbsListView.OnScrollListener listOnScrollListener = new AbsListView.OnScrollListener() {
        @Override
        public void onScrollStateChanged(AbsListView absListView, int scrollState) {}

        @Override
        public void onScroll(AbsListView absListView, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            // Example: first visible 10 plus 8 visible gives 18, and with 18 items in total the
            // last item is on screen, so the next page is requested. That happens only if no load
            // is running and more remain; the loading flag stops repeated scroll events from
            // firing duplicate requests.
            final int lastItemOnScreen = firstVisibleItem + visibleItemCount;
            if (totalItemCount > 0
                    && lastItemOnScreen == totalItemCount
                    && !mentionsState.isLoading()
                    && mentionsState.hasMoreMentions()) {
                createObservableAndGetMentions();
            }
        }
    };

    private AdapterView.OnItemClickListener listOnClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
            final MentionsItemRow row = adapter.getItem(position);
            // The loading footer has no row.
            if (row != null && row.getMention() != null) {
                final RecentMentions.Mention mention = row.getMention();
                // Header rows open the channel itself; other rows open the archive positioned at
                // the message timestamp, and ephemeral messages open nothing.
                if (row.getViewType() == MessageRowsHelper.RowType.MSG_CHANNEL_HDR.ordinal()) {
                    getActivity().startActivity(MessagesActivity.getStartingIntent(getActivity(), mention.getChannel()));
                } else if (!mention.getMessage().isEphemeral()) {
                    getActivity().startActivity(MessagesArchiveActivity.getStartingIntent(getActivity(),
                            mention.getChannel(), mention.getMessage().getTs()));
                }
            }
        }
    };

    private SwipeRefreshLayout.OnRefreshListener onRefreshListener = new SwipeRefreshLayout.OnRefreshListener() {
        @Override
        public void onRefresh() {
            // Start fetching mentions from the top again
            mentionsState = new MentionsState();
            // The adapter keeps showing old rows until the new first page arrives and the
            // subscriber replaces them with the fresh state's rows.
            createObservableAndGetMentions();
        }
    };

    private void createObservableAndGetMentions() {
        // Reads the cursor from the state at this moment. The state object is captured too, so
        // rows land in whichever MentionsState was current when the request was built.
        mentionsObservable = MentionsHelper.retrieveAndCreateRows(slackApi, MENTION_REQUEST_COUNT, mentionsState.getLastDisplayedTs(), mentionsState, persistentStore, prefsManager, getActivity()).cache();
        getMentions();
    }

    private void getMentions() {
        // Marked loading even when deferred, which keeps scroll paging from queuing further
        // requests while offline.
        mentionsState.setIsLoading(true);
        // if the MS is not connected, end the call right here; it is retried once connected
        if (!connectionManager.isConnected()) {
            isApiCallDelayed = true;
            return;
        }
        isApiCallDelayed = false;
        bind(mentionsObservable).subscribe(new Action1<List<MentionsItemRow>>() {
            @Override
            public void call(List<MentionsItemRow> newRows) {
                // The callback touches views and the adapter, so emissions arriving off the main
                // thread are rejected.
                if (Looper.getMainLooper() != Looper.myLooper()) {
                    throw new IllegalStateException("UI changes must take place on main thread!");
                }
                mentionsState.setIsLoading(false);
                swipeRefreshLayout.setRefreshing(false);
                // if the last new row is already the last shown row, we do nothing
                if (adapter.getMentionRowsCount() > 0 && !newRows.isEmpty() && newRows.get(newRows.size() - 1) == adapter.getItem(adapter.getMentionRowsCount() - 1)) {
                    // do nothing
                } else {
                    // Reached unless the batch's last row is the very object already shown last,
                    // in which case the list is left as is. Here the adapter receives the state's
                    // full row list rather than only newRows.
                    adapter.showLoadingFooter(mentionsState.hasMoreMentions());
                    adapter.setData(mentionsState.getRows());
                    // The empty view appears only when the adapter holds no items at all.
                    emptyView.setVisibility(adapter.getCount() == 0 ? View.VISIBLE : View.GONE);
                }
            }

        }, new Action1<Throwable>() {
            @Override
            public void call(Throwable throwable) {
                // Clearing the loading flag lets scrolling or refresh try again. Rows and cursor
                // are unchanged, because a non-ok response throws in the map step before touching
                // the state.
                mentionsState.setIsLoading(false);
                swipeRefreshLayout.setRefreshing(false);
                Timber.d("Error retrieving recent mentions. %s", throwable.getMessage());
            }
        });
    }

    @Override
    public void jumpToTop() {
        listView.smoothScrollToPosition(0);
    }

    private static class MentionsHelper {

        /**
         * Builds the observable for one page: fetch count mentions from the cursor ts on an io
         * thread, then turn the response into rows and update the state in the map step.
         */
        private static Observable<List<MentionsItemRow>> retrieveAndCreateRows(
                final SlackApi slackApi,
                final int count,
                final String ts,
                final MentionsState mentionsState,
                final PersistentStore persistentStore,
                final PrefsManager prefsManager,
                final Context context) {

            return slackApi.activityMentions(count, ts)
                    // subscribe on a background thread
                    .subscribeOn(Schedulers.io())
                    .map(new Func1<RecentMentions, List<MentionsItemRow>>() {
                        @Override
                        public List<MentionsItemRow> call(RecentMentions recentMentions) {
                            if (Looper.getMainLooper() == Looper.myLooper()) {
                                throw new IllegalStateException("Row creation must take place on background thread!");
                            }
                            // A response that is not ok becomes an error and reaches the
                            // subscriber's error callback.
                            if (!recentMentions.isOk())
                                throw new RuntimeException("Error retrieving recent mentions.");

                            List<MentionsItemRow> rows = new ArrayList<>();
                            // A response with no mention list yields an empty list and leaves the
                            // state unchanged.
                            if (recentMentions.getMentions() != null) {
                                // gather the jump ts string
                                String newTs = null;
                                // Walk backwards to find the oldest non-ephemeral message; its ts
                                // becomes the cursor for the next page. If every mention is
                                // ephemeral, the oldest mention's ts is used instead.
                                for (int i = recentMentions.getMentions().size() - 1; i >= 0; i--) {
                                    RecentMentions.Mention mention = recentMentions.getMentions().get(i);
                                    if (!mention.getMessage().isEphemeral()) {
                                        newTs = mention.getMessage().getTs();
                                        break;
                                    }
                                }
                                // Example: with three mentions whose last two are ephemeral, the
                                // loop stops at index 0 and uses its ts. If all three are
                                // ephemeral, the loop finds none and index 2's ts is used.
                                if (newTs == null && !recentMentions.getMentions().isEmpty()) {
                                    newTs = recentMentions.getMentions().get(recentMentions.getMentions().size() - 1).getMessage().getTs();
                                }
                                rows = createRowsFromModel(recentMentions, context, persistentStore, prefsManager);
                                mentionsState.addRows(rows);
                                mentionsState.setLastDisplayedTs(newTs);
                                // The server's has-more flag decides whether reaching the list end
                                // asks for another page.
                                mentionsState.setHasMoreMentions(recentMentions.hasMore());
                            }
                            return rows;
                        }
                    });
        }

        // call on bg thread!
        private static List<MentionsItemRow> createRowsFromModel(
                RecentMentions model,
                Context context,
                PersistentStore persistentStore,
                PrefsManager prefsManager) {
            // Each mention yields up to three rows in order: an optional date row, an optional
            // channel header, then the message. Example: mentions in channels A, A, B give header
            // A, message, message, header B, message, plus any date rows.
            final List<MentionsItemRow> rows = new ArrayList<>();
            final List<RecentMentions.Mention> mentions = model.getMentions();
            for (int i = 0; i < mentions.size(); i++) {

                RecentMentions.Mention currentMention = mentions.get(i);
                RecentMentions.Mention lastMention = i == 0 ? null : mentions.get(i - 1);
                // The list index doubles as the message id; the previous message is rebuilt so
                // date rows can compare neighbours.
                PersistedMessageObj currentMessage = createPMO(currentMention, i);
                PersistedMessageObj lastMessage = i == 0 ? null : createPMO(lastMention, i - 1);
                String msgChannelDisplayName = getMsgChannelDisplayName(currentMention.getChannel(), persistentStore, prefsManager);

                // add a date row, if needed
                addDateRow(currentMessage, lastMessage, rows);
                // add a msg channel header row, if needed
                addHeaderRow(currentMention, lastMention, rows, msgChannelDisplayName);
                // create the actual message row
                addMsgObjRow(currentMessage, currentMention, rows, msgChannelDisplayName, context);
            }
            return rows;
        }

        /**
         * Wraps the message row with its mention, so a click can reach the channel and timestamp.
         */
        private static void addMsgObjRow(PersistedMessageObj currentMessage, RecentMentions.Mention currentMention, List<MentionsItemRow> rows, String msgChannelDisplayName, Context context) {
            // add the actual message row
            rows.add(new MentionsItemRow(currentMention,
                    MessageRowsHelper.getMessageObjRow(currentMessage, null, context, currentMention.getChannel(), msgChannelDisplayName)));
        }

        private static void addHeaderRow(RecentMentions.Mention currentMention, RecentMentions.Mention lastMention,
                List<MentionsItemRow> rows, String msgChannelDisplayName) {
            // Headers appear only when the channel changes between consecutive mentions, so a
            // channel seen again later gets a second header.
            if (lastMention == null || !currentMention.getChannel().equals(lastMention.getChannel())) {
                rows.add(new MentionsItemRow(currentMention, MessageRowsHelper.createMsgChannelHdrRow(msgChannelDisplayName)));
            }
        }

        private static void addDateRow(PersistedMessageObj currentMessage, PersistedMessageObj lastMessage, List<MentionsItemRow> rows) {
            // Nothing is added when no date row comes back.
            Row dateRow = MessageRowsHelper.getDateRow(currentMessage, lastMessage);
            if (dateRow != null) {
                rows.add(new MentionsItemRow(dateRow));
            }
        }

        private static PersistedMessageObj createPMO(RecentMentions.Mention mention, int id) {
            return PersistedMessageObj.from(mention.getMessage(), id, false, false);
        }

        // resolves the display name of a channel, group or DM from the persistent store
        private static String getMsgChannelDisplayName(String id, PersistentStore persistentStore, PrefsManager prefsManager) {
            // Keeps its initial empty value when the channel, or the DM's user, is not in the
            // store.
            String msgChannelDisplayName = "";
            PersistedMsgChannelObj<? extends MessagingChannel> persistedMessagingChannel = persistentStore.getMessagingChannel(id);
            if (persistedMessagingChannel != null) {
                MessagingChannel mc = persistedMessagingChannel.getModelObj();
                // Channels and groups carry their own display name; a DM is named after its user,
                // looked up in the store.
                if (mc.isChannelOrGroup()) {
                    msgChannelDisplayName = ((MultipartyChannel)mc).getDisplayName();
                } else {
                    DM dm = (DM) mc;
                    String userId = dm.getUser();
                    PersistedModelObj<User> pUser = persistentStore.getUser(userId);
                    if (pUser != null) {
                        msgChannelDisplayName = UserUtils.getDisplayName(prefsManager, pUser.getModelObj(), true);
                    }
                }
            }
            return msgChannelDisplayName;
        }
    }
}
