/*
 * Runs queued uploads one at a time on the IntentService worker thread and keeps one notification
 * in step with them. enqueue adds a job to a static queue and starts the service. Each intent then
 * drains that queue through doUpload, which sends the file, polls its status until the server
 * stops processing, and puts the job in either the finished list or the failed queue. When the
 * queue is empty, the notification is turned into a retry prompt or a success message whose tap or
 * dismissal comes back here as ACTION_RETRY, ACTION_CHANNEL_VIEW or ACTION_CLEAR. A partial wake
 * lock is held from onCreate to onDestroy.
 */
package com.Slack.net.http;

import android.app.IntentService;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.PowerManager;
import android.support.v4.app.NotificationCompat;
import android.support.v4.app.NotificationManagerCompat;

import com.Slack.R;
import com.Slack.SlackApp;
import com.Slack.api.ApiCallException;
import com.Slack.api.SlackApi;
import com.Slack.api.response.FileUploadAsyncApiResponse;
import com.Slack.api.response.FileUploadStatusApiResponse;
import com.Slack.ui.HomeActivity;
import com.Slack.utils.beacon.Beacon;
import com.Slack.utils.beacon.EventTracker;
import com.crashlytics.android.Crashlytics;
import com.google.common.base.Strings;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;

import timber.log.Timber;

/**
 * An {@link IntentService} subclass for handling queued file uploads and the
 * upload notification. All work is processed serially.
 *
 */
public class UploadIntentService extends IntentService {

    /**
     * These actions route notification taps and dismissals back into onHandleIntent. An intent
     * with no action, as sent by enqueue, just drains the queue.
     */
    private static final String ACTION_CLEAR = "com.Slack.upload.clear";
    private static final String ACTION_RETRY = "com.Slack.upload.retry";
    private static final String ACTION_CHANNEL_VIEW = "com.Slack.upload.channelview";
    private static final int CLEAR_REQUEST_CODE = 1;
    private static final int RETRY_REQUEST_CODE = 2;
    private static final int CHANNEL_VIEW_REQUEST_CODE = 3;

    /**
     * Polling delays in milliseconds, picked by calculateSleepTime from the time elapsed since the
     * upload call returned.
     */
    private static final int ONE_SECOND = 1000;
    private static final int TWO_SECONDS = 2000;
    private static final int FIVE_SECONDS = 5000;

    /**
     * String.hashCode is fixed by the language, so every notify and cancel in the class targets
     * the same notification, and each update replaces the last.
     */
    private static final int NOTIFICATION_ID = "UploadNotification".hashCode();

    /**
     * These collections are static, so jobs and results outlive any one service instance. The
     * pending and failed queues are concurrent because enqueue runs on the caller's thread while
     * the worker polls.
     */
    private static Queue<FileUploadJob> fileUploadJobQueue = new ConcurrentLinkedQueue<>();
    private static Queue<FileUploadJob> failedUploadJobQueue = new ConcurrentLinkedQueue<>();
    private static List<FileUploadJob> finishedUploadJobList = new ArrayList<>();
    /**
     * A partial wake lock keeps the CPU running, with the screen allowed off, for as long as this
     * service instance exists.
     */
    private PowerManager.WakeLock wakeLock;

    public UploadIntentService() {
        super("Slack File Upload Service");
    }

    /**
     * The job is queued before the service starts, so the intent this sends always finds it. Each
     * call sends its own intent; if an earlier intent has already drained the queue, a later one
     * finds it empty and only redraws the final notification.
     */
    public static void enqueue(Context context, FileUploadJob fileUploadJob) {
        Timber.v("Adding job with filename %s", fileUploadJob.getFilename());
        fileUploadJobQueue.add(fileUploadJob);
        Intent intent = new Intent(context, UploadIntentService.class);
        context.startService(intent);
    }

    @Override public void onCreate() {
        super.onCreate();
        ((SlackApp) getApplicationContext()).injectAppScope(this);

        PowerManager powerManager = (PowerManager) getSystemService(Context.POWER_SERVICE);
        // Created and acquired once per instance, and balanced by the release in onDestroy.
        wakeLock = powerManager.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "Slack File Upload Service");
        wakeLock.acquire();
    }

    @Override public void onDestroy() {
        super.onDestroy();
        wakeLock.release();
    }

    @Override protected void onHandleIntent(Intent intent) {

        if (ACTION_CLEAR.equals(intent.getAction())) {
            // if there is a failed upload we might be in this state, but the user clears it.
            // the notification will be destroyed, so we want to clear out old data
            clearQueues();
        } else if (ACTION_CHANNEL_VIEW.equals(intent.getAction())) {
            // When nothing finished, no activity is started, but the results are still cleared
            // below.
            if (finishedUploadJobList.size() > 0) {
                // only the first channel from the list is opened
                FileUploadJob fileUploadJob = finishedUploadJobList.get(0);
                // A file uploaded without a channel has none to open: the home screen then.
                Intent startIntent = fileUploadJob.getChannelIds() == null ? HomeActivity.getStartingIntent(this)
                        : HomeActivity.getStartingIntent(this, fileUploadJob.getChannelIds(), fileUploadJob.getAccount().getTeamId(), false);
                // Starting an activity from a Service context needs FLAG_ACTIVITY_NEW_TASK, since
                // there is no calling task to join.
                startIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(startIntent);
            }
            // Clearing here means that a later batch reports only its own results.
            clearQueues();
        } else {
            if (ACTION_RETRY.equals(intent.getAction())) {
                // Each descriptor is cleared before requeueing, so the next upload attempt reopens
                // the file from its uri instead of reusing the old descriptor.
                for (FileUploadJob failedJob : failedUploadJobQueue) {
                    failedJob.resetFileDescriptor();
                }
                Timber.v("Adding %d jobs back into the queue", failedUploadJobQueue.size());
                // move the failed jobs back into the queue
                fileUploadJobQueue.addAll(failedUploadJobQueue);
                failedUploadJobQueue.clear();
            }

            // One builder is reused across all jobs in this pass, and the progress listener
            // changes its progress bar and texts during each upload.
            NotificationManagerCompat notificationManager = NotificationManagerCompat.from(this);
            NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(this);
            notificationBuilder.setContentTitle(getString(R.string.uploading_to_slack))
                    .setSmallIcon(android.R.drawable.stat_sys_upload)
                    .setColor(getResources().getColor(R.color.sidebar_bg))
                    .setOngoing(true);

            // Jobs enqueued while this loop runs land in the same static queue, so they are
            // uploaded in this same pass.
            while (!fileUploadJobQueue.isEmpty()) {
                // The title is reset for every job because the listener switches it to the
                // processing text once a file reaches 100%.
                notificationBuilder.setContentTitle(getString(R.string.uploading_to_slack));
                notificationManager.notify(NOTIFICATION_ID, notificationBuilder.build());

                // poll returns null on an empty queue, and the null check covers that case.
                FileUploadJob fileUploadJob = fileUploadJobQueue.poll();
                if (fileUploadJob != null) {
                    doUpload(fileUploadJob, notificationBuilder);
                }
            }

            // Turns the ongoing notification into a dismissible one: the progress bar is removed,
            // and a tap also dismisses it.
            notificationBuilder.setSmallIcon(android.R.drawable.stat_sys_upload_done)
                    .setProgress(0, 0, false)
                    .setOngoing(false)
                    .setAutoCancel(true);

            // Failures take priority. If even one job failed, the notification offers a retry and
            // says nothing of the jobs that succeeded.
            if (failedUploadJobQueue.size() > 0) {
                Intent actionRetryIntent = new Intent(this, UploadIntentService.class).setAction(ACTION_RETRY);
                PendingIntent actionRetryPendingIntent = PendingIntent.getService(this, RETRY_REQUEST_CODE, actionRetryIntent, 0);
                // The failed count is passed twice: once to pick the plural form and once as the
                // format argument.
                notificationBuilder.setContentTitle(getResources().getQuantityString(R.plurals.upload_failed_retry,
                        failedUploadJobQueue.size(), failedUploadJobQueue.size()))
                        .setContentText(getString(R.string.tap_to_retry))
                        .setContentIntent(actionRetryPendingIntent);
            } else if (finishedUploadJobList.size() > 0) {
                // A tap comes back as ACTION_CHANNEL_VIEW, which opens the first finished job's
                // channel.
                Intent actionChannelViewIntent = new Intent(this, UploadIntentService.class).setAction(ACTION_CHANNEL_VIEW);
                PendingIntent actionViewChannelPendingIntent = PendingIntent.getService(this, CHANNEL_VIEW_REQUEST_CODE, actionChannelViewIntent, 0);
                notificationBuilder.setSmallIcon(R.drawable.ic_check_24dp)
                                   .setContentTitle(getResources().getQuantityString(R.plurals.upload_complete, finishedUploadJobList.size(),
                                   getString(R.string.app_name)))
                                   .setContentIntent(actionViewChannelPendingIntent);
            } else {
                // Reached when no job ran in this pass and no earlier result remains. The
                // exception is only logged to Crashlytics, not thrown, and the ongoing
                // notification is removed before returning.
                Timber.v("No failed or successful jobs");
                Crashlytics.logException(new RuntimeException("Exiting UploadIntentService with no failed or successful jobs."));
                notificationManager.cancel(NOTIFICATION_ID);
                return;
            }

            // called when the user swipes the notification or a non-persistent notification is cancelled by the system
            Intent actionClearIntent = new Intent(this, UploadIntentService.class).setAction(ACTION_CLEAR);
            // Each of the three PendingIntents uses its own request code as well as its own
            // action.
            PendingIntent actionClearPendingIntent = PendingIntent.getService(this, CLEAR_REQUEST_CODE, actionClearIntent, 0);
            notificationBuilder.setDeleteIntent(actionClearPendingIntent);

            // The same id replaces the ongoing upload notification with the final one.
            notificationManager.notify(NOTIFICATION_ID, notificationBuilder.build());
        }
    }

    /**
     * Only results are dropped. Jobs still waiting in fileUploadJobQueue are kept.
     */
    private void clearQueues() {
        Timber.v("Cleared the failed queue of %d jobs", failedUploadJobQueue.size());
        failedUploadJobQueue.clear();
        Timber.v("Cleared the finished queue of %d jobs", finishedUploadJobList.size());
        finishedUploadJobList.clear();
    }

    /**
     * Works in two phases: an upload call that returns a status handle, then a loop that polls
     * until the server is no longer processing. Success adds the job to finishedUploadJobList.
     * Every other outcome, whether an exception, an ok=false or empty-handle reply, or a finished
     * status that is not complete, falls through to the failure lines at the end.
     */
    private void doUpload(FileUploadJob fileUploadJob, final NotificationCompat.Builder notificationBuilder) {
        try {
            // Get an instance of the SlackApi
            String userId = fileUploadJob.getAccount().getUserId();
            // The API object is looked up in the job's own user scope, so each job is sent under
            // the account it was built with.
            SlackApi slackApi = ((SlackApp) getApplicationContext()).getUserScope(userId, SlackApi.class);

            FileUploadAsyncApiResponse fileUploadResponse = slackApi.filesUploadAsync(fileUploadJob,
                    createFileUploadProgressListener(fileUploadJob, notificationBuilder, new UploadNotificationData()));

            if (!fileUploadResponse.isOk()) {
                throw new ApiCallException("file.uploadAsync call returned with ok=false");
            } else if (Strings.isNullOrEmpty(fileUploadResponse.getTicket())) {
                throw new ApiCallException("file.uploadAsync call returned with ticket=null");
            }

            boolean fileUploadCompleted;
            FileUploadStatusApiResponse uploadStatus;
            long start = System.currentTimeMillis();

            // poll the upload status, backing off the longer it takes
            do {
                try {
                    // The loop sleeps before its first poll too. An interrupt only cuts that wait
                    // short; polling goes on.
                    Thread.sleep(calculateSleepTime(start));
                } catch (InterruptedException ie) {
                    Timber.v(ie, ie.getMessage());
                }
                uploadStatus = slackApi.fileUploadStatus(fileUploadResponse.getTicket());
                // Polling stops on an error reply or once processing ends. It has no overall time
                // limit.
                fileUploadCompleted = !uploadStatus.isOk() || !uploadStatus.isProcessing();
            } while (!fileUploadCompleted);

            // Only a complete status counts as success. An ok reply that is neither processing nor
            // complete drops out of the try and is treated as a failure.
            if (uploadStatus.isComplete()) {
                EventTracker.track(Beacon.UPLOAD_FILE);
                finishedUploadJobList.add(fileUploadJob);
                return;
            }
        } catch (ApiCallException | IOException e) {
            Timber.v(e, e.getMessage());
        }

        // all failures are handled together
        EventTracker.track(Beacon.UPLOAD_FILE_FAIL);
        // The job keeps its state, including any open descriptor, until a retry resets it.
        Timber.v("Job with filename %s failed", fileUploadJob.getFilename());
        failedUploadJobQueue.add(fileUploadJob);
    }

    /**
     * Elapsed whole seconds pick the delay. For example, 15 s since start gives diff 15, which is
     * not under 10 but is under 30, so the delay is 2000 ms. Under 10 s gives 1 s, and 30 s or
     * more gives 5 s.
     */
    private int calculateSleepTime(long start) {
        long now = System.currentTimeMillis();
        long diff = now - start;
        diff /= 1000;
        if (diff < 10) {
            return ONE_SECOND;
        } else if (diff < 30) {
            return TWO_SECONDS;
        } else {
            return FIVE_SECONDS;
        }
    }

    /**
     * The listener is called with the running byte total as the request body is written. It turns
     * that total into a percentage on the shared builder and posts the notification only when the
     * throttle in uploadNotificationData allows it.
     */
    private FileUploadProgressListener createFileUploadProgressListener(final FileUploadJob fileUploadJob,
            final NotificationCompat.Builder notificationBuilder, final UploadNotificationData uploadNotificationData) {
        return new FileUploadProgressListener() {
            @Override public void transferred(long num) {
                // Text jobs have no descriptor to measure, so the bar is always indeterminate for
                // them.
                if (fileUploadJob.isTextOnly()) {
                    // it's just a text file, so don't show any progress
                    // the notification icon will still display
                    notificationBuilder.setProgress(0, 0, true);
                } else {
                    long total;
                    try {
                        // The length comes from the job's descriptor, which is opened here if
                        // needed. An unknown length, reported as -1 by AssetFileDescriptor, falls
                        // to the indeterminate branch below.
                        total = fileUploadJob.getFileDescriptor().getLength();
                        if (total > 0) {
                            // Float division keeps fractions. For example, 512 of 2048 bytes gives
                            // 0.25 * 100 = 25, whereas integer division would give 0.
                            int progress = (int) ((num / (float) total) * 100);
                            if (progress < 100) {
                                uploadNotificationData.setProgress(progress);
                                notificationBuilder.setProgress(100, progress, false);
                            } else {
                                // At 100% the bytes are all sent, but the server has yet to
                                // process them, so the bar turns indeterminate under the
                                // processing title.
                                uploadNotificationData.setProgress(progress);
                                uploadNotificationData.setProcessing(true);
                                notificationBuilder.setContentTitle(getString(R.string.processing_upload))
                                        .setProgress(0, 0, true);
                            }
                        } else {
                            notificationBuilder.setProgress(0, 0, true);
                        }
                    } catch (FileNotFoundException e) {
                        // view will indicate infinite progress
                        notificationBuilder.setProgress(0, 0, true);
                    }
                }

                // The current job has already been polled off the queue, so this counts only the
                // jobs still waiting behind it.
                int jobsInQueue = fileUploadJobQueue.size();
                if (jobsInQueue >= 1) {
                    notificationBuilder.setContentText(getResources().getQuantityString(R.plurals.x_files_remaining,
                                    jobsInQueue, jobsInQueue));
                    uploadNotificationData.setJobsInQueue(jobsInQueue);
                } else {
                    notificationBuilder.setContentText(null);
                }
                // After a post, the flag is lowered and the time recorded, so the setters can
                // measure the 2-second gap to the next one.
                if (uploadNotificationData.isUpdateRequired()) {
                    NotificationManagerCompat.from(UploadIntentService.this).notify(NOTIFICATION_ID, notificationBuilder.build());
                    uploadNotificationData.setLastUpdateTimeMs();
                    uploadNotificationData.setUpdateRequired(false);
                }
            }
        };
    }

    /**
     * Throttles notification posts for one upload. A new instance is made for each doUpload call,
     * so no state carries over between jobs.
     */
    private static class UploadNotificationData {

        private static final int UPDATE_FREQ_LIMIT_MS = 2000;

        /**
         * Starts true so the first progress callback of each upload always posts.
         */
        private boolean updateRequired = true;
        private int progress;
        private int jobsInQueue;
        private long lastUpdateTimeMs;
        private boolean isProcessing;

        public boolean isUpdateRequired() {
            return updateRequired;
        }

        public void setUpdateRequired(boolean updateRequired) {
            this.updateRequired = updateRequired;
        }

        public void setLastUpdateTimeMs() {
            lastUpdateTimeMs = System.currentTimeMillis();
        }

        public void setProcessing(boolean isProcessing) {
            if (this.isProcessing != isProcessing) {
                setUpdateRequired(true);
            }
            this.isProcessing = isProcessing;
        }

        public void setProgress(int progress) {
            if (this.progress != progress) {
                long now = System.currentTimeMillis();
                long diff = now - lastUpdateTimeMs;
                // A change in progress posts only after more than 2000 ms, or at a quarter mark.
                // For example, moving from 24 to 25 within a second still posts, because 25 is a
                // mark.
                if (diff > UPDATE_FREQ_LIMIT_MS || progress == 25 || progress == 50 || progress == 75 || progress == 100) {
                    setUpdateRequired(true);
                }
            }
            this.progress = progress;
        }

        public void setJobsInQueue(int jobsInQueue) {
            // The new count is stored either way; only a change in the count forces a post.
            if (this.jobsInQueue != jobsInQueue) {
                setUpdateRequired(true);
            }
            this.jobsInQueue = jobsInQueue;
        }
    }
}
