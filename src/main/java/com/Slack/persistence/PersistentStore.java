package com.Slack.persistence;

import android.support.annotation.Nullable;

import com.Slack.model.Bot;
import com.Slack.model.Channel;
import com.Slack.model.DM;
import com.Slack.model.Group;
import com.Slack.model.Message;
import com.Slack.model.MessagingChannel;
import com.Slack.model.PersistedMessageObj;
import com.Slack.model.PersistedModelObj;
import com.Slack.model.PersistedMsgChannelObj;
import com.Slack.model.User;

import java.util.Collection;
import java.util.List;
import java.util.Map;

/**
 * Persistence contract for the local cache of users, bots, messaging channels, messages and
 * key-value metadata. Nullable getters return null when no record matches.
 */
public interface PersistentStore {
    /**
     * Default number of messages to request when the caller gives no explicit count.
     */
    int DEFAULT_GET_MESSAGE_COUNT = 100;

    // persist a list of all the users in slack
    void setUsers(Collection<User> users) throws PersistenceException;

    // get the list of all users in slack
    Map<String, PersistedModelObj<User>> getUsersMap() throws PersistenceException;

    // get the list of the visible users in slack
    Map<String, PersistedModelObj<User>> getVisibleUsersMap() throws PersistenceException;

    // get the map of users from a provided list of userIDs
    Map<String, PersistedModelObj<User>> getUsersMap(Collection<String> userIds);

    // get a single user
    @Nullable
    PersistedModelObj<User> getUser(String userId) throws PersistenceException;

    // get a single user by name
    @Nullable
    PersistedModelObj<User> getUserByName(String userName) throws PersistenceException;

    // insert a single user record into slack user table
    void insertUser(User user) throws PersistenceException;

    // replace a single user record in the slack user table
    void replaceUser(User user) throws PersistenceException;

    // set the visibility of multiple users
    void setUsersVisibility(Map<String, Boolean> visibilitiesById) throws PersistenceException;

    // set the visibility of a single user
    void setUserVisibility(String userId, boolean isVisible) throws PersistenceException;

    // update a field within a user
    void mutateUser(String userId, ModelMutateFunction<User> mutateFunction) throws PersistenceException;

    // returns an instance of Channel corresponding to channelId
    @Nullable
    PersistedMsgChannelObj<Channel> getChannel(String channelId) throws PersistenceException;

    // returns all Channels stored in persistent memory
    List<PersistedMsgChannelObj<Channel>> getAllChannels() throws PersistenceException;

    // persist a collection of channels
    void setChannnels(Collection<Channel> channels) throws PersistenceException;

    // persist a single instance of Channel
    void insertChannel (Channel channel) throws PersistenceException;

    // removes an instance of channel corresponding to channelId
    boolean removeChannel(String channelId) throws PersistenceException;

    // updates the flags of a channel
    void mutateChannel (String channelId, ModelMutateFunction<Channel> mutateFunction) throws PersistenceException;

    // returns an instance of DM corresponding to dmId
    @Nullable
    PersistedMsgChannelObj<DM> getDM(String dmId) throws PersistenceException;

    // returns the DM instance corresponding to a userId
    @Nullable
    PersistedMsgChannelObj<DM> getDMByUserId(String userId) throws PersistenceException;

    // returns all DMs stored in DB
    List<PersistedMsgChannelObj<DM>> getAllDMs() throws PersistenceException;

    // persist a list of all the DMs
    void setDMs(List<DM> dms) throws PersistenceException;

    // persist a single instance of DM
    void insertDM(DM dm) throws PersistenceException;

    // updates the flags of a DM
    void mutateDM(String dmId, ModelMutateFunction<DM> mutateFunction) throws PersistenceException;

    // returns an instance of Group corresponding to groupId
    @Nullable
    PersistedMsgChannelObj<Group> getGroup(String groupId) throws PersistenceException;

    // returns all the groups stored in persistent memory
    List<PersistedMsgChannelObj<Group>> getAllGroups() throws PersistenceException;

    // persist list of groups
    void setGroups(List<Group> groups) throws PersistenceException;

    // persist a single instance of Group
    void insertGroup (Group group) throws PersistenceException;

    // removes an instance of Group corresponding to groupId
    boolean removeGroup (String groupId) throws PersistenceException;

    // updates the flags of a group
    void mutateGroup (String groupId, ModelMutateFunction<Group> mutateFunction) throws PersistenceException;

    // persist a list of all the messages
    void insertMessages(Collection<Message> messages, String channelId) throws PersistenceException;

    // persist a single instance of message
    long insertSingleMessage(Message message, String channelId) throws PersistenceException;

    // removes the selected message
    long removeMessage (String channelId, String ts) throws PersistenceException;

    // removes all messages from channel
    void clearMessages(String channelId) throws PersistenceException;

    // get latest messages of a channel limited by count
    List<PersistedMessageObj> getMessages (String channelId, int count) throws PersistenceException;

    // clears all messages after ts
    void clearMessagesAfterTs(String channelId, String ts);

    // get messages after ts limited by count
    List<PersistedMessageObj> getMessagesAfterTs(String channelId, String ts, int count) throws PersistenceException;

    // returns latest message for a given channel, includeHidden will include those not shown in message view
    @Nullable
    PersistedMessageObj getMostRecentMessageForChannel(String channelId, boolean includeHidden) throws PersistenceException;

    // returns the oldest message for a given channel
    @Nullable
    PersistedMessageObj getOldestMessageForChannel(String channelId, boolean includeHidden);

    // returns a map containing the newest message ts for the list of channel IDs specified
    Map<String, String> getNewestCachedMessagesForChannels(List<String> channelIds, boolean includeHidden);

    // returns the count of a specified channel's cached messages
    long getMessageCount(String channelId);

    // returns the message with the given ts in a channel
    @Nullable
    PersistedMessageObj getMessage(String channelId, String ts) throws PersistenceException;

    /**
     * Looks up a message by its local row id rather than by channel and ts, which allows access to
     * messages that have no server ts yet.
     */
    @Nullable
    PersistedMessageObj getMessageByLocalId(long messageLocalId) throws PersistenceException;

    // returns all pending messages
    List<PersistedMessageObj> getPendingMessages();

    // updates a message
    void mutateMessage (String channelId, String ts, final ModelMutateFunction<Message> mutateFunction) throws PersistenceException;

    //updates a message with a new message object
    long updateMessageByLocalId(long messageLocalId, String ts, Message message) throws PersistenceException;

    /**
     * Marks the locally stored message as failed to deliver and returns a count or row value as a
     * long.
     */
    long markMessageAsUndelivered (long messageLocalId) throws PersistenceException;

    /**
     * Deletes a message addressed by its local row id.
     */
    void removeMessageByLocalId (long messageLocalId);

    // returns true if the channel has message with the corresponding ts
    boolean hasMessage(String channelId, String ts) throws PersistenceException;

    // sets a string value corresponding to key in persistent memory
    void setEventTs(String eventTs);

    // returns the string value stored in persistent memory as eventTs
    @Nullable
    String getEventTs();

    // sets a string value corresponding to key in persistent memory
    void setCacheVersion(String cacheVersion);

    // returns the string value stored in persistent memory as cacheVersion
    @Nullable
    String getCacheVersion();

    // persist a collection of bots
    void setBots(java.util.Collection<Bot> bots) throws PersistenceException;

    // persist a single instance of Bot
    void insertBot(Bot bot) throws PersistenceException;

    // returns an instance of Bot corresponding to botId
    @Nullable
    PersistedModelObj<Bot> getBot (String botId) throws PersistenceException;

    // returns the messaging channel corresponding to msgChannelId
    @Nullable
    PersistedMsgChannelObj<? extends MessagingChannel> getMessagingChannel(String msgChannelId);

    /**
     * Read-modify-write of a stored bot. The function decides whether a change is needed and runs
     * its post step afterwards.
     */
    void mutateBot(String botId, ModelMutateFunction<Bot> mutateFunction) throws PersistenceException;

    /**
     * Uses a raw function type because the concrete channel class is known only from the stored
     * row.
     */
    void mutateMessagingChannel(String msgChannelId, ModelMutateFunction function) throws PersistenceException;

    void insertMessagingChannel(MessagingChannel msgChannel);

    /**
     * Clears the needs-sync flag for one messaging channel. An unknown id is not an error.
     */
    void markMessagingChannelSynced(String msgChannelId);

    /**
     * Returns channels of every type that are still flagged as needing a message sync.
     */
    List<PersistedMsgChannelObj<? extends MessagingChannel>> getMsgChannelSyncNeeded();

    /**
     * Clears the persisted state.
     */
    void reset();

    Map<String, PersistedModelObj<Bot>> getBotsMap() throws PersistenceException;

    /**
     * Invalidates the cached entry under the given key.
     */
    void expireCache(String cacheKey);

    /**
     * Raw-typed mutation for channels or groups looked up by id.
     */
    void mutateMultiPartyChannel(String msgChannelId, ModelMutateFunction mutateFunction) throws PersistenceException;

}
