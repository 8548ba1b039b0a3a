/*
 * Draws the closed state of a team-selection spinner: the team name, avatar and a badge dot for
 * the first account from the parent adapter, or an add-team label when there is none. Colours come
 * from the parent's SideBarTheme and are applied only when the view is first inflated, while the
 * text, avatar and dot are reset on every call. The dot shows when any entry in the parent's badge
 * count map has a nonzero mention count.
 */
package com.Slack.ui.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.Slack.R;
import com.Slack.api.response.UsersCounts;
import com.Slack.persistence.Account;
import com.Slack.persistence.AccountManager;
import com.Slack.ui.theming.SideBarTheme;
import com.Slack.utils.ColorUtils;
import com.Slack.utils.UiUtils;

import java.util.Map;

public class TeamSelectionNavSpinnerAdapter extends TeamSelectionSpinnerAdapter {
  
  public TeamSelectionNavSpinnerAdapter(AccountManager accountManager, 
        SideBarTheme sideBarTheme, Map<String, UsersCounts.TotalCounts> badgeCounts) {
    super(accountManager, sideBarTheme, true, badgeCounts);
  }

  @Override
  public View getView(int position, View convertView, ViewGroup parent) {
    // Tinting runs once per inflated view, and a recycled view keeps the colours set here.
    if (convertView == null) {
      convertView = LayoutInflater.from(parent.getContext())
        .inflate(R.layout.team_selection_nav_spinner_selected_item, parent, false);
      
      // Tint.
      int mentionsBadgeBgColor = ColorUtils.getColorWithAlpha(getSideBarTheme().getHighContrastBadgeColor(),
          SideBarTheme.OPACITY_FULL);
      ImageView badgeDot = (ImageView)convertView.findViewById(R.id.badge_dot);
      UiUtils.tintDrawable(badgeDot.getBackground(), mentionsBadgeBgColor);
      
      TextView teamName = (TextView) convertView.findViewById(R.id.team_name);
      int textColor = getSideBarTheme().getTextColor();
      teamName.setTextColor(textColor);
      // getCompoundDrawables returns left, top, right, bottom, so index 2 is the right-hand
      // drawable, tinted to match the text.
      UiUtils.tintDrawable(teamName.getCompoundDrawables()[2], textColor);
    }
    // The closed spinner always shows the item at position 0, whatever position is passed in.
    Account account = getItem(0);
    final TextView teamName = (TextView) convertView.findViewById(R.id.team_name);
    final ImageView teamAvatar = (ImageView) convertView.findViewById(R.id.team_avatar);
    final ImageView badgeDot = (ImageView)convertView.findViewById(R.id.badge_dot);
    if (account != null) {
      teamName.setText(account.getTeamName());
      if (account.getTeamIcon() != null) {
        // The icon is resized to the team_avatar_size dimension for both width and height, with
        // ic_team_default passed as the default image.
        int teamAvatarSize = (int)parent.getContext().getResources().getDimension(R.dimen.team_avatar_size);
        int defaultAvatar = R.drawable.ic_team_default;
        UiUtils.setImageWithResizeAndRoundedTransform(teamAvatar, account.getTeamIcon().getLargestAvailable(),
            3, teamAvatarSize, teamAvatarSize, defaultAvatar);
      } else {
        teamAvatar.setImageResource(R.drawable.ic_team_default);
      }
      badgeDot.setVisibility(isBadgeDotVisible() ? View.VISIBLE : View.GONE);
    } else {
      teamName.setText(R.string.add_team);
      teamAvatar.setImageResource(R.drawable.ic_team_default);
      badgeDot.setVisibility(View.GONE);
    }
    return convertView;
  }

  /**
   * Scans the count map and stops at the first entry whose mention count is nonzero, so an empty
   * map gives false. Example: mentions of 0, 0 and 2 give true on the third entry.
   */
  private boolean isBadgeDotVisible() {
    boolean result = false;
    Map<String, UsersCounts.TotalCounts> countsdata = getUserIdToBadgeCountMap();
    for (UsersCounts.TotalCounts totalCounts : countsdata.values()) {
      if (totalCounts.getMentions() != 0) {
        result = true;
        break;
      }
    }
    return result;
  }
}
