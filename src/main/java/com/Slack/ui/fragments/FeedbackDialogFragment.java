/*
 * Shows an entry box, prefilled from the arguments, and on OK sends the trimmed text as a help
 * issue under the signed-in user's id. send binds the request to the host activity, and report
 * turns the reply or error into a success or failure callback. Blank input sends nothing and
 * triggers no callback.
 */
package com.Slack.ui.fragments;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.EditText;

import com.Slack.R;
import com.Slack.api.SlackApi;
import com.Slack.api.response.ApiResponse;
import com.Slack.model.helpers.LoggedInUser;
import com.Slack.ui.RxActivity;
import com.Slack.ui.dialogfragments.BaseDialogFragment;
import com.google.common.base.Strings;

import javax.inject.Inject;

import rx.functions.Action1;
import rx.schedulers.Schedulers;

import timber.log.Timber;

/**
 * Asks for feedback text and sends it as a help issue. The result goes to the host activity's
 * FeedbackListener, which on failure can reopen the dialog with the same text.
 */
public class FeedbackDialogFragment extends BaseDialogFragment {

    private static final String ARG_USER_INPUT = "user_input";

    @Inject SlackApi slackApi;
    @Inject LoggedInUser loggedInUser;

    public interface FeedbackListener {
        void onFeedbackFailed(String userInput);

        void onFeedbackSuccess();
    }

    /**
     * @param userInput text to start with, or null for an empty box
     */
    public static FeedbackDialogFragment newInstance(@Nullable String userInput) {
        Bundle args = new Bundle();
        // May be null; onCreateDialog then leaves the box empty.
        args.putString(ARG_USER_INPUT, userInput);
        FeedbackDialogFragment fragment = new FeedbackDialogFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        ViewGroup dialogView = (ViewGroup) LayoutInflater.from(getActivity()).inflate(R.layout.entry_dialog, null);
        final EditText entryEditText = (EditText) dialogView.findViewById(R.id.dialog_entry);
        String userInput = getArguments().getString(ARG_USER_INPUT);
        if (!Strings.isNullOrEmpty(userInput)) {
            entryEditText.setText(userInput);
            entryEditText.setSelection(userInput.length());
        }

        return new AlertDialog.Builder(getActivity())
                .setCancelable(true)
                .setTitle(R.string.feedback)
                .setView(dialogView)
                .setNegativeButton(android.R.string.cancel, null)
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Trimmed, so input made only of whitespace is dropped without a request
                        // or callback.
                        String text = entryEditText.getText().toString().trim();
                        if (!text.isEmpty()) {
                            send(getActivity(), text);
                        }
                    }
                })
                .create();
    }

    /**
     * The dialog is gone by the time the reply comes, so the reply is bound to the host activity.
     */
    private void send(final Activity activity, final String text) {
        ((RxActivity) activity).bind(slackApi.helpIssuesCreate(loggedInUser.getUserId(), text)
                .subscribeOn(Schedulers.io()))
                .subscribe(new Action1<ApiResponse>() {
                    @Override
                    public void call(ApiResponse response) {
                        // A null error means success. A not-ok reply with no error text becomes
                        // "", so it still counts as a failure.
                        report(activity, text, response.isOk() ? null : Strings.nullToEmpty(response.getError()));
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        // String.valueOf turns a null message into "null", so a throwable always
                        // reports as a failure.
                        report(activity, text, String.valueOf(throwable.getMessage()));
                    }
                });
    }

    private static void report(Activity activity, String text, @Nullable String error) {
        // If the host does not implement FeedbackListener, the result is dropped, and even a
        // failure is not logged.
        if (!(activity instanceof FeedbackListener)) {
            return;
        }
        if (error == null) {
            ((FeedbackListener) activity).onFeedbackSuccess();
        } else {
            Timber.e("Unable to send feedback: %s", error);
            ((FeedbackListener) activity).onFeedbackFailed(text);
        }
    }
}
