/*
 * Redirects the mark-messages-failed broadcast to MarkMessagesFailedIntentService, keeping the
 * device awake until that service releases the wake lock.
 */
package com.Slack.alarm;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.support.v4.content.WakefulBroadcastReceiver;

import timber.log.Timber;

public class AlarmReceiver extends WakefulBroadcastReceiver {

    public static final String ACTION_MARK_MESSAGES_FAILED = "com.slack.alarm" + ".markmessagesfailed";

    @Override
    public void onReceive(Context context, Intent intent) {
        switch (intent.getAction()) {
            case ACTION_MARK_MESSAGES_FAILED:
                Timber.d("ACTION_MARK_MESSAGES_FAILED received");
                // Reusing the incoming intent with a new component keeps its extras, including the
                // user id the service reads.
                ComponentName comp =
                        new ComponentName(context.getPackageName(), MarkMessagesFailedIntentService.class.getName());
                // Start the service, keeping the device awake while it is
                // launching.
                startWakefulService(context, (intent.setComponent(comp)));
                break;
        }
        // Set for every action, including ones the switch does not handle.
        setResultCode(Activity.RESULT_OK);
    }
}
