/*
 * Displays one team member in the user list and tracks whether the row is selected. getView binds
 * the picture (or a right-arrow image when selected), the name with a presence dot, and a line
 * built from the real name and title. showSelectedAnimation flips the thumbnail to the new image
 * and commits the selection flag only when the flip ends. setSelection changes the flag directly,
 * and the change shows on the next bind.
 */
package com.Slack.ui.adapters.rows.userlist;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.Slack.R;
import com.Slack.model.User;
import com.Slack.prefs.PrefsManager;
import com.Slack.ui.adapters.rows.ModelObjRow;
import com.Slack.ui.controls.FlipImageAnimation;
import com.Slack.utils.UiUtils;
import com.google.common.base.Strings;

public class UserListItemRow extends ModelObjRow<User> {
    private final String STATUS_AWAY = "away";
    private final int STATUS_DOT_AWAY = R.drawable.status_dot_away;
    private final int STATUS_DOT_AVAILABLE = R.drawable.status_dot_available;
    private final int THUMBNAIL_PLACEHOLDER = R.drawable.ic_person;

    private final int mLayout;
    /**
     * Selection state read by setThumbnailImage on each bind. It lives on the row rather than the
     * view, so it survives view recycling.
     */
    private boolean isChecked = false;
    private PrefsManager prefsManager;

    public UserListItemRow(Context context, int viewType, User teamMember, PrefsManager prefsManager) {
        super(context, viewType, teamMember);
        mLayout = R.layout.user_list_row;
        this.prefsManager = prefsManager;
    }

    @Override
    public View getView(View convertView, ViewGroup parent) {
        final ViewHolder holder;

        if (convertView != null) {
            holder = (ViewHolder) convertView.getTag();
        } else {
            convertView = getLayoutInflater().inflate(mLayout, parent, false);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        }

        User teamMember = getModelObject();

        // set user pic
        setThumbnailImage(holder.thumbnail, isChecked);

        // set name of contact
        UiUtils.setTextAndVisibility(holder.username, teamMember.getName());

        // set user status dot
        holder.username.setCompoundDrawablesWithIntrinsicBounds(
            0, 0, teamMember.getPresence().equalsIgnoreCase(STATUS_AWAY)
                ? STATUS_DOT_AWAY : STATUS_DOT_AVAILABLE, 0);

        // set real name and title
        UiUtils.setTextAndVisibility(holder.userInfo, getUserInfo(teamMember.getProfile()));

        return convertView;
    }

    @Override
    public String getTs() {
        return null;
    }

    /**
     * Joins real name and title. Real name R with title T gives "R, T"; if only one is non-empty,
     * that one is returned alone; if neither is set, or there is no profile, the result is null.
     */
    private String getUserInfo(User.Profile profile) {
        String finalTxt = null;

        if (profile != null && (!Strings.isNullOrEmpty(profile.getRealName()) ||
                !Strings.isNullOrEmpty(profile.getTitle()))) {

            if (!Strings.isNullOrEmpty(profile.getRealName()) && Strings.isNullOrEmpty(profile.getTitle())) {
                finalTxt = profile.getRealName();
            } else if (Strings.isNullOrEmpty(profile.getRealName()) && !Strings.isNullOrEmpty(profile.getTitle())) {
                finalTxt = profile.getTitle();
            } else {
                finalTxt = String.format("%s, %s", profile.getRealName(), profile.getTitle());
            }
        }

        return finalTxt;
    }

    private void setThumbnailImage(ImageView imageView, boolean checked) {
        if (checked) {
            imageView.setImageResource(R.drawable.circle_arrow_right);
        } else {
            UiUtils.setUserPic(imageView, getModelObject(), THUMBNAIL_PLACEHOLDER, true);
        }
    }

    public void showSelectedAnimation(View view, int position, final boolean checked) {
        // Does nothing when the requested state already matches, so a repeated call does not
        // replay the flip.
        if (isChecked != checked) {
            final ViewHolder holder = (ViewHolder) view.getTag();

            new FlipImageAnimation(holder.thumbnail, getFlipDirection(checked),
                    new FlipImageAnimation.FlipImageAnimationListener() {
                @Override
                public void setNewImage(ImageView imageView) {
                    setThumbnailImage(imageView, checked);
                }

                @Override
                public void onAnimationEnd() {
                    // Until the flip ends, isChecked keeps the old value, so a second call made
                    // before then sees the old state and can start another flip.
                    isChecked = checked;
                }
            }).startAnimation();
        }
    }

    /**
     * Selecting flips left; deselecting flips right.
     */
    private FlipImageAnimation.FlipDirection getFlipDirection(boolean checked) {
        return checked ? FlipImageAnimation.FlipDirection.FLIP_LEFT : FlipImageAnimation.FlipDirection.FLIP_RIGHT;
    }

    public void setSelection(boolean checked) {
        isChecked = checked;
    }

    public boolean getSelection() {
        return isChecked;
    }

    public String getUserId() {
        return getModelObject().getId();
    }

    /**
     * The view must be one created by getView, so that its tag holds the ViewHolder.
     */
    public View getTransitionView(View view) {
        final ViewHolder holder = (ViewHolder) view.getTag();
        return holder.thumbnail;
    }

    static class ViewHolder {
        @InjectView(R.id.thumbnail) ImageView thumbnail;
        @InjectView(R.id.username) TextView username;
        @InjectView(R.id.user_info) TextView userInfo;

        private ViewHolder(View view) {
            ButterKnife.inject(this, view);
        }
    }
}
