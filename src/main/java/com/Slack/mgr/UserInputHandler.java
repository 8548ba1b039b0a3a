/*
 * Turns text typed into a message box into either an outgoing chat message or a slash command,
 * doing the work on a fresh background thread. Plain text is encoded, stored as a local pending
 * message, announced on the event bus and handed to the connection manager for sending. Text
 * beginning with a slash is split into a lowercase command and an optional argument, checked
 * against the logged-in user's permissions, and routed to an API call, a screen launch, a dialog,
 * or the server as an unknown command. The calling activity is held only weakly, and failures end
 * in a toast posted to its UI thread while it is alive and not finishing.
 */
package com.Slack.mgr;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.widget.Toast;

import com.Slack.R;
import com.Slack.api.ApiActionsCallback;
import com.Slack.api.response.ChatCommand;
import com.Slack.api.wrappers.MsgChannelApiActions;
import com.Slack.api.wrappers.UserApiActions;
import com.Slack.model.Channel;
import com.Slack.model.DM;
import com.Slack.model.Group;
import com.Slack.model.Message;
import com.Slack.model.PersistedModelObj;
import com.Slack.model.PersistedMsgChannelObj;
import com.Slack.model.User;
import com.Slack.model.helpers.LoggedInUser;
import com.Slack.model.helpers.UserPermissions;
import com.Slack.ms.msevents.ChatMessage;
import com.Slack.persistence.PersistentStore;
import com.Slack.persistence.bus.MsgChannelNewMessage;
import com.Slack.prefs.PrefsManager;
import com.Slack.ui.HomeActivity;
import com.Slack.ui.SearchActivity;
import com.Slack.ui.fragments.FeedbackDialogFragment;
import com.Slack.utils.ChannelUtils;
import com.Slack.utils.UiTextUtils;
import com.google.common.base.Preconditions;
import com.google.common.base.Strings;
import com.squareup.otto.Bus;

import java.lang.ref.WeakReference;
import java.util.Iterator;

import javax.inject.Inject;

import rx.functions.Action1;
import rx.schedulers.Schedulers;

import timber.log.Timber;

public class UserInputHandler {
    private Bus bus;
    private MsgChannelApiActions msgChannelApiActions;
    private PersistentStore persistentStore;
    private final ConnectionManager connectionManager;
    /**
     * Read once from the injected LoggedInUser in the constructor, so a handler acts for the same
     * user id for its whole life; it is used both as the message author and to load the user for
     * permission checks.
     */
    private final String loggedInUserId;
    private PrefsManager prefsManager;
    private UserApiActions userApiActions;

    @Inject
    public UserInputHandler(Bus bus, MsgChannelApiActions msgChannelApiActions, PersistentStore persistentStore,
                            ConnectionManager connectionManager,
                            LoggedInUser me, PrefsManager prefsManager, UserApiActions userApiActions) {
        this.bus = bus;
        this.msgChannelApiActions = msgChannelApiActions;
        this.persistentStore = persistentStore;
        this.connectionManager = connectionManager;
        this.loggedInUserId = me.getUserId();
        this.prefsManager = prefsManager;
        this.userApiActions = userApiActions;
    }

    public void process(final String text, final String channelId, final Activity activity) {
        // Strings.emptyToNull turns "" into null, so both checks throw NullPointerException for a
        // null or empty text or channel id; this happens on the caller's thread, before any thread
        // starts.
        Preconditions.checkNotNull(Strings.emptyToNull(text));
        Preconditions.checkNotNull(Strings.emptyToNull(channelId));
        // Holding the activity weakly means the background thread and API callbacks do not keep it
        // reachable; every later use goes through getActivityFromWeakReference.
        final WeakReference<Activity> activityWeakReference = new WeakReference<Activity>(activity);
        // A new thread per call, not a pool, so two quick inputs can be processed concurrently and
        // finish in either order.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    processText(text, channelId, activityWeakReference);
                } catch (Exception e) {
                    Timber.e(e, "Some other thing happened when we tried to process user's input");
                }
            }
        }).start();
    }

    private void processText(String text, String channelId, WeakReference<Activity> activityWeakReference) {
        // The check runs on the untrimmed text, so an input like " /join x" with a leading space
        // goes out as an ordinary message; trimming happens only later, in the command path.
        if (text.startsWith("/")) { // Slash Command
            processCommandInput(text, channelId, activityWeakReference);
        } else {
            // Encode text
            String encodedText = UiTextUtils.encodeMessageText(text, persistentStore);

            // Make new local message object
            Message pendingMessage = Message.newMessageFromUserTextAndChannel(loggedInUserId, encodedText, channelId);

            // Persist local message to DB
            long rowId = persistentStore.insertSingleMessage(pendingMessage, channelId);

            // Post new message to bus, UI changes
            bus.post(new MsgChannelNewMessage(channelId, rowId));

            // Create ChatMessage object (with pointer to local message ID) and send it
            ChatMessage chatMessage = ChatMessage.getChatMessage(rowId, pendingMessage);
            // Sent last: the row id from the earlier insert is both the key in the bus event the
            // UI uses to show the pending message and the pointer the ChatMessage carries back to
            // the local row, so the insert has to come before both the post and the send.
            connectionManager.sendMessage(chatMessage);
        }
    }

    /**
     * Loads the logged-in user first and throws IllegalStateException if it is absent. Permissions
     * are built from that user and the team prefs, and only leave, kick, archive and unarchive
     * consult them.
     */
    private void processCommandInput(String text, String currentMsgChannelId,
                                     WeakReference<Activity> activityWeakReference) {
        PersistedModelObj<User> userObj = persistentStore.getUser(loggedInUserId);
        if (userObj == null) {
            throw new IllegalStateException("Current user is null!");
        }
        UserPermissions userPermissions = new UserPermissions(userObj.getModelObj(), prefsManager.getTeamPrefs());
        String command;
        String commandInfo = null;

        // Parse input
        text = text.trim();
        // Splits at the first space only. For example, "/Topic  Release notes" gives index 6,
        // command "/topic" and commandInfo " Release notes" with its second space kept. "/join "
        // trims to "/join", has no space, and leaves commandInfo null, which join, dm and kick
        // report as a missing argument.
        if (text.contains(" ")) { //details
            int commandDelimiterInd = text.indexOf(" ");
            command = text.substring(0, commandDelimiterInd).toLowerCase();
            commandInfo = text.substring(commandDelimiterInd + 1);
        } else {
            command = text.toLowerCase();
        }

        // Process input
        if ("/topic".equals(command)) {
            // Aliases share a branch, and matching is exact against the lowercased first word, so
            // "/JOIN" works but "/joinx" falls through to the server.
            setTopic(commandInfo, currentMsgChannelId, activityWeakReference);
        } else if ("/join".equals(command) || "/open".equals(command)) {
            join(commandInfo, currentMsgChannelId, activityWeakReference);
        } else if ("/leave".equals(command) || "/close".equals(command) || "/part".equals(command)) {
            leave(currentMsgChannelId, activityWeakReference, userPermissions);
        } else if ("/dm".equals(command) || "/msg".equals(command)) {
            dm(commandInfo, currentMsgChannelId, activityWeakReference);
        } else if ("/away".equals(command)) {
            setPresence(currentMsgChannelId, activityWeakReference);
        } else if ("/kick".equals(command) || "/remove".equals(command)) {
            kick(commandInfo, currentMsgChannelId, activityWeakReference, userPermissions);
        } else if ("/archive".equals(command)) {
            archive(currentMsgChannelId, activityWeakReference, userPermissions);
        } else if ("/unarchive".equals(command)) {
            unarchive(currentMsgChannelId, activityWeakReference, userPermissions);
        } else if ("/s".equals(command) || "/search".equals(command)) {
            search(commandInfo, activityWeakReference);
        } else if ("/feedback".equals(command)) {
            feedback(commandInfo, activityWeakReference);
        } else {
            // Command not handled by the client, pass it on to the server
            defaultChatCommand(currentMsgChannelId, command, commandInfo, activityWeakReference);
        }
    }

    /**
     * Only public channels and private groups accept a topic; any other id type, such as a DM,
     * fails locally with dm_no_topics and makes no API call. A null topic from a bare /topic is
     * passed through unchanged, and API failures show the server's error text.
     */
    private void setTopic(String topic, final String currentMsgChannelId,
                          final WeakReference<Activity> activityWeakReference) {
        switch (ChannelUtils.getMessagingChannelType(currentMsgChannelId)) {
            case PUBLIC_CHANNEL:
            case PRIVATE_GROUP:
                // The callback reports only failures; success gives no feedback from here.
                msgChannelApiActions.setMultiPartyChannelTopic(topic, currentMsgChannelId, new ApiActionsCallback() {
                    @Override
                    public void onCompleted(boolean isSuccessful, String error) {
                        if (!isSuccessful) {
                            slashCommandFailed(currentMsgChannelId, error, activityWeakReference);
                        }
                    }
                });
                break;
            default: // DM
                slashCommandFailed(currentMsgChannelId, R.string.dm_no_topics, activityWeakReference);
        }
    }

    /**
     * Resolves the argument in a fixed order: private groups by name, then users, then public
     * channels, and finally an offer to create a channel. The first match opens HomeActivity and
     * returns. If the activity is gone or finishing nothing happens at all, not even the
     * missing-argument toast.
     */
    private void join(final String msgChannelName, final String currentMsgChannelId,
                      final WeakReference<Activity> activityWeakReference) {
        final Activity activity = getActivityFromWeakReference(activityWeakReference);
        if (activity != null) {
            if (!Strings.isNullOrEmpty(msgChannelName)) {
                final String originalText = msgChannelName;

                // replace removes every '#' in the name, not just a leading one. Groups are
                // compared against this form, with any '@' still present, so "@bob" is matched
                // against group names as "@bob" and becomes "bob" only for the user and channel
                // lookups.
                String nameWithoutHash = msgChannelName.replace("#", "");
                Iterator<PersistedMsgChannelObj<Group>> groups = persistentStore.getAllGroups().iterator();
                while (groups.hasNext()) {
                    PersistedMsgChannelObj<Group> group = groups.next();
                    if (group.getModelObj().getName().equalsIgnoreCase(nameWithoutHash)) {
                        activity.startActivity(HomeActivity.getStartingIntent(activity, group.getModelObj().getId(),
                                null, false));
                        return;
                    }
                }

                String nameWithoutAt = nameWithoutHash.replace("@", "");
                PersistedModelObj<User> user = persistentStore.getUserByName(nameWithoutAt);
                if (user != null) {
                    // A deactivated user ends the search with user_deactivated instead of falling
                    // through to the channel lookup.
                    if (user.getModelObj().isDeleted()) {
                        slashCommandFailed(currentMsgChannelId, R.string.user_deactivated, activityWeakReference);
                        return;
                    }
                    // Opens the stored DM's id when one exists; otherwise the user's own id is
                    // passed to HomeActivity instead.
                    PersistedMsgChannelObj<DM> dmObj = persistentStore.getDMByUserId(user.getModelObj().getId());
                    if (dmObj != null) { // DM already exists with user
                        activity.startActivity(HomeActivity.getStartingIntent(activity, dmObj.getModelObj().getId(),
                                null, false));
                    } else { // no existing DM with user yet, open by user ID
                        activity.startActivity(HomeActivity.getStartingIntent(activity, user.getModelObj().getId(),
                                null, false));
                    }
                    return;
                }

                Iterator<PersistedMsgChannelObj<Channel>> channels = persistentStore.getAllChannels().iterator();
                while (channels.hasNext()) {
                    PersistedMsgChannelObj<Channel> channel = channels.next();
                    // Case-insensitive, with both '#' and '@' stripped, so "#General" matches a
                    // channel named "general".
                    if (channel.getModelObj().getName().equalsIgnoreCase(nameWithoutAt)) {
                        // Joining an existing channel
                        activity.startActivity(HomeActivity.getStartingIntent(activity, channel.getModelObj().getId(),
                                null, false));
                        return;
                    }
                }

                // Joining a non-existing channel
                final String newName = nameWithoutAt;
                // The lookups above run on the background thread, but the dialog has to be built
                // and shown on the UI thread. The message shows the text as typed, including any
                // '#' or '@'. Yes starts HomeActivity with the cleaned name; No only dismisses the
                // dialog.
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        final AlertDialog.Builder builder = new AlertDialog.Builder(activity)
                                .setTitle(activity.getString(R.string.alert_title_ask_new_channel))
                                .setMessage(activity.getString(R.string.alert_message_ask_new_channel_x, originalText))
                                .setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.dismiss();
                                        activity.startActivity(HomeActivity.getStartingIntent(activity, newName,
                                                null, false));
                                    }
                                })
                                .setNegativeButton(R.string.no, new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.dismiss();
                                    }
                                });
                        builder.show();
                    }
                });
            } else {
                // Reached when /join or /open had a null or empty argument.
                slashCommandFailed(currentMsgChannelId, R.string.specify_channel, activityWeakReference);
            }
        }
    }

    /**
     * Only public channels and private groups can be left, each gated by its own permission. For
     * any other id type, or without the permission, the type stays null and the user sees
     * cannot_leave_channel with no API call. The resolved type is passed on so the API call knows
     * which kind of channel it is leaving.
     */
    private void leave(final String currentMsgChannelId, final WeakReference<Activity> activityWeakReference,
                       UserPermissions userPermissions) {
        ChannelUtils.MessagingChannelIdType messagingChannelIdType = null;
        switch (ChannelUtils.getMessagingChannelType(currentMsgChannelId)) {
            case PUBLIC_CHANNEL:
                if (userPermissions.canLeaveChannels()) {
                    messagingChannelIdType = ChannelUtils.MessagingChannelIdType.PUBLIC_CHANNEL;
                }
                break;
            case PRIVATE_GROUP:
                if (userPermissions.canLeaveGroups()) {
                    messagingChannelIdType = ChannelUtils.MessagingChannelIdType.PRIVATE_GROUP;
                }
                break;
        }

        if (messagingChannelIdType == null) {
            slashCommandFailed(currentMsgChannelId, R.string.cannot_leave_channel, activityWeakReference);
        } else {
            msgChannelApiActions.leaveMultiPartyChannel(messagingChannelIdType, currentMsgChannelId, new ApiActionsCallback() {
                @Override
                public void onCompleted(boolean isSuccessful, String error) {
                    if (!isSuccessful) {
                        slashCommandFailed(currentMsgChannelId, error, activityWeakReference);
                    }
                }
            });
        }
    }

    /**
     * Unlike join, this looks only for a user, after removing every '@'. The missing-argument
     * check runs before the activity check, but its toast still needs a live activity to appear.
     */
    private void dm(String userName, String currentMsgChannelId, WeakReference<Activity> activityWeakReference) {
        if (Strings.isNullOrEmpty(userName)) {
            slashCommandFailed(currentMsgChannelId, R.string.specify_user, activityWeakReference);
        } else {
            Activity activity = getActivityFromWeakReference(activityWeakReference);
            if (activity != null) {
                String nameWithoutAt = userName.replace("@", "");
                PersistedModelObj<User> user = persistentStore.getUserByName(nameWithoutAt);
                if (user != null) {
                    if (user.getModelObj().isDeleted()) {
                        slashCommandFailed(currentMsgChannelId, R.string.user_deactivated, activityWeakReference);
                        return;
                    }
                    PersistedMsgChannelObj<DM> dmObj = persistentStore.getDMByUserId(user.getModelObj().getId());
                    if (dmObj != null) { // DM already exists with user
                        activity.startActivity(HomeActivity.getStartingIntent(activity, dmObj.getModelObj().getId(),
                                null, false));
                    } else { // no existing DM with user yet, open by user ID
                        activity.startActivity(HomeActivity.getStartingIntent(activity, user.getModelObj().getId(),
                                null, false));
                    }
                } else {
                    slashCommandFailed(currentMsgChannelId, R.string.user_not_found, activityWeakReference);
                }
            }
        }
    }

    /**
     * Sends the opposite of the away flag stored locally, so the result is only as current as the
     * store. If the logged-in user is not in the store, nothing is sent and nothing is shown.
     */
    private void setPresence(final String currentMsgChannelId, final WeakReference<Activity> activityWeakReference) {
        PersistedModelObj<User> loggedInUserObj = persistentStore.getUser(loggedInUserId);
        if (loggedInUserObj != null) {
            boolean isAway = loggedInUserObj.getModelObj().isAway();
            userApiActions.setPresence(!isAway, new ApiActionsCallback() {
                @Override
                public void onCompleted(boolean isSuccessful, String error) {
                    if (!isSuccessful) {
                        slashCommandFailed(currentMsgChannelId, error, activityWeakReference);
                    }
                }
            });
        }
    }

    /**
     * The user is looked up by name with every '@' removed; an unknown user and a missing
     * permission give the same cannot_remove_user message. Kicking needs a public channel with
     * canKickChannels or a private group with canKickGroups, so a DM always fails the check.
     * Unlike archive, the API call is not given the channel type.
     */
    private void kick(String userName, final String currentMsgChannelId,
                      final WeakReference<Activity> activityWeakReference, UserPermissions userPermissions) {
        if (Strings.isNullOrEmpty(userName)) {
            slashCommandFailed(currentMsgChannelId, R.string.specify_user, activityWeakReference);
        } else {
            String nameWithoutAt = userName.replace("@", "");
            PersistedModelObj<User> user = persistentStore.getUserByName(nameWithoutAt);
            if (user != null) {
                String userId = user.getModelObj().getId();
                ChannelUtils.MessagingChannelIdType channelType = ChannelUtils.getMessagingChannelType(currentMsgChannelId);
                if (((channelType == ChannelUtils.MessagingChannelIdType.PUBLIC_CHANNEL) &&
                        userPermissions.canKickChannels()) ||
                        ((channelType == ChannelUtils.MessagingChannelIdType.PRIVATE_GROUP) &&
                                userPermissions.canKickGroups())) {
                    msgChannelApiActions.kickMultiPartyChannel(currentMsgChannelId, userId, new ApiActionsCallback() {
                        @Override
                        public void onCompleted(boolean isSuccessful, String error) {
                            if (!isSuccessful) {
                                slashCommandFailed(currentMsgChannelId, error, activityWeakReference);
                            }
                        }
                    });
                } else {
                    slashCommandFailed(currentMsgChannelId, R.string.cannot_remove_user, activityWeakReference);
                }
            } else {
                slashCommandFailed(currentMsgChannelId, R.string.cannot_remove_user, activityWeakReference);
            }
        }
    }

    /**
     * Uses the same type-and-permission gate as kick, with the archive permissions, and forwards
     * the resolved channel type to the API.
     */
    private void archive(final String currentMsgChannelId, final WeakReference<Activity> activityWeakReference,
                         UserPermissions userPermissions) {
        ChannelUtils.MessagingChannelIdType channelType = ChannelUtils.getMessagingChannelType(currentMsgChannelId);
        if (((channelType == ChannelUtils.MessagingChannelIdType.PUBLIC_CHANNEL) &&
                userPermissions.canArchiveChannels()) ||
                ((channelType == ChannelUtils.MessagingChannelIdType.PRIVATE_GROUP) &&
                        userPermissions.canArchiveGroups())) {
            msgChannelApiActions.archiveMultiPartyChannel(channelType, currentMsgChannelId,
                    new ApiActionsCallback() {
                        @Override
                        public void onCompleted(boolean isSuccessful, String error) {
                            if (!isSuccessful) {
                                slashCommandFailed(currentMsgChannelId, error, activityWeakReference);
                            }
                        }
                    });
        } else {
            slashCommandFailed(currentMsgChannelId, R.string.cannot_archive, activityWeakReference);
        }
    }

    /**
     * Gated by the same canArchiveChannels and canArchiveGroups checks as archive; there is no
     * separate unarchive permission.
     */
    private void unarchive(final String currentMsgChannelId, final WeakReference<Activity> activityWeakReference,
                           UserPermissions userPermissions) {
        ChannelUtils.MessagingChannelIdType channelType = ChannelUtils.getMessagingChannelType(currentMsgChannelId);
        if (((channelType == ChannelUtils.MessagingChannelIdType.PUBLIC_CHANNEL) &&
                userPermissions.canArchiveChannels()) ||
                ((channelType == ChannelUtils.MessagingChannelIdType.PRIVATE_GROUP) &&
                        userPermissions.canArchiveGroups())) {
            msgChannelApiActions.unarchiveMultiPartyChannel(channelType, currentMsgChannelId,
                    new ApiActionsCallback() {
                        @Override
                        public void onCompleted(boolean isSuccessful, String error) {
                            if (!isSuccessful) {
                                slashCommandFailed(currentMsgChannelId, error, activityWeakReference);
                            }
                        }
                    });
        } else {
            slashCommandFailed(currentMsgChannelId, R.string.cannot_unarchive, activityWeakReference);
        }
    }

    /**
     * Opens search with the raw argument, which is null for a bare /s or /search; if the activity
     * is gone nothing is shown.
     */
    private void search(String searchQuery, WeakReference<Activity> activityWeakReference) {
        Activity activity = getActivityFromWeakReference(activityWeakReference);
        if (activity != null) {
            activity.startActivity(SearchActivity.getStartingIntent(activity, searchQuery));
        }
    }

    /**
     * The dialog is prefilled with the argument, which is null when /feedback had none, and is
     * shown without a fragment tag.
     */
    private void feedback(String feedbackTxt, WeakReference<Activity> activityWeakReference) {
        Activity activity = getActivityFromWeakReference(activityWeakReference);
        if (activity != null) {
            FeedbackDialogFragment.newInstance(feedbackTxt)
                    .show(activity.getFragmentManager(), null);
        }
    }

    /**
     * Sends a command the client does not handle itself to the server
     */
    private void defaultChatCommand(final String currentMsgChannelId, final String command, String commandInfo,
                                    final WeakReference<Activity> activityWeakReference) {
        // The command keeps its slash and is already lowercased, and commandInfo may be null. Work
        // is subscribed on the io scheduler; success is ignored, and any error's message, which
        // Throwable allows to be null, goes to the failure toast.
        msgChannelApiActions.chatCommand(currentMsgChannelId, command, commandInfo)
                .subscribeOn(Schedulers.io())
                .subscribe(new Action1<ChatCommand>() {
                    @Override
                    public void call(ChatCommand chatCommand) {
                        // normal success
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        slashCommandFailed(currentMsgChannelId, throwable.getMessage(), activityWeakReference);
                    }
                });
    }

    /**
     * Resolves the string resource through the activity, so it needs a live one; with none, the
     * failure is dropped silently.
     */
    private void slashCommandFailed(final String currentMsgChannelId, int error,
                                    final WeakReference<Activity> activityWeakReference) {
        Activity activity = getActivityFromWeakReference(activityWeakReference);
        if (activity != null) {
            slashCommandFailed(currentMsgChannelId, activity.getString(error), activity);
        }
    }

    /**
     * For error text that arrives as a string from an API callback or a throwable.
     */
    private void slashCommandFailed(final String currentMsgChannelId, final String error,
                                    final WeakReference<Activity> activityWeakReference) {
        Activity activity = getActivityFromWeakReference(activityWeakReference);
        if (activity != null) {
            slashCommandFailed(currentMsgChannelId, error, activity);
        }
    }

    /**
     * Last step of every failure path. Callers run on the background thread or on API callback
     * threads, so the toast is posted to the UI thread, with the error resource formatted around
     * the error text.
     */
    private void slashCommandFailed(String currentMsgChannelId, final String error, final Activity activity) {
        if (activity != null) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(activity, activity.getString(R.string.error, error), Toast.LENGTH_SHORT).show();
                }
            });
        }
    }

    /**
     * Treats a collected reference and a finishing activity the same and returns null, so no path
     * starts screens, dialogs or toasts on an activity that is closing.
     */
    private Activity getActivityFromWeakReference(WeakReference<Activity> activityWeakReference) {
        Activity activity = activityWeakReference.get();
        if (activity == null || activity.isFinishing()) {
            activity = null;
        }
        return activity;
    }
}
