/*
 * Lists a file's comments, one row per Comment, each row showing its author header and formatted
 * comment text. setCommentsList replaces the list and refreshes the view, and a null list shows as
 * empty. Authors are looked up in the userMap passed to the constructor. getView relies on the
 * injected MsgFormatter and PrefsManager fields for formatting.
 */
package com.Slack.ui.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.Slack.R;
import com.Slack.mgr.msgformatting.MsgFormatter;
import com.Slack.model.Comment;
import com.Slack.model.PersistedModelObj;
import com.Slack.model.User;
import com.Slack.persistence.PersistentStore;
import com.Slack.prefs.PrefsManager;
import com.Slack.ui.adapters.rows.BaseRowViewHolder;
import com.Slack.ui.controls.ClickableLinkTextView;
import com.Slack.utils.MessageUtils;
import com.Slack.utils.UiUtils;
import com.google.common.base.Preconditions;

import java.util.List;
import java.util.Map;

import javax.inject.Inject;

public class FileDetailsAdapter extends UserScopeBaseAdapter {
    @Inject MsgFormatter messageFormatter;
    @Inject PersistentStore persistentStore;
    @Inject PrefsManager prefsManager;

    private List<Comment> commentsList;
    /**
     * Keyed by the user id stored on each comment; the constructor requires the map itself to be
     * non-null, but individual commenters may have no entry.
     */
    private final Map<String, PersistedModelObj<User>> userMap;
    /**
     * Set once in the constructor to file_details_comment_row.
     */
    private int layout;

    public FileDetailsAdapter(Context context, List<Comment> commentsList,  Map<String, PersistedModelObj<User>> userMap) {
        super(context);
        Preconditions.checkNotNull(userMap);
        this.commentsList = commentsList;
        this.layout = R.layout.file_details_comment_row;
        this.userMap = userMap;
    }

    public void setCommentsList(List<Comment> commentsList) {
        this.commentsList = commentsList;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // A null comment list counts as zero rows.
        return commentsList != null ? commentsList.size() : 0;
    }

    @Override
    public Comment getItem(int position) {
        return commentsList != null ? commentsList.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        Context context = parent.getContext();
        ViewHolder holder;
        // Recycled views carry their ViewHolder in the tag, so view lookups happen only when a row
        // is first inflated.
        if (view != null) {
            holder = (ViewHolder) view.getTag();
        } else {
            view = LayoutInflater.from(context).inflate(layout, parent, false);
            holder = new ViewHolder(view);
            view.setTag(holder);
        }

        Comment comment = getItem(position);
        // Set Header Text and Image
        PersistedModelObj<User> pmo = userMap.get(comment.getUser());
        User user = pmo != null ? pmo.getModelObj() : null;
        MessageUtils.setFileDetailsCommentHeader(holder, comment, user, prefsManager, context);

        // Set Message text
        UiUtils.setDefaultFormattedText(messageFormatter, holder.messageText, comment.getComment());

        return view;
    }

    static class ViewHolder extends BaseRowViewHolder {
        /**
         * Bound by ButterKnife.inject in the constructor, and that same call also binds the base
         * holder's views.
         */
        @InjectView(R.id.msg_text)      ClickableLinkTextView messageText;

        ViewHolder(View view) {
            ButterKnife.inject(this, view);
        }
    }
}
