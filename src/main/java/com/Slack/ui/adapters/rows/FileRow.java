/*
 * Renders a message that shares a file: a sender header, the file title, a thumbnail or a text
 * type badge, size and type, the conversations it is shared in, and an optional initial comment.
 * The constructor resolves the sender once, as a bot for bot_message subtypes and as a user
 * otherwise, and precomputes the sharing text. getView reads those cached values through the
 * holder pattern and sets each view in both branches, so recycled views carry no stale state.
 * Clicking the row opens the file's details screen.
 */
package com.Slack.ui.adapters.rows;

import android.content.Context;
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
import com.Slack.model.Channel;
import com.Slack.model.EventSubType;
import com.Slack.model.Group;
import com.Slack.model.Message;
import com.Slack.model.PersistedMessageObj;
import com.Slack.model.PersistedMsgChannelObj;
import com.Slack.model.User;
import com.Slack.persistence.PersistentStore;
import com.Slack.prefs.PrefsManager;
import com.Slack.ui.FileDetailsActivity;
import com.Slack.utils.FileUtils;
import com.Slack.utils.MessageUtils;
import com.Slack.utils.UiUtils;
import com.Slack.utils.Utils;
import com.google.common.base.Strings;

import hugo.weaving.DebugLog;

import java.util.List;

import javax.inject.Inject;

public class FileRow extends ModelObjRow<PersistedMessageObj> {

    private static final int FILE_THUMBNAIL_CORNER_RADIUS = 1;
    private final int layout;
    private List<PersistedMsgChannelObj<Channel>> persistedChannelsList;
    private List<PersistedMsgChannelObj<Group>> persistedGroupsList;
    private String sharedMsgChannelList;
    private String msgChannelId;
    private User user;
    private Bot bot;
    @Inject PersistentStore persistentStore;
    @Inject MsgFormatter messageFormatter;
    @Inject PrefsManager prefsManager;
    @Inject EmojiManager emojiManager;

    @DebugLog
    public FileRow(Context context, int viewType, PersistedMessageObj modelObj, String msgChannelId) {
        super(context, viewType, modelObj);
        layout = R.layout.file_row;
        this.msgChannelId = msgChannelId;

        // The injected fields are read right after super returns, so the superclass constructor
        // must have injected them by then. Only one of bot and user is set, and the other stays
        // null.
        if (modelObj.getModelObj().getSubtype() == EventSubType.bot_message) {
            bot = MessageUtils.getBot(modelObj.getModelObj().getBotId(), persistentStore);
        } else {
            user = MessageUtils.getUser(modelObj.getModelObj().getUser(), persistentStore);
        }

        // Computed once per row rather than on every bind, so it reflects the file's sharing at
        // construction time.
        sharedMsgChannelList = FileUtils.getMsgChannelsSharedIn(persistentStore, modelObj.getModelObj().getFile(),
                prefsManager);
    }

    @Override
    public View getView(View convertView, ViewGroup parent) {
        final Context context = parent.getContext();

        ViewHolder viewHolder;
        // A tag of another holder type means the view came from a different row layout, so it is
        // re-inflated.
        if (convertView == null || !(convertView.getTag() instanceof ViewHolder)) {
            convertView = getLayoutInflater().inflate(layout, parent, false);
            viewHolder = new ViewHolder(convertView);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        final Message message = getModelObject().getModelObj();

        // Must test the same subtype as the constructor, since only the matching sender field was
        // filled.
        if (message.getSubtype() == EventSubType.bot_message) {
            MessageUtils.setHeader(viewHolder, message, bot, prefsManager, context, emojiManager);
        } else {
            MessageUtils.setHeader(viewHolder, message, user, prefsManager, context);
        }

        // The title is formatted with tokenizer mode NOMRKDWN, while the comment below uses the
        // formatter's default text helper.
        MsgFormatter.Options options = new MsgFormatter.Options.OptionsBuilder()
                .tokenizerMode(MessageTokenizer.Mode.NOMRKDWN)
                .build();
        UiUtils.setFormattedText(messageFormatter, viewHolder.fileTitle,
                message.getFile().getTitle(), options);

        // Without a thumbnail the file type is shown as text; otherwise the thumbnail image replaces it.
        if (Strings.isNullOrEmpty(message.getFile().getThumb_80())) {
            viewHolder.fileThumbIcn.setText(message.getFile().getFiletype());
            viewHolder.fileThumbIcn.setBackgroundResource(R.drawable.file_thumb_placeholder);
            viewHolder.fileThumbIcn.setVisibility(View.VISIBLE);
            viewHolder.fileThumbImg.setVisibility(View.GONE);
        } else {
            int fileThumbSize = (int) context.getResources().getDimension(R.dimen.file_thumb_size);
            UiUtils.setImageWithResizeAndRoundedTransform(viewHolder.fileThumbImg,
                    message.getFile().getThumb_80(),
                    FILE_THUMBNAIL_CORNER_RADIUS,
                    fileThumbSize,
                    fileThumbSize,
                    R.drawable.file_thumb_placeholder);

            viewHolder.fileThumbImg.setVisibility(View.VISIBLE);
            viewHolder.fileThumbIcn.setVisibility(View.GONE);
        }

        // Example: if fileSize gives "12 KB" and the file type is "pdf", fileInfo reads "12 KB
        // PDF".
        String fileSizeTxt = Utils.fileSize(context, message.getFile().getSize());
        String fileInfoTxt = fileSizeTxt + " " + message.getFile().getFiletype().toUpperCase();
        UiUtils.setTextAndVisibility(viewHolder.fileInfo, fileInfoTxt);

        // Display the list of all the channels this file is shared in.
        String sharedChannelsText = context.getString(R.string.channels_in, sharedMsgChannelList);
        UiUtils.setTextAndVisibility(viewHolder.fileSharedChannels, sharedChannelsText);

        // Display the file comment.
        if (null != message.getFile().getInitialComment()) {
            // The quote image and the comment text are shown or hidden together, so a recycled
            // view never keeps a quote mark without its text.
            viewHolder.fileCommentQuoteImg.setVisibility(View.VISIBLE);
            viewHolder.fileCommentText.setVisibility(View.VISIBLE);
            UiUtils.setDefaultFormattedText(messageFormatter, viewHolder.fileCommentText,
                    message.getFile().getInitialComment().getComment());
        } else {
            viewHolder.fileCommentQuoteImg.setVisibility(View.GONE);
            viewHolder.fileCommentText.setVisibility(View.GONE);
        }

        // Reset on every bind so a recycled view opens the file of the message it now shows;
        // message is final, so the listener captures it.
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
     * Extends BaseRowViewHolder so MessageUtils.setHeader can fill the sender header views that
     * the base injector binds.
     */
    static class ViewHolder extends BaseRowViewHolder {
        @InjectView(R.id.file_title) TextView fileTitle;
        @InjectView(R.id.file_thumb_img) ImageView fileThumbImg;
        @InjectView(R.id.file_thumb_icn) TextView fileThumbIcn;
        @InjectView(R.id.file_shared_channels) TextView fileSharedChannels;
        @InjectView(R.id.file_info) TextView fileInfo;
        @InjectView(R.id.file_comment_quote_img) ImageView fileCommentQuoteImg;
        @InjectView(R.id.file_comment_text) TextView fileCommentText;

        ViewHolder(View view) {
            // ButterKnife finds the FileRow$ViewHolder$$ViewInjector for this class, which binds
            // the base fields first and then the seven file views.
            ButterKnife.inject(this, view);
        }
    }
}
