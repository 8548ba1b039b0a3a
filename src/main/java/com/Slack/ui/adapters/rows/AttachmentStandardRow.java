/*
 * Renders one standard message attachment inside a row, reusing the base row's view and holder
 * handling and filling one holder per Message.Attachment. setAttachmentData picks an author header
 * or a service header, then sets the pretext and the title, which becomes clickable when a link
 * exists. It also sets truncated body text, a height-capped image or else a thumbnail, a timestamp
 * and the color of both side bars. The maximum image height is read once in the constructor and
 * shared by every fill.
 */
package com.Slack.ui.adapters.rows;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.Slack.R;
import com.Slack.model.Message;
import com.Slack.model.PersistedMessageObj;
import com.Slack.ui.controls.ClickableLinkTextView;
import com.Slack.ui.controls.RatioPreservedImageView;
import com.Slack.utils.TimeUtils;
import com.Slack.utils.UiUtils;
import com.Slack.utils.Utils;
import com.google.common.base.Strings;

public class AttachmentStandardRow extends AttachmentBaseRow {

    /**
     * Length limit handed to setTruncatedTextAndVisibility for the body text.
     */
    private static final int TRUNCATE_SIZE = 500;
    /**
     * Read from the attachment_max_height dimension, which getDimension returns in pixels; caps
     * both the image view's height and the target height of the image load.
     */
    private final int MAX_ATT_IMG_HEIGHT_PX;

    private DisplayMetrics displayMetrics;

    public AttachmentStandardRow(Context context, int rowType, PersistedMessageObj msgModelObj, String msgChannelId) {
        // Hands the base row both its outer row layout and its per-attachment layout.
        super(context, rowType, msgModelObj, R.layout.attachment_standard_row, R.layout.attachment_standard, msgChannelId);
        MAX_ATT_IMG_HEIGHT_PX = (int) context.getResources().getDimension(R.dimen.attachment_max_height);

    }

    @Override
    public View getView(View convertView, ViewGroup parent) {
        // A recycled view is passed on only when its tag is a ViewHolder whose first attachment
        // holder is a StandardAttachmentViewHolder; otherwise null is passed so the base row
        // builds a fresh view, and holders of other attachment kinds never reach the cast in
        // setAttachmentData.
        return (convertView != null && convertView.getTag() instanceof ViewHolder &&
                ((ViewHolder) convertView.getTag()).attachments.get(0) instanceof StandardAttachmentViewHolder)
                ? super.getView(convertView, parent) :
                super.getView(null, parent);
    }

    @Override
    protected AttachmentBaseRow.AttachmentViewHolder getAttachmentViewHolder(View attachmentView) {
        // Called by the base row for each attachment view; the holder binds its child views in its
        // constructor.
        return new StandardAttachmentViewHolder(attachmentView);
    }


    @SuppressWarnings("ConstantConditions")
    @Override
    protected void setAttachmentData(final Message.Attachment attachment, AttachmentBaseRow.AttachmentViewHolder baseAttachmentHolder) {
        // The cast holds because getAttachmentViewHolder creates only this type and getView
        // discards recycled views holding other types.
        StandardAttachmentViewHolder attachmentHolder = (StandardAttachmentViewHolder) baseAttachmentHolder;
        final Context context = attachmentHolder.attachmentImage.getContext();
        final int attachmentIconSize = (int) context.getResources().getDimension(R.dimen.attachment_icon_size);

        // A null, empty or "twitter" service name selects the author header; any other service
        // name selects the service header, which shows the service icon and name instead of the
        // author's.
        if (Strings.isNullOrEmpty(attachment.getServiceName()) || attachment.getServiceName().equals("twitter"))
            setAuthorSubHeader(attachmentHolder, attachment, attachmentIconSize);
        else
            setServiceSubHeader(attachmentHolder, attachment, attachmentIconSize);

        UiUtils.setDefaultFormattedText(messageFormatter, attachmentHolder.attachmentPretext, attachment.getPretext());
        // A non-empty title link makes the title a link whose click opens that URL in a browser
        // through the image view's context; without a link the title is plain formatted text.
        if (!Strings.isNullOrEmpty(attachment.getTitleLink()))
            UiUtils.setFormattedTextAsLink(messageFormatter, attachmentHolder.attachmentTitle, attachment.getTitle(), new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Utils.openLinkInBrowser(attachment.getTitleLink(), context);
                }
            });
        else
            UiUtils.setDefaultFormattedText(messageFormatter, attachmentHolder.attachmentTitle, attachment.getTitle());
        // Body text longer than TRUNCATE_SIZE (500) is cut by setTruncatedTextAndVisibility.
        UiUtils.setTruncatedTextAndVisibility(messageFormatter, attachmentHolder.attachmentText, attachment.getText(), TRUNCATE_SIZE);

        // Set the optimal size of the RatioPreservedImageView so that the image is displayed properly
        attachmentHolder.attachmentImage.setOptimalSize(
                UiUtils.getPxFromDp(attachment.getImageWidth(), context),
                UiUtils.getPxFromDp(attachment.getImageHeight(), context)
        );

        // The height cap is applied after the optimal size is set from the attachment's dp
        // dimensions converted to pixels; the load then targets the full screen width and the same
        // cap as its height.
        attachmentHolder.attachmentImage.setMaxHeight(MAX_ATT_IMG_HEIGHT_PX);
        // set width to longest possible size
        UiUtils.setImageWithResize(attachmentHolder.attachmentImage, attachment.getImageUrl(), UiUtils.NO_PLACEHOLDER, UiUtils.getScreenSize(context).x, MAX_ATT_IMG_HEIGHT_PX);

        // A non-empty image URL hides the thumbnail, so only the large image is shown; otherwise
        // the thumbnail URL is loaded at attachment_thumb_size on both sides.
        if (!Strings.isNullOrEmpty(attachment.getImageUrl())) {
            attachmentHolder.attachmentThumbnail.setVisibility(View.GONE);
        } else {
            UiUtils.setImageWithDimenResize(attachmentHolder.attachmentThumbnail, attachment.getThumbUrl(), UiUtils.NO_PLACEHOLDER, R.dimen.attachment_thumb_size, R.dimen.attachment_thumb_size);
        }

        // The timestamp is formatted with the user's preferences before being shown through
        // setTextAndVisibility.
        UiUtils.setTextAndVisibility(attachmentHolder.attachmentTime, TimeUtils.getAttachmentTime(attachment.getTs(), prefsManager.getUserPrefs()));

        // Set appropriate colors
        UiUtils.setBackgroundColor(attachmentHolder.attachmentVerticalLine, attachment.getColor());
        // Both side bars take the same attachment color.
        UiUtils.setBackgroundColor(attachmentHolder.attachmentVerticalLineExtra, attachment.getColor());
    }

    /**
     * Loads the service icon as a rounded square of attachmentIconSize and puts the service name
     * in the subname view. It hides the name view and gives the author name its own view.
     */
    private void setServiceSubHeader(StandardAttachmentViewHolder holder, Message.Attachment attachment, int attachmentIconSize) {
        UiUtils.setImageWithResizeAndRoundedTransform(holder.attachmentIcon, attachment.getServiceIcon(), 3, attachmentIconSize, attachmentIconSize, UiUtils.NO_PLACEHOLDER);
        UiUtils.setTextAndVisibility(holder.attachmentSubname, attachment.getServiceName());
        holder.attachmentName.setVisibility(View.GONE);
        UiUtils.setTextAndVisibility(holder.attachmentAuthorName, attachment.getAuthorName());
    }

    /**
     * Mirrors the service header: the author icon, the author name and the author subname fill the
     * icon and name views. The separate author-name view is hidden, so the name is not shown
     * twice.
     */
    private void setAuthorSubHeader(StandardAttachmentViewHolder holder, Message.Attachment attachment, int attachmentIconSize) {
        UiUtils.setImageWithResizeAndRoundedTransform(holder.attachmentIcon, attachment.getAuthorIcon(), 3, attachmentIconSize, attachmentIconSize, UiUtils.NO_PLACEHOLDER);
        UiUtils.setTextAndVisibility(holder.attachmentName, attachment.getAuthorName());
        UiUtils.setTextAndVisibility(holder.attachmentSubname, attachment.getAuthorSubname());
        holder.attachmentAuthorName.setVisibility(View.GONE);
    }

    /**
     * Holds the views of a single attachment; its fields are filled by ButterKnife from the
     * attachment view passed to the constructor.
     */
    static class StandardAttachmentViewHolder extends AttachmentViewHolder {
        @InjectView(R.id.attachment_pretext)
        ClickableLinkTextView attachmentPretext;
        @InjectView(R.id.attachment_vertical_line)
        View attachmentVerticalLine;
        @InjectView(R.id.attachment_vertical_line_extra)
        View attachmentVerticalLineExtra;
        @InjectView(R.id.attachment_icon)
        ImageView attachmentIcon;
        @InjectView(R.id.attachment_name)
        TextView attachmentName;
        @InjectView(R.id.attachment_subname)
        TextView attachmentSubname;
        @InjectView(R.id.attachment_title)
        ClickableLinkTextView attachmentTitle;
        @InjectView(R.id.attachment_author_name)
        TextView attachmentAuthorName;
        @InjectView(R.id.attachment_text)
        ClickableLinkTextView attachmentText;
        @InjectView(R.id.attachment_image)
        RatioPreservedImageView attachmentImage;
        @InjectView(R.id.attachment_thumbnail)
        ImageView attachmentThumbnail;
        @InjectView(R.id.attachment_time)
        TextView attachmentTime;

        /**
         * Root of this attachment's view, used by setVisibility to show or hide the whole
         * attachment at once.
         */
        View parent;

        @Override
        protected void setVisibility(int visibility) {
            parent.setVisibility(visibility);
        }

        StandardAttachmentViewHolder(View attachmentView) {
            this.parent = attachmentView;
            // Binds every @InjectView field from the attachment view; a missing id fails here
            // rather than later, when the holder is filled.
            ButterKnife.inject(this, attachmentView);
        }

    }
}
