/*
 * Shows one user's profile for editing and saves the edited fields through UserApiActions.
 * newInstance stores the user id in the arguments, and onCreate loads that user from
 * PersistentStore. onCreateView fills the views from the loaded user, and the save menu action
 * sends the five text fields back and reports the outcome to the host activity. The host must
 * implement EditProfileFragmentListener, which also tints the menu icons and receives onNullUser
 * when the store has no such user.
 */
package com.Slack.ui.fragments;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.Slack.R;
import com.Slack.api.ApiActionsCallback;
import com.Slack.api.wrappers.UserApiActions;
import com.Slack.model.PersistedModelObj;
import com.Slack.model.User;
import com.Slack.persistence.PersistentStore;
import com.Slack.utils.UiUtils;
import com.google.common.base.Preconditions;
import com.google.common.base.Strings;

import javax.inject.Inject;

public class EditProfileFragment extends BaseFragment {

    @InjectView(R.id.profile_thumbnail) ImageView thumbnail;
    @InjectView(R.id.profile_username) TextView username;
    @InjectView(R.id.profile_firstname) EditText firstName;
    @InjectView(R.id.profile_lastname) EditText lastName;
    @InjectView(R.id.profile_title) EditText title;
    @InjectView(R.id.profile_skype) EditText skypeAction;
    @InjectView(R.id.profile_call) EditText callAction;

    /**
     * Drawable ids for the status dot beside the username, chosen by user.isAway().
     */
    private final int STATUS_DOT_AWAY = R.drawable.status_dot_away;
    private final int STATUS_DOT_AVAILABLE = R.drawable.status_dot_available;

    private User user;
    private User.Profile profile;

    @Inject UserApiActions userApiActions;
    @Inject PersistentStore persistentStore;
    private EditProfileFragmentListener listener;

    /**
     * Implemented by the host activity; onAttach enforces this before any callback is used.
     */
    public static interface EditProfileFragmentListener {
        public void onSaveProfileChanges(String userId, boolean success, String errorMessage);
        public void onNullUser();
        void tintMenuIcons(Menu menu);
    }

    public static EditProfileFragment newInstance(String userId) {
        EditProfileFragment fragment = new EditProfileFragment();
        Bundle bundle = new Bundle();
        // Read back under the same "user" key in onCreate.
        bundle.putString("user", userId);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getActivity().setTitle(R.string.edit_profile);
        setHasOptionsMenu(true);

        // Throws NullPointerException with this message when the fragment was built without
        // arguments, for example by the plain constructor instead of newInstance.
        final Bundle args = Preconditions.checkNotNull(getArguments(), "Arguments required, use newInstance()");
        String userId = args.getString("user");

        // persistentStore must already be injected here, and listener must already be set by
        // onAttach, which runs before onCreate.
        PersistedModelObj<User> userPmo = persistentStore.getUser(userId);
        if (userPmo == null) {
            // user and profile stay null on this path, and onCreateView checks for that before
            // reading them.
            listener.onNullUser();
        } else {
            user = userPmo.getModelObj();
            profile = user.getProfile();
        }
    }

    @Override public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_edit_profile, container, false);
        ButterKnife.inject(this, view);

        // With no user, the views are returned empty and are not filled from any data.
        if (user == null) {
            return view;
        }
        UiUtils.setUserPic(thumbnail, user, R.drawable.avatar_placeholder, true);
        UiUtils.setText(username, user.getName());
        if (!Strings.isNullOrEmpty(user.getColor())) {
            // The stored color is expected without the leading hash, so 3aa3e3 becomes #3aa3e3;
            // Color.parseColor throws IllegalArgumentException on a malformed value.
            username.setTextColor(Color.parseColor("#"+user.getColor()));
        }
        // The zeros leave the left, top and bottom slots empty, so only the status dot is drawn,
        // to the right of the name.
        username.setCompoundDrawablesWithIntrinsicBounds(0, 0, user.isAway() ? STATUS_DOT_AWAY : STATUS_DOT_AVAILABLE , 0);
        UiUtils.setText(firstName, profile.getFirstName());
        UiUtils.setText(lastName, profile.getLastName());
        UiUtils.setText(title, profile.getTitle());
        UiUtils.setText(skypeAction, profile.getSkype());
        UiUtils.setText(callAction, profile.getPhone());
        return view;
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.edit_profile_menu, menu);
        // Tinting happens after inflation so the listener sees the inflated items.
        listener.tintMenuIcons(menu);
    }

    @Override public boolean onOptionsItemSelected(MenuItem item) {
        final boolean handled;

        switch (item.getItemId()) {
            case R.id.action_save_changes:
                // The keyboard is closed first, using the first-name field's window token.
                UiUtils.closeKeyboard(getActivity(), firstName.getWindowToken());
                // Sends the current text of all five fields with the user's id; the callback
                // passes the success flag and error straight to the listener.
                userApiActions.updateProfile(firstName.getText().toString(), lastName.getText().toString(),
                                             title.getText().toString(), skypeAction.getText().toString(),
                                             callAction.getText().toString(), user.getId(), new ApiActionsCallback() {
                    @Override
                    public void onCompleted(boolean isSuccessful, String error) {
                        listener.onSaveProfileChanges(user.getId(), isSuccessful, error);
                    }
                });
                handled = true;
                break;

            default:
                // Items not handled here return false so other handlers can process them.
                handled = false;
                break;
        }

        return handled;
    }

    @Override public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            listener = (EditProfileFragmentListener) activity;
        } catch (ClassCastException e) {
            // Fails at attach time with a message naming the activity, instead of later at the
            // first callback.
            throw new ClassCastException(activity.toString() + " must implement EditProfileFragmentListener");
        }
    }
}
