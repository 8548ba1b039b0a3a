/*
 * Holds the header views shared by row holders; the fields are public so binders can assign them,
 * and they stay null until injection runs.
 */
package com.Slack.ui.adapters.rows;

import android.widget.ImageView;
import android.widget.TextView;

import butterknife.InjectView;

import com.Slack.R;

public class BaseRowViewHolder {
    @InjectView(R.id.user_thumb)
    public ImageView userThumbnail;
    @InjectView(R.id.user_name)
    public TextView userName;
    @InjectView(R.id.bot_identifier)
    public TextView botIdentifier;
    @InjectView(R.id.msg_time)
    public TextView messageTime;
    @InjectView(R.id.msg_star)
    public ImageView messageStar;
}
