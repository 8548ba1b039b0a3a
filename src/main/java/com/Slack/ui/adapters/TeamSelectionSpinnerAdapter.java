/*
 * Backs the team-picker spinner: one row per signed-in account, plus an "add team" row at the end
 * when showAddTeam is set. The account list is read from AccountManager once, in the constructor,
 * and fixes the order of positions. Rows are looked up again by user id when they are bound, so
 * newer account data shows. getView draws the closed spinner with just the team name.
 * getDropDownView also draws the team avatar and a mentions badge, taken from a map keyed by user
 * id and tinted with the side-bar theme. setBadgeCounts, applyTheme and promoteAccountAtPosition
 * change this state and then call notifyDataSetChanged to redraw.
 */
package com.Slack.ui.adapters;

import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.Slack.R;
import com.Slack.api.response.UsersCounts;
import com.Slack.persistence.Account;
import com.Slack.persistence.AccountManager;
import com.Slack.ui.theming.SideBarTheme;
import com.Slack.ui.widgets.SpinnerNavModule;
import com.Slack.utils.ColorUtils;
import com.Slack.utils.UiUtils;
import com.google.common.base.MoreObjects;
import com.google.common.base.Preconditions;

import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class TeamSelectionSpinnerAdapter extends BaseAdapter implements SpinnerNavModule.NavModuleSpinnerAdapter {
    /**
     * Corner radius passed to the rounded-image transform for team avatars in the drop-down.
     */
    public static final int TEAM_THUMBNAIL_CORNER_RADIUS = 3;
    /**
     * Position i of the adapter is accounts.get(i); promoteAccountAtPosition sorts this list in
     * place, which changes every position.
     */
    private List<Account> accounts;
    private boolean showAddTeam;
    /**
     * Mention counts keyed by account user id; never null, because the constructor and
     * setBadgeCounts replace null with an empty map.
     */
    private Map<String, UsersCounts.TotalCounts> userIdToBadgeCountMap;
    private SideBarTheme sideBarTheme;
    private AccountManager accountManager;

    public TeamSelectionSpinnerAdapter(AccountManager accountManager, SideBarTheme sideBarTheme, boolean showAddTeam, Map<String, UsersCounts.TotalCounts> userIdToBadgeCountMap) {
        // The theme is required up front because getDropDownView reads its badge colour on every
        // bind.
        Preconditions.checkNotNull(sideBarTheme);

        // Fetch all accounts and save them in a local list.
        accounts = accountManager.getAllAccounts();
        this.accountManager = accountManager;
        this.showAddTeam = showAddTeam;
        this.userIdToBadgeCountMap = (userIdToBadgeCountMap == null) ? new HashMap<String, UsersCounts.TotalCounts>() : userIdToBadgeCountMap;
        this.sideBarTheme = sideBarTheme;
    }

    public void setBadgeCounts(Map<String, UsersCounts.TotalCounts> userIdToBadgeCountMap) {
        // As in the constructor, a null map becomes an empty one so getDropDownView can look up
        // badge counts without a null check.
        this.userIdToBadgeCountMap = (userIdToBadgeCountMap == null) ? new HashMap<String, UsersCounts.TotalCounts>() : userIdToBadgeCountMap;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // Example: two accounts with showAddTeam gives 3 rows; positions 0 and 1 are accounts and
        // 2 is the add-team row.
        return showAddTeam ? accounts.size() + 1 : accounts.size();
    }

    @Override
    public Account getItem(int position) {
        // Position accounts.size() is the "add team" entry and yields null; callers treat null as
        // that entry.
        // Read afresh, so the team data rtm.start stores after this adapter is made shows; an
        // account removed meanwhile stays as it was held.
        return position == accounts.size() ? null : MoreObjects.firstNonNull(
                accountManager.getAccountWithUserId(accounts.get(position).getUserId()), accounts.get(position));
    }

    @Override
    public long getItemId(int i) {
        // The id comes from the team id rather than the position, so it follows an account when
        // promoteAccountAtPosition reorders the list. The add-team row, and an account with no
        // team id, both get 0.
        return i < accounts.size() ? accounts.get(i).getTeamId() == null ? 0 : accounts.get(i).getTeamId().hashCode() : 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Inflate only when there is no recycled view; a reused view has its text reset below.
        if (convertView == null) {
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.team_selection_spinner_selected_item, parent, false);
        }

        // A null item is the add-team row, so it gets the add_team label instead of a team name.
        final Account account = getItem(position);
        TextView teamName = (TextView) convertView.findViewById(R.id.team_name);
        if (account != null) {
            teamName.setText(account.getTeamName());
        } else {
            teamName.setText(R.string.add_team);
        }
        return convertView;
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        // The badge tint is applied on every bind, so recycled views pick up the current theme
        // colour.
        if (convertView == null) {
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.team_selection_spinner_item, parent, false);
        }

        TextView badge = (TextView) convertView.findViewById(R.id.badge);
        // The theme's high-contrast badge colour forced to full opacity, then used to tint the
        // badge's background drawable.
        int mentionsBadgeBgColor = ColorUtils.getColorWithAlpha(sideBarTheme.getHighContrastBadgeColor(), SideBarTheme.OPACITY_FULL);
        Drawable background = badge.getBackground();
        UiUtils.tintDrawable(background, mentionsBadgeBgColor);

        ImageView teamIcon = (ImageView) convertView.findViewById(R.id.team_avatar);
        TextView teamName = (TextView) convertView.findViewById(R.id.team_name);

        final Account account = getItem(position);
        if (account != null) {
            if (account.getTeamIcon() != null) {
                // The dimension is converted to pixels and truncated to an int; it is used for
                // both width and height, so the avatar is square.
                int teamAvatarSize = (int) parent.getContext().getResources().getDimension(R.dimen.team_avatar_size);
                // ic_team_default is passed as the placeholder used by the image call.
                UiUtils.setImageWithResizeAndRoundedTransform(teamIcon, account.getTeamIcon().getLargestAvailable(), TEAM_THUMBNAIL_CORNER_RADIUS, teamAvatarSize, teamAvatarSize, R.drawable.ic_team_default);
            } else {
                teamIcon.setImageResource(R.drawable.ic_team_default);
            }

            teamName.setText(account.getTeamName());

            UsersCounts.TotalCounts total = userIdToBadgeCountMap.get(account.getUserId());
            // The badge shows only when the map has an entry with a nonzero mention count.
            // Otherwise it is hidden, so a recycled view never keeps the last count it showed.
            if (total != null && total.getMentions() != 0) {
                badge.setVisibility(View.VISIBLE);
                badge.setText(String.valueOf(total.getMentions()));
            } else {
                badge.setVisibility(View.GONE);
            }

        } else {
            // The add-team row swaps the icon as well and always hides the badge.
            teamName.setText(R.string.add_team);
            teamIcon.setImageResource(R.drawable.ic_add_team);
            badge.setVisibility(View.GONE);
        }
        return convertView;
    }

    /**
     * Moves the account at position to the front and orders the rest by team name. Example: [Bo,
     * Al, Cy] with position 2 becomes [Cy, Al, Bo]. position must index an account, not the
     * add-team row. With one account or none, nothing changes and no redraw happens.
     */
    public void promoteAccountAtPosition(int position) {
        if (accounts.size() > 1) {
            final Account selectedAccount = accounts.get(position);
            Collections.sort(accounts, new Comparator<Account>() {
                @Override
                public int compare(Account lhs, Account rhs) {
                    // The selected account is matched by user id, so it sorts ahead of every other
                    // account whichever side of the comparison it is on.
                    if (lhs.getUserId().equals(selectedAccount.getUserId())) {
                        return -1;
                    } else if (rhs.getUserId().equals(selectedAccount.getUserId())) {
                        return 1;
                    } else {
                        // If either team name is null, the pair counts as equal, so those accounts
                        // keep no defined order among the rest.
                        if (lhs.getTeamName() != null
                                && rhs.getTeamName() != null){
                            return lhs.getTeamName().compareTo(rhs.getTeamName());
                        } else {
                            return 0;
                        }
                    }
                }
            });
            notifyDataSetChanged();
        }
    }

    /**
     * Matches by user id through getItem and returns the first position that matches. An account
     * that is not found returns 0, the same as the first account. account must be non-null.
     */
    public int getPositionForAccount(Account account) {
        for (int i = 0; i < accounts.size(); ++i) {
            if (account.getUserId().equals(getItem(i).getUserId())) {
                return i;
            }
        }
        return 0;
    }

    public SideBarTheme getSideBarTheme() {
        return sideBarTheme;
    }

    @Override
    public void applyTheme(SideBarTheme sideBarTheme) {
        // Redraw so each drop-down row retints its badge from the new theme.
        this.sideBarTheme = sideBarTheme;
        notifyDataSetChanged();
    }

    public Map<String, UsersCounts.TotalCounts> getUserIdToBadgeCountMap() {
        return userIdToBadgeCountMap;
    }
}
