/*
 * Adds per-row selection on top of UserListAdapter's rows. Only rows with view type 1 are treated
 * as UserListItemRow and have their selection read or changed; every other row is skipped.
 * getCheckedItemPositions scans all rows for selected ones, and getSelectedUserIds maps those
 * positions to user ids.
 */
package com.Slack.ui.adapters;

import android.content.Context;
import android.view.View;

import com.Slack.prefs.PrefsManager;
import com.Slack.ui.adapters.rows.Row;
import com.Slack.ui.adapters.rows.userlist.UserListItemRow;

import java.util.ArrayList;

public class InviteUsersAdapter extends UserListAdapter {

    public InviteUsersAdapter(Context context, PrefsManager prefsManager) {
        super(context, prefsManager);
    }

    public void showSelectedAnimation(View targetView, int position, boolean checked) {
        // The position must be a valid index into rows, or the list lookup throws.
        Row row = rows.get(position);
        if (isItemRow(row)) {
            ((UserListItemRow) row).showSelectedAnimation(targetView, position, checked);
        }
    }

    public void setSelected(int position) {
        Row row = rows.get(position);
        if (isItemRow(row)) {
            ((UserListItemRow) row).setSelection(true);
        }
    }

    /**
     * For example, clearSelections(2, 5) clears rows 2, 3 and 4 and leaves row 5 as it is.
     */
    public void clearSelections(int startPosition, int endPosition  /* exclusive */) {
        for (int i = startPosition; i < endPosition; i++) {
            Row row = rows.get(i);
            if (isItemRow(row)) {
                ((UserListItemRow) row).setSelection(false);
            }
        }
    }

    public void clearSelections(int startPosition) {  // selections is cleared until end
        for (int i = startPosition; i < rows.size(); i++) {
            Row row = rows.get(i);
            if (isItemRow(row)) {
                ((UserListItemRow) row).setSelection(false);
            }
        }
    }

    /**
     * @return the list of selected item positions, in ascending order.
     */
    public ArrayList<Integer> getCheckedItemPositions() {
        ArrayList<Integer> positions = new ArrayList<Integer>();
        for (int i = 0; i < rows.size(); i++) {
            Row row = rows.get(i);
            // The isItemRow test runs first, so the cast is attempted only on user rows.
            if ((isItemRow(row)) && (((UserListItemRow) row).getSelection())) {
                    positions.add(i);
            }
        }
        return positions;
    }

    // view type 1 marks user item rows
    private boolean isItemRow(Row row) {
        return row.getViewType() == 1;
    }


    public ArrayList<String> getSelectedUserIds() {
        // Each position comes from getCheckedItemPositions, so the cast below only ever sees item
        // rows, and the ids keep ascending row order.
        ArrayList<Integer> selectedUserPostitions = getCheckedItemPositions();
        ArrayList<String> selectedUserIds = new ArrayList<String>();

        for (Integer position : selectedUserPostitions) {
            selectedUserIds.add(((UserListItemRow) rows.get(position)).getUserId());
        }
        return selectedUserIds;
    }

}
