/*
 * Shows a list of mention rows with an optional loading footer after them. setData copies the
 * given rows into the adapter's own list and refreshes. When the footer flag is on, getCount adds
 * one position at data.size(), whose view is a single cached animated image. Each mention row
 * builds its own view through MentionsItemRow.getView.
 */
package com.Slack.ui.adapters;

import android.graphics.drawable.AnimationDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.Slack.R;
import com.Slack.ui.adapters.rows.mentions.MentionsItemRow;

import java.util.ArrayList;
import java.util.List;

public class MentionsAdapter extends BaseAdapter {
    private static final int MENTION_TYPE = 0;
    private static final int LOADING_TYPE = 1;

    private List<MentionsItemRow> data = new ArrayList<MentionsItemRow>();

    private boolean showLoadingView = false;
    private ImageView loadingView;


    public void setData(List<MentionsItemRow> data) {
        this.data.clear();
        this.data.addAll(data);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return (showLoadingView ? data.size()+1 : data.size()) ;
    }

    @Override
    public MentionsItemRow getItem(int position) {
        return (getItemViewType(position) ==  MENTION_TYPE ? data.get(position) : null);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public int getViewTypeCount() {
        return 2;
    }

    @Override
    public int getItemViewType(int position) {
        // With three rows and the footer on, getCount is 4 and position 3 is the footer, where
        // getItem returns null.
        return ((showLoadingView && position == data.size()) ? LOADING_TYPE : MENTION_TYPE);
    }

    public void showLoadingFooter(boolean show) {
        // Only sets the flag without notifying, so the footer change shows on the list's next
        // refresh.
        showLoadingView = show;
    }

    public int getMentionRowsCount() {
        return data.size();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view;
        if (getItemViewType(position) == MENTION_TYPE) {
            view = getItem(position).getView(convertView, parent);
        } else {
            // The footer view is created once and reused, so its animation is started only when it
            // is created.
            if (loadingView != null) {
                view = loadingView;
            } else {
                loadingView = new ImageView(parent.getContext());
                loadingView.setImageResource(R.drawable.icon_anim_load);
                ((AnimationDrawable) loadingView.getDrawable()).start();
                view = loadingView;
            }
        }
        return view;
    }
}
