/*
 * List row for a message that carries a snippet file. The constructor looks up the author in
 * persistentStore by message subtype, a Bot for bot_message and a User otherwise. getView makes
 * the same subtype check to fill the header through MessageUtils. It then reuses or inflates the
 * row view and shows the file's title, preview, a size line and the optional initial comment, and
 * sets a click handler that opens file details. getTs exposes the message timestamp.
 */
package com.Slack.ui.adapters.rows;

import android.content.Context;
import android.text.SpannableStringBuilder;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.Slack.R;
import com.Slack.mgr.emoji.EmojiManager;
import com.Slack.mgr.msgformatting.MessageTokenizer;
import com.Slack.mgr.msgformatting.MsgFormatter;
import com.Slack.model.Bot;
import com.Slack.model.EventSubType;
import com.Slack.model.Message;
import com.Slack.model.PersistedMessageObj;
import com.Slack.model.User;
import com.Slack.persistence.PersistentStore;
import com.Slack.prefs.PrefsManager;
import com.Slack.ui.FileDetailsActivity;
import com.Slack.utils.MessageUtils;
import com.Slack.utils.UiUtils;
import com.Slack.utils.Utils;

import javax.inject.Inject;

public class SnippetRow extends ModelObjRow<PersistedMessageObj> {

    @Inject
    EmojiManager emojiManager;
    @Inject
    MsgFormatter messageFormatter;
    @Inject
    PersistentStore persistentStore;
    @Inject
    PrefsManager prefsManager;

    private final int layout = R.layout.snippet_row;

    private String msgChannelId;

    /**
     * Only one of these two is looked up, chosen by the message subtype; the other stays null.
     */
    private Bot bot;
    private User user;

    public SnippetRow(Context context, int viewType, PersistedMessageObj msgModelObj, String msgChannelId) {
        super(context, viewType, msgModelObj);
        this.msgChannelId = msgChannelId;
        if (msgModelObj.getModelObj().getSubtype() == EventSubType.bot_message) {
            bot = MessageUtils.getBot(msgModelObj.getModelObj().getBotId(), persistentStore);
        } else {
            user = MessageUtils.getUser(msgModelObj.getModelObj().getUser(), persistentStore);
        }
    }

    @Override
    public View getView(View convertView, ViewGroup parent) {

        final Context context = parent.getContext();

        final ViewHolder viewHolder;
        // A recycled view is reused only when its tag is this row's ViewHolder. A view from any
        // other row type is replaced by a fresh inflation, and its holder is stored as the tag for
        // later reuse.
        if (convertView != null && convertView.getTag() instanceof ViewHolder) {
            viewHolder = (ViewHolder) convertView.getTag();
        } else {
            convertView = getLayoutInflater().inflate(layout, parent, false);
            viewHolder = new ViewHolder(convertView);
            convertView.setTag(viewHolder);
        }

        final Message message = getModelObject().getModelObj();

        if (message.getSubtype() == EventSubType.bot_message) {
            MessageUtils.setHeader(viewHolder, message, bot, prefsManager, context, emojiManager);
        } else {
            MessageUtils.setHeader(viewHolder, message, user, prefsManager, context);
        }

        // Options are built on every bind; the title is tokenized in NOMRKDWN mode, while the
        // preview below is set as plain text.
        MsgFormatter.Options options = new MsgFormatter.Options.OptionsBuilder()
                .tokenizerMode(MessageTokenizer.Mode.NOMRKDWN)
                .build();
        UiUtils.setFormattedText(messageFormatter, viewHolder.snippetTitle, message.getFile().getTitle(), options);
        UiUtils.setTextAndVisibility(viewHolder.snippetContentPreview, message.getFile().getPreview());

        // The size line is the formatted file size, followed by a bullet and a count when more
        // lines exist. For example, getLinesMore of 1 picks the singular more_line string and 4
        // picks more_lines with 4 as its argument, while 0 or less leaves only the size.
        SpannableStringBuilder sizeInfo = new SpannableStringBuilder();
        sizeInfo.append(Utils.fileSize(context, message.getFile().getSize()));
        int extraLines = message.getFile().getLinesMore();
        if (extraLines > 0) {
            sizeInfo.append(" \u2022 ");
            sizeInfo.append(context.getString(extraLines == 1 ? R.string.more_line : R.string.more_lines, message.getFile().getLinesMore()));
        }
        UiUtils.setTextAndVisibility(viewHolder.snippetSizeInfo, sizeInfo.toString());

        // A file with no initial comment hides both the quote image and the text, so a recycled
        // view never keeps an earlier row's comment.
        if (message.getFile().getInitialComment() != null) {
            viewHolder.snippetCommentQuoteImg.setVisibility(View.VISIBLE);
            viewHolder.snippetCommentText.setVisibility(View.VISIBLE);
            viewHolder.snippetCommentText.setText(message.getFile().getInitialComment().getComment());
        } else {
            viewHolder.snippetCommentQuoteImg.setVisibility(View.GONE);
            viewHolder.snippetCommentText.setVisibility(View.GONE);
        }

        // The listener is set on every bind, so a recycled view opens this row's file and not the
        // one it last showed.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                context.startActivity(FileDetailsActivity.getStartingIntent(context, message.getFile()));
            }
        });

        return convertView;
    }

    @Override
    public String getTs() {
        return getModelObject().getModelObj().getTs();
    }

    /**
     * Adds the snippet views to the header views of BaseRowViewHolder, which
     * MessageUtils.setHeader fills.
     */
    static class ViewHolder extends BaseRowViewHolder {
        @InjectView(R.id.snippet_title)
        TextView snippetTitle;
        @InjectView(R.id.snippet_content_preview)
        TextView snippetContentPreview;
        @InjectView(R.id.snippet_size_info)
        TextView snippetSizeInfo;
        @InjectView(R.id.snippet_comment_quote_img)
        ImageView snippetCommentQuoteImg;
        @InjectView(R.id.snippet_comment_text)
        TextView snippetCommentText;

        ViewHolder(View root) {
            // Fills both the base and the snippet fields, because the view injector for this class
            // binds the base views first.
            ButterKnife.inject(this, root);
        }
    }
    
}
