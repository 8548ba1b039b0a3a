/*
 * Loads persisted users in the background. It loads either all visible users or only those whose
 * ids are in a given set. Each start forces a new load, and stopping or resetting cancels one in
 * progress.
 */
package com.Slack.ui.loaders;

import android.content.AsyncTaskLoader;
import android.content.Context;

import com.Slack.model.PersistedModelObj;
import com.Slack.model.User;
import com.Slack.persistence.PersistentStore;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.Map;

import timber.log.Timber;

public class UserListLoader extends AsyncTaskLoader<Collection<PersistedModelObj<User>>> {

    private final PersistentStore persistentStore;
    /**
     * Package-private and not final. A null or empty set means all visible users are loaded.
     */
    HashSet<String> userSubset;

    public UserListLoader(Context context, PersistentStore persistentStore, HashSet<String> userSubset) {
        super(context);
        this.persistentStore = persistentStore;
        this.userSubset = userSubset;
    }

    @Override
    public Collection<PersistedModelObj<User>> loadInBackground() {
        Timber.d("Loading users");
        Collection<PersistedModelObj<User>> users = new ArrayList<>();
        // Null and empty are treated the same: both fall back to the store's visible-users map.
        if (userSubset == null || userSubset.isEmpty()) {
            Map<String, PersistedModelObj<User>> usersMap = persistentStore.getVisibleUsersMap();
            users.addAll(usersMap.values());
        } else {
            // Each id is looked up on its own, and HashSet iteration gives no defined order. Ids
            // the store cannot find, or whose user is deleted, are skipped, so the result can hold
            // fewer users than ids.
            for (String userId : userSubset) {
                PersistedModelObj<User> userObj = persistentStore.getUser(userId);
                if (userObj != null && !userObj.getModelObj().isDeleted()) {
                    users.add(userObj);
                }
            }
        }
        return users;
    }

    @Override
    protected void onStartLoading() {
        forceLoad();
    }

    @Override
    protected void onStopLoading() {
        cancelLoad();
    }

    @Override
    protected void onReset() {
        super.onReset();
        // After the base reset, any background load still running is cancelled.
        onStopLoading();
    }
}
