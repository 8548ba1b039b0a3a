/*
 * Marks every pending outgoing message of one user as undelivered and announces each change on
 * that user's event bus. The alarm path builds its broadcast with getMarkMessageAsFailedIntent.
 * AlarmReceiver redirects it here under a wake lock. onHandleIntent then reads the user id, does
 * the work on the IntentService worker thread and releases the lock.
 */
package com.Slack.alarm;

import android.app.IntentService;
import android.content.Intent;

import com.Slack.SlackApp;
import com.Slack.model.PersistedMessageObj;
import com.Slack.ms.bus.MessageDeliveryFailedBusEvent;
import com.Slack.persistence.AccountManager;
import com.Slack.persistence.PersistentStore;
import com.Slack.persistence.bus.MsgChannelMessageUpdated;
import com.squareup.otto.Bus;

import java.util.List;

import timber.log.Timber;

public class MarkMessagesFailedIntentService extends IntentService {

    /**
     * Uses the receiver's action instead of naming this service, so the intent has to pass through
     * AlarmReceiver, which sets the component and keeps the user id extra.
     */
    public static Intent getMarkMessageAsFailedIntent(String userId) {
        Intent intent = new Intent(AlarmReceiver.ACTION_MARK_MESSAGES_FAILED);
        intent.putExtra(EXTRA_USER_ID, userId);
        return intent;
    }

    /**
     * This key is shared by the builder above and onHandleIntent; changing it on only one side
     * leaves userId null.
     */
    private static final String EXTRA_USER_ID = "com.Slack.ms.extra.USER_ID";

    public MarkMessagesFailedIntentService() {
        super("MarkMessagesFailedIntentService");
    }

    /**
     * This method is invoked on the worker thread with a request to process. Only one Intent is
     * processed at a time, but the processing happens on a worker thread that runs independently
     * from other application logic. So, if this code takes a long time, it will hold up other
     * requests to the same IntentService, but it will not hold up anything else. When all requests
     * have been handled, the IntentService stops itself, so you should not call {@link #stopSelf}.
     *
     * @param intent The value passed to {@link Context#startService(android.content.Intent)}. This may
     *               be null if the service is being restarted after its process has gone away; see
     *               {@link Service#onStartCommand} for details.
     */
    @Override
    protected void onHandleIntent(Intent intent) {
        Timber.d("Got MarkMessagesFailed intent!");
        // A null intent skips the marking, but the wake lock release below still runs either way.
        if (intent != null) {
            String userId = intent.getStringExtra(EXTRA_USER_ID);
            handleMarkMessagesFailed(userId);
        }
        // Release the wake lock provided by the WakefulBroadcastReceiver.
        AlarmReceiver.completeWakefulIntent(intent);
    }

    private void handleMarkMessagesFailed(String userId) {
        SlackApp slackApplicationContext = (SlackApp) getApplicationContext();
        // The store and the bus are looked up per user, so only that user's messages and listeners
        // are touched; AccountManager comes from app scope instead.
        PersistentStore store = slackApplicationContext.getUserScope(userId, PersistentStore.class);

        List<PersistedMessageObj> pendingMessages = store.getPendingMessages();

        if (pendingMessages.size() == 0) {
            Timber.d("No pending messages to mark as failed.");
        } else {
            Timber.d("Marking %s pending messages as failed", pendingMessages.size());
            Bus bus = slackApplicationContext.getUserScope(userId, Bus.class);
            AccountManager accountManager = ((SlackApp) getApplicationContext()).getAppScope(AccountManager.class);

            accountManager.getAccountWithUserId(userId).getTeamId();

            // The stored state of each message changes before its two events are posted, so
            // listeners that read the store already see it as undelivered. The update event
            // carries the local id in both id positions.
            for (PersistedMessageObj pmo : pendingMessages) {
                store.markMessageAsUndelivered(pmo.getLocalId());
                bus.post(new MsgChannelMessageUpdated(pmo.getModelObj().getChannelId(), pmo.getLocalId(), pmo.getLocalId()));
                bus.post(new MessageDeliveryFailedBusEvent(pmo.getModelObj().getChannelId()));
            }
        }
    }
}
