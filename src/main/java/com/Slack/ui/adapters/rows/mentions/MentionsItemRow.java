/*
 * Wraps another row for the mentions list, passing view creation and view type straight to that
 * content row while holding the mention it came from. The one-argument constructor leaves mention
 * null, so getMention may return null.
 */
package com.Slack.ui.adapters.rows.mentions;

import android.view.View;
import android.view.ViewGroup;

import com.Slack.api.response.RecentMentions;
import com.Slack.ui.adapters.rows.Row;

/* Container for each mention item row */
public class MentionsItemRow implements Row {
    private RecentMentions.Mention mention = null;
    private Row contentRow;

    public MentionsItemRow(Row contentRow) {
        this.contentRow = contentRow;
    }

    public MentionsItemRow(RecentMentions.Mention mention, Row contentRow) {
        this.mention = mention;
        this.contentRow = contentRow;
    }

    @Override
    public View getView(View convertView, ViewGroup parent) {
        return contentRow.getView(convertView, parent);
    }

    @Override
    public int getViewType() {
        return contentRow.getViewType();
    }

    public RecentMentions.Mention getMention() {
        return mention;
    }
}
