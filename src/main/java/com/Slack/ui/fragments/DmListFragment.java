/*
 * Shows the direct-message rows in a pinned-section list headed by a jump-to bar, with a
 * connection status indicator above them. Rows come from DmListRowsDataProvider as an RxJava
 * observable, and each emitted list replaces the adapter data. restartDMsLoader drops the cached
 * observable and subscribes again; it runs on resume, on an Otto bus event for a new direct
 * message, and on a reconnect. The host activity must implement both listener interfaces: a row
 * tap is forwarded as a channel identifier, and a tap on the jump-to bar as the view plus its
 * transition name. Bus events arrive only between onResume and onPause.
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
import com.Slack.mgr.ConnectionManager;
import com.Slack.mgr.bus.ConnectionBusEvent;
import com.Slack.model.DM;
import com.Slack.model.PersistedMsgChannelObj;
import com.Slack.persistence.PersistentStore;
import com.Slack.persistence.bus.MsgChannelNewMessage;
import com.Slack.prefs.PrefsManager;
import com.Slack.prefs.bus.UserPrefChangedBusEvent;
import com.Slack.ui.BaseActivity;
import com.Slack.ui.HomeTabFragment;
import com.Slack.ui.adapters.DmListAdapter;
import com.Slack.ui.adapters.rows.Row;
import com.Slack.ui.adapters.rows.dmlist.DmListItemRow;
import com.Slack.ui.controls.ConnStatusIndicator;
import com.Slack.ui.loaders.DmListRowsDataProvider;
import com.Slack.ui.theming.SideBarTheme;
import com.Slack.utils.ChannelUtils;
import de.halfbit.pinnedsection.PinnedSectionListView;
import com.squareup.otto.Bus;
import com.squareup.otto.Subscribe;

import java.util.List;

import javax.inject.Inject;

import rx.Observable;
import rx.Observer;
import rx.schedulers.Schedulers;
import rx.subscriptions.SerialSubscription;

import timber.log.Timber;

public class DmListFragment extends BaseFragment implements HomeTabFragment {

    @InjectView(R.id.dm_list) PinnedSectionListView dmListView;
    @InjectView(R.id.dm_conn_status_indicator) ConnStatusIndicator connStatusIndicator;
    @InjectView(R.id.swipe_refresh_layout) SwipeRefreshLayout swipeRefreshLayout;
    @Inject SideBarTheme sideBarTheme;
    @Inject PrefsManager prefsManager;
    @Inject PersistentStore persistentStore;
    @Inject Bus bus;
    @Inject ConnectionManager connectionManager;
    @Inject DmListRowsDataProvider dmListRowsDataProvider;

    /**
     * Built lazily in initDMsLoader and set back to null by restartDMsLoader; cache() makes later
     * subscribers replay the same emissions instead of loading again.
     */
    private Observable<List<Row>> dmDataObservable;
    /**
     * Created once in onCreate; because the instance is retained, it outlives view re-creation and
     * keeps at most one load subscribed.
     */
    private SerialSubscription dmDataSubscription;

    private ChannelsPaneFragment.ChannelNavigationListener dmSelectedListener;
    private JumpToFragment.JumpToListener jumpToListener;

    private DmListAdapter adapter;

    private AdapterView.OnItemClickListener dmItemClickListener = new AdapterView.OnItemClickListener() {
        @Override public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // Header rows count toward position, and the jump-to header was added with null data,
            // so tapping it yields null here and the instanceof check skips it, as it does for any
            // row that is not an item.
            Row row = (Row) dmListView.getItemAtPosition(position);
            if (row instanceof DmListItemRow) {
                DmListItemRow itemRow = (DmListItemRow) row;
                String userId = itemRow.getUserId();
                PersistedMsgChannelObj<DM> dmObj = persistentStore.getDMByUserId(userId);
                // Prefers the id of an existing DM; when the store has no DM for this user, the
                // user id itself is passed, so a user never messaged is opened by user id.
                String dmId = (dmObj != null) ? dmObj.getModelObj().getId() : userId;
                dmSelectedListener.onChannelIdentifierSelected(dmId);
            }
        }
    };

    private View.OnClickListener jumpToClickListener = new View.OnClickListener() {
        @Override public void onClick(View v) {
            // The same name is set as the edit text's transition name, so the listener can match
            // the shared element.
            jumpToListener.jumpToClicked(v, VIEW_NAME_JUMP_TO_BAR);
        }
    };

    public static final String VIEW_NAME_JUMP_TO_BAR = "detail:dm_list:jump_to_bar";

    public static DmListFragment newInstance() {
        Bundle args = new Bundle();

        DmListFragment fragment = new DmListFragment();
        fragment.setArguments(args);

        return fragment;
    }

    @Override public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keeps this instance across configuration changes, so onCreate and its SerialSubscription
        // run once while onCreateView runs for each new view.
        setRetainInstance(true);
        dmDataSubscription = new SerialSubscription();
    }

    @Override @TargetApi(Build.VERSION_CODES.LOLLIPOP) public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_dm_list, container, false);
        ButterKnife.inject(this, rootView);

        // The list is passed as parent only for layout params; false leaves the bar unattached so
        // addHeaderView can add it.
        View jumpToBar = inflater.inflate(R.layout.jump_to_row, dmListView, false);
        View jumpToBarEditText = jumpToBar.findViewById(R.id.jump_to_edit_text);
        jumpToBarEditText.setOnClickListener(jumpToClickListener);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // setTransitionName exists only from API 21, hence the version check.
            jumpToBarEditText.setTransitionName(VIEW_NAME_JUMP_TO_BAR);
        }

        //postpone transition until this view is ready to be drawn
        ((BaseActivity) getActivity()).scheduleStartPostponedTransition(jumpToBarEditText);

        // The header is added before setAdapter, which older ListView versions require;
        // isSelectable false keeps it from acting as a clickable item.
        dmListView.addHeaderView(jumpToBar, null, false);
        adapter = new DmListAdapter();
        dmListView.setAdapter(adapter);
        dmListView.setOnItemClickListener(dmItemClickListener);
        dmListView.setShadowVisible(false);


        // The same high-contrast badge color is passed for both color arguments.
        connStatusIndicator.initWithCircularProgress(sideBarTheme.getHighContrastBadgeColor(), sideBarTheme.getHighContrastBadgeColor(), swipeRefreshLayout);
        connStatusIndicator.setActionTextClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The indicator's action text lets the user force a reconnect.
                connectionManager.connectNow();
            }
        });
        return rootView;
    }

    @Override public void onResume() {
        super.onResume();
        bus.register(this);
        // Bus events are not delivered while paused, so reloading here picks up anything missed.
        restartDMsLoader();
    }

    @Override public void onPause() {
        super.onPause();
        // Pairs with the register in onResume; Otto rejects unregistering an object that is not
        // registered.
        bus.unregister(this);
    }

    @Override public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            // Each cast fails fast with a message naming the activity if the activity lacks the
            // interface.
            dmSelectedListener = (ChannelsPaneFragment.ChannelNavigationListener) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString()
                    + " must implement OnDmSelectedListener");
        }
        try {
            jumpToListener = (JumpToFragment.JumpToListener) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString()
                    + " must implement JumpToListener");
        }
    }

    @Override public void onDetach() {
        super.onDetach();
        // Cleared so the fragment keeps no reference to the old activity after detach.
        dmSelectedListener = null;
        jumpToListener = null;
    }

    @Subscribe
    public void onMsgChannelNewMessage(MsgChannelNewMessage event) {
        // Only a new message in a channel classified as DIRECT_MESSAGE triggers a reload; other
        // channel types are ignored.
        ChannelUtils.MessagingChannelIdType channelType = ChannelUtils.getMessagingChannelType(event.getChannelId());
        if (channelType == ChannelUtils.MessagingChannelIdType.DIRECT_MESSAGE) {
            restartDMsLoader();
        }
    }

    @Subscribe
    public void onConnectionChangedEvent(ConnectionBusEvent event) {
        // The indicator follows every state change, but rows reload only on CONNECTED.
        connStatusIndicator.setConnState(event.getConnState());
        if (event.getConnState() == ConnectionManager.ConnState.CONNECTED) {
            restartDMsLoader();
        }
    }

    @Subscribe
    public void onPrefChanged(UserPrefChangedBusEvent event) {
        if (event.getChangedPrefKey().equals("time24")) {
            // Changing the time24 preference redraws the existing rows without reloading them;
            // other keys are ignored.
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Reuses the cached observable until restartDMsLoader drops it, on every resume and on each
     * event above that reloads the rows. Setting the SerialSubscription unsubscribes any earlier
     * load, so at most one is active.
     */
    private void initDMsLoader() {
        if (dmDataObservable == null) {
            dmDataObservable = dmListRowsDataProvider.getRows().cache();
        }
        dmDataSubscription.set(bind(dmDataObservable)
                .subscribeOn(Schedulers.io())
                .subscribe(new Observer<List<Row>>() {
                  @Override
                  public void onCompleted() {
                  }

                  @Override
                  public void onError(Throwable e) {
                      // Errors are only logged, and the adapter keeps whatever rows it already
                      // had.
                      Timber.e(e, "Can't retrieve DM list");
                  }

                  @Override
                  public void onNext(List<Row> rows) {
                      // Each emitted list replaces the adapter's rows as a whole.
                      adapter.setData(rows);
                  }
          }));
    }

    private void restartDMsLoader() {
        // Dropping the observable forces initDMsLoader to ask the provider for fresh rows instead
        // of replaying the cached ones.
        dmDataObservable = null;
        initDMsLoader();
    }

    @Override
    public void jumpToTop() {
        // Position 0 is the jump-to header, so this scrolls to the very top.
        dmListView.smoothScrollToPosition(0);
    }
}
