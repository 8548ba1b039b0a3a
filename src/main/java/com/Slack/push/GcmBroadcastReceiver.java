/*
 * Dispatches incoming broadcasts by action. Push message intents are rerouted to GcmIntentService
 * under a wake lock, registration intents hand a non-empty registration id to
 * PushRegistrationHelper, a package-replaced broadcast forces push re-registration, and the
 * clear-history action wipes one team's stored notifications. Both helpers are fetched from
 * SlackApp's app scope on every broadcast, so the application context must be a SlackApp.
 * getClearNotificationHistoryIntent builds the intent that the clear case consumes, and
 * GcmIntentService attaches it as a notification's delete intent.
 */
package com.Slack.push;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.support.v4.content.WakefulBroadcastReceiver;
import android.text.TextUtils;

import com.Slack.SlackApp;
import com.google.common.base.Preconditions;
import com.google.common.base.Strings;

import timber.log.Timber;

public class GcmBroadcastReceiver extends WakefulBroadcastReceiver {

    private static final String ACTION_GCM_REGISTRATION = "com.google.android.c2dm.intent.REGISTRATION";
    private static final String ACTION_GCM_RECEIVE = "com.google.android.c2dm.intent.RECEIVE";
    private static final String ACTION_CLEAR_NOTIFICATION_HISTORY = "com.Slack.push.clearhistory";

    private static final String INTENT_EXTRA_REGISTRATION_ID = "registration_id";
    private static final String INTENT_EXTRA_TEAM_ID = "teamId";

    @Override
    public void onReceive(Context context, Intent intent) {
        Timber.v("Received intent!");

        SlackApp slackApp = (SlackApp) context.getApplicationContext();
        PushRegistrationHelper pushRegistrationHelper =
                slackApp.getAppScope(PushRegistrationHelper.class);
        NotificationHistory notificationHistory =
                slackApp.getAppScope(NotificationHistory.class);

        switch (intent.getAction()) {
            case ACTION_GCM_RECEIVE:
                Timber.d("Received GCM receive intent");
                // The same intent is retargeted at GcmIntentService with setComponent, so the GCM
                // extras travel with it unchanged.
                ComponentName comp = new ComponentName(context.getPackageName(),
                        GcmIntentService.class.getName());
                // startWakefulService holds a wake lock until GcmIntentService calls
                // completeWakefulIntent with this intent, which keeps the device awake while the
                // push is handled.
                startWakefulService(context, (intent.setComponent(comp)));
                break;
            case ACTION_GCM_REGISTRATION:
                String regId = intent.getStringExtra(INTENT_EXTRA_REGISTRATION_ID);
                if (!TextUtils.isEmpty(regId)) {
                    Timber.d("Received GCM regId via intent");
                    pushRegistrationHelper.processGcmRegistrationId(regId);
                }
                break;
            case Intent.ACTION_MY_PACKAGE_REPLACED:
                // re-register for push as soon as the app is upgraded
                Timber.d("Detected package replaced");
                pushRegistrationHelper.forceRegistration(context);
                break;
            case ACTION_CLEAR_NOTIFICATION_HISTORY:
                String teamId = intent.getStringExtra(INTENT_EXTRA_TEAM_ID);
                // A missing or empty team id throws IllegalStateException here, so no history is
                // cleared and the result code below is not set.
                Preconditions.checkState(!Strings.isNullOrEmpty(teamId),
                        "Team ID must be set by this intent");
                notificationHistory.clear(teamId);
                break;
            default:
                break;
        }
        // Reached for every handled action and for unrecognised ones, which fall through the
        // default case untouched.
        setResultCode(Activity.RESULT_OK);
    }

    /**
     * Its action equals ACTION_CLEAR_NOTIFICATION_HISTORY, so onReceive routes it to the case that
     * clears history for this teamId.
     */
    public static Intent getClearNotificationHistoryIntent(@NonNull String teamId) {
        Intent intent = new Intent(ACTION_CLEAR_NOTIFICATION_HISTORY);
        intent.putExtra(INTENT_EXTRA_TEAM_ID, teamId);
        return intent;
    }
}
