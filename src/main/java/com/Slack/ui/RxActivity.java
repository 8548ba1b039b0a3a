package com.Slack.ui;

import android.support.v7.app.ActionBarActivity;

import rx.Observable;
import rx.android.app.AppObservable;

/**
 * Base of every activity: {@link #bind} delivers an Observable's items on the main thread and
 * stops once the activity is finishing.
 */
public class RxActivity extends ActionBarActivity {

    public <T> Observable<T> bind(Observable<T> observable) {
        return AppObservable.bindActivity(this, observable);
    }
}
