/*
 * Builds the long-press menu for a channel message or a file comment from the values that the two
 * newInstance factories pack into the arguments bundle. onCreateDialog reads those arguments and
 * fills the parallel labels and actions lists through addAction. It then hands the labels to an
 * AlertDialog whose item click runs the action at the same index. Actions for a locally pending or
 * failed message only touch the persistent store and post bus events. The other actions call the
 * message, file or channel API wrappers, and edit, delete and mark-unread go through report, which
 * needs the host to be an RxActivity.
 */
package com.Slack.ui.dialogfragments;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.Slack.R;
import com.Slack.api.ApiActionsCallback;
import com.Slack.api.ChannelMarkReason;
import com.Slack.api.response.ApiResponse;
import com.Slack.api.wrappers.FileApiActions;
import com.Slack.api.wrappers.MessageApiActions;
import com.Slack.api.wrappers.MsgChannelApiActions;
import com.Slack.mgr.ConnectionManager;
import com.Slack.mgr.msgformatting.MsgFormatter;
import com.Slack.model.Comment;
import com.Slack.model.EventSubType;
import com.Slack.model.Message;
import com.Slack.model.PersistedMessageObj;
import com.Slack.model.PersistedModelObj;
import com.Slack.model.User;
import com.Slack.model.helpers.LoggedInUser;
import com.Slack.ms.msevents.ChatMessage;
import com.Slack.persistence.AccountManager;
import com.Slack.persistence.PersistentStore;
import com.Slack.persistence.bus.MsgChannelMessageDeleted;
import com.Slack.persistence.bus.MsgChannelNewMessage;
import com.Slack.prefs.PrefsManager;
import com.Slack.prefs.TeamSharedPrefs;
import com.Slack.ui.RxActivity;
import com.Slack.utils.MessageUtils;
import com.Slack.utils.UiUtils;
import com.google.common.base.Strings;
import com.squareup.otto.Bus;

import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;

import rx.Observable;
import rx.schedulers.Schedulers;

import timber.log.Timber;

/**
 * The long-press menu of a message or a file comment: copy the text, star or unstar, edit and
 * delete where the team allows it. A message also offers to copy its archive link and to mark the
 * conversation unread from it. A message that was not delivered can instead be sent again or
 * removed.
 */
public class MessageContextDialogFragment extends BaseDialogFragment {

    /**
     * A message gets a channel id and no file id, and a comment gets a file id and no channel id,
     * so a null file id is how every later branch tells a message from a comment.
     */
    private static final String ARG_CHANNEL_ID = "channel_id";
    private static final String ARG_FILE_ID = "file_id";
    // The message ts, or the comment id.
    private static final String ARG_ID = "id";
    private static final String ARG_TEXT = "text";
    private static final String ARG_USER = "user";
    private static final String ARG_SUBTYPE = "subtype";
    private static final String ARG_STARRED = "starred";
    /**
     * Only the message factory sets this and the two keys below; for a comment getBoolean returns
     * false and getLong returns 0, so the comment path never reaches the pending branch.
     */
    private static final String ARG_PENDING_OR_FAILED = "pending_or_failed";
    private static final String ARG_LOCAL_ID = "local_id";
    private static final String ARG_PREVIOUS_TS = "previous_ts";

    /**
     * Filled by injectUserScoped in BaseDialogFragment.onAttach, which runs before onCreateDialog
     * reads any of them.
     */
    @Inject MessageApiActions messageApiActions;
    @Inject FileApiActions fileApiActions;
    @Inject MsgChannelApiActions msgChannelApiActions;
    @Inject PersistentStore persistentStore;
    @Inject PrefsManager prefsManager;
    @Inject AccountManager accountManager;
    @Inject ConnectionManager connectionManager;
    @Inject LoggedInUser loggedInUser;
    @Inject MsgFormatter msgFormatter;
    @Inject Bus bus;

    /**
     * Parallel lists: the label at index i is menu item i, and actions.get(i) runs when that item
     * is tapped, so both must only ever grow together through addAction.
     */
    private final List<String> labels = new ArrayList<String>();
    private final List<Runnable> actions = new ArrayList<Runnable>();

    /**
     * @param previousMessage the message above this one; marking unread makes it the last read
     */
    public static MessageContextDialogFragment newInstance(Message message, String msgChannelId, boolean isPendingOrFailed,
                                                           long localId, @Nullable Message previousMessage) {
        Bundle args = newArgs(message.getTs(), message.getText(), message.getUser(), message.isStarred());
        args.putString(ARG_CHANNEL_ID, msgChannelId);
        // A message without a subtype is stored as NO_SUBTYPE, so canEditMessage is handed an enum
        // value rather than null.
        args.putSerializable(ARG_SUBTYPE, message.getSubtype() != null ? message.getSubtype() : EventSubType.NO_SUBTYPE);
        args.putBoolean(ARG_PENDING_OR_FAILED, isPendingOrFailed);
        args.putLong(ARG_LOCAL_ID, localId);
        // Null when there is no message above this one, and then the mark-unread item is not
        // offered.
        args.putString(ARG_PREVIOUS_TS, previousMessage != null ? previousMessage.getTs() : null);
        return newInstance(args);
    }

    public static MessageContextDialogFragment newInstance(Comment comment, String fileId) {
        // The comment id goes under ARG_ID, and no channel, subtype, pending flag or previous ts
        // is stored, so the menu takes the comment branch and shows no link or mark-unread items.
        Bundle args = newArgs(comment.getId(), comment.getComment(), comment.getUser(), comment.isStarred());
        args.putString(ARG_FILE_ID, fileId);
        return newInstance(args);
    }

    private static Bundle newArgs(String id, String text, String user, boolean starred) {
        Bundle args = new Bundle();
        args.putString(ARG_ID, id);
        args.putString(ARG_TEXT, text);
        args.putString(ARG_USER, user);
        args.putBoolean(ARG_STARRED, starred);
        return args;
    }

    private static MessageContextDialogFragment newInstance(Bundle args) {
        MessageContextDialogFragment fragment = new MessageContextDialogFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Follow-up dialogs and replies outlive this one, so they use the activity.
        final Activity activity = getActivity();
        final Bundle args = getArguments();
        final String channelId = args.getString(ARG_CHANNEL_ID);
        final String fileId = args.getString(ARG_FILE_ID);
        final String id = args.getString(ARG_ID);
        final long localId = args.getLong(ARG_LOCAL_ID);
        // Shown as the reader sees it (names instead of ids); editing encodes it again.
        final String text = Strings.isNullOrEmpty(args.getString(ARG_TEXT)) ? ""
                : UiUtils.getDefaultFormattedText(msgFormatter, args.getString(ARG_TEXT)).toString();

        // Cleared first so that running onCreateDialog again on this instance does not append
        // duplicate items.
        labels.clear();
        actions.clear();
        if (!text.isEmpty()) {
            addAction(getString(android.R.string.copy), () -> UiUtils.copyToClipboard(activity, text));
        }
        // For a message that is still pending or failed locally, only the stored copy is acted on:
        // star, link, edit and server delete are not offered.
        if (args.getBoolean(ARG_PENDING_OR_FAILED)) {
            final PersistedMessageObj pmo = persistentStore.getMessageByLocalId(localId);
            // Resend is offered only when the stored row exists and is marked failed; a row that
            // is still pending can only be deleted.
            if (pmo != null && pmo.isFailed()) {
                addAction(getString(R.string.resend), () -> {
                    // The failed row is removed and announced first. The same Message is then
                    // inserted as a new row, and its new row id is both posted to the list and
                    // used to build the outgoing chat message, so both refer to one row.
                    removeLocal(channelId, localId);
                    Message message = pmo.getModelObj();
                    long rowId = persistentStore.insertSingleMessage(message, channelId);
                    bus.post(new MsgChannelNewMessage(channelId, rowId));
                    connectionManager.sendMessage(ChatMessage.getChatMessage(rowId, message));
                });
            }
            addAction(getString(R.string.delete), () -> removeLocal(channelId, localId));
        } else {
            // The label and the request both come from the flag saved at open time: a starred
            // message shows the unstar label and calls star with false.
            final boolean starred = args.getBoolean(ARG_STARRED);
            addAction(getString(starred ? R.string.unstar : R.string.star), () -> star(activity, channelId, fileId, id, !starred));
            final String me = loggedInUser.getUserId();
            final String author = args.getString(ARG_USER);
            final TeamSharedPrefs teamPrefs = prefsManager.getTeamPrefs();
            final boolean canEdit;
            final boolean canDelete;
            if (fileId == null) {
                // The link is built from the message ts, the channel and the active account; an
                // empty result hides the copy-link item.
                final String link = MessageUtils.generateArchiveLink(id, channelId, persistentStore, accountManager.getActiveAccount());
                if (!link.isEmpty()) {
                    addAction(getString(R.string.copy_link), () -> UiUtils.copyToClipboard(activity, link));
                }
                final String previousTs = args.getString(ARG_PREVIOUS_TS);
                if (previousTs != null) {
                    // Marking the channel as read up to the previous message's ts leaves this
                    // message as the first unread one.
                    addAction(getString(R.string.mark_unread), () -> report(activity,
                            msgChannelApiActions.markMsgChannelObservable(channelId, previousTs, ChannelMarkReason.marked_as_unread)));
                }
                PersistedModelObj<User> meObj = persistentStore.getUser(me);
                canEdit = MessageUtils.canEditMessage(teamPrefs, id, author, me, (EventSubType) args.getSerializable(ARG_SUBTYPE));
                // If the current user is not in the store, delete is not offered whatever the team
                // prefs say.
                canDelete = meObj != null && MessageUtils.canDeleteMessage(teamPrefs, author, meObj.getModelObj());
            } else {
                // For file comments, edit and delete both depend only on authorship; team prefs
                // are not consulted.
                canEdit = canDelete = MessageUtils.isMessageAuthor(author, me);
            }
            if (canEdit) {
                addAction(getString(R.string.edit), () -> edit(activity, channelId, fileId, id, text));
            }
            if (canDelete) {
                // Deletion asks first, showing the message text, then calls the message or the
                // file-comment delete depending on whether a file id is set.
                addAction(getString(R.string.delete), () -> new AlertDialog.Builder(activity)
                        .setTitle(R.string.delete)
                        .setMessage(text)
                        .setNegativeButton(android.R.string.cancel, null)
                        .setPositiveButton(R.string.delete, (dialog, which) -> report(activity, fileId == null
                                ? messageApiActions.deleteMessage(channelId, id)
                                : fileApiActions.deleteFileComment(fileId, id)))
                        .show());
            }
        }

        // which is the tapped row's index, so it selects the action added at the same position.
        return new AlertDialog.Builder(activity)
                .setItems(labels.toArray(new String[labels.size()]), (dialog, which) -> actions.get(which).run())
                .create();
    }

    private void addAction(String label, Runnable action) {
        labels.add(label);
        actions.add(action);
    }

    /**
     * Drops the local row and then posts MsgChannelMessageDeleted with the same local id, so
     * listeners can remove it; resend uses this before reinserting.
     */
    private void removeLocal(String channelId, long localId) {
        persistentStore.removeMessageByLocalId(localId);
        bus.post(new MsgChannelMessageDeleted(channelId, localId));
    }

    /**
     * Chooses one of four calls from whether this is a message (null file id) and from the
     * direction. Comment star calls need only the comment id. Success is silent, and failure logs
     * and shows a toast.
     */
    private void star(final Activity activity, String channelId, String fileId, String id, boolean star) {
        ApiActionsCallback callback = new ApiActionsCallback() {
            @Override
            public void onCompleted(boolean success, String message) {
                if (!success) {
                    Timber.e("Unable to change star: %s", message);
                    Toast.makeText(activity, R.string.error_generic_retry, Toast.LENGTH_SHORT).show();
                }
            }
        };
        if (fileId == null) {
            if (star) {
                messageApiActions.starMessage(channelId, id, callback);
            } else {
                messageApiActions.unstarMessage(channelId, id, callback);
            }
        } else if (star) {
            fileApiActions.starFileComment(id, callback);
        } else {
            fileApiActions.unstarFileComment(id, callback);
        }
    }

    private void edit(final Activity activity, final String channelId, final String fileId, final String id, String text) {
        View dialogView = LayoutInflater.from(activity).inflate(R.layout.entry_dialog, null);
        final EditText entryEditText = (EditText) dialogView.findViewById(R.id.dialog_entry);
        // The cursor is placed at the end of the prefilled text; Save sends whatever the box holds
        // at that moment, even if it is unchanged or empty.
        entryEditText.setText(text);
        entryEditText.setSelection(text.length());
        new AlertDialog.Builder(activity)
                .setTitle(R.string.edit)
                .setView(dialogView)
                .setNegativeButton(android.R.string.cancel, null)
                .setPositiveButton(R.string.save, (dialog, which) -> {
                    String newText = entryEditText.getText().toString();
                    report(activity, fileId == null
                            ? messageApiActions.editMessage(channelId, id, newText)
                            : fileApiActions.editFileComment(fileId, id, newText));
                })
                .show();
    }

    /**
     * Runs the call off the main thread; the change itself shows up through the server's events,
     * so only a failure is reported.
     */
    private static void report(final Activity activity, Observable<ApiResponse> call) {
        ((RxActivity) activity).bind(call.subscribeOn(Schedulers.io())).subscribe(response -> {
            // A reply the server marks as not ok logs its error field and shows the generic retry
            // toast.
            if (!response.isOk()) {
                Timber.e("Message action failed: %s", response.getError());
                Toast.makeText(activity, R.string.error_generic_retry, Toast.LENGTH_SHORT).show();
            }
        }, throwable -> {
            // A thrown error, such as a network failure, gets the same toast as a not-ok reply.
            Timber.e(throwable, "Message action failed");
            Toast.makeText(activity, R.string.error_generic_retry, Toast.LENGTH_SHORT).show();
        });
    }
}
