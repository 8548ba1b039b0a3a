/*
 * Builds a dialog for editing the topic or purpose of a channel or group. newInstance stores the
 * messaging channel id and the chosen DialogType in the fragment arguments, and onCreateDialog
 * reads them back. It then loads the channel from the injected PersistentStore, prefills an
 * EditText with the current decoded value and picks a title by channel kind. The Save button is
 * wired only after the dialog is shown, so a click sends the text through MsgChannelApiActions.
 * The dialog closes only when the callback reports success; on failure it stays open and shows a
 * toast.
 */
package com.Slack.ui.dialogfragments;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.Toast;

import com.Slack.R;
import com.Slack.api.ApiActionsCallback;
import com.Slack.api.wrappers.MsgChannelApiActions;
import com.Slack.model.Channel;
import com.Slack.model.MessagingChannel;
import com.Slack.model.MultipartyChannel;
import com.Slack.persistence.PersistentStore;
import com.Slack.utils.UiTextUtils;
import com.google.common.base.Preconditions;
import com.google.common.base.Strings;
import com.squareup.otto.Bus;

import javax.inject.Inject;

public class SetPurposeOrTopicDialogFragment extends BaseDialogFragment {
    public static final String TAG = SetPurposeOrTopicDialogFragment.class.getName();

    /**
     * Argument keys shared by newInstance, which writes them, and onCreateDialog, which reads
     * them.
     */
    private static final String ARG_DIALOG_TYPE = "com.slack.ui.set_purpose_topic_dialog_frgmt.type";
    private static final String ARG_MESSAGING_CHANNEL_ID = "com.slack.ui.set_purpose_topic_dialog_frgmt.msg_ch_id";

    /**
     * Selects both the field being edited and the API call made on save.
     */
    public enum DialogType {
        TOPIC, PURPOSE
    }

    /**
     * These fields are filled by the Dagger binding before onCreateDialog runs, which uses them
     * when the dialog is built and when Save is clicked.
     */
    @Inject MsgChannelApiActions msgChannelApiActions;
    @Inject PersistentStore persistentStore;
    @Inject Bus bus;
    /**
     * Set in onCreateDialog and read later by the Save click handler, which needs the channel id.
     */
    private MultipartyChannel multipartyChannel;

    /**
     * checkNotNull fails at creation time on a null id or type, rather than later when the dialog
     * is built. The enum is stored as a Serializable.
     */
    public static SetPurposeOrTopicDialogFragment newInstance(String messageChannelId, DialogType type) {
        Bundle args = new Bundle();
        args.putString(ARG_MESSAGING_CHANNEL_ID, Preconditions.checkNotNull(messageChannelId));
        args.putSerializable(ARG_DIALOG_TYPE, Preconditions.checkNotNull(type));
        SetPurposeOrTopicDialogFragment fragment = new SetPurposeOrTopicDialogFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // These values are present only when the fragment was created through newInstance.
        final DialogType dialogType = (DialogType) getArguments().getSerializable(ARG_DIALOG_TYPE);
        final String channelId = getArguments().getString(ARG_MESSAGING_CHANNEL_ID);
        MessagingChannel messagingChannel = (MessagingChannel) persistentStore.getMessagingChannel(getArguments().getString(ARG_MESSAGING_CHANNEL_ID)).getModelObj();
        // Only channels and groups are accepted. Any other messaging channel throws here, before
        // the cast and before any view is inflated.
        if (messagingChannel.isChannelOrGroup()) {
            multipartyChannel = (MultipartyChannel) messagingChannel;
        } else {
            throw new IllegalStateException("Unsupported message channel type");
        }

        // Inflated with no parent, because the AlertDialog becomes the view's host through setView
        // below.
        ViewGroup dialogView  = (ViewGroup) LayoutInflater.from(getActivity()).inflate(R.layout.entry_dialog, null);
        final EditText entryEditText = (EditText) dialogView.findViewById(R.id.dialog_entry);
        final int titleStringId;
        switch (dialogType) {
            case TOPIC:
                MultipartyChannel.Topic topicObj = ((Channel) multipartyChannel).getTopic();
                // A missing or empty topic leaves the field blank. Otherwise the decoded text is
                // shown with the cursor at its end, so for a decoded value of "abc" the selection
                // is set to 3.
                if (topicObj == null || Strings.isNullOrEmpty(topicObj.getValue())) {
                    entryEditText.setText("");
                } else {
                    String topicText = topicObj.getValue();
                    entryEditText.setText(UiTextUtils.decodeSpecialCharacters(topicText));
                    entryEditText.setSelection(entryEditText.getText().length());
                }
                // The title depends on the dialog type and on whether the target is a channel or a
                // group, giving four possible strings.
                titleStringId = multipartyChannel.isChannel() ? R.string.set_channel_topic : R.string.set_group_topic;
                break;
            case PURPOSE:
                MultipartyChannel.Purpose purpose = ((Channel) multipartyChannel).getPurpose();
                if (purpose == null || Strings.isNullOrEmpty(purpose.getValue())) {
                    entryEditText.setText("");
                } else {
                    String purposeText = purpose.getValue();
                    entryEditText.setText(UiTextUtils.decodeSpecialCharacters(purposeText));
                    entryEditText.setSelection(entryEditText.getText().length());
                }
                titleStringId = multipartyChannel.isChannel() ? R.string.set_channel_purpose : R.string.set_group_purpose;
                break;
            // Unreachable for the two current enum values; it guards against a value added later.
            default:
                throw new IllegalStateException("Unsupported dialog type:" + dialogType);
        }

        // No listener is given for Save here, because a listener set through the builder would let
        // the dialog close on every click, even when the save fails.
        final AlertDialog alertDialog = new AlertDialog.Builder(getActivity())
                .setCancelable(true)
                .setTitle(titleStringId)
                .setView(dialogView)
                .setNegativeButton(android.R.string.cancel, null)
                .setPositiveButton(getString(R.string.save), null)
                .create();

        // getButton only returns the button once the dialog has been shown, so the Save handler is
        // attached in onShow.
        alertDialog.setOnShowListener(new DialogInterface.OnShowListener() {

            @Override
            public void onShow(DialogInterface dialog) {
                alertDialog.getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // The text is sent exactly as typed; an empty string is also sent.
                        String newString = entryEditText.getText().toString();
                        switch (dialogType) {
                            case TOPIC:
                                msgChannelApiActions.setMultiPartyChannelTopic(newString, multipartyChannel.getId(), new ApiActionsCallback() {
                                    @Override
                                    public void onCompleted(boolean isSuccessful, String errorMsg) {
                                        // Only a successful save closes the dialog, so the user
                                        // can retry after an error. The toast is skipped when the
                                        // fragment is no longer attached, because getActivity and
                                        // getString need an attached fragment.
                                        if (isSuccessful) {
                                            alertDialog.dismiss();
                                        } else if (isAdded()) {
                                            Toast.makeText(getActivity(), getString(R.string.unable_change_topic, errorMsg), Toast.LENGTH_SHORT).show();
                                        }
                                    }
                                });
                                break;
                            case PURPOSE:
                                msgChannelApiActions.setMultiPartyChannelPurpose(newString, multipartyChannel.getId(),  new ApiActionsCallback() {
                                    @Override
                                    public void onCompleted(boolean isSuccessful, String errorMsg) {
                                        if (isSuccessful) {
                                            alertDialog.dismiss();
                                        } else if (isAdded()) {
                                            Toast.makeText(getActivity(), getString(R.string.unable_change_purpose, errorMsg), Toast.LENGTH_SHORT).show();
                                        }
                                    }
                                });
                                break;
                        }
                    }
                });
            }
        });

        return alertDialog;
    }
}
