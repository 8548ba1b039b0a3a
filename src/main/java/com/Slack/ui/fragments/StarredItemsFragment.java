/*
 * Shows the user's starred messages, files, file comments and conversations as a paged list with
 * pull-to-refresh. StarredItemsHelper fetches one or two pages from the API on an io thread, turns
 * each item into a row and folds the rows into a new StarredItemState. The subscriber in
 * getStarredItems then applies that state to the adapter on the main thread. starredItemsState and
 * the adapter are kept in the same row order, so one index can remove a row from both. Loading
 * waits for a connection: an offline request is flagged and repeated on a CONNECTED bus event. Bus
 * events also add or remove single rows when stars change.
 */
package com.Slack.ui.fragments;

import android.content.Context;
import android.os.Bundle;
import android.os.Looper;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v4.widget.SwipeRefreshLayout.OnRefreshListener;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.Slack.R;
import com.Slack.api.SlackApi;
import com.Slack.api.response.StarsList;
import com.Slack.api.response.StarsList.StarredItem;
import com.Slack.api.wrappers.FileApiActions;
import com.Slack.api.wrappers.MessageApiActions;
import com.Slack.api.wrappers.MsgChannelApiActions;
import com.Slack.mgr.ConnectionManager;
import com.Slack.mgr.bus.ConnectionBusEvent;
import com.Slack.model.DM;
import com.Slack.model.Message;
import com.Slack.model.MessagingChannel;
import com.Slack.model.MultipartyChannel;
import com.Slack.model.PersistedMessageObj;
import com.Slack.model.PersistedModelObj;
import com.Slack.model.PersistedMsgChannelObj;
import com.Slack.model.User;
import com.Slack.model.helpers.LoggedInUser;
import com.Slack.ms.bus.StarBusEvent;
import com.Slack.persistence.PersistentStore;
import com.Slack.prefs.PrefsManager;
import com.Slack.prefs.bus.UserPrefChangedBusEvent;
import com.Slack.ui.HomeTabFragment;
import com.Slack.ui.adapters.StarredItemsAdapter;
import com.Slack.ui.adapters.helpers.MessageRowsHelper;
import com.Slack.ui.adapters.rows.FileInfoRow;
import com.Slack.ui.adapters.rows.StarredCommentRow;
import com.Slack.ui.adapters.rows.StarredMsgChannelRow;
import com.Slack.ui.adapters.rows.starred.StarredItemRow;
import com.Slack.ui.fragments.helpers.StarredItemState;
import com.Slack.ui.theming.SideBarTheme;
import com.Slack.utils.UserUtils;
import com.squareup.otto.Bus;
import com.squareup.otto.Subscribe;

import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;

import rx.Observable;
import rx.functions.Action1;
import rx.functions.Action2;
import rx.functions.Func0;
import rx.schedulers.Schedulers;

import timber.log.Timber;

/**
 * Represents the starred fragment tab in the Home Screen.
 *
 */
public class StarredItemsFragment extends BaseFragment implements StarredItemsAdapter.OnStarClickListener, HomeTabFragment {

    /**
     * Page size for each stars request. getPagesToLoad also uses it to turn the current row count
     * into page numbers.
     */
    private final int ITEMS_REQUEST_COUNT = 20;
    /**
     * Length of the row fade-out in milliseconds, as passed to Animation.setDuration.
     */
    private static final int ANIMATION_DURATION = 200;

    @Inject SlackApi slackApi;
    @Inject PersistentStore persistentStore;
    @Inject PrefsManager prefsManager;
    @Inject LoggedInUser loggedInUser;
    @Inject MsgChannelApiActions msgChannelApiActions;
    @Inject FileApiActions fileApiActions;
    @Inject MessageApiActions messageApiActions;
    @Inject ConnectionManager connectionManager;
    @Inject Bus bus;
    @Inject SideBarTheme sideBarTheme;

    private StarredItemsAdapter adapter;
    /**
     * Holds the rows, paging and loading flag behind the list. Each completed load replaces the
     * whole object, and a pull-to-refresh resets it.
     */
    private StarredItemState starredItemsState = new StarredItemState();
    /**
     * Set when getStarredItems runs without a connection, so onMSConnectionState knows a load is
     * waiting.
     */
    private boolean isApiCallDelayed = false;
    /**
     * The last load observable that emitted a state. Because it is cached, subscribing again
     * replays that state without a new request.
     */
    private Observable<StarredItemState> completedStarredItemsStateObservable;

    @InjectView(R.id.starred_list) ListView listView;
    @InjectView(R.id.empty_view) View emptyView;
    @InjectView(R.id.swipe_refresh_layout) SwipeRefreshLayout swipeRefreshLayout;

    /* lifecycle */

    public static StarredItemsFragment newInstance() {
        return new StarredItemsFragment();
    }

    public StarredItemsFragment() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A retained instance keeps the adapter, the state and the cached observable across
        // configuration changes. The view is rebuilt, but onActivityCreated can replay the cached
        // result instead of fetching again.
        setRetainInstance(true);
        adapter = new StarredItemsAdapter(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_starred_items, container, false);
        ButterKnife.inject(this, rootView);
        ((TextView) emptyView.findViewById(R.id.text)).setText(R.string.starred_items_empty);
        // Kept hidden until a load result shows the adapter is empty, so it does not flash while
        // the first page is loading.
        emptyView.setVisibility(View.GONE);
        listView.setAdapter(adapter);
        listView.setOnScrollListener(listOnScrollListener);
        // Follows the state that already exists, so a rebuilt view shows the footer only if more
        // pages remain.
        adapter.showLoadingFooter(starredItemsState.hasMore());

        swipeRefreshLayout.setColorSchemeColors(sideBarTheme.getHighContrastBadgeColor());
        swipeRefreshLayout.setOnRefreshListener(onRefreshListener);

        // Posted so it runs after the view is attached and laid out. The success and error
        // callbacks in getStarredItems clear the spinner.
        swipeRefreshLayout.post(new Runnable() {
            @Override
            public void run() {
                swipeRefreshLayout.setRefreshing(true);
            }
        });

        return rootView;
    }

    @Override
    public void onActivityCreated(Bundle state) {
        super.onActivityCreated(state);
        // A false loadMore reuses the last completed load when one exists, for example after the
        // retained fragment's view is recreated.
        getStarredItems(false);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Bus events only arrive between onResume and onPause. Star changes posted while paused
        // are not applied to this list.
        bus.register(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        bus.unregister(this);
    }

    @Subscribe
    public void onPrefChanged(UserPrefChangedBusEvent event) {
        // Only the "time24" key redraws the existing rows; other preference changes are ignored.
        if (event.getChangedPrefKey().equals("time24")) {
            adapter.notifyDataSetChanged();
        }
    }

    @Subscribe
    public void onStarBusEvent(StarBusEvent event) {
        // The row is built on the thread that posted the event and appended to the end of both the
        // state and the adapter.
        if (event.getIsStarred()) {
            StarredItemsHelper.addStarredItem(event.getStarredItem(), getActivity(), persistentStore, loggedInUser.getUserId(), prefsManager, starredItemsState, adapter);
        } else {
            StarredItemsHelper.removeStarredItem(event.getStarredItem(), starredItemsState, adapter);
        }
    }


    /**
     * Returns the cached, completed observable when retrieveCached is true and one exists.
     * Otherwise it builds a new cached request for the pages from getPagesToLoad. The subscription
     * made here starts the request, and the caller's later subscription shares the same single
     * result. Errors are ignored here because the caller's own error handler deals with them.
     */
    private Observable<StarredItemState> getStarredItemRowsObservable(boolean retrieveCached) {
        Observable<StarredItemState> newStarredItemsState;

        if (completedStarredItemsStateObservable != null && retrieveCached) {
            newStarredItemsState = completedStarredItemsStateObservable;

        } else {
            newStarredItemsState = StarredItemsHelper.loadMoreStarredItems(slackApi, loggedInUser.getUserId(),
                    ITEMS_REQUEST_COUNT, getPagesToLoad(), starredItemsState, persistentStore, prefsManager, getActivity()).cache();
            // A final copy so the anonymous subscriber can capture it.
            final Observable<StarredItemState> observable = newStarredItemsState;
            newStarredItemsState.subscribe(new Action1<StarredItemState>() {
                @Override
                public void call(StarredItemState starredItemState) {
                    // Only a request that emits a state becomes the cached one, so a failed load
                    // is never replayed.
                    completedStarredItemsStateObservable = observable;
                }
            }, new Action1<Throwable>() {
                @Override
                public void call(Throwable throwable) {
                    // noop
                }
            });
        }

        return newStarredItemsState;
    }

    @Subscribe
    public void onMSConnectionState(ConnectionBusEvent connectionEvent) {
        // Runs only when a load was put off for lack of a connection. If hasMore() is true, a
        // fresh request fetches further pages. If it is false, the cached result may be reused.
        if (connectionEvent.getConnState() == ConnectionManager.ConnState.CONNECTED && isApiCallDelayed) {
            getStarredItems(starredItemsState.hasMore());
        }
    }

    /* load data */

    private void getStarredItems(boolean loadMore) {
        // Set before the connection check so the scroll listener cannot start a second load. While
        // a load is waiting for the connection, the flag stays true until the retried load
        // finishes.
        starredItemsState.setIsLoading(true);
        if (!connectionManager.isConnected()) {
            isApiCallDelayed = true;
        } else {
            isApiCallDelayed = false;
            // Inverted because a load-more must never be served from the cached observable.
            Observable<StarredItemState> newStarredItemsState = getStarredItemRowsObservable(!loadMore);
            bind(newStarredItemsState).subscribe(new Action1<StarredItemState>() {
                @Override
                public void call(StarredItemState newState) {
                    if (Looper.getMainLooper() != Looper.myLooper()) {
                        throw new IllegalStateException("UI changes must take place on main thread!");
                    }

                    // The new state already holds the earlier rows, because loadMoreStarredItems
                    // copies them in before the new page rows.
                    starredItemsState = newState;
                    starredItemsState.setIsLoading(false);
                    swipeRefreshLayout.setRefreshing(false);

                    adapter.showLoadingFooter(starredItemsState.hasMore());
                    adapter.setData(starredItemsState.getRows());
                    // The empty view shows only when the adapter has no rows after the new data is
                    // set.
                    emptyView.setVisibility(adapter.getCount() != 0 ? View.GONE : View.VISIBLE);
                }
            }, new Action1<Throwable>() {
                @Override
                public void call(Throwable throwable) {
                    // The previous rows and state are kept. Clearing the loading flag lets a later
                    // scroll try again. isApiCallDelayed stays false, so a reconnect does not
                    // retry this load.
                    starredItemsState.setIsLoading(false);
                    swipeRefreshLayout.setRefreshing(false);
                    Timber.d("Error retrieving starred items. %s", throwable.getMessage());
                }
            });
        }
    }

    /* interaction */

    @Override
    public void onStarClick(View view, final int position) {
        // The adapter's rows are StarredItemRow wrappers, which carry the original StarredItem
        // needed for the server call.
        final StarredItemRow starredItemRow = (StarredItemRow) adapter.getItem(position);
        StarredItem starredItem = starredItemRow.getStarredItem();
        // The server request goes out right away, but the row stays in the list until the fade-out
        // ends.
        unstarItem(starredItem);

        AnimationListener fadeOutViewAnimListener = new AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                // noop
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
                // noop
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // The row is removed from the state and the adapter together, so the two lists
                // stay in step; the star_removed echo may have removed it already.
                if (starredItemsState.getRows().remove(starredItemRow)) {
                    adapter.removeRowAtPosition(position);
                }
            }
        };

        fadeOutView(view, fadeOutViewAnimListener);
    }

    /**
     * Sends the unstar request that matches the item's type and ignores the result, since every
     * callback is null. A null item, a missing message, file or comment, or a type not listed
     * sends nothing. A message is identified by its channel and timestamp; channels, groups and
     * DMs by channel id alone.
     */
    private void unstarItem(StarredItem starredItem) {
        if (starredItem != null) {
            switch (starredItem.getType()) {
                case message:
                    if (starredItem.getMessage() != null) {
                        messageApiActions.unstarMessage(starredItem.getChannel(), starredItem.getMessage().getTs(), null);
                    }
                    break;
                case file:
                    if (starredItem.getFile() != null) {
                        fileApiActions.unstarFile(starredItem.getFile().getId(), null);
                    }
                    break;
                case file_comment:
                    if (starredItem.getComment() != null) {
                        fileApiActions.unstarFileComment(starredItem.getComment().getId(), null);
                    }
                    break;
                case channel:
                case group:
                case im:
                    msgChannelApiActions.unstarMessagingChannel(starredItem.getChannel(), null);
                    break;
            }
        }
    }

    /* util */

    private void fadeOutView(View view, AnimationListener listener) {
        // Fades from fully opaque to fully transparent. Without fill-after, the view draws opaque
        // again once the animation ends.
        AlphaAnimation anim = new AlphaAnimation(1.0f, 0.0f);
        if (listener != null) {
            anim.setAnimationListener(listener);
        }
        anim.setDuration(ANIMATION_DURATION);
        view.startAnimation(anim);
    }

    /**
     * Picks the 1-based page numbers to request next from the number of rows held. With 0 rows:
     * 0/20 = 0 full pages and remainder 0 < 10, giving [1]. With 25 rows: 1 full page and
     * remainder 5 < 10, giving [2]. With 35 rows: remainder 15 >= 10, giving [2, 3].
     */
    private int[] getPagesToLoad() {
        int totalNumItems = starredItemsState.getRows().size();
        int fullyDisplayedPagesCount = totalNumItems / ITEMS_REQUEST_COUNT;
        if (totalNumItems % ITEMS_REQUEST_COUNT < ITEMS_REQUEST_COUNT / 2) {
            return new int[] {
                fullyDisplayedPagesCount + 1,
            };
        }

        return new int[] {
                fullyDisplayedPagesCount + 1,
                fullyDisplayedPagesCount + 2,
        };
    }

    /* SwipeRefresh */

    private OnRefreshListener onRefreshListener = new OnRefreshListener() {
        @Override
        public void onRefresh() {
            // A fresh state has no rows, so getPagesToLoad starts again at page 1. The old rows
            // stay in the adapter until the new result arrives.
            starredItemsState = new StarredItemState();
            getStarredItems(true);
        }
    };

    /* paging */

    private OnScrollListener listOnScrollListener = new OnScrollListener() {
        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState) {
            // noop
        }

        @Override
        public void onScroll(AbsListView listView, int firstVisibleItem,
                             int visibleItemCount, int totalItemCount) {
            // One past the last visible row's index, which equals totalItemCount when the list is
            // scrolled to its end.
            int lastItemOnScreen = firstVisibleItem + visibleItemCount;
            // Fires only once the last row is on screen and the server reported more pages.
            // onScroll runs often, so the isLoading check keeps it from starting parallel
            // loads.
            if (totalItemCount > 0 && lastItemOnScreen == totalItemCount && starredItemsState.hasMore()
                    && !starredItemsState.isLoading()) {
                // A true argument starts a new request.
                getStarredItems(true);
            }
        }
    };

    /* HomeTabFragment interface */

    @Override
    public void jumpToTop() {
        // Scrolls back to the first row with animation rather than jumping.
        listView.smoothScrollToPosition(0);
    }

    /* helpers */

    private static class StarredItemsHelper {

        /**
         * Gives each message row a new id. The static counter is shared by every load and every
         * fragment instance and is never reset.
         */
        private static int messageRowId = 0;

        /**
         * Starts one or two page requests and merges them. collect folds every StarsList into one
         * new StarredItemState, which is emitted once after all pages complete. mergeDelayError
         * lets both pages finish before an error is passed on, and then no state is emitted.
         * existingRows is a snapshot taken on the calling thread, so rows added to the live state
         * later are not included.
         */
        public static Observable<StarredItemState> loadMoreStarredItems(final SlackApi slackApi, final String userId, final int count,
                                                                 final int[] pagesToLoad, final StarredItemState starredItemsState, final PersistentStore persistentStore,
                                                                 final PrefsManager prefsManager, final Context context) {
            final List<StarredItemRow> existingRows = new ArrayList<StarredItemRow>(starredItemsState.getRows());
            Observable<StarsList> basePageObservable = slackApi.starsList(userId, pagesToLoad[0], count);
            // An empty observable completes at once, so a single-page request merges like a
            // two-page one.
            Observable<StarsList> nextPageObservable = pagesToLoad.length > 1 ? slackApi.starsList(userId, pagesToLoad[1], count) : Observable.empty();
            Observable<StarredItemState> newStarredItemsState = Observable.mergeDelayError(basePageObservable, nextPageObservable)
                    .collect(new Func0<StarredItemState>() {
                                 @Override
                                 public StarredItemState call() {
                                     return new StarredItemState();
                                 }
                             }, new Action2<StarredItemState, StarsList>() {
                                 @Override
                                 public void call(StarredItemState newStarredItemsState, StarsList starsList) {
                                     // Row building must stay off the main thread.
                                     // subscribeOn(Schedulers.io()) below moves the subscription
                                     // onto an io thread.
                                     if (Looper.getMainLooper() == Looper.myLooper()) {
                                         throw new IllegalStateException("Row creation must take place on background thread!");
                                     }

                                     List<StarredItemRow> newRows = createRowsFromModel(starsList, context, userId, persistentStore, prefsManager);

                                     newStarredItemsState.addRows(existingRows);
                                     newStarredItemsState.addRows(newRows);
                                     // currentPage and totalPages take the paging values of
                                     // whichever StarsList was processed last.
                                     newStarredItemsState.setCurrentPage(starsList.getPaging().getPage());
                                     newStarredItemsState.setTotalPages(starsList.getPaging().getPages());
                                 }
                             }
                    )
                    .subscribeOn(Schedulers.io());

            return newStarredItemsState;
        }

        public static void addStarredItem(StarredItem starredItem, Context context, PersistentStore persistentStore, 
                                          String userId, PrefsManager prefsManager, StarredItemState starredItemsState, StarredItemsAdapter adapter) {
            StarredItemRow row = createRowFromModel(starredItem, context, persistentStore, userId, prefsManager);
            starredItemsState.addRow(row);

            adapter.addRow(row);
        }

        /**
         * Finds the first row whose StarredItem equals the event's item and removes it at that
         * index from both lists. If nothing matches, nothing is removed.
         */
        public static void removeStarredItem(StarredItem newStarredItem, StarredItemState starredItemsState, StarredItemsAdapter adapter) {
            StarredItemRow row;
            for (int i = 0; i < starredItemsState.getRows().size(); i++) {
                row = starredItemsState.getRows().get(i);
                if (newStarredItem.equals(row.getStarredItem())) {
                    removeRow(starredItemsState, adapter, row, i);
                    break;
                }
            }
        }

        private static void removeRow(StarredItemState starredItemsState, StarredItemsAdapter adapter, StarredItemRow row, int position) {
            // Removing by object from the state and by index from the adapter keeps the two lists
            // aligned, as long as they were in the same order before.
            starredItemsState.getRows().remove(row);
            adapter.removeRowAtPosition(position);
        }

        private static List<StarredItemRow> createRowsFromModel(StarsList model, Context context, String userId, PersistentStore persistentStore, PrefsManager prefsManager) {
            List<StarredItemRow> rows = new ArrayList<StarredItemRow>();
            for (StarredItem item : model.getItems()) {
                rows.add(createRowFromModel(item, context, persistentStore, userId, prefsManager));
            }

            return rows;
        }

        /**
         * Picks the row class from the item type, for example a file becomes a FileInfoRow. Every
         * result is wrapped in a StarredItemRow that keeps the original StarredItem for later
         * matching and unstarring.
         */
        private static StarredItemRow createRowFromModel(StarredItem item, Context context, PersistentStore persistentStore, String userId, PrefsManager prefsManager) {
            StarredItemRow row = null;
            switch (item.getType()) {
                case message:
                    row = createMessageRow(item, context, persistentStore, prefsManager);
                    break;
                case file:
                    row = createFileInfoRow(item, context);
                    break;
                case file_comment:
                    row = createStarredCommentRow(item, userId, persistentStore);
                    break;
                default:
                    // A starred channel, group or DM (only star_added brings these; stars.list
                    // excludes them).
                    row = new StarredItemRow(item, new StarredMsgChannelRow(MessageRowsHelper.RowType.STARRED_MSG_CHANNEL.ordinal(),
                            getMsgChannelDisplayName(item.getChannel(), persistentStore, prefsManager), item.getChannel()));
            }

            return row;
        }

        private static PersistedMessageObj createPMO(Message message, int id) {
            return PersistedMessageObj.from(message, id, false, false);
        }

        /**
         * Returns "" when the conversation, or the DM's user, is not in the store. Channels and
         * groups use their own display name, and a DM uses its user's display name.
         */
        private static String getMsgChannelDisplayName(String msgChannelId, PersistentStore persistentStore, PrefsManager prefsManager) {
            String title = "";
            PersistedMsgChannelObj<? extends MessagingChannel> msgChannelPmo = persistentStore.getMessagingChannel(msgChannelId);
            if (msgChannelPmo != null) {
                MessagingChannel messagingChannel = msgChannelPmo.getModelObj();
                if (messagingChannel.isChannelOrGroup()) {
                    title = ((MultipartyChannel) messagingChannel).getDisplayName();
                } else {
                    // Anything that is not a channel or a group is treated as a DM.
                    DM dm = (DM) messagingChannel;
                    String userId = dm.getUser();
                    PersistedModelObj<User> persistedUser = persistentStore.getUser(userId);
                    if (persistedUser != null) {
                        title = UserUtils.getDisplayName(prefsManager, persistedUser.getModelObj(), true);
                    }
                }
            }

            return title;
        }

        private static StarredItemRow createMessageRow(StarredItem item, Context context, PersistentStore persistentStore, PrefsManager prefsManager) {
            // The post-increment gives the first message row id 0 and then a new id for each row
            // after it.
            return new StarredItemRow(item, MessageRowsHelper.getMessageObjRow(createPMO(item.getMessage(), messageRowId++),
                    null, context, item.getChannel(), StarredItemsHelper.getMsgChannelDisplayName(item.getChannel(), persistentStore, prefsManager)));
        }

        private static StarredItemRow createFileInfoRow(StarredItem item, Context context) {
            return new StarredItemRow(item, new FileInfoRow(context, MessageRowsHelper.RowType.FILE_INFO_ROW.ordinal(), item.getFile()));
        }

        /**
         * projectUserId receives the logged-in user's id, and the full users map is passed along
         * with it.
         */
        private static StarredItemRow createStarredCommentRow(StarredItem item, String projectUserId, PersistentStore persistentStore) {
            return new StarredItemRow(item, new StarredCommentRow(MessageRowsHelper.RowType.STARRED_COMMENT.ordinal(),
                    item.getFile(), item.getComment(), projectUserId, persistentStore.getUsersMap()));
        }
    }
}
