/*
 * Loads the channel-list data from PersistentStore: channels, groups, DMs, and the users behind
 * the open DMs. All four are bundled into one ChannelsGroupsImContainer. getData wraps the
 * synchronous doGetData in an Observable, so the store reads run on whichever thread subscribes,
 * once per subscription. doGetData reads the three lists and then getUsersInDms, which depends on
 * the DM list being loaded first. The lists and the user map are Guava views over the store
 * results, so getModelObj runs on each element access rather than once up front.
 */
package com.Slack.ui.loaders;

import com.Slack.model.Channel;
import com.Slack.model.DM;
import com.Slack.model.Group;
import com.Slack.model.PersistedModelObj;
import com.Slack.model.PersistedMsgChannelObj;
import com.Slack.model.User;
import com.Slack.persistence.PersistentStore;
import com.Slack.ui.containers.ChannelsGroupsImContainer;
import com.google.common.base.Function;
import com.google.common.base.Preconditions;
import com.google.common.collect.Lists;
import com.google.common.collect.Maps;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;

import javax.inject.Inject;

import rx.Observable;
import rx.Subscriber;

import timber.log.Timber;

public class ChannelsListDataProvider {

    private PersistentStore persistentStore;

    @Inject public ChannelsListDataProvider(PersistentStore persistentStore) {
        // A null store fails here with a NullPointerException instead of failing later, at the
        // first load.
        this.persistentStore = Preconditions.checkNotNull(persistentStore);
    }

    public Observable<ChannelsGroupsImContainer> getData() {
        return Observable.create(new Observable.OnSubscribe<ChannelsGroupsImContainer>() {
            @Override
            public void call(Subscriber<? super ChannelsGroupsImContainer> subscriber) {
                // If the subscriber has already unsubscribed, nothing is read and no events are
                // sent. Otherwise exactly one container is emitted, followed by completion.
                if (!subscriber.isUnsubscribed()) {
                    subscriber.onNext(doGetData());
                    subscriber.onCompleted();
                }
            }
        });
    }

    /*--------------*/
    /*-- Privates --*/
    /*--------------*/

    private ChannelsGroupsImContainer doGetData() {
        Timber.d("Loading channels");
        List<Channel> allChannels = getChannels();

        List<Group> allGroups = getGroups();

        List<DM> allDMs = getDMs();

        // get all the users in the IMs so we can display them in the channel list
        Map<String, User> userMap = getUsersInDms(allDMs);

        return new ChannelsGroupsImContainer(allChannels, allGroups, allDMs, userMap);
    }

    private List<Channel> getChannels() {
        // Lists.transform returns a lazy, unmodifiable view over the store's list rather than a
        // copy. The same holds for getGroups and getDMs, so callers cannot add or remove items.
        List<Channel> channels = Lists.transform(persistentStore.getAllChannels(),
                new Function<PersistedMsgChannelObj<Channel>, Channel>() {
                    @Override
                    public Channel apply(PersistedMsgChannelObj<Channel> input) {
                        return input.getModelObj();
                    }
                }
        );

        return channels;
    }

    private List<Group> getGroups() {
        List<Group> groups = Lists.transform(persistentStore.getAllGroups(),
                new Function<PersistedMsgChannelObj<Group>, Group>() {
                    @Override
                    public Group apply(PersistedMsgChannelObj<Group> input) {
                        return input.getModelObj();
                    }
                }
        );

        return groups;
    }

    private List<DM> getDMs() {
        List<DM> dms = Lists.transform(persistentStore.getAllDMs(),
            new Function<PersistedMsgChannelObj<DM>, DM>() {
                @Override
                public DM apply(PersistedMsgChannelObj<DM> input) {
                    return input.getModelObj();
                }
            }
        );

        return dms;
    }

    private Map<String, User> getUsersInDms(List<DM> dmList) {
        Collection<String> ids = new ArrayList<>();
        // Only open DMs contribute user ids, and duplicates are not filtered out. For example, DMs
        // with users U1 (open), U2 (closed) and U3 (open) make the store query only U1 and U3, so
        // U2 has no entry in the map.
        for (DM dm : dmList) {
            // if the DM is closed, no need to load the user
            if (dm.isOpen()) {
                ids.add(dm.getUser());
            }
        }
        // The result is keyed by user id. Callers look users up by the id a DM reports from
        // getUser.
        Map<String, PersistedModelObj<User>> pmoMap =  persistentStore.getUsersMap(ids);

        // transformValues keeps the store map's keys and unwraps each PersistedModelObj lazily,
        // each time a value is read.
        return Maps.transformValues(
                pmoMap,
                new Function<PersistedModelObj<User>, User>() {
                    @Override
                    public User apply(PersistedModelObj<User> input) {
                        return input.getModelObj();
                    }
                }
            );
    }
}
