/*
 * Abstract list row for a message with attachments: it resolves the author once when built, and
 * each getView binds a header, the message text and one sub-view per attachment. A recycled view
 * is reused when its tag holds a ViewHolder; otherwise a new one is inflated and seeded with
 * holders for its three attachment views. Subclasses wrap each attachment view through
 * getAttachmentViewHolder and fill it through setAttachmentData. The base class matches holders to
 * attachments by position, inflates more holders when a message has more attachments than the
 * view, and hides the surplus.
 */
package com.Slack.ui.adapters.rows;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.Slack.R;
import com.Slack.mgr.emoji.EmojiManager;
import com.Slack.mgr.msgformatting.MsgFormatter;
import com.Slack.model.Bot;
import com.Slack.model.EventSubType;
import com.Slack.model.Message;
import com.Slack.model.PersistedMessageObj;
import com.Slack.model.User;
import com.Slack.persistence.PersistentStore;
import com.Slack.prefs.PrefsManager;
import com.Slack.ui.controls.ClickableLinkTextView;
import com.Slack.utils.MessageUtils;
import com.Slack.utils.UiUtils;
import com.squareup.otto.Bus;

import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;

public abstract class AttachmentBaseRow extends ModelObjRow<PersistedMessageObj> {

    /**
     * Per-attachment holder supplied by a subclass; the base class only shows or hides it as a
     * unit.
     */
    protected static abstract class AttachmentViewHolder {
        protected abstract void setVisibility(int visibility);
    }

    static class ViewHolder extends BaseRowViewHolder {

        @InjectView(R.id.attachment_message) ClickableLinkTextView attachmentMessage;
        @InjectView(R.id.attachments_holder) LinearLayout attachmentsHolder;

        /**
         * Kept in the same order as the attachment views. It starts with three entries and grows
         * when a message needs more; it never shrinks, so surplus entries are hidden instead of
         * removed.
         */
        List<AttachmentViewHolder> attachments = new ArrayList<AttachmentViewHolder>();

        ViewHolder(View convertView) {
            ButterKnife.inject(this, convertView);
        }
    }

    @Inject PersistentStore persistentStore;
    @Inject MsgFormatter messageFormatter;
    @Inject Bus bus;
    @Inject PrefsManager prefsManager;
    @Inject EmojiManager emojiManager;

    /**
     * The row layout is inflated for each new view; the attachment layout is inflated for every
     * attachment beyond those the row already holds.
     */
    private final int layout;
    private final int attachmentLayout;
    private String msgChannelId;
    private User user;
    private Bot bot;
    /**
     * Read by the header setup on every bind, so a change takes effect on the next getView call.
     */
    private boolean isShadowMessage = false;

    /**
     * Only one of bot and user is assigned. A bot_message subtype looks up the bot by its bot id;
     * any other subtype looks up the user by the message's user id.
     */
    public AttachmentBaseRow(Context context, int rowType, PersistedMessageObj msgModelObj, int rowLayoutRes, int attachmentLayoutRes, String msgChannelId) {
        super(context, rowType, msgModelObj);
        layout = rowLayoutRes;
        attachmentLayout = attachmentLayoutRes;
        this.msgChannelId = msgChannelId;
        if (msgModelObj.getModelObj().getSubtype() == EventSubType.bot_message) {
            bot = MessageUtils.getBot(msgModelObj.getModelObj().getBotId(), persistentStore);
        } else {
            user = MessageUtils.getUser(msgModelObj.getModelObj().getUser(), persistentStore);
        }
    }

    //todo improve re-use code here
    @Override
    public View getView(View convertView, ViewGroup parent) {
        ViewHolder holder;
        Context context = parent.getContext();

         // re-use an existing view
        if (convertView != null && convertView.getTag() instanceof ViewHolder) {
            holder = (ViewHolder) convertView.getTag();
        } else { // create a new view
            convertView = getLayoutInflater().inflate(layout, parent, false);

            // cache view fields into the holder
            holder = new ViewHolder(convertView);

            // setup child nodes
            holder.attachments.add(getAttachmentViewHolder(convertView.findViewById(R.id.attachment1)));
            holder.attachments.add(getAttachmentViewHolder(convertView.findViewById(R.id.attachment2)));
            holder.attachments.add(getAttachmentViewHolder(convertView.findViewById(R.id.attachment3)));

            // associate the holder with the view for later lookup
            convertView.setTag(holder);
        }

        // get the message shown by this row
        Message message = getModelObject().getModelObj();

        // Bot messages use the header overload that also takes the emoji manager; all other
        // messages are headed by the user.
        if (message.getSubtype() == EventSubType.bot_message) {
            MessageUtils.setHeader(isShadowMessage, holder, message, bot, context, prefsManager, emojiManager);
        } else {
            MessageUtils.setHeader(isShadowMessage, holder, message, user, context, prefsManager);
        }

        // set the message text
        UiUtils.setDefaultFormattedText(messageFormatter, holder.attachmentMessage, message.getText());

        List<Message.Attachment> attachments = message.getAttachments();
        // Only the first min(attachments, holders) positions are filled and made visible here. For
        // example, 2 attachments with 3 holders fills positions 0 and 1.
        if (attachments != null && attachments.size() > 0) {
            // fill the existing attachment view holders
            for (int i=0; i < Math.min(attachments.size(), holder.attachments.size()); i++) {
                Message.Attachment attachment = attachments.get(i);
                AttachmentViewHolder attachmentHolder = holder.attachments.get(i);
                setAttachmentData(attachment, attachmentHolder);
                attachmentHolder.setVisibility(View.VISIBLE);
            }
        }

        // create new attachment view holders here if need to create more
        if (attachments != null && attachments.size() > holder.attachments.size()) {
            // Starts where the reused holders end. With 5 attachments and 3 holders it inflates
            // two attachment views into attachmentsHolder, adds their holders and fills them, so a
            // later bind of this view finds 5 holders.
            for (int i=holder.attachments.size(); i < attachments.size(); i++) {
                View newAttachment = getLayoutInflater().inflate(attachmentLayout, holder.attachmentsHolder, false);
                holder.attachmentsHolder.addView(newAttachment);
                AttachmentViewHolder attachmentHolder = getAttachmentViewHolder(newAttachment);
                holder.attachments.add(attachmentHolder);

                Message.Attachment attachment = attachments.get(i);
                setAttachmentData(attachment, attachmentHolder);
            }
        } else {
            // hide the attachment view holders that are not needed
            int numOfMsgAttachments = 0;
            // A null list counts as zero attachments, so every holder is hidden. With 1 attachment
            // and 5 holders, positions 1 to 4 are hidden.
            if (attachments != null ) {
                numOfMsgAttachments = attachments.size();
            }
            for (int i=numOfMsgAttachments; i < holder.attachments.size(); i++) {
                holder.attachments.get(i).setVisibility(View.GONE);
            }
        }

        return convertView;
    }

    public void setIsShadowMessage(boolean isShadowMessage) {
        this.isShadowMessage = isShadowMessage;
    }

    @Override
    public String getTs() {
        return getModelObject().getModelObj().getTs();
    }

    /**
     * Called once per attachment view: for the three built in at inflation and for each one
     * inflated later. The holder it returns is the one later passed to setAttachmentData, so a
     * subclass can cast it back to its own type.
     */
    protected abstract AttachmentViewHolder getAttachmentViewHolder(View attachmentView);
    protected abstract void setAttachmentData(Message.Attachment attachment, AttachmentViewHolder baseAttachmentHolder);
}
