/*
 * Throttles read-marks for a single channel. markTs works out a delay from the time of the last
 * scheduling and from any still-pending mark. doSchedule then queues api.markMsgChannel on a
 * single-thread scheduled executor after that delay. Each new request cancels the pending one, so
 * only the latest ts is sent. cancel drops a pending mark without touching the timing state.
 */
package com.Slack.ui.fragments.helpers;

import com.Slack.api.ChannelMarkReason;
import com.Slack.api.wrappers.MsgChannelApiActions;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

import timber.log.Timber;

/**
 * Gathers mark requests for a channel and makes them at a reasonable time.
 */
public class ChannelMarkScheduler {
    private static final int MIN_TIME_BETWEEN_CALLS_MS = 5000;
    private final MsgChannelApiActions api;
    private final String channelId;

    private ScheduledFuture<?> scheduledRunnable;
    /**
     * Time of the last scheduling, not of the last send; the starting value 0 makes the first
     * markTs see a large elapsed time and send at once.
     */
    private long scheduledAt = 0;
    private String lastScheduled = "NONE";
    private static final ScheduledExecutorService executorService = Executors.newSingleThreadScheduledExecutor();

    public ChannelMarkScheduler(MsgChannelApiActions msgChannelApiActions, String channelId) {
        this.channelId = channelId;
        this.api = msgChannelApiActions;
    }

    public void markTs(final String ts, boolean forceNow, ChannelMarkReason markReason) {

        // Cancel any pending mark and reschedule, so that the most recent mark wins.
        // Unless forced, a mark within MIN_TIME_BETWEEN_CALLS_MS of the last one is delayed.
        long delayMs = MIN_TIME_BETWEEN_CALLS_MS;

        // there may be a previous mark request out there somewhere... we want to cancel it
        if (scheduledRunnable != null && !scheduledRunnable.isDone()) {
            // don't schedule a duplicate, we have this one covered
            if (!forceNow && lastScheduled.equals(ts)) {
                Timber.d("Not scheduling a duplicate channel mark with ts %s", ts);
                return;
            }
            // cancel(false) does not interrupt a mark that is already running on the executor
            // thread.
            scheduledRunnable.cancel(false);
            if (forceNow) { // but if this is for real, mark it, don't delay!
                delayMs = 0;
            } else {
                // delay just long enough to get us to the min between calls
                long timeSinceScheduleMs = System.currentTimeMillis() - scheduledAt;
                // Example: the pending mark was scheduled 2000 ms ago, so the new one waits 3000
                // ms and lands 5000 ms after it. If more than 5000 ms have passed, the delay is
                // negative and the executor runs the mark at once.
                delayMs = MIN_TIME_BETWEEN_CALLS_MS - timeSinceScheduleMs;
            }
            // we do not have a previous mark request, schedule a new one.
        } else {
            // Example: the last mark was scheduled 1200 ms ago and already sent, and this call is
            // not forced, so the delay stays 5000 ms; had it been scheduled 6000 ms ago, this mark
            // would be sent now.
            long timeSinceScheduleMs = System.currentTimeMillis() - scheduledAt;
            // if we're within MIN_TIME_BETWEEN_CALLS_MS of the last mark, always wait at least that long
            if (timeSinceScheduleMs > MIN_TIME_BETWEEN_CALLS_MS || forceNow) {
                delayMs = 0;
            }
        }
        doSchedule(ts, delayMs, markReason);
    }

    private void doSchedule(final String ts, long delay, final ChannelMarkReason markReason) {

        Timber.d("Scheduling channel mark with ts %s for %s ms from now.", ts, delay);
        // Recorded at scheduling time, so the next markTs measures spacing from here even while
        // this mark is still waiting.
        scheduledAt = System.currentTimeMillis();
        lastScheduled = ts;
        scheduledRunnable = executorService.schedule(new Runnable() {
            @Override
            public void run() {
                // Runs on the executor thread, not on the caller's thread.
                api.markMsgChannel(channelId, ts, markReason);
                Timber.d("Sent channel mark! ts: %s", ts);
            }
        }, delay, TimeUnit.MILLISECONDS);
    }

    public void cancel() {
        if (scheduledRunnable != null && !scheduledRunnable.isDone()) {
            Timber.d("Attempting to cancel pending channel mark, but it may be running already and that's ok!");
            scheduledRunnable.cancel(false);
        }
    }
}
