/*
 * List row for a starred comment on a file. The constructor resolves the file owner and the
 * commenter from usersMap by user id. getView reuses or inflates the row view, shows the comment
 * text and a title line, and opens file details on click. When both users are known, the title
 * comes from the comment_on string, with each user's name bold in that user's color and the file
 * title bold in blue. styleUserNames and styleText add these spans by searching the finished text.
 */
package com.Slack.ui.adapters.rows;

import android.content.Context;
import android.graphics.Typeface;
import android.support.annotation.NonNull;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.Slack.R;
import com.Slack.model.Comment;
import com.Slack.model.File;
import com.Slack.model.PersistedModelObj;
import com.Slack.model.User;
import com.Slack.ui.FileDetailsActivity;
import com.Slack.utils.ColorUtils;

import java.util.Map;

public class StarredCommentRow implements Row {

    private final int layout = R.layout.starred_comment_row;

    private final int viewType;

    private File file;
    private Comment comment;
    
    private User fileOwner;
    private User commenter;
    
    private String loggedInUserId;
    
    private Map<String, PersistedModelObj<User>> usersMap;

    public StarredCommentRow(int viewType, @NonNull File file, @NonNull Comment comment, @NonNull String loggedInUserId, @NonNull Map<String, PersistedModelObj<User>> usersMap) {
        this.file = file;
        this.comment = comment;
        this.loggedInUserId = loggedInUserId;
        this.usersMap = usersMap;
        this.viewType = viewType;

        // When the owner or commenter is not in the map the field stays null, and getView then
        // shows only the file title.
        final User fileUser = usersMap.get(file.getUser()) != null ? usersMap.get(file.getUser()).getModelObj() : null;
        if (fileUser != null) {
            fileOwner = fileUser;
        }

        final User commentUser = usersMap.get(comment.getUser()) != null ? usersMap.get(comment.getUser()).getModelObj() : null;
        if (commentUser != null) {
            commenter = commentUser;
        }
    }

    @Override
    public View getView(View convertView, ViewGroup parent) {

        final Context context = parent.getContext();
        final ViewHolder viewHolder;

        // A recycled view is reused only when its tag is this class's ViewHolder; otherwise a new
        // one is inflated and tagged.
        if (convertView != null && convertView.getTag() instanceof ViewHolder) {
            viewHolder = (ViewHolder) convertView.getTag();
        } else {
            convertView = LayoutInflater.from(parent.getContext()).inflate(layout, parent, false);
            viewHolder = new ViewHolder(convertView);
            convertView.setTag(viewHolder);
        }

        viewHolder.commentText.setText(comment.getComment());

        // start processing comment title
        if (commenter == null || fileOwner == null) {
            viewHolder.commentTitle.setText(file.getTitle());
        } else {
            // comment_on receives four arguments in this order: commenter name, owner name, file
            // type and file title.
            SpannableStringBuilder commentTitle = new SpannableStringBuilder(context.getString(R.string.comment_on, commenter.getName(), fileOwner.getName(), file.getFiletype(), file.getTitle()));
            styleUserNames(context, commentTitle);
            // The title spans are set after the name spans, so where a name also occurs inside the
            // title, the blue span is the later one.
            styleText(context, commentTitle, file.getTitle(), context.getResources().getColor(R.color.title_blue));
            viewHolder.commentTitle.setText(commentTitle);
        }

        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                context.startActivity(FileDetailsActivity.getStartingIntent(context, file));
            }
        });

        return convertView;
    }

    @Override
    public int getViewType() {
        return viewType;
    }

    /**
     * Only called when both commenter and fileOwner are non-null. For example, with commenter "Ann
     * Lee" and owner "Ann", the owner's name is styled first, which marks "Ann" in both places,
     * and then "Ann Lee" gets its spans set afterwards over the commenter's full name.
     */
    private void styleUserNames(Context context, SpannableStringBuilder commentTitle) {
        if (commenter.getName().contains(fileOwner.getName())) {
            // When the commenter's name contains the owner's name, style the owner's
            // name first so the commenter's longer name is styled last
            styleText(context, commentTitle, fileOwner.getName(), ColorUtils.parseColor(fileOwner.getColor()));
            styleText(context, commentTitle, commenter.getName(), ColorUtils.parseColor(commenter.getColor()));
        } else {
            styleText(context, commentTitle, commenter.getName(), ColorUtils.parseColor(commenter.getColor()));
            styleText(context, commentTitle, fileOwner.getName(), ColorUtils.parseColor(fileOwner.getColor()));
        }
    }

    /**
     * Marks each non-overlapping occurrence of textToStyle with a bold span and a color span; text
     * that is not found leaves the builder unchanged.
     */
    private void styleText(Context context, SpannableStringBuilder commentTitle, String textToStyle, int color) {
        // Without this guard, indexOf on an empty string would return the same index every time
        // and the loop would never end.
        if (textToStyle.isEmpty()) {
            return;
        }
        // A snapshot is enough because setSpan adds styling but never changes the characters or
        // their positions.
        final String commentTitleString = commentTitle.toString();
        int index = commentTitleString.indexOf(textToStyle, 0);
        while (index != -1) {
            commentTitle.setSpan(new StyleSpan(Typeface.BOLD),
                    index, index + textToStyle.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            commentTitle.setSpan(new ForegroundColorSpan(color),
                    index, index + textToStyle.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            // The search resumes after the match, so matches never overlap: "aa" in "aaa" is
            // styled only at index 0, while "ab" in "abab" is styled at 0 and 2.
            index = commentTitleString.indexOf(textToStyle, index + textToStyle.length());
        }
    }

    /**
     * Holds the two text views, which ButterKnife binds in the constructor.
     */
    static class ViewHolder {

        @InjectView(R.id.comment_title)
        TextView commentTitle;
        @InjectView(R.id.comment_text)
        TextView commentText;

        ViewHolder(View view) {
            ButterKnife.inject(this, view);
        }
    }
    
}
