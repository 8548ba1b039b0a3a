/*
 * Shows a dialog that asks for a name and creates a public channel or a group of the given type
 * with it through the messaging API. newInstance stores the channel type, title and message as
 * fragment arguments, and onCreateDialog reads them back. On success the new channel id goes to
 * the owning activity, which onAttach requires to implement the listener; on failure a toast
 * explains why. Both outcomes dismiss the dialog, while an empty name leaves it open.
 */
package com.Slack.ui.dialogfragments;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.Slack.R;
import com.Slack.api.ApiResponseError;
import com.Slack.api.wrappers.MsgChannelApiActions;
import com.Slack.ui.RxActivity;
import com.Slack.utils.ChannelUtils;
import com.google.common.base.Preconditions;
import com.google.common.base.Strings;
import com.squareup.otto.Bus;

import javax.inject.Inject;

import rx.functions.Action1;

public class CreateMultiPartyChannelDialogFragment extends BaseDialogFragment {
    public static final String TAG = CreateMultiPartyChannelDialogFragment.class.getName();
    private static final String ARG_MSGCHANNELTYPE = "com.slack.ui.create_mparty_dialog_frgmt.msgchanneltype";
    private static final String ARG_TITLE = "com.slack.ui.create_mparty_dialog_frgmt.title";
    private static final String ARG_MSG = "com.slack.ui.create_mparty_dialog_frgmt.msg";

    @Inject MsgChannelApiActions msgChannelApiActions;
    @Inject Bus bus;
    private CreateMessagingChannelListener createChannelListener;

    /**
     * Receives the id of the created channel and is implemented by the owning activity.
     */
    public interface CreateMessagingChannelListener {
        void onCreateMessagingChannelSuccess(String createdChannelId);
    }


    /**
     * Each argument must be non-null, or checkNotNull throws NullPointerException; keeping them in
     * the arguments bundle lets the fragment rebuild the dialog after it is re-created.
     */
    public static CreateMultiPartyChannelDialogFragment newInstance(final ChannelUtils.MessagingChannelIdType msgChannelType, final String title, final String msg) {
        final Bundle args = new Bundle();
        args.putSerializable(ARG_MSGCHANNELTYPE, Preconditions.checkNotNull(msgChannelType));
        args.putString(ARG_TITLE, Preconditions.checkNotNull(title));
        args.putString(ARG_MSG, Preconditions.checkNotNull(msg));
        final CreateMultiPartyChannelDialogFragment frag = new CreateMultiPartyChannelDialogFragment();
        frag.setArguments(args);
        return frag;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        final ChannelUtils.MessagingChannelIdType msgChannelType = (ChannelUtils.MessagingChannelIdType) getArguments().getSerializable(ARG_MSGCHANNELTYPE);
        final String title = getArguments().getString(ARG_TITLE);
        final String msg = getArguments().getString(ARG_MSG);

        LayoutInflater inflater = LayoutInflater.from(getActivity());
        final ViewGroup dialogView = (ViewGroup) inflater.inflate(R.layout.create_multiparty_channel_dialog, null);

        final TextView msgText = (TextView) dialogView.findViewById(R.id.create_dialog_msg);
        msgText.setText(msg);

        final EditText nameEditText = (EditText) dialogView.findViewById(R.id.create_dialog_name);

        // The positive button gets no listener here; one is attached in onShow instead, so that a
        // click does not close the dialog automatically and an empty name can keep it open.
        final AlertDialog alertDialog = new AlertDialog.Builder(getActivity()).setCancelable(true)
                .setTitle(title)
                .setView(dialogView)
                .setNegativeButton(android.R.string.cancel, null)
                .setPositiveButton(getString(R.string.create), null)
                .create();

        // The button only exists once the dialog is shown, so its listener is set from this
        // callback.
        alertDialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {
                Button b = alertDialog.getButton(AlertDialog.BUTTON_POSITIVE);
                b.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        final String name = nameEditText.getText().toString();
                        // An empty name does nothing and the dialog stays open; otherwise the
                        // owning activity must be an RxActivity for the cast below.
                        if (!Strings.isNullOrEmpty(name)) {
                            ((RxActivity) getActivity()).bind(msgChannelApiActions.createMultipartyChannel(name, msgChannelType)).subscribe(new Action1<String>() {
                                @Override
                                public void call(String channelId) {
                                    // Reaches the activity through the listener captured in
                                    // onAttach, then closes the dialog.
                                    createChannelListener.onCreateMessagingChannelSuccess(channelId);
                                    dismiss();
                                }
                            }, new Action1<Throwable>() {
                                @Override
                                public void call(Throwable throwable) {
                                    // Example: a PUBLIC_CHANNEL create that fails with error code
                                    // name_taken shows error_channel_name_taken with the typed
                                    // name, while any other failure for a group shows
                                    // unable_to_create_group.
                                    boolean isPublicChannel = msgChannelType == ChannelUtils.MessagingChannelIdType.PUBLIC_CHANNEL;
                                    String errorMsg = getString(isPublicChannel ? R.string.unable_to_create_channel : R.string.unable_to_create_group, name);
                                    if (throwable instanceof ApiResponseError) {
                                        final ApiResponseError error = (ApiResponseError) throwable;
                                        if ("name_taken".equals(error.getErrorCode())) {
                                            errorMsg = getString(isPublicChannel ? R.string.error_channel_name_taken : R.string.error_group_name_taken, name);
                                        }
                                    }
                                    Toast.makeText(getActivity(), errorMsg, Toast.LENGTH_SHORT).show();
                                    // Unlike an empty name, a failed request closes the dialog.
                                    dismiss();
                                }
                            });
                        }
                    }
                });
            }
        });

        return alertDialog;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Attaching to an activity that does not implement the listener fails at once with
        // IllegalStateException.
        if (activity instanceof CreateMessagingChannelListener) {
            createChannelListener = (CreateMessagingChannelListener) activity;
        } else {
            throw new IllegalStateException("Activity owning CreateMultipartyChannelDialogFragment must implement CreateMessagingChannelListener");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Cleared so the fragment holds no reference to the detached activity.
        createChannelListener = null;
    }
}
