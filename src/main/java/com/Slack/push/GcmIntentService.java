/*
 * Turns GCM push payloads into Android notifications, one per team. onHandleIntent accepts only
 * GCM message-type intents with extras and then releases the wake lock taken by
 * GcmBroadcastReceiver. processIntent treats a badge of "0" as a request to cancel notifications;
 * otherwise, for a known account, it records the payload in the shared NotificationHistory and
 * rebuilds that team's notification from every stored entry. The layout depends on whether the
 * history holds one channel or several, and the public lockscreen version shows only a count. A
 * static timestamp shared across intents mutes sound and vibration for notifications arriving
 * within five seconds of the last one posted.
 */
package com.Slack.push;

import android.app.IntentService;
import android.app.Notification;
import android.app.PendingIntent;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.NotificationCompat;
import android.support.v4.app.NotificationManagerCompat;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;

import com.Slack.R;
import com.Slack.SlackApp;
import com.Slack.persistence.Account;
import com.Slack.persistence.AccountManager;
import com.Slack.ui.HomeActivity;
import com.Slack.utils.ChannelUtils;
import com.Slack.utils.UiUtils;
import com.google.android.gms.gcm.GoogleCloudMessaging;
import com.google.common.base.Strings;
import com.google.common.collect.Iterables;

import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import timber.log.Timber;

public class GcmIntentService extends IntentService {

    private static final String KEY_MESSAGE = "message";
    private static final String KEY_TEAM = "team";
    private static final String KEY_BADGE = "badge";
    private static final String KEY_SOUND = "sound";
    private static final String KEY_URI = "uri";
    private static final String DEFAULT_SOUND = "default";
    /**
     * Team id whose pushes, when no matching account exists, are shown as a test notification
     * instead of being discarded.
     */
    private static final String TEST_TEAM_ID = "T024BE7LD";
    // notifications arriving within this period of the last one don't play sound or vibrate
    private static final long SILENT_PERIOD = 5 * 1000; // 5 seconds

    /**
     * Static, so it persists across intents for the life of the process; starting at 0 means the
     * first notification is never inside the silent period.
     */
    private static long lastNotificationTime = 0;

    public GcmIntentService() {
        super("Slack Push Service");
        // If the process dies before onHandleIntent returns, the system redelivers the intent, so
        // a push is not lost midway.
        setIntentRedelivery(true);
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        Timber.v("onHandleIntent called");

        Bundle extras = intent.getExtras();
        GoogleCloudMessaging gcm = GoogleCloudMessaging.getInstance(this);
        // The getMessageType() intent parameter must be the intent you received in
        // your BroadcastReceiver
        String messageType = gcm.getMessageType(intent);
        // Intents with no extras skip processing entirely but still reach completeWakefulIntent
        // below.
        if (!extras.isEmpty()) { // has effect of unparcelling Bundle

            if (GoogleCloudMessaging.MESSAGE_TYPE_MESSAGE.equals(messageType)) {
                processIntent(intent);
            } else {
                Timber.w("Unsupported GCM Message Type: " + messageType);
            }
        }

        // Releases the wake lock acquired by startWakefulService; it runs after unsupported
        // message types and empty extras as well as after processing.
        GcmBroadcastReceiver.completeWakefulIntent(intent);
    }

    private void processIntent(Intent intent) {
        Timber.v("Intent payload: " + intent.getExtras());

        // Note: these values *may* not correspond to the active team id. As the notification
        // may be for a team in the background.
        final String clearNotificationsIndicator = intent.getStringExtra(KEY_BADGE);
        final String notificationTeamId = intent.getStringExtra(KEY_TEAM);
        final String payload = intent.getStringExtra(KEY_MESSAGE);
        final String sound = intent.getStringExtra(KEY_SOUND);
        final String uri = intent.getStringExtra(KEY_URI);

        AccountManager accountManager = ((SlackApp) getApplicationContext())
                .getAppScope(AccountManager.class);

        // Example: badge "0" takes this branch, while "3", null or "" go to the notification
        // branch. With several accounts nothing is cancelled; with one, cancelNotification cancels
        // that team's notification, or every notification when the team id is null or empty.
        if (!Strings.isNullOrEmpty(clearNotificationsIndicator)
                && Integer.valueOf(clearNotificationsIndicator) == 0) {
            // A badge count of 0 means this intent is to clear notifications.
            if (accountManager.getAllAccounts().size() > 1) {
                Timber.d("Clear notifications intent received -- ignoring for now as we don't "
                        + "know the team it was for");
            } else {
                Timber.d("Clear notifications intent received");
                cancelNotification(notificationTeamId); // will cancel the only/current team
            }

        } else {
            // Received an actual notification
            if (Strings.isNullOrEmpty(payload)) {
                Timber.d("Empty message, discard this notification");
                return;
            }

            // A null result means no logged-in account matches the push's team id, leading to
            // either the test notification or a discard.
            Account account = accountManager.getAccountWithTeamId(notificationTeamId);
            if (account == null) {
                // Account couldn't be found. If this was a test message, no problem.
                // Otherwise log an error.
                if (TEST_TEAM_ID.equals(notificationTeamId)) {
                    Timber.v("Got a test push message!");
                    // The test notification bypasses NotificationHistory and is posted under id 0.
                    postTestNotification(payload);
                } else {
                    String errorMsg = "Got a push for a team that wasn't logged in or "
                            + "wasn't associated with a userId, discarding";
                    // The exception is created only so the warning log carries a stack trace;
                    // nothing is thrown.
                    Timber.w(new NotificationException(
                            errorMsg), errorMsg);
                }
            } else {
                try {
                    // Any failure, including a NotificationException from an empty history, is
                    // only logged, so no notification is posted, but the payload has already been
                    // stored.
                    processNotification(account, payload, sound, uri);
                } catch (Exception e) {
                    Timber.e(e, e.getMessage());
                }
            }
        }
    }

    /**
     * Stores the payload, then rebuilds the team's whole notification from history and posts it
     * under the team's id, so each push replaces the previous notification with one covering all
     * messages received since the history was last cleared.
     */
    private void processNotification(Account account, String payload, String sound,
            String uri)
            throws NotificationException {
        SlackApp slackApp = (SlackApp) getApplicationContext();
        NotificationHistory notificationHistory = slackApp.getAppScope(NotificationHistory.class);

        String notificationTeamId = account.getTeamId();
        // Null when the uri is not exactly two slash-separated parts; the payload is then stored
        // under a null channel key, which HashMap accepts.
        String channelId = getChannelId(uri);
        notificationHistory.storeNotification(notificationTeamId, channelId, payload);

        Map<String, List<MessageNotification>> notifications =
                notificationHistory.getTeamNotifications(notificationTeamId);
        // The payload was stored just above, so an empty result means the team's history was
        // cleared in between.
        if (notifications == null || notifications.size() == 0) {
            throw new NotificationException(
                    "No stored notifications found but expected at least 1");
        }

        // Total across all channels; it is used only for the public lockscreen text.
        int notificationCount = notificationHistory.getNotificationCount(notificationTeamId);

        // build pending intents
        Intent intent = HomeActivity.getStartingIntent(
                this, channelId, notificationTeamId, true);
        // Using the team id's hash as request code gives each team its own PendingIntent, and
        // FLAG_UPDATE_CURRENT replaces the extras of that team's existing one with the latest
        // channel.
        PendingIntent contentIntent = PendingIntent.getActivity(this,
                !Strings.isNullOrEmpty(notificationTeamId) ? notificationTeamId.hashCode() : 0,
                intent,
                PendingIntent.FLAG_UPDATE_CURRENT);

        // The "cancel" suffix gives a request code separate from contentIntent. When the user
        // dismisses the notification, this broadcast clears the team's history, so the next push
        // starts counting from one again.
        PendingIntent clearIntent = PendingIntent.getBroadcast(this,
                !Strings.isNullOrEmpty(notificationTeamId)
                        ? (notificationTeamId + "cancel").hashCode() : 0,
                GcmBroadcastReceiver.getClearNotificationHistoryIntent(notificationTeamId),
                PendingIntent.FLAG_UPDATE_CURRENT);

        // set up two builders here - one for the public version, which lockscreen will show, and
        // the other for the private version
        NotificationCompat.Builder publicBuilder =
                populateStandardBuilder(sound, contentIntent, clearIntent)
                        .setContentTitle(getString(R.string.app_name))
                        .setContentText(getString(R.string.notification_x_new_notifications,
                                notificationCount))
                        .setStyle(new NotificationCompat.BigTextStyle()
                                .bigText(getString(R.string.notification_x_new_notifications,
                                                notificationCount)));
        // A second call to populateStandardBuilder yields the same sound decision, because
        // lastNotificationTime changes only after the notification is posted.
        NotificationCompat.Builder builder =
                populateStandardBuilder(sound, contentIntent, clearIntent)
                        .setPublicVersion(publicBuilder.build());

        // More than one channel key means an inbox-style summary; with one key, that key is
        // channelId, since the payload was just stored under it.
        if (notifications.size() > 1) {
            populateBuilderForMultiChannelNotification(builder, notifications, account);
        } else {
            populateBuilderForSingleChannelNotification(
                    builder,
                    notifications.get(channelId),
                    ChannelUtils.getMessagingChannelType(channelId),
                    account);
        }

        // wear notification
        if (account.getTeamIcon() != null && !account.getTeamIcon().isDefault()) {
            // Wear devices get the team icon as background, but only when the team has a
            // non-default icon.
            builder.extend(new NotificationCompat.WearableExtender()
                    .setBackground(UiUtils.loadBitmap(
                            this,
                            account.getTeamIcon().getLargestAvailable())));
        }

        NotificationManagerCompat notificationManager = NotificationManagerCompat.from(this);
        // The id is the team id's hash, the same one cancelNotification uses, so this replaces the
        // team's earlier notification rather than adding another.
        notificationManager.notify(getNotificationId(notificationTeamId), builder.build());
        // Called only after a real notification is posted; test pushes and cancellations leave the
        // silent period untouched.
        updateLastNotificationTime();
    }

    /**
     * Adds one inbox line per channel that has stored messages. Channel and group lines show the
     * count and channel name highlighted, followed by the distinct authors; direct message lines
     * show the count and last author highlighted, followed by the last message. The title and
     * number use the summed count of those messages.
     */
    private void populateBuilderForMultiChannelNotification(
            NotificationCompat.Builder builder,
            Map<String, List<MessageNotification>> notifications,
            Account account) throws NotificationException {
        if (account.getTeamIcon() != null && !account.getTeamIcon().isDefault()) {
            builder.setLargeIcon(UiUtils.loadBitmapForNotification(this, account.getTeamIcon()
                    .getLargestAvailable()));
        }
        NotificationCompat.InboxStyle inboxStyle = new NotificationCompat.InboxStyle()
                .setSummaryText(account.getTeamName());
        // Sums only non-empty lists, so it matches the count of messages shown in the lines below.
        int totalNotificationCount = 0;
        for (Map.Entry<String, List<MessageNotification>> channels : notifications.entrySet()) {
            if (channels.getValue() != null && channels.getValue().size() > 0) {
                totalNotificationCount += channels.getValue().size();
                if (ChannelUtils.isChannelOrGroup(channels.getKey())) {
                    // The set drops repeated authors, so three messages by two people list two
                    // names, in no guaranteed order.
                    Set<String> authorsOnChannel = new HashSet<>();
                    for (MessageNotification payload : channels.getValue()) {
                        if (payload.getAuthor() != null) {
                            authorsOnChannel.add(payload.getAuthor());
                        }
                    }
                    // The channel name comes from the first stored entry and is null if that
                    // payload could not be parsed.
                    String channelName = channels.getValue().get(0).getChannelName();
                    SpannableStringBuilder ssb = new SpannableStringBuilder();
                    ssb.append(getString(R.string.x_in_channel,
                            channels.getValue().size(), channelName)); // <4 in #some-really-long-channel-name>
                    int fontColor = getHighlightFontColor();
                    // The span is set before the authors are appended and is exclusive at both
                    // ends, so only the count and channel text are coloured.
                    ssb.setSpan(new ForegroundColorSpan(fontColor),
                            0, ssb.length(), SpannableStringBuilder.SPAN_EXCLUSIVE_EXCLUSIVE);
                    ssb.append("  " + TextUtils.join(", ", authorsOnChannel));
                    inboxStyle.addLine(ssb);
                } else {
                    // DM with someone:
                    // 4 from @username

                    MessageNotification lastNotification =
                            Iterables.getLast(channels.getValue());

                    // Only the newest message in a direct message conversation is shown; history
                    // lists are in arrival order, so the last entry is the newest.
                    SpannableStringBuilder ssb = new SpannableStringBuilder();
                    ssb.append(getString(R.string.x_from_user,
                            channels.getValue().size(),
                            lastNotification.getAuthor()));
                    int fontColor = getHighlightFontColor();
                    ssb.setSpan(new ForegroundColorSpan(fontColor),
                            0, ssb.length(), SpannableStringBuilder.SPAN_EXCLUSIVE_EXCLUSIVE);
                    ssb.append("  " + lastNotification.getMessage());
                    inboxStyle.addLine(ssb);
                }
            }
        }
        // Example: two messages in one channel and one direct message give a total of 3, used both
        // in the title string and as the notification number.
        builder.setContentTitle(getString(R.string.notification_x_new_notifications,
                        totalNotificationCount))
                .setContentText(account.getTeamName())
                .setNumber(totalNotificationCount)
                .setStyle(inboxStyle);
    }

    /**
     * Builds a big-text notification for the one channel in history. The title is the first
     * message's author for direct messages, or otherwise the channel name, and falls back to the
     * app name when that is empty. The body has one line per stored message. A null or empty list
     * throws NotificationException.
     */
    private void populateBuilderForSingleChannelNotification(
            NotificationCompat.Builder builder,
            List<MessageNotification> notifications,
            ChannelUtils.MessagingChannelIdType messagingChannelIdType,
            Account account) throws NotificationException {
        if (notifications != null && notifications.size() > 0) {
            String title;
            // Both branches set the same team icon as large icon; they differ only in which field
            // supplies the title.
            if (messagingChannelIdType.equals(ChannelUtils.MessagingChannelIdType.DIRECT_MESSAGE)) {
                title = notifications.get(0).getAuthor();
                if (account.getTeamIcon() != null && !account.getTeamIcon().isDefault()) {
                    builder.setLargeIcon(UiUtils.loadBitmapForNotification(
                            this,
                            account.getTeamIcon().getLargestAvailable()));
                }
            } else {
                title = notifications.get(0).getChannelName();
                if (account.getTeamIcon() != null && !account.getTeamIcon().isDefault()) {
                    builder.setLargeIcon(UiUtils.loadBitmapForNotification(
                            this,
                            account.getTeamIcon().getLargestAvailable()));
                }
            }

            boolean fallbackTitle = false;
            // Titles are empty when parsing fell back to the raw payload, which leaves the author
            // and channel null.
            if (Strings.isNullOrEmpty(title)) {
                title = getString(R.string.app_name);
                fallbackTitle = true;
            }

            SpannableStringBuilder ssb = new SpannableStringBuilder();

            // Example: in a channel, entries parsed from "#dev @ann: hi" and "#dev @bo: yo" give
            // "@ann  hi\n@bo  yo\n" with each author coloured; for a direct message they give
            // "hi\nyo\n".
            for (MessageNotification note : notifications) {
                if (fallbackTitle || messagingChannelIdType.equals(
                                ChannelUtils.MessagingChannelIdType.DIRECT_MESSAGE)) {
                    // in these cases the author is omitted from each line
                    ssb.append(note.getMessage() + "\n");
                } else if (note.getAuthor() != null) {
                    // show author username highlighted at the beginning of the line
                    int authorStart = ssb.length();
                    // authorStart marks where this line began, so the span covers only the author
                    // and its two trailing spaces.
                    ssb.append(note.getAuthor() + "  ");
                    int fontColor = getHighlightFontColor();
                    ssb.setSpan(new ForegroundColorSpan(fontColor),
                            authorStart, ssb.length(), SpannableStringBuilder.SPAN_EXCLUSIVE_EXCLUSIVE);
                    ssb.append(note.getMessage() + "\n");
                } else {
                    ssb.append(note.getMessage() + "\n");
                }
            }
            // The list is non-empty, so the builder ends in "\n"; for "hi\n" (length 3) the result
            // is "hi".
            CharSequence message = ssb.subSequence(0, ssb.length() - 1); // remove last newline
            builder.setContentTitle(title)
                    .setContentText(message)
                    .setStyle(new NotificationCompat.BigTextStyle()
                            .setSummaryText(account.getTeamName()).bigText(message));
        } else {
            String errorMsg;
            if (notifications == null) {
                errorMsg = "No notifications found for given channel";
            } else {
                errorMsg = "Notifications list was empty for given channel";
            }
            // The exception propagates through processNotification to processIntent, which logs
            // it, so nothing is posted.
            throw new NotificationException(errorMsg);
        }
    }

    /**
     * Shared settings for every notification: it is dismissed on tap, the given intents run on tap
     * and on dismiss, and the sound, vibration and lights are chosen by setNotificationSound.
     */
    private NotificationCompat.Builder populateStandardBuilder(String sound,
            PendingIntent contentIntent, PendingIntent clearIntent) {
        NotificationCompat.Builder builder = new NotificationCompat.Builder(this)
                .setAutoCancel(true)
                .setSmallIcon(R.drawable.ic_notification)
                .setColor(getResources().getColor(R.color.sidebar_bg))
                .setCategory(Notification.CATEGORY_MESSAGE)
                .setContentIntent(contentIntent)
                .setDeleteIntent(clearIntent);
        setNotificationSound(sound, builder);
        return builder;
    }

    /**
     * A null sound always resolves to lights only, so test messages never play sound. They are
     * posted under id 0 and bypass history.
     */
    private void postTestNotification(String message) {
        NotificationCompat.Builder builder = populateStandardBuilder(null, null, null)
                .setContentTitle("Test push message")
                .setContentText(message)
                .setSubText("Slack Test Message")
                .setStyle(new NotificationCompat.BigTextStyle()
                        .bigText(message));

        NotificationManagerCompat notificationManager = NotificationManagerCompat.from(this);
        // Id 0 is also the id of any team with a null or empty id, so test notifications replace
        // one another.
        notificationManager.notify(getNotificationId(null), builder.build());
        // NB: test messages don't update the last notification time.
    }

    /**
     * A null or empty team id cancels all of this app's notifications; otherwise only the team's
     * notification is cancelled, under the id processNotification posts with.
     */
    private void cancelNotification(String teamId) {
        NotificationManagerCompat notificationManager = NotificationManagerCompat.from(this);
        if (Strings.isNullOrEmpty(teamId)) {
            notificationManager.cancelAll();
        } else {
            notificationManager.cancel(getNotificationId(teamId));
        }
    }

    /**
     * Example: "T1" maps to "T1".hashCode(), while null and "" both map to 0.
     */
    private int getNotificationId(String teamId) {
        return !Strings.isNullOrEmpty(teamId) ? teamId.hashCode() : 0;
    }

    /**
     * Example: with the last notification at t=10000 ms, t=14000 gives a gap of 4000 and is
     * silent, while t=15001 is not; the bound is inclusive, so exactly 5000 ms is still silent.
     */
    private boolean isInSilentPeriod() {
        long timeNow = System.currentTimeMillis();
        return (timeNow - lastNotificationTime) <= SILENT_PERIOD;
    }

    /**
     * Example: pushes at 0 s, 3 s and 6 s. The one at 0 s sets the time; the one at 3 s is silent
     * and leaves it alone; the one at 6 s is outside the window and plays sound. Had the time
     * moved to 3 s, the 6 s push would have been muted too.
     */
    private void updateLastNotificationTime() {
        // don't update the time if we're in the silent period -- it might be the case that we had
        // several notifications firing at once and we don't want updating it to lengthen the time
        if (!isInSilentPeriod()) {
            lastNotificationTime = System.currentTimeMillis();
        }
    }

    /**
     * Chooses the builder defaults. Within the silent period, or with no sound value, it uses
     * lights only; "default" uses all system defaults; any other value uses lights and vibration
     * plus a bundled sound from getSoundUri.
     */
    private void setNotificationSound(String sound,
            NotificationCompat.Builder builder) {
        if (isInSilentPeriod()) {
            Timber.v("Blocking notification sound / vibration as it came in too fast "
                    + "after the last one");
            builder.setDefaults(Notification.DEFAULT_LIGHTS);
        } else if (Strings.isNullOrEmpty(sound)) {
            // sound was removed from payload, we'll use it as flag to *not* play sound
            builder.setDefaults(Notification.DEFAULT_LIGHTS);
        } else if (sound.equals(DEFAULT_SOUND)) {
            // sound equal to default, using system defaults
            builder.setDefaults(Notification.DEFAULT_ALL);
        } else {
            // DEFAULT_SOUND is left out of the defaults so that the explicit setSound below is the
            // sound that plays.
            builder.setDefaults(
                    Notification.DEFAULT_LIGHTS | Notification.DEFAULT_VIBRATE);
            builder.setSound(getSoundUri(sound));
        }
    }

    /**
     * Maps a sound file name, ignoring case, to a bundled raw resource; unknown names, null and
     * empty strings all map to b2. Example: "Item_Pickup.MP3" is lowercased to "item_pickup.mp3"
     * and resolves to R.raw.item_pickup.
     */
    private Uri getSoundUri(String sound) {
        int resId = R.raw.b2;
        if (!Strings.isNullOrEmpty(sound)) {
            switch (sound.toLowerCase()) {
                case "animal_stick.mp3":
                    resId = R.raw.animal_stick;
                    break;
                case "b2.mp3":
                    resId = R.raw.b2;
                    break;
                case "been_tree.mp3":
                    resId = R.raw.been_tree;
                    break;
                case "complete_quest_requirement.mp3":
                    resId = R.raw.complete_quest_requirement;
                    break;
                case "confirm_delivery.mp3":
                    resId = R.raw.confirm_delivery;
                    break;
                case "flitterbug.mp3":
                    resId = R.raw.flitterbug;
                    break;
                case "here_you_go_lighter.mp3":
                    resId = R.raw.here_you_go_lighter;
                    break;
                case "hi_flowers_hit.mp3":
                    resId = R.raw.hi_flowers_hit;
                    break;
                case "item_pickup.mp3":
                    resId = R.raw.item_pickup;
                    break;
                case "knock_brush.mp3":
                    resId = R.raw.knock_brush;
                    break;
                case "save_and_checkout.mp3":
                    resId = R.raw.save_and_checkout;
                    break;
            }
        }

        return Uri.parse(
                "android.resource://" + getPackageName() + "/" + resId);
    }

    @Nullable
    private String getChannelId(String uri) {
        String channelId = null;
        if (!Strings.isNullOrEmpty(uri) && uri.contains("/")) {
            String[] tokens = uri.split("/");
            // only a uri of two parts is accepted, the second part being the channelId
            if (tokens.length == 2) {
                channelId = tokens[1];
            }
        }
        return channelId;
    }

    /**
     * Lollipop and later draw notifications on a light background, hence black; earlier versions
     * use tertiary_text_dark.
     */
    private int getHighlightFontColor() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP
                ? getResources().getColor(android.R.color.black)
                : getResources().getColor(android.R.color.tertiary_text_dark);
    }
}
