/*
 * Tracks which rows of a user list are selected, on top of the rows held by UserListAdapter, and
 * turns those selections into user ids. Each operation looks up a row by list position and acts
 * only on rows whose view type is 1, casting them to UserListItemRow and skipping any other row.
 * getSelectedUserIds first collects the checked positions and then reads the user id of each row
 * at those positions.
 */
package com.Slack.ui.adapters;

import android.content.Context;
import android.view.View;

import com.Slack.prefs.PrefsManager;
import com.Slack.ui.adapters.rows.Row;
import com.Slack.ui.adapters.rows.userlist.UserListItemRow;

import java.util.ArrayList;

public class AddUsersAdapter extends UserListAdapter {

    public AddUsersAdapter(Context context, PrefsManager prefsManager) {
        super(context, prefsManager);
    }

    public void showSelectedAnimation(View view, int position, boolean isMarked) {
        Row row = rows.get(position);
        if (isItemRow(row)) {
            ((UserListItemRow) row).showSelectedAnimation(view, position, isMarked);
        }

    }

    public void setSelected(int position) {
        Row row = rows.get(position);
        if (isItemRow(row)) {
            ((UserListItemRow) row).setSelection(true);
        }
    }

    /**
     * Clears the selection from startingPosition inclusive up to endPosition exclusive; for
     * example, (2, 5) clears rows 2, 3 and 4.
     */
    public void clearSelections(int startingPosition, int endPosition) {
        for (int i = startingPosition; i < endPosition; i++) {
            Row row = rows.get(i);
            if (isItemRow(row)) {
                ((UserListItemRow) row).setSelection(false);
            }
        }
    }

    /**
     * Works like the two-argument form with the end fixed at rows.size(), so every item row from
     * startingPosition onward is deselected.
     */
    public void clearSelections(int startingPosition) {
        for (int i = startingPosition; i < rows.size(); i++) {
            Row row = rows.get(i);
            if (isItemRow(row)) {
                ((UserListItemRow) row).setSelection(false);
            }
        }
    }

    /**
     * Positions come out in ascending order because the scan runs upward from 0; an empty result
     * means no item row is selected.
     */
    public ArrayList<Integer> getCheckedItemPositions() {
        ArrayList<Integer> checkedPositions = new ArrayList<Integer>();
        // For each item, add the position to our return set if it is currently selected:
        for (int i = 0; i < rows.size(); i++) {
            Row row = rows.get(i);
            if (isItemRow(row) && ((UserListItemRow) row).getSelection()) {
                checkedPositions.add(i);
            }
        }
        return checkedPositions;
    }

    /**
     * View type 1 marks UserListItemRow rows, and the casts in this class rely on this check
     * having passed first.
     */
    private boolean isItemRow(Row row) {
        return row.getViewType() == 1;
    }

    /**
     * Each position comes from getCheckedItemPositions, so the row there already passed isItemRow
     * and the cast holds; ids follow row order.
     */
    public ArrayList<String> getSelectedUserIds() {
        ArrayList<Integer> checkedItemPositions = getCheckedItemPositions();
        ArrayList<String> usernameList = new ArrayList<String>();
        for (Integer pos : checkedItemPositions) {
            usernameList.add(((UserListItemRow) rows.get(pos)).getUserId());
        }
        return usernameList;
    }
}
