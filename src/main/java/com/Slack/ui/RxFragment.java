package com.Slack.ui;

import android.app.Fragment;

import rx.Observable;
import rx.android.app.AppObservable;

/**
 * Base of every fragment: {@link #bind} delivers an Observable's items on the main thread and
 * only while the fragment is added to a running activity.
 */
public class RxFragment extends Fragment {

    public <T> Observable<T> bind(Observable<T> observable) {
        return AppObservable.bindFragment(this, observable);
    }
}
