/*
 * Shows the channel, group and IM list as a pane, with a jump-to bar as the list's first row and a
 * connection status indicator. Data comes from ChannelsListDataProvider as an observable that is
 * cached and subscribed on I/O threads. After filtering, each result is passed to a
 * ChannelListAdapter. Bus events received while the fragment is resumed reload the data,
 * recalculate rows, track the open channel or update the indicator. Taps on channels and on the
 * jump-to bar go to the host activity, which onAttach requires to implement both listener
 * interfaces.
 */
package com.Slack.ui.fragments;

import android.annotation.TargetApi;
import android.app.Activity;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.Slack.R;
import com.Slack.api.bus.UnreadMentionsCountsUpdatedBusEvent;
import com.Slack.mgr.ConnectionManager;
import com.Slack.mgr.bus.ConnectionBusEvent;
import com.Slack.persistence.MessageCountManager;
import com.Slack.persistence.PersistentStore;
import com.Slack.persistence.bus.MsgChannelDataChangedBusEvent;
import com.Slack.prefs.PrefsManager;
import com.Slack.ui.BaseActivity;
import com.Slack.ui.HomeTabFragment;
import com.Slack.ui.adapters.ChannelListAdapter;
import com.Slack.ui.adapters.helpers.ChannelListFilter;
import com.Slack.ui.adapters.rows.Row;
import com.Slack.ui.adapters.rows.channelspane.ChannelsPaneItemRow;
import com.Slack.ui.bus.MessagingChannelOpenedBusEvent;
import com.Slack.ui.containers.ChannelsGroupsImContainer;
import com.Slack.ui.controls.ConnStatusIndicator;
import com.Slack.ui.loaders.ChannelsListDataProvider;
import com.Slack.ui.theming.SideBarTheme;
import de.halfbit.pinnedsection.PinnedSectionListView;
import com.squareup.otto.Bus;
import com.squareup.otto.Subscribe;

import javax.inject.Inject;

import rx.Observable;
import rx.Observer;
import rx.schedulers.Schedulers;
import rx.subscriptions.SerialSubscription;

import timber.log.Timber;

public class ChannelsPaneFragment extends BaseFragment implements HomeTabFragment {
    // We tell the jump to bar that it should be a shared element in transitions
    public static final String VIEW_NAME_JUMP_TO_BAR = "detail:channels_pane:jump_to_bar";
    /**
     * Holds only the latest list subscription; setting a new one unsubscribes the previous one, so
     * an older load can no longer reach the adapter.
     */
    private SerialSubscription channelDataSubscription;
    /**
     * Null until the first load and after each restart; while non-null it is the cached stream,
     * which replays its results to new subscribers.
     */
    private Observable<ChannelsGroupsImContainer> channelDataObservable;

    /**
     * Injected fields are package-private so the inject adapter in this package can assign them
     * directly.
     */
    @Inject
    PersistentStore persistentStore;
    @Inject
    Bus bus;
    @Inject
    PrefsManager prefsManager;
    @Inject
    ConnectionManager connectionManager;
    @Inject
    MessageCountManager messageCountManager;
    @Inject
    SideBarTheme sideBarTheme;
    @Inject
    ChannelsListDataProvider channelsListDataProvider;

    /**
     * Filled by the view injector during onCreateView; these are null before that call.
     */
    @InjectView(R.id.channels_list) PinnedSectionListView channelsListView;
    @InjectView(R.id.channels_conn_status_indicator) ConnStatusIndicator connStatusIndicator;
    @InjectView(R.id.swipe_refresh_layout) SwipeRefreshLayout swipeRefreshLayout;


    private ChannelListAdapter adapter;
    private ChannelNavigationListener channelNavigationListener;
    /**
     * Id of the highlighted channel, kept across data reloads and, because the instance is
     * retained, across activity recreation; null until a channel is picked or opened.
     */
    private String selectedMsgChannelId;
    private JumpToFragment.JumpToListener jumpToListener;

    public static ChannelsPaneFragment newInstance() {
        Bundle args = new Bundle();
        ChannelsPaneFragment fragment = new ChannelsPaneFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * A public no-argument constructor is needed for the framework to recreate the fragment and
     * for the inject adapter's get.
     */
    public ChannelsPaneFragment() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Retaining the instance keeps the selection and the subscription object when the activity
        // is recreated; onCreate is not called again in that case, so the subscription is created
        // only once.
        setRetainInstance(true);
        channelDataSubscription = new SerialSubscription();
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Ensure the activity we're attached to is going to receive the channel navigation events
        try {
            channelNavigationListener = (ChannelNavigationListener) activity;
        } catch (ClassCastException cce) {
            throw new ClassCastException(activity.toString()
                    + " must implement OnChannelSelectedListener");
        }
        try {
            jumpToListener = (JumpToFragment.JumpToListener) activity;
        } catch (ClassCastException cce) {
            throw new ClassCastException(activity.toString()
                    + " must implement JumpToListener");
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Events are handled only between onResume and onPause; the reload right after registering
        // picks up data changes made while the fragment was paused.
        bus.register(this);
        restartChannelListLoader();

    }

    @Override
    public void onPause() {
        super.onPause();
        bus.unregister(this);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        channelNavigationListener = null;
        jumpToListener = null;
    }

    @TargetApi(21)
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View rootView = inflater.inflate(R.layout.fragment_channels_pane, container, false);
        ButterKnife.inject(this, rootView);

        // The Jump to bar is added as the first row of the list so that it scrolls together
        // with the list
        View jumpToView = inflater.inflate(R.layout.jump_to_row, channelsListView, false);
        View jumpToEditText = jumpToView.findViewById(R.id.jump_to_edit_text);
        jumpToEditText.setOnClickListener(jumpToClickListener);
        // setTransitionName exists only from API 21; the @TargetApi annotation only silences the
        // lint check for this guarded call.
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
             jumpToEditText.setTransitionName(VIEW_NAME_JUMP_TO_BAR);
        }
        ((BaseActivity)getActivity()).scheduleStartPostponedTransition(jumpToEditText);
        // Added as a non-selectable header, so it does not fire item click listeners
        channelsListView.addHeaderView(jumpToView, null, false);

        // The adapter is set after the header was added, which older ListView versions require;
        // the header takes position 0, so channel rows start at position 1.
        adapter = new ChannelListAdapter(getActivity(), prefsManager, messageCountManager, selectedMsgChannelId);
        channelsListView.setAdapter(adapter);
        channelsListView.setOnItemClickListener(new ChannelItemClickListener());
        channelsListView.setShadowVisible(false);

        connStatusIndicator.initWithCircularProgress(sideBarTheme.getHighContrastBadgeColor(),
                sideBarTheme.getHighContrastBadgeColor(), swipeRefreshLayout);
        // Tapping the indicator's action text asks ConnectionManager to connect now.
        connStatusIndicator.setActionTextClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                connectionManager.connectNow();
            }
        });

        return rootView;
    }

    private void selectChannel(int position, long id) {
        // At position 0 the header's item is its null data, so the instanceof check fails and
        // tapping the jump-to row selects nothing.
        Row itemRow = (Row) channelsListView.getItemAtPosition(position);
        if (itemRow instanceof ChannelsPaneItemRow) {
            ChannelsPaneItemRow selectedRow = (ChannelsPaneItemRow) itemRow;
            String msgChannelId =  selectedRow.getModelObject().getId();
            // The selection is stored before the activity is notified, so later data reloads keep
            // highlighting this channel.
            selectedMsgChannelId = msgChannelId;
            channelNavigationListener.onChannelIdentifierSelected(msgChannelId);
        }
    }

    @Override
    public void jumpToTop() {
        // Position 0 is the jump-to header, so this scrolls back until the bar is visible.
        channelsListView.smoothScrollToPosition(0);
    }

    @Subscribe
    public void onConnectionChangedEvent(ConnectionBusEvent event) {
        // update connection status overlay
        connStatusIndicator.setConnState(event.getConnState());
    }

    @Subscribe
    public void onChannelsDataChanged(MsgChannelDataChangedBusEvent event) {
        // A data change discards the cached stream, so the list is rebuilt from a fresh getData
        // call instead of replaying old results.
        restartChannelListLoader();
    }

    @Subscribe
    public void onUnreadMentionsCountsUpdated(UnreadMentionsCountsUpdatedBusEvent event) {
        // Rows are rebuilt from the current counts without reloading data; the null check skips
        // the event if no adapter has been created yet.
        if (adapter != null) {
            adapter.recalculateRows();
        }
    }

    @Subscribe
    public void onMessagingChannelOpenedBusEvent(MessagingChannelOpenedBusEvent event) {
        selectedMsgChannelId = event.getMessagingChannelId();
        // Only the highlight changes here; the id is also kept for the next setData call.
        adapter.setActiveChannelId(selectedMsgChannelId);
    }

    private class ChannelItemClickListener implements AdapterView.OnItemClickListener {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            selectChannel(position, id);
        }
    }

    public interface ChannelNavigationListener {
        public void onChannelIdentifierSelected(String channelId);
    }

    /**
     * Initialized together with the instance, so it exists when onCreateView attaches it; it reads
     * jumpToListener at click time, and onDetach clears that listener.
     */
    private View.OnClickListener jumpToClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            jumpToListener.jumpToClicked(view, VIEW_NAME_JUMP_TO_BAR);
        }
    };

    private void initChannelListLoader() {
        Timber.d("initChannelListLoader");
        // The cached stream is reused until restartChannelListLoader drops it, which happens on
        // every resume and on each data-change event.
        if (channelDataObservable == null) {
            channelDataObservable = channelsListDataProvider.getData()
                    .cache();
        }

        // bind comes from BaseFragment; subscribeOn moves the provider's work onto I/O threads,
        // and set replaces any earlier subscription.
        channelDataSubscription.set(bind(channelDataObservable)
                .subscribeOn(Schedulers.io())
                .subscribe(new Observer<ChannelsGroupsImContainer>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Failures are only logged, so the adapter keeps showing whatever data it
                        // had before.
                        Timber.e(e, "Can't load list of channels.");
                    }

                    @Override
                    public void onNext(ChannelsGroupsImContainer data) {
                        // Clearing first removes any filters already on the container before the
                        // new ones are applied: IS_MEMBER for channels and IS_OPEN for groups and
                        // IMs.
                        data.clearFilters();
                        data.setChannelsFilter(ChannelListFilter.IS_MEMBER);
                        data.setGroupFilter(ChannelListFilter.IS_OPEN);
                        data.setImFilter(ChannelListFilter.IS_OPEN);
                        // Relies on onCreateView having created the adapter before any result
                        // arrives.
                        adapter.setData(data, selectedMsgChannelId);
                    }
                }));
    }

    private void restartChannelListLoader() {
        // Dropping the cached observable makes initChannelListLoader call getData again, so each
        // restart loads fresh data.
        channelDataObservable = null;
        initChannelListLoader();
    }

}
