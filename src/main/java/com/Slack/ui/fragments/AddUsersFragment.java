/*
 * Lets the user pick team members from a list and invite them to a multiparty channel. newInstance
 * stores the user ID set and channel ID as arguments. onCreate reads them back, restores checked
 * positions and starts an asynchronous loader, and onLoadFinished hands the loaded users and any
 * restored selections to the adapter. Selection runs through a modal multi-choice ActionMode whose
 * listener keeps selectedItemsCount in step with each check change and updates the title. The add
 * action sends one invite per selected user ID and reports success to the hosting activity, which
 * must implement AddUsersFragmentListener.
 */
package com.Slack.ui.fragments;

import android.app.Activity;
import android.app.LoaderManager;
import android.content.Context;
import android.content.Loader;
import android.os.Bundle;
import android.view.ActionMode;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.Slack.R;
import com.Slack.api.ApiActionsCallback;
import com.Slack.api.wrappers.MsgChannelApiActions;
import com.Slack.model.PersistedModelObj;
import com.Slack.model.User;
import com.Slack.persistence.PersistentStore;
import com.Slack.prefs.PrefsManager;
import com.Slack.ui.adapters.AddUsersAdapter;
import com.Slack.ui.loaders.UserListLoader;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;

import javax.inject.Inject;

public class AddUsersFragment extends BaseFragment implements LoaderManager.LoaderCallbacks<Collection<PersistedModelObj<User>>> {
    /**
     * Bundle key under which checked row positions survive a saved-state cycle.
     */
    private static final String LIST_CHECKED_ITEM_POSITIONS = "listCheckedItemPositions";

    /**
     * Argument keys that newInstance writes and onCreate reads back.
     */
    private static final String USER_LIST = "userList";
    private static final String MULTIPARTYCHANNEL_ID = "multipartychannelId";

    /**
     * User IDs passed to UserListLoader; this stays null when the fragment has no arguments.
     */
    private HashSet<String> userListIds = null;
    /**
     * Checked row positions, taken from the adapter in onPause and restored from saved state in
     * onCreate; null until one of those happens.
     */
    private ArrayList<Integer> checkedItems = null;
    /**
     * Number of rows checked in the action mode; it rises and falls with onItemCheckedStateChanged
     * and is reset to zero when the mode ends.
     */
    public int selectedItemsCount = 0;

    @Inject PersistentStore mPersistentStore;
    @Inject MsgChannelApiActions msgChannelApiActions;
    @Inject PrefsManager prefsManager;

    @InjectView(R.id.team_directory_list) ListView mListView;

    private AddUsersAdapter mAdapter;

    private String multiPartyChannelId;

    private AddUsersFragmentListener fragmentListener;

    /**
     * The values go into the argument bundle so they are reapplied if the system recreates the
     * fragment through the empty constructor.
     */
    public static AddUsersFragment newInstance(HashSet<String> userListIds, String multiPartyChannelId) {
        AddUsersFragment fragment = new AddUsersFragment();
        Bundle args = new Bundle();
        args.putSerializable(USER_LIST, userListIds);
        args.putString(MULTIPARTYCHANNEL_ID, multiPartyChannelId);
        fragment.setArguments(args);
        return fragment;
    }

    public AddUsersFragment() {}

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Writes whatever checkedItems holds at this moment; onPause refreshes that list from the
        // adapter.
        outState.putIntegerArrayList(LIST_CHECKED_ITEM_POSITIONS, checkedItems);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            // The set was stored with putSerializable, so it comes back the same way and is cast
            // back to HashSet.
            userListIds = (HashSet<String>) getArguments().getSerializable(USER_LIST);
            multiPartyChannelId = getArguments().getString(MULTIPARTYCHANNEL_ID);
        }
        if (savedInstanceState != null) {
            checkedItems = savedInstanceState.getIntegerArrayList(LIST_CHECKED_ITEM_POSITIONS);
            // Seeds the counter from the restored positions so the action mode title matches; for
            // example, three saved positions give a count of 3.
            selectedItemsCount = checkedItems != null ? checkedItems.size() : 0;
        }
        // The adapter is created before the loader starts, so onLoadFinished always has an adapter
        // to fill.
        mAdapter = new AddUsersAdapter(getActivity(), prefsManager);
        //Load the user list with the existing userlistIds already provided.
        initUserListLoader();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_user_list, container, false);
        ButterKnife.inject(this, rootView);

        LayoutInflater layoutInflater = (LayoutInflater) getActivity()
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View header = layoutInflater.inflate(R.layout.listview_additional_info, null);
        TextView text = (TextView) header.findViewById(R.id.text);
        text.setText(R.string.team_directory_footer);
        // The inflated info view, which shows the team directory footer text, is attached below
        // the rows.
        mListView.addFooterView(header);

        // Modal multiple choice makes a long-press start the ActionMode that listener serves.
        mListView.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE_MODAL);
        mListView.setAdapter(mAdapter);
        mListView.setMultiChoiceModeListener(listener);
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // A plain tap checks a row only when its adapter item ID is 1; taps on any other
                // row are ignored.
                if (id == 1) {
                    mListView.setItemChecked(position, true);
                }
            }
        });

        return rootView;
    }

    @Override
    public void onPause() {
        // Positions come from the adapter rather than the ListView, and this is the list that
        // onSaveInstanceState writes out.
        super.onPause();
        //for saving the checked items positions
        checkedItems = mAdapter.getCheckedItemPositions();
    }

    //Initiates the loader to retrieve the user list.  Caution: this is asynchronous.  The rest of initializing should occur in onLoadFinished
    private void initUserListLoader() {
        // Uses loader ID 0 with no args; initLoader reuses an existing loader with that ID, so a
        // configuration change delivers the earlier result again instead of reloading.
        getLoaderManager().initLoader(0, null, this);
    }

    @Override
    public Loader<Collection<PersistedModelObj<User>>> onCreateLoader(int id, Bundle args) {
        // The loader is built from mPersistentStore and the userListIds read from the arguments.
        return new UserListLoader(getActivity(), mPersistentStore, userListIds);
    }

    @Override
    public void onLoadFinished(Loader<Collection<PersistedModelObj<User>>> loader, Collection<PersistedModelObj<User>> data) {
        //passes the data to the adapter retrieved from the PersistentStore
        mAdapter.setData(data);
        // Restored positions are applied only after the data arrives, because each one indexes
        // into the loaded rows; with no saved positions the adapter is left as set.
        if (checkedItems != null && checkedItems.size() > 0) {
            for (Integer checkedItem : checkedItems) {
                mAdapter.setSelected(checkedItem);
            }
            // Refreshes once after all positions are marked, rather than once per position.
            mAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Nothing is released when the loader resets, so the adapter keeps its last data.
     */
    @Override
    public void onLoaderReset(Loader<Collection<PersistedModelObj<User>>> loader) {
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            // The host activity must implement the listener; otherwise attaching fails with a
            // ClassCastException that names the activity.
            fragmentListener = (AddUsersFragmentListener) activity;
        }
        catch (ClassCastException e) {
            throw new ClassCastException(activity.toString() + " must implement AddUsersFragmentListener");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Cleared so that invite callbacks arriving after detach skip the notification instead of
        // reaching the old activity.
        fragmentListener = null;
    }

    /**
     * Drives the contextual action bar for multiple selection and keeps selectedItemsCount and the
     * row visuals in step with each check change.
     */
    private AbsListView.MultiChoiceModeListener listener = new AbsListView.MultiChoiceModeListener() {

        @Override
        public void onItemCheckedStateChanged(final ActionMode mode, final int position,
                                              final long id, final boolean checked) {
            if (checked) {
                selectedItemsCount++;
            }
            else {
                selectedItemsCount--;
            }

            // getChildAt takes an index among the visible children, so the adapter position is
            // offset by the first visible position; for example, position 12 with row 10 first on
            // screen gives child 2.
            View v = mListView.getChildAt(position - mListView.getFirstVisiblePosition());
            mAdapter.showSelectedAnimation(v, position, checked);

            updateSelectedText(mode);
        }

        @Override
        public boolean onCreateActionMode(ActionMode mode, Menu menu) {
            MenuInflater inflater = mode.getMenuInflater();
            inflater.inflate(R.menu.add_members, menu);
            return true;
        }

        @Override
        public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
            updateSelectedText(mode);
            // Returns false because only the title changes here and the menu itself stays the
            // same.
            return false;
        }

        @Override
        public void onDestroyActionMode(final ActionMode mode) {
            // We reset all the selected items colors to the default.
            selectedItemsCount = 0;
            // Restore all the existing selected entries visually
            int start = mListView.getFirstVisiblePosition();
            int end = mListView.getLastVisiblePosition();
            // Turns off the selection visuals of on-screen rows one at a time, using the same
            // position-to-child offset as onItemCheckedStateChanged.
            for (int i = start; i <= end && i < mAdapter.getCount(); i++) {
                View v = mListView.getChildAt(i - start);
                mAdapter.showSelectedAnimation(v, i, false);
            }
            // Clear the selections outside the visible range
            mAdapter.clearSelections(0, start);
            mAdapter.clearSelections(end + 1);
        }

        @Override
        public boolean onActionItemClicked(final ActionMode mode, MenuItem item) {
            boolean result = false;
            switch (item.getItemId()) {
                case R.id.action_add:
                    // Each selected user gets a separate invite call, so some invites may succeed
                    // while others fail.
                    ArrayList<String> selectedUserIds = mAdapter
                            .getSelectedUserIds();
                    for (final String userId : selectedUserIds) {
                        msgChannelApiActions.invite(multiPartyChannelId, userId, new ApiActionsCallback() {
                            @Override
                            public void onCompleted(boolean isSuccessful, String error) {
                                if (isSuccessful) {
                                    // Every successful invite finishes the action mode and tells
                                    // the host activity about the add.
                                    mode.finish();
                                    if (fragmentListener != null) {
                                        fragmentListener.onSuccessfulAdd();
                                    }
                                } else {
                                    // The toast needs the fragment attached, because getString and
                                    // getActivity depend on the host; a failure reported after
                                    // detach shows nothing.
                                    if (isAdded()) {
                                        Toast.makeText(getActivity(), getString(R.string.unable_to_add, error), Toast.LENGTH_SHORT).show();
                                    }
                                }
                            }
                        });
                    }
                    // The add click counts as handled at once, before any invite completes; other
                    // menu items return false.
                    result = true;
                    break;
                default:
                    break;
            }
            return result;
        }

        private void updateSelectedText(ActionMode mode) {
            // At zero the title is left as it was; otherwise a count of 1 picks the singular
            // string and any other count the plural one, each formatted with the count.
            if (selectedItemsCount != 0) {
                mode.setTitle(getString(selectedItemsCount == 1 ? R.string.selected_member : R.string.selected_members,
                        selectedItemsCount));
            }
        }
    };

    /**
     * Implemented by the host activity, as onAttach enforces.
     */
    public interface AddUsersFragmentListener {
        public void onSuccessfulAdd();
    }
}
