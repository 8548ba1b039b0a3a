/*
 * Renders one chat message that is still being sent, or that failed to send, as a list row, either
 * as a normal message or as a shadow message. The constructor looks up the sender once, and
 * setIsShadowMessage chooses between the normal and shadow pair of indicators. getView recycles or
 * inflates the row's layout, fills in the header and formatted text, and shows exactly one of four
 * state indicators through setStateIndicator. Tapping the row opens a message context dialog for
 * that message. The nested view holder stores the bound views in the view's tag.
 */
package com.Slack.ui.adapters.rows;

import android.app.Activity;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.Slack.R;
import com.Slack.mgr.msgformatting.MsgFormatter;
import com.Slack.model.Message;
import com.Slack.model.PersistedMessageObj;
import com.Slack.model.User;
import com.Slack.persistence.PersistentStore;
import com.Slack.prefs.PrefsManager;
import com.Slack.ui.controls.MaxWidthTextView;
import com.Slack.ui.dialogfragments.MessageContextDialogFragment;
import com.Slack.ui.widgets.DelayedContentLoadingProgressBar;
import com.Slack.utils.MessageUtils;
import com.Slack.utils.UiUtils;

import javax.inject.Inject;

/**
 * A row that can represent either a message with a pending state or with a failed state or
 * a shadow message with a pending or failed state.
 */
public class PendingOrFailedRow extends ModelObjRow<PersistedMessageObj> {
    /**
     * Filled in by the members injector along with the message formatter and preferences fields.
     */
    @Inject PersistentStore persistentStore;
    @Inject MsgFormatter messageFormatter;
    private String msgChannelId;
    @Inject PrefsManager prefsManager;

    private User user;
    /**
     * Read on every getView call, so it must be set through setIsShadowMessage before the row is
     * drawn for the shadow indicators to show.
     */
    private boolean isShadowMessage = false;

    /**
     * The sender is resolved here, once, from the message's user id, and the same user is reused
     * on every later getView call.
     */
    public PendingOrFailedRow(Context context, int viewType, PersistedMessageObj msgModelObj, String channelId) {
        super(context, viewType, msgModelObj);
        this.msgChannelId = channelId;
        user = MessageUtils.getUser(msgModelObj.getModelObj().getUser(), persistentStore);
    }

    /**
     * There are four mutually exclusive display states: pending or failed, each in a normal or
     * shadow form.
     */
    private enum MsgStateIndicator {
        MSG_PENDING,
        MSG_FAILED,
        SHADOW_MSG_PENDING,
        SHADOW_MSG_FAILED
    }

    @Override
    public View getView(View v, ViewGroup parent) {
        Context context = parent.getContext();
        PendingOrFailedViewHolder holder;
        final Message message = getModelObject().getModelObj();
        String messageText = message.getText();

        // A recycled view is reused only if its tag is this row's holder type. A view left over
        // from any other row type is discarded and a new one is inflated.
        if (v != null && v.getTag() instanceof PendingOrFailedViewHolder) {
            holder = (PendingOrFailedViewHolder) v.getTag();
        } else {
            v = getLayoutInflater().inflate(R.layout.pending_failed_row,
                parent, false);
            holder = new PendingOrFailedViewHolder(v);

            // Set default color for progress spinners
            Drawable tintDrawable = UiUtils.tintDrawable(holder.messagePendingIndicator.getIndeterminateDrawable(),
                    context.getResources().getColor(R.color.grey));
            holder.messagePendingIndicator.setIndeterminateDrawable(tintDrawable);

            tintDrawable = UiUtils.tintDrawable(holder.shadowMsgPendingIndicator.getIndeterminateDrawable(),
                    context.getResources().getColor(R.color.grey));
            holder.shadowMsgPendingIndicator.setIndeterminateDrawable(tintDrawable);

            // Keeping the holder in the tag is what lets the recycling check above find the bound
            // views again without another lookup.
            v.setTag(holder);
        }

        // The shadow flag is passed along so the header can differ for shadow messages.
        MessageUtils.setPendingOrFailedHeader(isShadowMessage, holder, message, user,
                context, prefsManager);

        // The only option set is the edited flag, taken from the message, so the formatter can
        // mark text that has been edited.
        final MsgFormatter.Options options = new MsgFormatter.Options.OptionsBuilder()
                .isEdited(message.isEdited())
                .build();
        // Content
        UiUtils.setFormattedText(messageFormatter, holder.messageText, messageText, options);

        // Shadow messages use their own set of state indicators
        if (getModelObject().isFailed()) {
            // In the failed state the failure label is shown. In the pending branch it is hidden
            // again, because a recycled view may still show the label from an earlier failed
            // message.
            UiUtils.setTextAndVisibility(holder.msgFailedText, context.getString(R.string.message_failed_indicator));
            setStateIndicator(isShadowMessage ? MsgStateIndicator.SHADOW_MSG_FAILED
                    : MsgStateIndicator.MSG_FAILED, holder);
        } else {
            holder.msgFailedText.setVisibility(View.GONE);
            setStateIndicator(isShadowMessage ? MsgStateIndicator.SHADOW_MSG_PENDING
                    : MsgStateIndicator.MSG_PENDING, holder);
        }

        // Each text view is told which state indicators to preserve: the shadow pair for the
        // message text and the normal pair for the user name.
        holder.messageText.setViewsToPreserve(holder.shadowMsgFailedIndicator, holder.shadowMsgPendingIndicator);
        holder.userName.setViewsToPreserve(holder.messageFailedIndicator, holder.messagePendingIndicator);

        // The listener captures this row's message and channel, so it is set again on every bind
        // to replace the one left on a recycled view. The cast to Activity requires the row to be
        // hosted in an Activity context.
        v.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                MessageContextDialogFragment sheetDialogFragment = MessageContextDialogFragment
                        .newInstance(message, msgChannelId,true, getModelObject().getLocalId(), null);
                FragmentManager fragmentManager = ((Activity) view.getContext()).getFragmentManager();
                FragmentTransaction ft = fragmentManager.beginTransaction();
                sheetDialogFragment.show(ft, "dialog");
            }
        });

        return v;
    }

    /**
     * Each indicator is set to VISIBLE only when it matches msgState, and to GONE otherwise. For
     * example, SHADOW_MSG_FAILED shows only the shadow failed icon and hides the other three, so
     * no state from a recycled view remains.
     */
    private void setStateIndicator(MsgStateIndicator msgState, PendingOrFailedViewHolder holder) {
        holder.messagePendingIndicator.setVisibility(msgState == MsgStateIndicator.MSG_PENDING ? View.VISIBLE : View.GONE);
        holder.messageFailedIndicator.setVisibility(msgState == MsgStateIndicator.MSG_FAILED ? View.VISIBLE : View.GONE);
        holder.shadowMsgPendingIndicator.setVisibility(msgState == MsgStateIndicator.SHADOW_MSG_PENDING ? View.VISIBLE : View.GONE);
        holder.shadowMsgFailedIndicator.setVisibility(msgState == MsgStateIndicator.SHADOW_MSG_FAILED ? View.VISIBLE : View.GONE);
    }

    @Override
    public String getTs() {
        return getModelObject().getModelObj().getTs();
    }

    /**
     * This has no effect on a view already on screen until getView runs again.
     */
    public void setIsShadowMessage(boolean isShadowMessage) {
        this.isShadowMessage = isShadowMessage;
    }

    public static class PendingOrFailedViewHolder {
        @InjectView(R.id.user_thumb) public ImageView userThumbnail;
        @InjectView(R.id.user_name) public MaxWidthTextView userName;
        @InjectView(R.id.msg_failed_indicator) ImageView messageFailedIndicator;
        @InjectView(R.id.msg_pending_indicator) DelayedContentLoadingProgressBar messagePendingIndicator;
        @InjectView(R.id.msg_text) MaxWidthTextView messageText;
        @InjectView(R.id.shadow_msg_failed_indicator) ImageView shadowMsgFailedIndicator;
        @InjectView(R.id.shadow_msg_pending_indicator) DelayedContentLoadingProgressBar shadowMsgPendingIndicator;
        @InjectView(R.id.msg_failed_text) TextView msgFailedText;

        PendingOrFailedViewHolder(View convertView) {
            ButterKnife.inject(this, convertView);
        }
    }
}
