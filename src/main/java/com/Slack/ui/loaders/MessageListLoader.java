/*
 * Loads a requested number of persisted messages for one channel from PersistentStore in the
 * background. Channel and count are fixed at construction, so a different channel or count needs a
 * new loader. Each start forces a fresh read.
 */
package com.Slack.ui.loaders;

import android.content.AsyncTaskLoader;
import android.content.Context;

import com.Slack.model.PersistedMessageObj;
import com.Slack.persistence.PersistentStore;
import com.google.common.base.Preconditions;

import java.util.List;

import timber.log.Timber;

public class MessageListLoader extends AsyncTaskLoader<List<PersistedMessageObj>> {

    private final PersistentStore persistentStore;
    private final String channelId;
    private final int requestedCount;

    public MessageListLoader(String channelId, int requestCount, Context context, PersistentStore persistentStore) {
        super(context);
        this.persistentStore = persistentStore;
        // A null channelId throws at construction rather than during the background load.
        this.channelId = Preconditions.checkNotNull(channelId);
        this.requestedCount = requestCount;
    }

    @Override
    public List<PersistedMessageObj> loadInBackground() {
        Timber.d("Attempting to load %s channel messages for: %s", requestedCount, channelId);
        // The store's list is returned unchanged, and the loader does no filtering or ordering of
        // its own.
        return persistentStore.getMessages(channelId, requestedCount);
    }

    @Override
    protected void onStartLoading() {
        Timber.d("onStartLoading");
        forceLoad();
    }

    @Override
    protected void onStopLoading() {
        Timber.d("onStopLoading");
        // Stopping cancels any in-flight load, and a later start reloads from scratch.
        cancelLoad();
    }

    @Override
    protected void onReset() {
        super.onReset();
    }
}
