/*
 * Builds a list row for a comment on a file. The constructor resolves the file owner, plus either
 * the bot or the commenting user, from the persistent store. getView reuses or inflates the
 * comment layout, fills the header through MessageUtils and, unless the row is a shadow comment,
 * builds a bold, colored "commented on" title. It then shows or hides the quote image and sets the
 * comment text. Clicking the row opens the file's details. setIsShadowComment and
 * setShowQuoteImage only affect views built by later getView calls.
 */
package com.Slack.ui.adapters.rows;

import android.content.Context;
import android.graphics.Color;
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
import com.Slack.ui.controls.ClickableLinkTextView;
import com.Slack.utils.MessageUtils;
import com.Slack.utils.UiUtils;
import com.Slack.utils.UserUtils;
import com.google.common.base.Strings;

import javax.inject.Inject;

public class CommentRow extends ModelObjRow<PersistedMessageObj> {
    private final int layout;

    @Inject
    PersistentStore persistentStore;
    @Inject
    MsgFormatter messageFormatter;
    @Inject
    PrefsManager prefsManager;
    @Inject
    EmojiManager emojiManager;

    private String msgChannelId;
    private boolean isShadowComment = false;
    /**
     * With both defaults, a row shows the title and the quote image.
     */
    private boolean showQuoteImage = true;
    private User fileOwner;
    private Bot bot;
    private User user;

    public CommentRow(Context context, int rowType, PersistedMessageObj msgModelObj, String msgChannelId) {
        super(context, rowType, msgModelObj);
        layout = R.layout.comment_row;
        this.msgChannelId = msgChannelId;
        String fileOwnerId = msgModelObj.getModelObj().getFile().getUser();
        // Looked up once here and reused by each getView for the owner's display name and color.
        fileOwner = persistentStore.getUser(fileOwnerId).getModelObj();

        // Bot messages resolve a bot by bot id; other messages that carry a comment resolve the
        // comment's author; otherwise both bot and user stay null.
        if (msgModelObj.getModelObj().getSubtype() == EventSubType.bot_message){
            this.bot = MessageUtils.getBot(msgModelObj.getModelObj().getBotId(),persistentStore);
        } else if (msgModelObj.getModelObj().getComment() != null) {
            user = MessageUtils.getUser(msgModelObj.getModelObj().getComment().getUser(), persistentStore);
        }
    }

    @SuppressWarnings("ConstantConditions")
    @Override
    public View getView(View convertView, ViewGroup parent) {
        final ViewHolder holder;
        final Context context = parent.getContext();
        // A convertView is reused only when its tag is this ViewHolder type; otherwise a new view
        // is inflated and tagged so later calls can reuse it.
        if (convertView != null && convertView.getTag() instanceof ViewHolder) {
            holder = (ViewHolder) convertView.getTag();
        } else {
            convertView = getLayoutInflater().inflate(layout, parent, false);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        }

        final Message message = getModelObject().getModelObj();
        // The bot form of setCommentHeader also takes the emoji manager; the user form does not.
        if(message.getSubtype() == EventSubType.bot_message) {
            MessageUtils.setCommentHeader(isShadowComment, holder, message, bot, prefsManager, context, emojiManager);
        } else {
            MessageUtils.setCommentHeader(isShadowComment, holder, message, user, prefsManager, context);
        }

        if (isShadowComment) {
            holder.commentTitle.setVisibility(View.GONE);
        } else {
            holder.commentTitle.setVisibility(View.VISIBLE);
            String fileOwnerName = UserUtils.getDisplayName(prefsManager, fileOwner, false);

            // The file title is formatted in the NOMRKDWN tokenizer mode before it goes into the
            // sentence.
            MsgFormatter.Options options = new MsgFormatter.Options.OptionsBuilder()
                    .tokenizerMode(MessageTokenizer.Mode.NOMRKDWN)
                    .build();

            CharSequence fileName = UiUtils.getFormattedText(messageFormatter, message.getFile().getTitle(), options);

            // Bold and color text accordingly
            SpannableStringBuilder ssb = new SpannableStringBuilder(context.getString(R.string.commented_on_file, fileOwnerName, fileName));
            // Bolding and coloring find their ranges by searching the built sentence for the owner
            // name and file name strings.
            UiUtils.boldText(ssb, fileOwnerName);
            UiUtils.boldText(ssb, fileName.toString());

            // The stored color has no leading hash, so one is added before parsing, e.g. "9f69e7"
            // becomes "#9f69e7"; a null or empty color leaves the owner's name in the default
            // color.
            if (!Strings.isNullOrEmpty(fileOwner.getColor()))
                UiUtils.colorText(ssb, fileOwnerName, Color.parseColor("#" + fileOwner.getColor()));

            // The file name is always colored title_blue.
            UiUtils.colorText(ssb, fileName.toString(), context.getResources().getColor(R.color.title_blue));
            UiUtils.setTextAndVisibility(holder.commentTitle, ssb);
        }

        holder.commentQuoteImg.setVisibility((showQuoteImage) ? View.VISIBLE : View.GONE);

        UiUtils.setDefaultFormattedText(messageFormatter, holder.commentText, message.getComment().getComment());
        // Any click on the row opens the file details for this row's message.
        convertView.setOnClickListener(rowSelectedListener);

        return convertView;
    }

    @Override
    public String getTs() {
        return getModelObject().getModelObj().getTs();
    }

    /**
     * Belongs to this row, so it opens the file of this row's own message.
     */
    private View.OnClickListener rowSelectedListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            final Context context = v.getContext();
            context.startActivity(FileDetailsActivity.getStartingIntent(context, getModelObject().getModelObj().getFile()));
        }
    };

    /**
     * Shadow comments hide the title line in getView.
     */
    public void setIsShadowComment(boolean isShadowComment) {
        this.isShadowComment = isShadowComment;
    }

    /**
     * Decides whether getView shows or hides the quote image.
     */
    public void setShowQuoteImage(boolean showQuoteImage) {
        this.showQuoteImage = showQuoteImage;
    }

    /**
     * Adds the title, quote image and comment text views to the shared header views; ButterKnife
     * fills them all in the constructor.
     */
    static class ViewHolder extends BaseRowViewHolder {

        @InjectView(R.id.comment_title)
        TextView commentTitle;
        @InjectView(R.id.comment_quote_img)
        ImageView commentQuoteImg;
        @InjectView(R.id.comment_text)
        ClickableLinkTextView commentText;

        ViewHolder(View convertView) {
            ButterKnife.inject(this, convertView);
        }
    }

}
