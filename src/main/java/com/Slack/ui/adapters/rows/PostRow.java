/*
 * Renders a message that shares or mentions a post file as a list row. The constructor resolves
 * the message's author as either a bot or a user, and resolves the file's owner. getView recycles
 * or inflates the post layout, sets the header, writes an info line that names the owner only when
 * the owner is not the author, then shows the title, a preview and the file size. Tapping the row
 * starts the file details screen for the message's file.
 */
package com.Slack.ui.adapters.rows;

import android.content.Context;
import android.graphics.Color;
import android.text.SpannableStringBuilder;
import android.view.View;
import android.view.ViewGroup;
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
import com.Slack.utils.UserUtils;
import com.Slack.utils.Utils;

import javax.inject.Inject;

public class PostRow extends ModelObjRow<PersistedMessageObj> {
    @Inject PersistentStore persistentStore;
    @Inject PrefsManager prefsManager;
    @Inject EmojiManager emojiManager;
    @Inject MsgFormatter messageFormatter;
    /**
     * The same layout resource is used for both inflation and recycling, so every PostRow view has
     * the same structure.
     */
    private final int layout = R.layout.post_row;
    private Bot bot;
    private String msgChannelId;
    private User user;
    private User postOwner;

    public PostRow(Context context, int viewType, PersistedMessageObj msgModelObj, String msgChannelId) {
        super(context, viewType, msgModelObj);
        this.msgChannelId = msgChannelId;
        // Bot messages resolve only bot, and all other subtypes resolve only user, so user stays
        // null for bot posts.
        if (msgModelObj.getModelObj().getSubtype() == EventSubType.bot_message) {
            bot = MessageUtils.getBot(msgModelObj.getModelObj().getBotId(), persistentStore);
        } else {
            user = MessageUtils.getUser(msgModelObj.getModelObj().getUser(), persistentStore);
        }

        // The owner comes from the file attached to the message, which can be a different person
        // from the message's author.
        postOwner = MessageUtils.getUser(msgModelObj.getModelObj().getFile().getUser(), persistentStore);
    }

    @Override
    public View getView(View v, ViewGroup parent) {
        final Context context = parent.getContext();
        ViewHolder holder;

        // A view is reused only when its tag already holds this class's holder. Any other view is
        // replaced by a newly inflated one.
        if (v != null && v.getTag() instanceof ViewHolder) {
            holder = (ViewHolder) v.getTag();
        } else {
            v = getLayoutInflater().inflate(layout,
                parent, false);
            holder = new ViewHolder(v);
            v.setTag(holder);
        }

        final Message message = getModelObject().getModelObj();
        // This uses the same subtype test as the constructor, so the header receives whichever of
        // bot or user was resolved there.
        if (message.getSubtype() == EventSubType.bot_message) {
            MessageUtils.setHeader(holder, message, bot, prefsManager, context, emojiManager);
        } else {
            MessageUtils.setHeader(holder, message, user, prefsManager, context);
        }

        // Post Info Text
        if (postOwner != null && user != null
                && postOwner.getId().equals(user.getId())) {
            // When the author and the file's owner have the same id, the plain label with no name
            // is used, with "mentioned" for file_mention and "shared" for every other subtype.
            if (message.getSubtype() == EventSubType.file_mention) {
                UiUtils.setTextAndVisibility(holder.postInfoText,
                        context.getString(R.string.post_mentioned));
            } else {
                UiUtils.setTextAndVisibility(holder.postInfoText,
                        context.getString(R.string.post_shared));
            }
        } else {
            // This branch handles a different owner and also any case where user is null, such as
            // a bot post, so the owner's name is put into the label.
            SpannableStringBuilder ssb;
            String postOwnerDisplayName = UserUtils.getDisplayName(prefsManager, postOwner, false);

            if (message.getSubtype() == EventSubType.file_mention) {
                ssb = new SpannableStringBuilder(context.getString(R.string.post_mentioned_username,
                        postOwnerDisplayName));
            } else {
                ssb = new SpannableStringBuilder(context.getString(R.string.post_shared_username,
                        postOwnerDisplayName));
            }
            UiUtils.boldText(ssb, postOwnerDisplayName);
            // The owner's color must be hex digits with no leading '#'. For example, "9f69e7"
            // becomes "#9f69e7" before it is parsed, and Color.parseColor throws on input it
            // cannot parse.
            UiUtils.colorText(ssb, postOwnerDisplayName, Color.parseColor("#" + postOwner.getColor()));
            UiUtils.setTextAndVisibility(holder.postInfoText, ssb);
        }

        // Post Title
        MsgFormatter.Options options = new MsgFormatter.Options.OptionsBuilder()
                .tokenizerMode(MessageTokenizer.Mode.NOMRKDWN).build();
        // The title is formatted in NOMRKDWN tokenizer mode, while the preview below is set as
        // plain text.
        UiUtils.setFormattedText(messageFormatter, holder.postTitle, message.getFile().getTitle(), options);

        // Post Content Preview
        UiUtils.setTextAndVisibility(holder.postContentPreview, message.getFile().getPreview());

        // Post Size Info
        UiUtils.setTextAndVisibility(holder.postSizeInfo, Utils.fileSize(context, message.getFile().getSize()));

        // The listener and its captured message are replaced on every bind, so a recycled view
        // opens the right file.
        v.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                context.startActivity(FileDetailsActivity.getStartingIntent(context, message.getFile()));
            }
        });

        return v;
    }

    @Override
    public String getTs() {
        return getModelObject().getModelObj().getTs();
    }

    /**
     * Inherits the base row's views, and its view injector binds those before the four post
     * fields.
     */
    static class ViewHolder extends BaseRowViewHolder {
        @InjectView(R.id.post_info_text) TextView postInfoText;
        @InjectView(R.id.post_title) TextView postTitle;
        @InjectView(R.id.post_content_preview) TextView postContentPreview;
        @InjectView(R.id.post_size_info) TextView postSizeInfo;

        ViewHolder(View convertView) {
            ButterKnife.inject(this, convertView);
        }
    }
}
