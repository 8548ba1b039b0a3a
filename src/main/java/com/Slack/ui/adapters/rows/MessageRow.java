/*
 * Builds and recycles the list view for one chat message. The text is either a system sentence for
 * membership, archive, topic, purpose and rename events, shown in the action style, or the
 * message's own text in the normal style. The sender is resolved once in the constructor, as a bot
 * for bot messages or as a user otherwise, and used for the avatar and name header. The text then
 * goes through the injected formatter, so edits are marked. setIsShadowMessage must be called
 * before getView to change how the header is drawn.
 */
package com.Slack.ui.adapters.rows;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.Slack.R;
import com.Slack.mgr.emoji.EmojiManager;
import com.Slack.mgr.msgformatting.MsgFormatter;
import com.Slack.model.Bot;
import com.Slack.model.EventSubType;
import com.Slack.model.Message;
import com.Slack.model.PersistedMessageObj;
import com.Slack.model.PersistedModelObj;
import com.Slack.model.User;
import com.Slack.persistence.PersistentStore;
import com.Slack.prefs.PrefsManager;
import com.Slack.ui.controls.ClickableLinkTextView;
import com.Slack.utils.MessageUtils;
import com.Slack.utils.UiUtils;
import com.Slack.utils.UserUtils;
import com.google.common.base.Strings;

import javax.inject.Inject;

import uk.co.chrisjenx.calligraphy.CalligraphyUtils;

public class MessageRow extends ModelObjRow<PersistedMessageObj> {

    /**
     * These fields have no initializers, so values injected during the superclass constructor are
     * not overwritten when this class's field initializers run.
     */
    @Inject PersistentStore persistentStore;
    @Inject MsgFormatter messageFormatter;
    @Inject PrefsManager prefsManager;
    @Inject EmojiManager emojiManager;
    private String title;
    private User user;
    private Bot bot;
    /**
     * Passed to the header setup on every getView call; it only changes what is drawn if it is set
     * before the view is built.
     */
    private boolean isShadowMessage = false;

    public MessageRow(Context context, int viewType,
                      String title, PersistedMessageObj msgModelObj) {
        super(context, viewType, msgModelObj);
        // All whitespace is removed, so "general chat" becomes "generalchat"; a null title throws
        // here.
        this.title = title.replaceAll("\\s", "");
        // persistentStore is already usable here because ModelObjRow's constructor requests
        // injection before this body runs.
        if (msgModelObj.getModelObj().getSubtype() == EventSubType.bot_message) {
            bot = MessageUtils.getBot(msgModelObj.getModelObj().getBotId(), persistentStore);
        } else {
            user = MessageUtils.getUser(msgModelObj.getModelObj().getUser(), persistentStore);
        }
    }

    @Override
    public View getView(View convertView, ViewGroup parent) {
        Context context = parent.getContext();
        Message message = getModelObject().getModelObj();
        String text = "";
        boolean isActionTextStyle = false;
        // Any non-empty subtype text means the row shows an event sentence in the action style. If
        // the subtype has no sentence (default case), or the sentence is empty, the raw message
        // text is shown in the normal style.
        if (message.getSubtype() != null) {
            text = getSubtypeMessageText(message, context);
        }
        if (Strings.isNullOrEmpty(text)) {
            text = message.getText();
        } else {
            isActionTextStyle = true;
        }
        MessageRow.ViewHolder viewHolder;
        // A recycled view is reused only if its tag is this class's ViewHolder; views tagged by
        // other row types are replaced by a fresh inflate.
        if (convertView == null || !(convertView.getTag() instanceof ViewHolder)) {
            convertView = getLayoutInflater().inflate(R.layout.message_row, parent, false);
            viewHolder = new MessageRow.ViewHolder(convertView);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        // Message text
        if (isActionTextStyle) {
            // The style is reapplied on every bind because a recycled view may still carry the
            // other style from its previous message.
            applyStyle(context, R.style.MessageChannelActionTextStyle, viewHolder.messageText);
        } else {
            applyStyle(context, R.style.MessageTextStyle, viewHolder.messageText);
        }
        // Avatar and display name
        if (message.getSubtype() == EventSubType.bot_message) {
            // Bot messages take the bot resolved in the constructor plus the emoji manager; all
            // others take the resolved user, which may be null.
            MessageUtils.setHeader(isShadowMessage, viewHolder, message, bot,
                    context, prefsManager, emojiManager);
        } else {
            MessageUtils.setHeader(isShadowMessage, viewHolder, message, user,
                    context, prefsManager);
        }
        // Only the edited flag is passed, so the formatter can mark edited messages.
        MsgFormatter.Options options = new MsgFormatter.Options.OptionsBuilder()
                .isEdited(message.isEdited())
                .build();
        UiUtils.setFormattedText(messageFormatter, viewHolder.messageText, text, options);
        return convertView;
    }

    /**
     * Reads color, size and font from the given style and applies each one to the view. A missing
     * color or size keeps the view's current value, while a missing font falls back to Lato
     * Regular.
     */
    private void applyStyle(Context context, int styleId, TextView txtMessage) {
        int[] attrIndices = R.styleable.MessageRowStyle;
        TypedArray ta = context.obtainStyledAttributes(styleId, attrIndices);
        // These positions index into the R.styleable.MessageRowStyle array and must match the
        // attribute order declared for that styleable.
        int colorAttrIdx = 1;
        int textSizeAttrIdx = 0;
        int fontAttrIdx = 2;
        // -1 marks an absent value; note that opaque white is also -1 as a color int, so a style
        // that sets white leaves the current color in place.
        int color = ta.getColor(colorAttrIdx, -1);
        int size = ta.getDimensionPixelSize(textSizeAttrIdx, -1);
        String fontPath = ta.getString(fontAttrIdx);
        // The values are already copied out, so the TypedArray can be returned to the pool before
        // they are used.
        ta.recycle();
        if (color != -1) {
            txtMessage.setTextColor(color);
        }
        if (size != -1) {
            // getDimensionPixelSize has already converted the value to pixels, so it is applied in
            // px units rather than sp.
            txtMessage.setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
        }
        // Calligraphy needs a font asset path, so a style without one still gets the default
        // typeface.
        if (Strings.isNullOrEmpty(fontPath)) {
            fontPath = "fonts/Lato-Regular.ttf";
        }
        CalligraphyUtils.applyFontToTextView(context, txtMessage, fontPath);
    }

    @Override
    public String getTs() {
        return getModelObject().getModelObj().getTs();
    }

    /**
     * Maps a message subtype to a localized sentence, mostly built from the whitespace-stripped
     * title. Group and channel variants share a string when the event is the same, and topic and
     * purpose use a separate "cleared" string when the new value is empty.
     */
    private String getSubtypeMessageText(Message message, Context context) {
        String msg;
        switch (message.getSubtype()) {
            case group_join:
            case channel_join:
                // When the inviter cannot be resolved, the plain join string is used instead of
                // the invitation form.
                String inviter = getInviter(message);
                if (Strings.isNullOrEmpty(inviter)) {
                    msg = getString(context, R.string.message_joined, title);
                } else {
                    msg = getString(context, R.string.message_joined_invitation, title, inviter);
                }
                break;
            case group_leave:
            case channel_leave:
                msg = getString(context, R.string.message_left, title);
                break;
            case group_archive:
            case channel_archive:
                msg = getString(context, R.string.message_archived, title);
                break;
            case group_unarchive:
            case channel_unarchive:
                msg = getString(context, R.string.message_unarchived, title);
                break;
            case group_topic:
                if (Strings.isNullOrEmpty(message.getTopic())) {
                    msg = getString(context, R.string.message_group_topic_cleared);
                } else {
                    msg = getString(context, R.string.message_group_topic, message.getTopic());
                }
                break;
            case channel_topic:
                if (Strings.isNullOrEmpty(message.getTopic())) {
                    msg = getString(context, R.string.message_channel_topic_cleared);
                } else {
                    msg = getString(context, R.string.message_channel_topic, message.getTopic());
                }
                break;
            case channel_purpose:
                if (Strings.isNullOrEmpty(message.getPurpose())) {
                    msg = getString(context, R.string.message_channel_purpose_cleared);
                } else {
                    msg = getString(context, R.string.message_channel_purpose, message.getPurpose());
                }
                break;
            case group_purpose:
                if (Strings.isNullOrEmpty(message.getPurpose())) {
                    msg = getString(context, R.string.message_group_purpose_cleared);
                } else {
                    msg = getString(context, R.string.message_group_purpose, message.getPurpose());
                }
                break;
            case channel_name:
                msg = getString(context, R.string.message_channel_name, message.getOldName(), message.getName());
                break;
            case group_name:
                msg = getString(context, R.string.message_group_name, message.getOldName(), message.getName());
                break;
            // Me messages return their own text, which makes getView show it in the action style,
            // unless the text is empty.
            case me_message:
                msg = message.getText();
                break;
            // An empty result tells getView to fall back to the raw text and the normal style.
            default:
                msg = "";
        }
        return msg;
    }

    /**
     * Returns null both when the message names no inviter and when that user id is not in the
     * persistent store.
     */
    private String getInviter(Message message) {
        if (!Strings.isNullOrEmpty(message.getInviter())) {
            PersistedModelObj<User> userPersisted = persistentStore.getUser(message.getInviter());
            if (userPersisted == null) {
                return null;
            }
            return UserUtils.getDisplayName(prefsManager, userPersisted.getModelObj(), false);
        }
        return null;
    }

    /**
     * The arguments are passed on as format arguments to the string resource.
     */
    private String getString(Context context, int id, Object... args) {
        return context.getString(id, args);
    }

    /**
     * Only affects views built after this call.
     */
    public void setIsShadowMessage(boolean isShadowMessage) {
        this.isShadowMessage = isShadowMessage;
    }

    // region View Holder
    static class ViewHolder extends BaseRowViewHolder {

        @InjectView(R.id.msg_text) ClickableLinkTextView messageText;

        /**
         * Binding goes through the MessageRow ViewHolder injector, which also binds
         * BaseRowViewHolder's views.
         */
        ViewHolder(View v) {
            ButterKnife.inject(this, v);
        }
    }
    // endregion
}
