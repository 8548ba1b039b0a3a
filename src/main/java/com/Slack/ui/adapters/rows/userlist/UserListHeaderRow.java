/*
 * Renders a letter header row in the user list. The constructor fixes the layout, the view type
 * and an inflater from the given context. getView inflates or reuses a view, caches its ViewHolder
 * in the tag, and writes the letter in upper case.
 */
package com.Slack.ui.adapters.rows.userlist;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.Slack.R;
import com.Slack.ui.adapters.rows.Row;

public class UserListHeaderRow implements Row {
    private final Context mContext;
    private final LayoutInflater mLayoutInflater;
    private final int mViewType;
    private final int mLayout;
    private final String mHeaderLetter;

    public UserListHeaderRow(Context context, int viewType, String headerLetter) {
        mContext = context;
        mViewType = viewType;
        mHeaderLetter = headerLetter;
        mLayout = R.layout.user_list_header_row;
        // The inflater is created once per row from the constructor's context, rather than from
        // the parent on each getView call.
        mLayoutInflater = LayoutInflater.from(mContext);
    }

    @Override
    public View getView(View convertView, ViewGroup parent) {
        ViewHolder holder;

        if (convertView != null) {
            holder = (ViewHolder) convertView.getTag();
        } else {
            convertView = mLayoutInflater.inflate(mLayout, parent, false);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        }

        // Upper-casing makes "a" show as "A"; the letter must not be null.
        holder.headerLetter.setText(mHeaderLetter.toUpperCase());

        return convertView;
    }

    @Override
    public int getViewType() {
        return mViewType;
    }

    static class ViewHolder {
        @InjectView(R.id.headerLetter) TextView headerLetter;

        private ViewHolder(View view) {
            ButterKnife.inject(this, view);
        }
    }
}
