package com.Slack.eventbus;

import android.os.Handler;
import android.os.Looper;

import com.squareup.otto.Bus;

/**
 * Hands every post to the wrapped bus on the main thread, since handlers post from worker threads
 * and subscribers touch views.
 */
public class MainThreadBus extends Bus {

    private final Bus delegate;
    private final Handler handler = new Handler(Looper.getMainLooper());

    public MainThreadBus(Bus delegate) {
        this.delegate = delegate;
    }

    @Override
    public void register(Object object) {
        delegate.register(object);
    }

    @Override
    public void unregister(Object object) {
        delegate.unregister(object);
    }

    @Override
    public void post(final Object event) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            delegate.post(event);
        } else {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    delegate.post(event);
                }
            });
        }
    }
}
