/*
 * Shows users in alphabetical order, with a pinned letter header before each run of users whose
 * display names start with the same letter. It also implements SectionIndexer so the list can
 * fast-scroll. setData sorts the users by display name, ignoring case. It then walks the sorted
 * users, appending header and item rows to rows and recording each header's index in sections, and
 * finally copies the letters into sectionLetters. Drawing is delegated to each Row, and
 * PinnedSectionListView pins the rows whose view type is ROW_TYPE_HEADER.
 */
package com.Slack.ui.adapters;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.SectionIndexer;

import com.Slack.model.PersistedModelObj;
import com.Slack.model.User;
import com.Slack.prefs.PrefsManager;
import com.Slack.ui.adapters.rows.Row;
import com.Slack.ui.adapters.rows.userlist.UserListHeaderRow;
import com.Slack.ui.adapters.rows.userlist.UserListItemRow;
import com.Slack.utils.UserUtils;
import de.halfbit.pinnedsection.PinnedSectionListView;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class UserListAdapter extends BaseAdapter implements PinnedSectionListView.PinnedSectionListAdapter, SectionIndexer {
    /**
     * Both row types are also returned as item ids and must stay 0 and 1, because getViewTypeCount
     * reports 2.
     */
    public static final int ROW_TYPE_HEADER = 0;
    public static final int ROW_TYPE_ITEM = 1;
    /**
     * Parallel to sections; null until setData has built at least one section, so getSections
     * returns null for an empty list.
     */
    private String[] sectionLetters;
    private ArrayList<Section> sections = new ArrayList<Section>();
    private Context context;
    private PrefsManager prefsManager;

    protected List<Row> rows;

    private ArrayList<PersistedModelObj<User>> users;

    public UserListAdapter(Context context, PrefsManager prefsManager) {
        this.context = context;
        this.prefsManager = prefsManager;
        this.rows = new ArrayList<Row>();
        this.users = new ArrayList<PersistedModelObj<User>>();
    }

    public void setData(Collection<PersistedModelObj<User>> users) {
        rows.clear();
        sectionLetters = null;
        sections.clear();

        // Null or empty input leaves the list with no rows and no sections; the users list is not
        // touched on this path.
        if (users == null || users.size() <= 0) {
            notifyDataSetChanged();
            return;
        }

        this.users.clear();
        this.users.addAll(users);

        // Grouping below assumes this order, so that users sharing a first letter are adjacent.
        Collections.sort(this.users, new Comparator<PersistedModelObj<User>>() {
            @Override
            public int compare(PersistedModelObj<User> user1, PersistedModelObj<User> user2) {
                String user1Name = UserUtils.getDisplayName(prefsManager, user1.getModelObj(), false);
                String user2Name = UserUtils.getDisplayName(prefsManager, user2.getModelObj(), false);
                return user1Name.compareToIgnoreCase(user2Name);
            }
        });

        // position is the index in rows of the last row added. Example: Al, Bo, Bea gives header A
        // at 0, Al at 1, header B at 2, Bo at 3 and Bea at 4, so sections are A->0 and B->2.
        int position = -1;
        // Add the first section letter row
        String firstLetter = getNameFirstLetter(this.users.get(0));
        rows.add(new UserListHeaderRow(context, ROW_TYPE_HEADER, firstLetter));
        sections.add(new Section(firstLetter, ++position));

        for (PersistedModelObj<User> user : this.users) {
            String currentLetter = getNameFirstLetter(user);
            // Letters are compared ignoring case, so "al" joins the "A" section; the header shows
            // the letter of the first user in that run.
            if (currentLetter.equalsIgnoreCase(firstLetter)) {
                rows.add(new UserListItemRow(context, ROW_TYPE_ITEM, user.getModelObj(), prefsManager));
            } else {
                // Add another section letter row
                firstLetter = getNameFirstLetter(user);
                rows.add(new UserListHeaderRow(context, ROW_TYPE_HEADER, firstLetter));
                sections.add(new Section(firstLetter, ++position));

                // Add the row of the user that started the new section
                rows.add(new UserListItemRow(context, ROW_TYPE_ITEM, user.getModelObj(), prefsManager));
            }
            position++;
        }
        sectionLetters = new String[sections.size()];
        for (int i = 0; i < sections.size(); i++) {
            sectionLetters[i] = sections.get(i).displayLetter;
        }

        notifyDataSetChanged();
    }

    public View getTransitionView(View convertView, int position) {
        Row row = rows.get(position);
        // Only user rows have a transition view; header rows return null.
        return isItemRow(row) ? ((UserListItemRow) row).getTransitionView(convertView) : null;
    }

    private boolean isItemRow(Row row) {
        return row.getViewType() == ROW_TYPE_ITEM;
    }

    @Override
    public boolean isItemViewTypePinned(int viewType) {
        return viewType == ROW_TYPE_HEADER;
    }

    @Override
    public int getCount() {
        return rows.size();
    }

    @Override
    public Row getItem(int position) {
        return rows.get(position);
    }

    @Override
    public long getItemId(int i) {
        // The id is the view type, so ids are only 0 or 1 and do not identify a row.
        return getItem(i).getViewType();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        return getItem(position).getView(convertView, parent);
    }

    @Override
    public int getViewTypeCount() {
        return 2;
    }

    @Override
    public int getItemViewType(int position) {
        return getItem(position).getViewType();
    }

    private String getNameFirstLetter(PersistedModelObj<User> user) {
        // Takes the first UTF-16 char of the display name; an empty name makes substring throw.
        return UserUtils.getDisplayName(prefsManager, user.getModelObj(), false).substring(0, 1);
    }

    @Override
    public Object[] getSections() {
        return sectionLetters;
    }

    @Override
    public int getPositionForSection(int i) {
        return sections.get(i).listPosition;
    }

    @Override
    public int getSectionForPosition(int i) {
        // Scans from the last section back and returns the first one whose header is at or before
        // i. With the example above, i=3 gives section 1 (B) and i=1 gives section 0.
        for (int j = sections.size() - 1; j >= 0; j--) {
            if (i >= sections.get(j).listPosition) {
                return j;
            }
        }
        return 0;
    }

    /**
     * Pairs a header letter with that header's index in rows.
     */
    private class Section {
        String displayLetter;
        int listPosition;
        Section(String letter, int position) {
            displayLetter = letter;
            listPosition = position;
        }
    }
}
