/*
 * onAttach takes the host as the listener, onCreate reads the user id and decides whether the edit
 * menu appears, and onCreateView inflates the layout and fills it through showUser. Between
 * onResume and onPause the fragment listens on the bus and refills the same view when that user's
 * stored data, or all users' data, changes. showUser reads the user from PersistentStore each
 * time, and if the store has no such user it hands the case to the listener instead of drawing.
 */
package com.Slack.ui.fragments;

import android.app.Activity;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.Slack.R;
import com.Slack.model.PersistedModelObj;
import com.Slack.model.User;
import com.Slack.model.helpers.LoggedInUser;
import com.Slack.persistence.PersistentStore;
import com.Slack.persistence.bus.UsersDataChangedBusEvent;
import com.Slack.utils.UiUtils;
import com.google.common.base.Preconditions;
import com.google.common.base.Strings;
import com.squareup.otto.Bus;
import com.squareup.otto.Subscribe;

import javax.inject.Inject;

/**
 * Shows the profile of the user whose id comes in the "user" argument: avatar, name with presence,
 * real name, title, Skype and phone. The signed-in user gets an edit action. The host activity
 * must implement ProfileFragmentListener.
 */
public class ProfileFragment extends BaseFragment {

    /**
     * Key shared by newInstance and onCreate.
     */
    private static final String ARG_USER_ID = "user";
    /**
     * Menu.FIRST is the id that onOptionsItemSelected checks for.
     */
    private static final int MENU_EDIT = Menu.FIRST;

    @Inject PersistentStore persistentStore;
    @Inject LoggedInUser loggedInUser;
    @Inject Bus bus;

    private String userId;
    private ProfileFragmentListener listener;

    public interface ProfileFragmentListener {
        void onEditProfileClicked(String userId);

        void onNullUser();

        void tintMenuIcons(Menu menu);
    }

    public static ProfileFragment newInstance(String userId) {
        Bundle args = new Bundle();
        args.putString(ARG_USER_ID, userId);
        ProfileFragment fragment = new ProfileFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // A host without the interface fails at attach, with a message naming it, rather than at
        // the first listener call.
        try {
            listener = (ProfileFragmentListener) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString() + " must implement ProfileFragmentListener");
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Throws with this message when the fragment was built without arguments; a missing key
        // still gives a null userId, which hides the edit menu.
        userId = Preconditions.checkNotNull(getArguments(), "Arguments required, use newInstance()").getString(ARG_USER_ID);
        // Only your own profile can be edited.
        setHasOptionsMenu(userId != null && userId.equals(loggedInUser.getUserId()));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_profile, container, false);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // Matches the avatar that opened this screen, so it moves across as a shared element.
            view.findViewById(R.id.profile_thumbnail).setTransitionName(getString(R.string.transition_profile));
        }
        showUser(view);
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // The fragment is subscribed only while resumed, so only changes posted in that window
        // redraw the screen.
        bus.register(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        bus.unregister(this);
    }

    @Subscribe
    public void onUsersDataChanged(UsersDataChangedBusEvent event) {
        // The view must exist before it is redrawn; an event for "U2" while "U1" is shown is
        // ignored.
        if (getView() != null && (UsersDataChangedBusEvent.ALL_USERS.equals(event.getUserId()) || event.getUserId().equals(userId))) {
            showUser(getView());
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        menu.add(Menu.NONE, MENU_EDIT, Menu.NONE, R.string.edit_profile).setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM);
        // Tinting comes after the item is added so that the new edit icon is tinted too.
        listener.tintMenuIcons(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == MENU_EDIT) {
            listener.onEditProfileClicked(userId);
            return true;
        }
        // Any other item goes to the default handling.
        return super.onOptionsItemSelected(item);
    }

    private void showUser(View view) {
        PersistedModelObj<User> userPmo = persistentStore.getUser(userId);
        if (userPmo == null) {
            // No field is filled; what follows (for example closing the screen) is up to the host.
            listener.onNullUser();
            return;
        }
        User user = userPmo.getModelObj();
        UiUtils.setUserPic((ImageView) view.findViewById(R.id.profile_thumbnail), user, R.drawable.avatar_placeholder, true);
        TextView username = (TextView) view.findViewById(R.id.profile_username);
        UiUtils.setText(username, user.getName());
        // The stored colour has no leading '#'.
        if (!Strings.isNullOrEmpty(user.getColor())) {
            // parseColor needs the hash form, so a stored "4bbe2e" becomes "#4bbe2e".
            username.setTextColor(Color.parseColor("#" + user.getColor()));
        }
        // The presence dot goes at the right end; the zeros leave no drawable at left, top or
        // bottom.
        username.setCompoundDrawablesWithIntrinsicBounds(0, 0,
                user.isAway() ? R.drawable.status_dot_away : R.drawable.status_dot_available, 0);
        UiUtils.setTextAndVisibility((TextView) view.findViewById(R.id.profile_tz), user.getTzLabel());
        User.Profile profile = user.getProfile();
        // With no profile the four fields below keep whatever the layout or an earlier showUser
        // put there.
        if (profile != null) {
            UiUtils.setTextAndVisibility((TextView) view.findViewById(R.id.profile_realname), profile.getRealName());
            UiUtils.setTextAndVisibility((TextView) view.findViewById(R.id.profile_title), profile.getTitle());
            UiUtils.setTextAndVisibility((TextView) view.findViewById(R.id.profile_skype), profile.getSkype());
            UiUtils.setTextAndVisibility((TextView) view.findViewById(R.id.profile_call), profile.getPhone());
        }
    }
}
