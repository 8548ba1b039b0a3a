// Stand-in for Crashlytics (Fabric's crash reporter), which no registry serves: keeps the user id
// and hands log lines, caught exceptions and crashes to the platform log.
package com.crashlytics.android;

import android.util.Log;

public class Crashlytics {

    private static final String TAG = "Crashlytics";
    private static volatile String userIdentifier = "";

    public static void setUserIdentifier(String identifier) {
        userIdentifier = identifier;
    }

    public static void log(int priority, String tag, String msg) {
        Log.println(priority, tag, msg);
    }

    public static void logException(Throwable throwable) {
        Log.e(TAG, "Non-fatal for user [" + userIdentifier + "]", throwable);
    }

    /**
     * Called by Fabric.with: reports uncaught exceptions before the previous handler ends the
     * process.
     */
    public void start() {
        final Thread.UncaughtExceptionHandler previous = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler() {
            @Override
            public void uncaughtException(Thread thread, Throwable throwable) {
                Log.e(TAG, "Crash in " + thread.getName() + " for user [" + userIdentifier + "]", throwable);
                if (previous != null) {
                    previous.uncaughtException(thread, throwable);
                }
            }
        });
    }
}
