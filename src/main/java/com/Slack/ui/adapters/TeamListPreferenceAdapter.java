/*
 * Shows team names for a preference screen, marking the selected team and showing each team's
 * unread count from a map keyed by name. The last entry of teams is drawn as a separate footer row
 * that shows its text, and every earlier entry uses a recycled row with a Holder.
 * setMentionValuesMap swaps the map, and the new counts appear when rows are next bound.
 */
package com.Slack.ui.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.Slack.R;

import java.util.Map;

public class TeamListPreferenceAdapter extends BaseAdapter {

  private CharSequence[] teams;
  private int selectedIndex;
  /**
   * Team name to unread count; a missing entry, or a value of zero or less, hides the count.
   */
  private Map<CharSequence, Integer> mentionValuesMap;

  public TeamListPreferenceAdapter(CharSequence[] teams, Map<CharSequence, Integer> mentionValuesMap, int selectedIndex) {
    this.teams = teams;
    this.selectedIndex = selectedIndex;
    this.mentionValuesMap = mentionValuesMap;
  }

  public void setMentionValuesMap(Map<CharSequence, Integer> mentionValuesMap) {
    this.mentionValuesMap = mentionValuesMap;
  }

  @Override
  public int getCount() {
    return teams.length;
  }

  @Override
  public Object getItem(int i) {
    return teams[i];
  }

  @Override
  public long getItemId(int i) {
    return 0;
  }

  @Override
  public View getView(int pos, View view, ViewGroup vg) {
    // With three teams, positions 0 and 1 are team rows and position 2 is the footer.
    if (pos == teams.length - 1) {   //footer
      TextView footer = (TextView)LayoutInflater.from(vg.getContext()).inflate(R.layout.add_team_footer,
          vg, false);
      footer.setText((String) getItem(pos));
      return footer;
    } else {
      Holder h;
      // Only a view that carries a Holder tag is reused; the footer is given no tag, so it never
      // becomes a team row.
      if (view != null && view.getTag() != null && (view.getTag() instanceof Holder)) {
        h = (Holder)view.getTag();
      } else {
        view = LayoutInflater.from(vg.getContext()).inflate(R.layout.teamlist_pref_layout,
            vg, false);
        h = new Holder(view);
        view.setTag(h);
      }
      String teamName = (String)getItem(pos);
      h.teamname.setText(teamName);
      // INVISIBLE rather than GONE keeps the indicator's space, so unselected rows keep the same
      // layout.
      h.teamSelectedIndicator.setVisibility(selectedIndex == pos ? View.VISIBLE : View.INVISIBLE);
      Integer unreadCount = mentionValuesMap.get(teamName);
      if (unreadCount != null && unreadCount > 0) {
        h.unreadCount.setText(String.valueOf(mentionValuesMap.get(teamName)));
        h.unreadCount.setVisibility(View.VISIBLE);
      } else {
        h.unreadCount.setVisibility(View.GONE);
      }
      return view;
    }
  }

  class Holder {
    @InjectView(R.id.teamlistpref_team_selected_indicator) ImageView teamSelectedIndicator;
    @InjectView(R.id.teamlistpref_teamname) TextView teamname;
    @InjectView(R.id.teamlistpref_unread_count) TextView unreadCount;

    Holder(View v){
      ButterKnife.inject(this, v);
    }
  }
}
