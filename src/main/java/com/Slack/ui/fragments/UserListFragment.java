/*
 * Shows users either for the whole team or for one channel or private group, depending on the
 * optional channelId argument. onCreate turns that id into a member-id set, which is null for the
 * whole team. A UserListLoader built with that set loads users from the PersistentStore, and
 * onLoadFinished hands them to a UserListAdapter bound to the list view. Tapping a user row
 * forwards the user to the host activity, which must implement UserListFragmentListener. Injected
 * fields must already be set when onCreate runs, because onCreate reads persistentStore for
 * channel lists.
 */
package com.Slack.ui.fragments;

import android.app.Activity;
import android.app.LoaderManager;
import android.content.Loader;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.Slack.R;
import com.Slack.model.MultipartyChannel;
import com.Slack.model.PersistedModelObj;
import com.Slack.model.User;
import com.Slack.persistence.PersistentStore;
import com.Slack.prefs.PrefsManager;
import com.Slack.ui.adapters.UserListAdapter;
import com.Slack.ui.adapters.rows.ModelObjRow;
import com.Slack.ui.loaders.UserListLoader;
import com.Slack.utils.ChannelUtils;
import com.google.common.base.Preconditions;
import com.google.common.base.Strings;

import java.util.Collection;
import java.util.HashSet;

import javax.inject.Inject;

/**
 * Fragment to show list of users in the current team.
 */
public class UserListFragment extends BaseFragment implements
        LoaderManager.LoaderCallbacks<Collection<PersistedModelObj<User>>> {

    @Inject PersistentStore persistentStore;
    @Inject PrefsManager prefsManager;

    private String channelId;
    private UserListAdapter adapter;

    private UserListFragmentListener listener;
    /**
     * Member ids that limit the list; null means every team user. The value is captured once when
     * the loader is created, so a later change does not reach an existing loader.
     */
    private HashSet<String> userListIds = null;

    @InjectView(R.id.team_directory_list) ListView listView;

    private static final String CHANNEL_ID = "channelId";


    /**
     * Create a new fragment instance to show all users on a team
     */
    public static UserListFragment newInstance() {
        return newInstance(null);
    }

    /**
     * Create a new fragment instance
     * @param channelId null for team-level list, or the ID of a channel/private_group for a list
     * of members of that channel/private_group
     */
    public static UserListFragment newInstance(@Nullable String channelId) {
        final UserListFragment fragment = new UserListFragment();
        final Bundle args = new Bundle();
        args.putString(CHANNEL_ID, channelId);
        fragment.setArguments(args);
        return fragment;
    }

    @Override public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Retaining the instance keeps channelId and userListIds across configuration changes,
        // since onCreate is not run again for a retained fragment.
        setRetainInstance(true);

        if (getArguments() != null) {
            channelId = getArguments().getString(CHANNEL_ID, null);
        }

        // If a channelId was not provided then we're dealing with team directory rather than a
        // channel-specific user list.
        if (!Strings.isNullOrEmpty(channelId)) {
            // channelId should be either a public Channel or PrivateGroup
            Preconditions.checkArgument(ChannelUtils.isChannelOrGroup(channelId),
                    "channelId must be for a channel or private group! channelId: " + channelId);
            // The check above throws IllegalArgumentException for any other id type, such as a DM,
            // so the stored messaging channel can be cast to MultipartyChannel here to read its
            // members.
            MultipartyChannel multipartyChannel = (MultipartyChannel)persistentStore.getMessagingChannel(channelId).getModelObj();
            userListIds = multipartyChannel.getMembers();
        } else {
            userListIds = null;
        }
    }

    @Override public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_user_list, container, false);
        ButterKnife.inject(this, rootView);

        // The adapter is rebuilt with each new view; loaded data reaches it only through
        // onLoadFinished.
        adapter = new UserListAdapter(getActivity(), prefsManager);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                // id 1 marks a user row
                if (id == 1L) {
                    final User user = (User)((ModelObjRow)adapter.getItem(position)).getModelObject();
                    // listener is the attached activity set in onAttach; the adapter supplies the
                    // view used for the profile-photo transition, which may be null.
                    listener.onShowProfile(user, adapter.getTransitionView(view, position));
                }
            }
        });
        return rootView;
    }

    @Override public void onResume() {
        super.onResume();
        initUserListLoader();
    }

    private void initUserListLoader() {
        // initLoader with id 0 reuses an existing loader with that id instead of creating a new
        // one, so running this on every resume does not restart loading; already loaded data is
        // delivered to onLoadFinished again.
        getLoaderManager().initLoader(0, null, this);
    }

    @Override
    public Loader<Collection<PersistedModelObj<User>>> onCreateLoader(int id, Bundle args) {
        // Called only when no loader with id 0 exists yet; the current userListIds decides whether
        // the loader filters by channel members.
        return new UserListLoader(getActivity(), persistentStore, userListIds);
    }

    @Override public void onLoadFinished(Loader<Collection<PersistedModelObj<User>>> loader, Collection<PersistedModelObj<User>> data) {
        adapter.setData(data);
    }

    @Override
    public void onLoaderReset(Loader<Collection<PersistedModelObj<User>>> loader) {
    }

    @Override public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            listener = (UserListFragmentListener)activity;
        } catch (ClassCastException e) {
            // Rethrown with the activity's name, so a host that lacks the interface fails on
            // attach with a clear message.
            throw new ClassCastException(activity.toString() + " must implement UserListFragmentListener");
        }
    }

    @Override public void onDetach() {
        super.onDetach();
        // Cleared so the detached fragment, which may be retained, holds no reference to the old
        // activity.
        listener = null;
    }

    //region INTERFACE
    public interface UserListFragmentListener {
        void onShowProfile(User user, @Nullable View photo);
    }
    //endregion INTERFACE
}
