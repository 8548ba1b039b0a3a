/*
 * Delivers completion results to ApiActionsCallback listeners on the Android main thread by
 * posting them through a single Handler bound to the main looper.
 */
package com.Slack.api.wrappers;

import android.os.Handler;
import android.os.Looper;

import com.Slack.api.ApiActionsCallback;

public class ApiActions {
    private Handler mainHandler = new Handler(Looper.getMainLooper());

    public void postSuccessCallback(String error, final ApiActionsCallback callback) {
        postCallback(true, error, callback);
    }

    public void postFailedCallback(String error, final ApiActionsCallback callback) {
        postCallback(false, error, callback);
    }

    public void postCallback(Runnable runnable) {
        mainHandler.post(runnable);
    }

    /**
     * A null callback posts nothing, so callers may pass null; the flag and error are captured as
     * finals for the posted Runnable.
     */
    private void postCallback(final boolean isSuccessful, final String error, final ApiActionsCallback callback) {
        if (callback != null) {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    callback.onCompleted(isSuccessful, error);
                }
            });
        }
    }
}
