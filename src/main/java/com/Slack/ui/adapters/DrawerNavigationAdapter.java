/*
 * Lists the drawer's six navigation labels. The constructor resolves each string resource once
 * into labels, and getCount, getItem and getView all read that array, so a position maps to the
 * same label for the adapter's lifetime.
 */
package com.Slack.ui.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.Slack.R;

/**
 * The drawer's navigation entries. Items are their labels, which NavigationFragment matches to
 * pick the screen.
 */
public class DrawerNavigationAdapter extends BaseAdapter {

    /**
     * Order here is list order: position i shows LABELS[i], so inserting an entry shifts every
     * later position.
     */
    private static final int[] LABELS = {
            R.string.files, R.string.starred_items, R.string.mentions,
            R.string.team_directory, R.string.settings, R.string.feedback
    };

    private final String[] labels = new String[LABELS.length];

    public DrawerNavigationAdapter(Context context) {
        for (int i = 0; i < LABELS.length; i++) {
            // The strings are read once here, with the constructor's context, and are not read
            // again.
            labels[i] = context.getString(LABELS[i]);
        }
    }

    @Override
    public int getCount() {
        return labels.length;
    }

    @Override
    public String getItem(int position) {
        return labels[position];
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        // Shares the team list's row layout, without its team image.
        if (view == null) {
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.team_list_item, parent, false);
            // A recycled view was inflated here earlier, so its image is already hidden and this
            // is needed only once.
            view.findViewById(R.id.image).setVisibility(View.GONE);
        }
        ((TextView) view.findViewById(R.id.title)).setText(getItem(position));
        return view;
    }
}
