/*
 * Renders message search results in a list. Each row shows a channel and date header and five
 * extract slots: two messages before the match, the match itself and two after it. displayExtract
 * fills a slot from highlighted message text and attachment extracts. If none of the five slots
 * has any, showDefaultExtract puts the match's full text and attachments into the first slot. Row
 * views and their holders are cached in the view tag, and each slot keeps a growing list of
 * attachment views whose unused tail is hidden. The injected formatter, preference and emoji
 * managers must be set before getView runs, because text and header rendering use them.
 */
package com.Slack.ui.adapters;

import android.content.Context;
import android.text.SpannableStringBuilder;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.Slack.R;
import com.Slack.api.response.SearchMsgApiResponse;
import com.Slack.mgr.emoji.EmojiManager;
import com.Slack.mgr.msgformatting.MsgFormatter;
import com.Slack.model.Bot;
import com.Slack.model.EventSubType;
import com.Slack.model.Message;
import com.Slack.model.PersistedModelObj;
import com.Slack.model.User;
import com.Slack.prefs.PrefsManager;
import com.Slack.ui.MessagesArchiveActivity;
import com.Slack.ui.adapters.rows.BaseRowViewHolder;
import com.Slack.ui.controls.ClickableLinkTextView;
import com.Slack.ui.controls.RatioPreservedImageView;
import com.Slack.utils.MessageUtils;
import com.Slack.utils.TimeUtils;
import com.Slack.utils.UiUtils;
import com.google.common.base.Strings;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import javax.inject.Inject;

public class SearchMsgResultsAdapter extends UserScopeBaseAdapter {
    @Inject MsgFormatter messageFormatter;
    @Inject PrefsManager prefsManager;

    /**
     * Read once from a dimension resource in pixels; it caps attachment image height both in the
     * view and in the requested image size.
     */
    private final int MAX_ATT_IMG_HEIGHT_PX;

    /**
     * setData replaces this reference, so after setData, clearData empties the caller's list
     * object in place.
     */
    private List<SearchMsgApiResponse.SearchMsgMatch> items = new ArrayList<>();
    /**
     * Looked up by user id and bot id in setHeader; a missing key yields a null model, which is
     * still passed on to the header code.
     */
    private Map<String, PersistedModelObj<User>> userMap;
    private Map<String, PersistedModelObj<Bot>> botMap;
    /**
     * Row layout for a whole result; attachment_standard is the layout inflated for each extra
     * attachment view in a slot.
     */
    private int layout;
    private int attachment_standard;
    @Inject EmojiManager emojiManager;

    public SearchMsgResultsAdapter(Context context,
                                   Map<String, PersistedModelObj<User>> userMap,
                                   Map<String, PersistedModelObj<Bot>> botMap) {
        super(context);
        this.userMap = userMap;
        this.botMap = botMap;

        layout = R.layout.search_row;
        attachment_standard = R.layout.attachment_standard;
        MAX_ATT_IMG_HEIGHT_PX = (int) context.getResources().getDimension(R.dimen.attachment_max_height);
    }

    /**
     * Holds one result row; extract1 to extract5 map in order to the second previous, previous,
     * matched, next and second next messages.
     */
    static class ViewHolder {
        @InjectView(R.id.search_channel) TextView searchChannel;
        @InjectView(R.id.search_date) TextView searchDate;

        ExtractViewHolder extract1;
        ExtractViewHolder extract2;
        ExtractViewHolder extract3;
        ExtractViewHolder extract4;
        ExtractViewHolder extract5;

        ViewHolder(View convertView) {
            ButterKnife.inject(this, convertView);
        }
    }

    /**
     * extractsAttachments always starts with attach1 from the row layout; setAttachments appends
     * inflated views, which stay attached for reuse when the row is recycled.
     */
    static class ExtractViewHolder extends BaseRowViewHolder {
        @InjectView(R.id.search_extract_attach_holder) LinearLayout extractAttachmentsHolder;

        @InjectView(R.id.msg_text) ClickableLinkTextView messageText;

        ExtractAttachViewHolder attach1;
        List<ExtractAttachViewHolder> extractsAttachments = new ArrayList<>();

        View parent;

        /**
         * Shows or hides the whole slot view, with whatever visibility value is passed in.
         */
        protected void setVisibility(int gone) {
            parent.setVisibility(gone);
        }

        ExtractViewHolder(View extractView) {
            parent = extractView;
            ButterKnife.inject(this, extractView);
        }
    }

    /**
     * Views of one attachment block inside a slot; parent is the block's root, used to hide the
     * whole block.
     */
    static class ExtractAttachViewHolder {
        @InjectView(R.id.attachment_vertical_line) View verticalLine;
        @InjectView(R.id.attachment_vertical_line_extra) View verticalLineExtra;
        @InjectView(R.id.attachment_pretext) TextView pretext;
        @InjectView(R.id.attachment_icon) ImageView attachmentIcon;
        @InjectView(R.id.attachment_name) TextView attachmentName;
        @InjectView(R.id.attachment_subname) TextView attachmentSubname;
        @InjectView(R.id.attachment_title) ClickableLinkTextView attachmentTitle;
        @InjectView(R.id.attachment_image) RatioPreservedImageView attachmentImage;
        @InjectView(R.id.attachment_thumbnail) ImageView attachmentThumbnail;
        @InjectView(R.id.attachment_text) ClickableLinkTextView attachmentText;
        @InjectView(R.id.attachment_author_name) TextView attachmentAuthorName;

        View parent;

        protected void setVisibility(int gone) {
            parent.setVisibility(gone);
        }

        ExtractAttachViewHolder(View extractView) {
            parent = extractView;
            ButterKnife.inject(this, extractView);
        }
    }

    /**
     * notifyDataSetChanged makes the list call getView again for the new data.
     */
    public void setData(List<SearchMsgApiResponse.SearchMsgMatch> items) {
        this.items = items;
        notifyDataSetChanged();
    }

    public void clearData() {
        items.clear();
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public SearchMsgApiResponse.SearchMsgMatch getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Every row reports id 0, so ids cannot tell rows apart.
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final Context context = parent.getContext();
        ViewHolder holder;

        // A recycled view is reused only when its tag holds a ViewHolder; anything else leads to a
        // fresh inflation.
        if ((convertView == null) || !(convertView.getTag() instanceof ViewHolder)) {
            convertView = LayoutInflater.from(context)
                    .inflate(layout, parent, false);
            holder = new ViewHolder(convertView);

            // The five slots are found by id within the inflated row, and each gets its own
            // holder.
            holder.extract1 = new ExtractViewHolder(convertView.findViewById(R.id.extract1));
            holder.extract2 = new ExtractViewHolder(convertView.findViewById(R.id.extract2));
            holder.extract3 = new ExtractViewHolder(convertView.findViewById(R.id.extract3));
            holder.extract4 = new ExtractViewHolder(convertView.findViewById(R.id.extract4));
            holder.extract5 = new ExtractViewHolder(convertView.findViewById(R.id.extract5));

            // Add initial attachment extract views
            createExtractAttachment(holder.extract1);
            // Done only on inflation, so each new slot's attachment list starts with exactly one
            // entry.
            createExtractAttachment(holder.extract2);
            createExtractAttachment(holder.extract3);
            createExtractAttachment(holder.extract4);
            createExtractAttachment(holder.extract5);

            // Storing the holder lets the else branch skip findViewById on recycled rows.
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        final SearchMsgApiResponse.SearchMsgMatch searchMsg = getItem(position);

        // The channel name is shown with a leading # and the timestamp as a short date.
        UiUtils.setTextAndVisibility(holder.searchChannel, "#" + searchMsg.getChannel().getName());
        UiUtils.setTextAndVisibility(holder.searchDate, TimeUtils.getShortDateWithSuffix(searchMsg.getTs()));

        // The non-short-circuit |= makes all five displayExtract calls run, so each slot is shown
        // or hidden on every bind even after an earlier slot reports extracts.
        boolean hasExtracts = false;
        hasExtracts |= displayExtract(searchMsg.getPrevious2(), holder.extract1, context);
        hasExtracts |= displayExtract(searchMsg.getPrevious(), holder.extract2, context);
        hasExtracts |= displayExtract(searchMsg, holder.extract3, context);
        hasExtracts |= displayExtract(searchMsg.getNext(), holder.extract4, context);
        hasExtracts |= displayExtract(searchMsg.getNext2(), holder.extract5, context);

        // For example, when both neighbours are null and the match has no extracts, all five slots
        // have been hidden and slot one is shown again with the full message.
        if (!hasExtracts) {
            showDefaultExtract(searchMsg, holder.extract1, context);
        }

        // A new listener is set on each bind, capturing the current match, so a recycled row opens
        // the message it now shows.
        convertView.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        context.startActivity(MessagesArchiveActivity.getStartingIntent(context,
                                searchMsg.getChannel().getId(), searchMsg.getTs()));
                    }
                }
        );

        return convertView;
    }

    // Binds the first attachment extract view of the extract
    private void createExtractAttachment(ExtractViewHolder holder) {
        // Searches inside the slot's own view, since all five slots use the same attachment id.
        holder.attach1 = new ExtractAttachViewHolder(holder.parent.findViewById(R.id.search_extract_attach_1));
        holder.extractsAttachments.add(holder.attach1);
    }

    // Adorn/populate the extract view
    private boolean displayExtract(SearchMsgApiResponse.SearchMsgMatch searchMsg,
                                   ExtractViewHolder extractHolder, Context context) {
        // A null match, as for a missing neighbour, makes both checks false and the slot is
        // hidden; the return value tells getView whether anything was shown.
        final boolean hasMessageExtracts, hasAttachmentExtracts;
        boolean result = false;

        hasMessageExtracts = hasMessageExtracts(searchMsg);
        hasAttachmentExtracts = hasAttachmentExtracts(searchMsg);

        if (hasMessageExtracts || hasAttachmentExtracts) {
            extractHolder.setVisibility(View.VISIBLE);

            setHeader(searchMsg, extractHolder, context);

            // Message extracts
            if (hasMessageExtracts) {
                extractHolder.messageText.setVisibility(View.VISIBLE);
                SpannableStringBuilder extractSsb = new SpannableStringBuilder();
                // Extract fragments are joined with newlines, with ellipses where a fragment was
                // cut.
                for (SearchMsgApiResponse.SearchMsgMatch.Extract extract : searchMsg.getExtracts()) {
                    appendExtractText(extractSsb, extract);
                }
                UiUtils.setDefaultFormattedText(messageFormatter, extractHolder.messageText, extractSsb.toString());
            } else {
                extractHolder.messageText.setVisibility(View.GONE);
            }

            int numOfAttachments = 0;
            // Attachment extracts
            if (hasAttachmentExtracts) {
                // displayAll is false here, so only attachments with extract data get a view.
                numOfAttachments = setAttachments(extractHolder, searchMsg, context, false);
            }

            // Runs even with no attachment extracts, hiding every attachment view left over from
            // an earlier bind.
            hideUnusedAttachmentViews(numOfAttachments, extractHolder);

            result = true;
        } else {
            extractHolder.setVisibility(View.GONE);
        }

        return result;
    }

    // When search returns no extracts, display the message or attachment data of the source message
    private void showDefaultExtract(SearchMsgApiResponse.SearchMsgMatch searchMsg,
                                    ExtractViewHolder extractHolder, Context context) {
        // Shown with no checks: the match comes from getItem and is taken to be non-null.
        extractHolder.setVisibility(View.VISIBLE);

        setHeader(searchMsg, extractHolder, context);

        // Message extracts
        extractHolder.messageText.setVisibility(View.VISIBLE);
        UiUtils.setDefaultFormattedText(messageFormatter, extractHolder.messageText, searchMsg.getText());

        int numOfAttachments = 0;

        // Attachment extracts
        if (searchMsg.getAttachments() != null && searchMsg.getAttachments().size() > 0) {
            numOfAttachments = setAttachments(extractHolder, searchMsg, context, true);
        }

        hideUnusedAttachmentViews(numOfAttachments, extractHolder);
    }

    // Adorn the extract header with the account picture, account name, and service name depending if it is a bot message or user message
    private void setHeader(SearchMsgApiResponse.SearchMsgMatch searchMsg,
                           ExtractViewHolder extractHolder, Context context) {
        Bot bot;

        // Bot messages resolve a bot by bot id; anything else resolves a user by user id, each
        // through its map.
        if (searchMsg.getSubtype() == EventSubType.bot_message) {
            PersistedModelObj<Bot> persistedModelObj = botMap.get(searchMsg.getBotId());
            bot = persistedModelObj != null ? persistedModelObj.getModelObj() : null;
            MessageUtils.setSearchHeader(extractHolder, searchMsg, bot, prefsManager, context, emojiManager);
        } else {
            User user;
            PersistedModelObj<User> persistedModelObj = userMap.get(searchMsg.getUser());
            user = persistedModelObj != null ? persistedModelObj.getModelObj() : null;
            MessageUtils.setSearchHeader(extractHolder, searchMsg, user, prefsManager, context);
        }
    }

    // Adorn or populate the extract attachment data
    private int setAttachments(ExtractViewHolder extractHolder, SearchMsgApiResponse.SearchMsgMatch searchMsg, Context context,
                               boolean displayAll) {
        ExtractAttachViewHolder attachHolder;
        int numOfAttachmentExtracts = 0;

        // numOfAttachmentExtracts is both the count of shown attachments and the index of the next
        // view to fill, so filled views stay contiguous from index 0.
        for (Message.Attachment attachment : searchMsg.getAttachments()) {

            if (hasAttachmentData(attachment, displayAll)) {
                // Reuses an existing view when one is free, or inflates one. Example: with one
                // view and three qualifying attachments, the first reuses attach1 and two views
                // are inflated; a later bind with one qualifying attachment reuses the first and
                // the other two are hidden.
                if (numOfAttachmentExtracts < extractHolder.extractsAttachments.size()) {
                    attachHolder = extractHolder.extractsAttachments.get(numOfAttachmentExtracts);
                } else {
                    View newExtractAttach = LayoutInflater.from(context).
                            inflate(attachment_standard, extractHolder.extractAttachmentsHolder, false);
                    // Inflated without attaching to the container, so it is added here by hand
                    // before its holder is bound.
                    extractHolder.extractAttachmentsHolder.addView(newExtractAttach);
                    attachHolder = new ExtractAttachViewHolder(newExtractAttach);
                    extractHolder.extractsAttachments.add(attachHolder);
                }
                setAttachmentText(displayAll, attachHolder, attachment);

                // Icon size is read from the dimension resource for each shown attachment.
                int attachmentIconSize = (int) context.getResources().getDimension(R.dimen.attachment_icon_size);

                // Attachment services other than twitter display the service name, otherwise the author is displayed
                if (!Strings.isNullOrEmpty(attachment.getServiceName()) && !attachment.getServiceName().equals("twitter")) {
                    setServiceSubHeader(attachHolder, attachment, attachmentIconSize);
                } else {
                    setAuthorSubHeader(attachHolder, attachment, attachmentIconSize);
                }

                // The vertical strip takes the attachment's color.
                UiUtils.setBackgroundColor(attachHolder.verticalLine, attachment.getColor());

                setDefaultViews(displayAll, attachHolder, attachment, context);

                numOfAttachmentExtracts++;
                // Only views that were filled are made visible; views past the count are hidden
                // later by hideUnusedAttachmentViews.
                attachHolder.setVisibility(View.VISIBLE);
            }
        }
        return numOfAttachmentExtracts;
    }

    // When there are no attachment extracts, retrieve default attachment data
    private void setDefaultViews(boolean displayAll, ExtractAttachViewHolder attachHolder, Message.Attachment attachment, Context context) {
        // With displayAll, pretext, title and image are filled from the attachment; otherwise
        // those views, the thumbnail and the extra line are hidden, so a reused view shows nothing
        // stale.
        if (displayAll) {
            UiUtils.setDefaultFormattedText(messageFormatter, attachHolder.pretext, attachment.getPretext());
            UiUtils.setDefaultFormattedText(messageFormatter, attachHolder.attachmentTitle, attachment.getTitle());

            // Image width and height are converted from dp to pixels to set the aspect ratio, then
            // height is capped by MAX_ATT_IMG_HEIGHT_PX and the load is limited to screen width by
            // that same height.
            attachHolder.attachmentImage.setOptimalSize(UiUtils.getPxFromDp(attachment.getImageWidth(), context),
                    UiUtils.getPxFromDp(attachment.getImageHeight(), context));
            attachHolder.attachmentImage.setMaxHeight(MAX_ATT_IMG_HEIGHT_PX);
            UiUtils.setImageWithResize(attachHolder.attachmentImage,
                    attachment.getImageUrl(),
                    UiUtils.NO_PLACEHOLDER,
                    UiUtils.getScreenSize(context).x,
                    MAX_ATT_IMG_HEIGHT_PX);
            // A full image replaces the thumbnail; without an image URL the thumbnail is loaded at
            // the thumb dimension and the extra line takes the attachment color.
            if (!Strings.isNullOrEmpty(attachment.getImageUrl())) {
                attachHolder.attachmentThumbnail.setVisibility(View.GONE);
                attachHolder.verticalLineExtra.setVisibility(View.GONE);
            } else {
                UiUtils.setImageWithDimenResize(attachHolder.attachmentThumbnail,
                        attachment.getThumbUrl(),
                        UiUtils.NO_PLACEHOLDER,
                        R.dimen.attachment_thumb_size,
                        R.dimen.attachment_thumb_size);
                attachHolder.verticalLineExtra.setVisibility(View.VISIBLE);
                UiUtils.setBackgroundColor(attachHolder.verticalLineExtra, attachment.getColor());
            }
        } else {
            attachHolder.pretext.setVisibility(View.GONE);
            attachHolder.attachmentTitle.setVisibility(View.GONE);
            attachHolder.attachmentImage.setVisibility(View.GONE);
            attachHolder.attachmentThumbnail.setVisibility(View.GONE);
            attachHolder.verticalLineExtra.setVisibility(View.GONE);
        }
    }

    /**
     * With displayAll the full attachment text is shown; otherwise only its extract fragments,
     * joined by getAttachmentExtractText.
     */
    private void setAttachmentText(boolean displayAll, ExtractAttachViewHolder attachHolder, Message.Attachment attachment) {
        if (displayAll) {
            UiUtils.setDefaultFormattedText(messageFormatter, attachHolder.attachmentText, attachment.getText());
        } else {
            SpannableStringBuilder attachExtractSsb = new SpannableStringBuilder();
            getAttachmentExtractText(attachExtractSsb, attachment.getExtracts());
            UiUtils.setDefaultFormattedText(messageFormatter, attachHolder.attachmentText, attachExtractSsb.toString());
        }
    }

    /**
     * Only null is tested here, so an attachment whose extract lists are present but empty still
     * qualifies, unlike in hasAttachmentExtracts.
     */
    private boolean hasAttachmentData(Message.Attachment attachment, boolean displayAll) {
        // Defaults are always shown
        return displayAll ||
                (attachment.getExtracts() != null &&
                        (attachment.getExtracts().getTitle() != null ||
                                attachment.getExtracts().getText() != null ||
                                attachment.getExtracts().getFallback() != null ||
                                attachment.getExtracts().getFields() != null));
    }

    /**
     * Hides every view from the given count to the end of the slot's list; a count of 0 hides them
     * all.
     */
    private void hideUnusedAttachmentViews(int numOfAttachmentExtracts, ExtractViewHolder extractHolder) {
        // Hide unused attachments
        if (numOfAttachmentExtracts < extractHolder.extractsAttachments.size()) {
            for (int i = numOfAttachmentExtracts; i < extractHolder.extractsAttachments.size(); i++) {
                extractHolder.extractsAttachments.get(i).setVisibility(View.GONE);
            }
        }
    }

    /**
     * Appends title fragments, then text fragments or, only if text is null, fallback fragments,
     * then fields, all into the same builder with newline separators.
     */
    private void getAttachmentExtractText(SpannableStringBuilder ssb, Message.Attachment.SearchExtract searchExtract) {
        if (searchExtract.getTitle() != null) {
            for (SearchMsgApiResponse.SearchMsgMatch.Extract extract : searchExtract.getTitle()) {
                appendExtractText(ssb, extract);
            }
        }
        if (searchExtract.getText() != null) {
            for (SearchMsgApiResponse.SearchMsgMatch.Extract extract : searchExtract.getText()) {
                appendExtractText(ssb, extract);
            }
        } else if (searchExtract.getFallback() != null) {
            for (SearchMsgApiResponse.SearchMsgMatch.Extract extract : searchExtract.getFallback()) {
                appendExtractText(ssb, extract);
            }
        }
        if (searchExtract.getFields() != null) {
            for (Message.Attachment.SearchExtract.FieldExtract field : searchExtract.getFields()) {
                appendExtractText(ssb, field);
            }
        }
    }

    /**
     * Needs a non-null match and a non-empty extract list.
     */
    private boolean hasMessageExtracts(SearchMsgApiResponse.SearchMsgMatch searchMsgMatch) {
        return searchMsgMatch != null && searchMsgMatch.getExtracts() != null && searchMsgMatch.getExtracts().size() > 0;
    }

    /**
     * True as soon as any attachment has a non-empty title, text, fallback or field extract list;
     * null lists and null extracts are skipped.
     */
    private boolean hasAttachmentExtracts(SearchMsgApiResponse.SearchMsgMatch searchMsg) {
        if (searchMsg != null && searchMsg.getAttachments() != null) {
            for (Message.Attachment attachment : searchMsg.getAttachments()) {
                if (attachment.getExtracts() != null) {
                    if ((attachment.getExtracts().getTitle() != null && attachment.getExtracts().getTitle().size() > 0) ||
                            (attachment.getExtracts().getText() != null && attachment.getExtracts().getText().size() > 0) ||
                            (attachment.getExtracts().getFallback() != null && attachment.getExtracts().getFallback().size() > 0) ||
                            (attachment.getExtracts().getFields() != null && attachment.getExtracts().getFields().size() > 0)) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    /**
     * A newline is added only between entries, never before the first. Example: "foo" cut at the
     * tail, then "bar" cut at the head, gives "foo..." and "...bar" on separate lines.
     */
    private void appendExtractText(SpannableStringBuilder ssb, SearchMsgApiResponse.SearchMsgMatch.Extract extract) {
        if (ssb.length() != 0) {
            ssb.append("\n");
        }
        if (extract.isTruncatedHead()) {
            ssb.append("...");
        }
        ssb.append(extract.getText());
        if (extract.isTruncatedTail()) {
            ssb.append("...");
        }
    }

    /**
     * The head-truncation mark goes before the title, not before the value. Example: title Status
     * and head-cut value ok give "...Status • ok".
     */
    private void appendExtractText(SpannableStringBuilder ssb, Message.Attachment.SearchExtract.FieldExtract extract) {
        if (ssb.length() != 0) {
            ssb.append("\n");
        }
        if (extract.getValue().isTruncatedHead()) {
            ssb.append("...");
        }
        ssb.append(extract.getTitle() + " \u2022 " + extract.getValue().getText());
        if (extract.getValue().isTruncatedTail()) {
            ssb.append("...");
        }
    }

    /**
     * Service icon and name go in the icon and sub-name views; the name view is hidden and the
     * author name goes in its own view.
     */
    private void setServiceSubHeader(ExtractAttachViewHolder holder, Message.Attachment attachment, int attachmentIconSize) {
        UiUtils.setImageWithResizeAndRoundedTransform(holder.attachmentIcon,
                attachment.getServiceIcon(),
                3,
                attachmentIconSize,
                attachmentIconSize,
                UiUtils.NO_PLACEHOLDER);

        UiUtils.setTextAndVisibility(holder.attachmentSubname, attachment.getServiceName());
        holder.attachmentName.setVisibility(View.GONE);
        UiUtils.setTextAndVisibility(holder.attachmentAuthorName, attachment.getAuthorName());
    }


    /**
     * Author icon, name and sub-name fill the icon, name and sub-name views, and the separate
     * author-name view is hidden.
     */
    private void setAuthorSubHeader(ExtractAttachViewHolder holder, Message.Attachment attachment, int attachmentIconSize) {
        UiUtils.setImageWithResizeAndRoundedTransform(holder.attachmentIcon,
                attachment.getAuthorIcon(),
                3,
                attachmentIconSize,
                attachmentIconSize,
                UiUtils.NO_PLACEHOLDER);

        UiUtils.setTextAndVisibility(holder.attachmentName, attachment.getAuthorName());
        UiUtils.setTextAndVisibility(holder.attachmentSubname, attachment.getAuthorSubname());

        holder.attachmentAuthorName.setVisibility(View.GONE);
    }


}
