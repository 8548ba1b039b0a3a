/*
 * A Timber tree that passes every priority on to the Crashlytics log under one tag. All ten
 * overrides funnel into the static log method with their Android priority constant. Only warnings
 * and errors that carry a throwable also produce a non-fatal exception report.
 */
package com.Slack.utils.logging;

import android.util.Log;

import com.crashlytics.android.Crashlytics;

import timber.log.Timber;

/**
 * Hands every log line to Crashlytics, and the throwables of warnings and errors as non-fatals.
 */
public class CrashlyticsTree extends Timber.HollowTree {

    private static final String TAG = "Slack";

    private static void log(int priority, Throwable t, String message, Object... args) {
        // The message is formatted only when arguments are given, so a message holding a literal
        // "%" and no arguments is not parsed as a format string; String.valueOf turns a null
        // message into "null".
        Crashlytics.log(priority, TAG, args.length > 0 ? String.format(message, args) : String.valueOf(message));
        // Only Log.WARN and Log.ERROR pass this check; a throwable given at verbose, debug or info
        // priority is dropped, and only its message is logged.
        if (t != null && priority >= Log.WARN) {
            Crashlytics.logException(t);
        }
    }

    @Override public void v(String message, Object... args) { log(Log.VERBOSE, null, message, args); }
    @Override public void v(Throwable t, String message, Object... args) { log(Log.VERBOSE, t, message, args); }
    @Override public void d(String message, Object... args) { log(Log.DEBUG, null, message, args); }
    @Override public void d(Throwable t, String message, Object... args) { log(Log.DEBUG, t, message, args); }
    @Override public void i(String message, Object... args) { log(Log.INFO, null, message, args); }
    @Override public void i(Throwable t, String message, Object... args) { log(Log.INFO, t, message, args); }
    @Override public void w(String message, Object... args) { log(Log.WARN, null, message, args); }
    @Override public void w(Throwable t, String message, Object... args) { log(Log.WARN, t, message, args); }
    @Override public void e(String message, Object... args) { log(Log.ERROR, null, message, args); }
    @Override public void e(Throwable t, String message, Object... args) { log(Log.ERROR, t, message, args); }
}
