/*
 * Provides one shared Observer that ignores values and completion and only logs errors through
 * Timber. errorLogger hands out that same instance, cast to whatever element type the caller
 * needs.
 */
package com.Slack.utils;

import rx.Observer;

import timber.log.Timber;

public final class Observers {
    private Observers() {}

    private static final Observer<Object> ON_ERROR_LOGGER = new Observer<Object>() {
        @Override
        public final void onCompleted() {}

        @Override
        public final void onError(Throwable e) {
            Timber.e(e, "Observable onError: %s", e.getMessage());
        }

        @Override
        public final void onNext(Object args) {}
    };

    //noinspection unchecked
    public static <T> Observer<T> errorLogger() {
        // The unchecked cast works for any T because no method of the shared observer reads a
        // value of type T.
        return (Observer<T>) ON_ERROR_LOGGER;
    }
}
