/*
 * Shows team users in a multi-select list and invites the chosen ones to a channel. The arguments
 * carry the user ids and the channel id, and onCreate reads them before it starts the loader whose
 * result fills the adapter. A long-press opens a contextual action mode. Its listener keeps a
 * selection count and title, and its invite action sends one request per selected user, reporting
 * success to the host activity. Checked positions are captured in onPause, saved with instance
 * state and re-applied once loaded data arrives.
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
import com.Slack.ui.adapters.InviteUsersAdapter;
import com.Slack.ui.loaders.UserListLoader;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;

import javax.inject.Inject;

public class InviteUsersFragment extends BaseFragment implements LoaderManager.LoaderCallbacks<Collection<PersistedModelObj<User>>> {
	
	private InviteUsersFragmentListener fragmentListener;
	private static final String USER_LIST = "userList";
	private static final String MULTIPARTYCHANNEL_ID ="multipartychannelId";
	private static final String LIST_CHECKED_ITEM_POSITIONS = "listCheckedItemPositions";
	/**
	 * Ids handed to UserListLoader; stays null when the fragment was created without arguments.
	 */
	private HashSet<String> userListIds = null;
	/**
	 * Adapter positions captured at the last onPause or restored from saved state; they are
	 * re-applied in onLoadFinished.
	 */
	private ArrayList<Integer> checkedItems = null;
	@Inject PersistentStore mPersistentStore;
	@InjectView(R.id.team_directory_list) ListView mListView;
	@Inject PrefsManager prefsManager;
	private InviteUsersAdapter mAdapter;
	@Inject MsgChannelApiActions msgChannelApiActions;
	private String multiPartyChannelId;
	/**
	 * Running count of checked rows, changed only by the action mode listener and reset to 0 when
	 * the mode ends; it drives the mode title.
	 */
	public int selectedItemsCount = 0;	


	public static InviteUsersFragment newInstance(HashSet<String> userListIds, String multiPartyChannelId){
		InviteUsersFragment fragment = new InviteUsersFragment();
		Bundle args = new Bundle();
		// The set is stored as a Serializable, which is why onCreate casts it back to HashSet.
		args.putSerializable(USER_LIST, userListIds);
		args.putString(MULTIPARTYCHANNEL_ID, multiPartyChannelId);
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	public void onSaveInstanceState(Bundle outState){
		super.onSaveInstanceState(outState);
		// Stores the positions captured in onPause, not the live list state.
		outState.putIntegerArrayList(LIST_CHECKED_ITEM_POSITIONS, checkedItems);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (getArguments()!=null){
			userListIds = (HashSet<String>) getArguments().getSerializable(USER_LIST);
			multiPartyChannelId = getArguments().getString(MULTIPARTYCHANNEL_ID);
		}	
		if (savedInstanceState != null){							
			checkedItems = savedInstanceState.getIntegerArrayList(LIST_CHECKED_ITEM_POSITIONS);
			// Seeds the count from the restored positions so the title agrees with them once they
			// are re-applied.
			selectedItemsCount = checkedItems.size();
		}

		// The adapter is built before the loader starts because onLoadFinished writes into it.
		mAdapter = new InviteUsersAdapter(getActivity(), prefsManager);
		initUserListLoader();
	}

	@Override
	public android.view.View onCreateView(android.view.LayoutInflater inflater, android.view.ViewGroup container, android.os.Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.fragment_user_list, container, false);
		ButterKnife.inject(this, rootView);
		LayoutInflater inflater2 = (LayoutInflater)getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View footer = inflater2.inflate(R.layout.listview_additional_info, null);
		TextView footerText = (TextView)footer.findViewById(R.id.text);
		footerText.setText(R.string.team_directory_footer);
		// The footer is added before setAdapter; ListView on older platforms rejects footers added
		// afterwards.
		mListView.addFooterView(footer);
		// Multiple modal choice makes a long-press open the action mode driven by the listener
		// field below.
		mListView.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE_MODAL);
		mListView.setAdapter(mAdapter); 
		mListView.setMultiChoiceModeListener(listener);
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				// A plain tap checks the row only when its adapter id is 1; other taps do nothing
				// here.
				if (id == 1){
					mListView.setItemChecked(position, true);
				}
			}
		});

		return rootView;
	};

	@Override
	public void onPause() {
		super.onPause();
		// Snapshot of the checked rows taken on every pause; this is what onSaveInstanceState
		// later stores.
		checkedItems = mAdapter.getCheckedItemPositions();  
	}

	private void initUserListLoader(){
		// Loader id 0 with no args; after a configuration change the existing loader is reused and
		// its last result delivered again.
		getLoaderManager().initLoader(0, null, this);
	}

	@Override
	public Loader<Collection<PersistedModelObj<User>>> onCreateLoader(int id,Bundle args) {
		// Depends on the ids read in onCreate, so the arguments must be parsed before initLoader
		// runs.
		return new UserListLoader(getActivity(), mPersistentStore, userListIds);

	}
	@Override
	public void onLoadFinished(Loader<Collection<PersistedModelObj<User>>> loader,Collection<PersistedModelObj<User>> data) {
		mAdapter.setData(data);
		// Selections are re-applied only after the data is set, since the positions refer to those
		// rows; a single notifyDataSetChanged redraws them all.
		if (checkedItems != null && checkedItems.size() > 0){
			for (Integer position: checkedItems){
				mAdapter.setSelected(position);
			}
			mAdapter.notifyDataSetChanged();
		}
	}

	@Override
	public void onLoaderReset(Loader<Collection<PersistedModelObj<User>>> loader) {
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		try {
			// The host activity must implement the listener; otherwise attaching fails with a
			// message naming the activity.
			fragmentListener = (InviteUsersFragmentListener) activity;
		} catch (ClassCastException e) {
			throw new ClassCastException(activity.toString()
					+ " must implement InviteUsersFragmentListener");
		}
	}
	@Override
	public void onDetach() {
		super.onDetach();
		// Cleared so that invite callbacks arriving after detach skip the listener.
		fragmentListener = null;
	}

	public interface InviteUsersFragmentListener {
		public void onSuccessfulInvite();
	}


	private AbsListView.MultiChoiceModeListener listener = new AbsListView.MultiChoiceModeListener() {

		@Override
		public void onItemCheckedStateChanged(ActionMode mode, int position, long id, boolean checked) {
			if (checked) {
				selectedItemsCount++;
			} else {
				selectedItemsCount--;
			}
			// Turns an adapter position into a child index: position 12 with first visible 10
			// gives child 2; an off-screen row makes getChildAt return null.
			View item = mListView.getChildAt(position - mListView.getFirstVisiblePosition());
			mAdapter.showSelectedAnimation(item, position, checked);
			updateSelectedText(mode);
		}

		@Override
		public boolean onActionItemClicked(final ActionMode mode, MenuItem item) {
			boolean result = true;
			switch (item.getItemId()) {
			case R.id.action_invite: {
				// Sends one invite request per selected user, each with its own callback; every
				// successful reply finishes the mode and notifies the host, and every failure
				// shows the server message if the fragment is still added.
				ArrayList<String> selectedUserIds = mAdapter.getSelectedUserIds();
				for (String userId:selectedUserIds){
					msgChannelApiActions.invite(multiPartyChannelId, userId, new ApiActionsCallback(){
						@Override
						public void onCompleted(boolean isSuccessful, String errorMsg) {
							if (isSuccessful){
								mode.finish(); //when done inviting finish the mode
								if (fragmentListener!=null){
									fragmentListener.onSuccessfulInvite();
								}
							} else if (isAdded()) {
								Toast.makeText(getActivity(), getString(R.string.unable_to_invite, errorMsg), Toast.LENGTH_SHORT).show();
							}
						}						
					});
				}
				// The click is reported as handled at once; results arrive later through the
				// callbacks.
				return result;
			}
			default:
				// Unknown menu items are reported as unhandled so other handlers may take them.
				result = false;
			}
			return result;
		}

		@Override
		public void onDestroyActionMode(ActionMode action) {
			// Ending the mode drops every selection, so the count restarts at zero.
			selectedItemsCount = 0;
			int first = mListView.getFirstVisiblePosition();
			int last = mListView.getLastVisiblePosition();
			
			// Visible rows have their selected look reset through their views; rows off screen
			// have no view, so their selection is cleared in the adapter by position.
			for (int i = first; i <= last && i < mAdapter.getCount(); i++) {
				View view = mListView.getChildAt(i - first);
                mAdapter.showSelectedAnimation(view, i, false);//set checked false to reset the select view
			}
			mAdapter.clearSelections(0, first);  // clear selection for views out of screen
			mAdapter.clearSelections(last + 1);
		}

		@Override
		public boolean onCreateActionMode(ActionMode action, Menu menu) {
			MenuInflater inflater = action.getMenuInflater();
			inflater.inflate(R.menu.invite_members, menu);
			return true;
		}

		@Override
		public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
			updateSelectedText(mode);
			// Returning false tells the framework the menu itself did not change; only the title
			// is refreshed.
			return false;
		}

		private void updateSelectedText(ActionMode mode) {
			// With zero selected the previous title is kept; 1 picks the singular string, and 3
			// picks the plural formatted with 3.
			if (selectedItemsCount != 0){
				mode.setTitle(getString(selectedItemsCount == 1 ? R.string.selected_member
						: R.string.selected_members,selectedItemsCount));
				
			}
		}

	};

}
