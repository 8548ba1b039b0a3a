/*
 * Implements PersistentStore over one SQLite database per user id by passing each call to
 * MembersDbOps (users and bots), MessageDbOps (messages) or MsgChannelDbOps (channels, groups and
 * DMs). Each call gets a database handle from the open helper and, where whole model objects are
 * read or written, the shared GsonInflater. The generic messaging-channel methods take the channel
 * type that ChannelUtils derives from the id and route to the matching typed method. The event ts
 * and cache version live in a MetadataStore that the open helper also holds, because creating or
 * upgrading the database clears the event ts. For that reason the event ts methods open the
 * database before touching the value.
 */
package com.Slack.persistence;

import android.content.Context;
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
import com.Slack.utils.ChannelUtils;
import com.Slack.utils.GsonInflater;

import hugo.weaving.DebugLog;

import java.util.Collection;
import java.util.List;
import java.util.Map;

import timber.log.Timber;

public class SqlPersistentStore implements PersistentStore {

    /**
     * Application context, used by reset to delete the database file; storing it instead of the
     * caller's context keeps the store from holding on to a possibly shorter-lived one.
     */
    private final Context context;

    /**
     * Opens the database lazily: the first getReadableDatabase or getWritableDatabase call creates
     * or upgrades the file, running onCreate or onUpgrade, and later calls reuse the open handle.
     */
    private final SqlPersistentStoreOpenHelper dbHelper;
    /**
     * Shared with dbHelper, so a clear done in the helper's create or upgrade step is seen by
     * getEventTs here.
     */
    private MetadataStore metadataStore;
    /**
     * Passed only to DbOps calls that read or write whole model objects; calls that touch only
     * ids, flags, timestamps or counts are made without it.
     */
    private GsonInflater gsonInflater;

    /**
     * The user id names both the database file and the metadata store, so each user gets a
     * separate cache; metadataStore is built before dbHelper because the helper takes it as a
     * constructor argument.
     */
    public SqlPersistentStore(Context context, GsonInflater gsonInflater, String userId) {
        this.context = context.getApplicationContext();
        this.gsonInflater = gsonInflater;
        this.metadataStore = new MetadataStore(context.getApplicationContext(), userId);
        this.dbHelper = new SqlPersistentStoreOpenHelper(this.context, userId, metadataStore);
    }

    @Override
    public void reset() {
        Timber.d("Resetting DB!");
        // Closing before deleting leaves no open handle on the file; the next database access then
        // creates a fresh file and runs onCreate.
        dbHelper.close();
        dbHelper.deleteDatabaseFile(context);
        // Clearing both values makes getEventTs and getCacheVersion return null until they are set
        // again.
        metadataStore.clearEventTs();
        metadataStore.clearCacheVersion();
    }

    @Override
    public void insertUser(User user) throws PersistenceException {
        MembersDbOps.setMember(dbHelper.getWritableDatabase(), gsonInflater, user);
    }

    @Override
    public void replaceUser(User user) throws PersistenceException {
        MembersDbOps.replaceMember(dbHelper.getWritableDatabase(), gsonInflater, user);
    }

    @Override
    public void mutateUser(String id, ModelMutateFunction<User> mutateFunction) throws PersistenceException {
        // Read-modify-write by id through the caller's function; bots, messages, channels, groups
        // and DMs follow the same pattern through their own DbOps methods.
        MembersDbOps.mutateUser(dbHelper.getWritableDatabase(), gsonInflater, id, mutateFunction);
    }

    @Override
    public void setUsersVisibility(Map<String, Boolean> usersVisibilityMap) throws PersistenceException {
        // Batch form taking a map of user id to visibility, so many users change in one call;
        // getVisibleUsersMap reads back those stored as visible.
        MembersDbOps.updateUsersVisibility(dbHelper.getWritableDatabase(), usersVisibilityMap);
    }

    @Override
    public void setUserVisibility(String userId, boolean isVisible) throws PersistenceException {
        MembersDbOps.updateUserVisibility(dbHelper.getReadableDatabase(), userId, isVisible);
    }

    @Override
    @DebugLog
    public void setUsers(Collection<User> users) throws PersistenceException {
        MembersDbOps.setUsers(dbHelper.getWritableDatabase(), gsonInflater, users);
    }

    @Nullable
    @Override
    public PersistedModelObj getUser(String id) throws PersistenceException {
        return MembersDbOps.getUser(dbHelper.getWritableDatabase(), gsonInflater, id);
    }

    @Nullable
    @Override
    public PersistedModelObj<User> getUserByName(String name) throws PersistenceException {
        return MembersDbOps.getUserByName(dbHelper.getWritableDatabase(), gsonInflater, name);
    }

    @Override
    @DebugLog
    public Map<String, PersistedModelObj<User>> getUsersMap() throws PersistenceException {
        return MembersDbOps.getUsersMap(dbHelper.getWritableDatabase(), gsonInflater);
    }

    @Override
    @DebugLog
    public Map<String, PersistedModelObj<User>> getUsersMap(Collection<String> ids) throws PersistenceException {
        // Same lookup as the no-argument overload but limited to the given ids.
        return MembersDbOps.getUsersMap(dbHelper.getWritableDatabase(), gsonInflater, ids);
    }

    @DebugLog
    @Override
    public Map<String, PersistedModelObj<User>> getVisibleUsersMap() throws PersistenceException {
        return MembersDbOps.getVisibleUsersMap(dbHelper.getWritableDatabase(), gsonInflater);
    }

    @Override
    public void insertBot(Bot bot) throws PersistenceException {
        // Users and bots are both written through MembersDbOps.setMember, so they share the
        // members table.
        MembersDbOps.setMember(dbHelper.getWritableDatabase(), gsonInflater, bot);
    }

    @Override
    public void mutateBot(String id, ModelMutateFunction<Bot> mutateFunction) throws PersistenceException {
        MembersDbOps.mutateBot(dbHelper.getWritableDatabase(), gsonInflater, id, mutateFunction);
    }

    @DebugLog
    @Override
    public void setBots(Collection<Bot> bots) throws PersistenceException {
        MembersDbOps.setBots(dbHelper.getWritableDatabase(), gsonInflater, bots);
    }

    @Nullable
    @Override
    public PersistedModelObj<Bot> getBot(String id) throws PersistenceException {
        return MembersDbOps.getBot(dbHelper.getWritableDatabase(), gsonInflater, id);
    }

    @DebugLog
    @Override
    public Map<String, PersistedModelObj<Bot>> getBotsMap() throws PersistenceException {
        return MembersDbOps.getBotsMap(dbHelper.getWritableDatabase(), gsonInflater);
    }

    @Override
    @DebugLog
    public long insertSingleMessage(Message message, String inChannel) throws PersistenceException {
        return MessageDbOps.insertSingleMessage(dbHelper.getWritableDatabase(), gsonInflater, message, inChannel);
    }

    @DebugLog
    @Override
    public void mutateMessage(String msgChannelId, String ts, ModelMutateFunction<Message> mutateFunction) throws PersistenceException {
        MessageDbOps.mutateMessage(dbHelper.getWritableDatabase(), gsonInflater, msgChannelId, ts, mutateFunction);
    }

    @Override
    @DebugLog
    public void insertMessages(Collection<Message> messages, String inChannel) throws PersistenceException {
        MessageDbOps.insertMessages(dbHelper.getWritableDatabase(), gsonInflater, messages, inChannel);
    }

    @Override
    @DebugLog
    public long removeMessage(String inChannel, String ts) throws PersistenceException {
        // Messages are addressed two ways: by channel id plus ts, a pair the messages table keeps
        // unique, or by a local numeric id as in removeMessageByLocalId.
        return MessageDbOps.removeMessage(dbHelper.getWritableDatabase(), gsonInflater, inChannel, ts);
    }

    @Override
    public void removeMessageByLocalId(long msgId) {
        MessageDbOps.removeMessageById(dbHelper.getWritableDatabase(), msgId);
    }

    @Override
    @DebugLog
    public void clearMessages(String inChannel) throws PersistenceException {
        MessageDbOps.clearMessages(dbHelper.getWritableDatabase(), inChannel);
    }

    @Override
    public void clearMessagesAfterTs(String inChannel, String ts) {
        MessageDbOps.clearMessagesAfterTs(dbHelper.getWritableDatabase(), inChannel, ts);
    }

    @Override
    public boolean hasMessage(String inChannel, String ts) throws PersistenceException {
        return MessageDbOps.hasMessage(dbHelper.getWritableDatabase(), gsonInflater, inChannel, ts);
    }

    @Nullable
    @Override
    public PersistedMessageObj getMostRecentMessageForChannel(String channelId, boolean includeEphemeral) throws PersistenceException {
        // includeEphemeral is forwarded as is, letting the caller decide whether ephemeral
        // messages may count as the most recent one.
        return MessageDbOps.getMostRecentMessage(dbHelper.getWritableDatabase(), gsonInflater, channelId, includeEphemeral);
    }

    @Nullable
    @Override
    public PersistedMessageObj getOldestMessageForChannel(String channelId, boolean includeEphemeral) {
        return MessageDbOps.getOldestMessage(dbHelper.getWritableDatabase(), gsonInflater, channelId, includeEphemeral);
    }

    @Nullable
    @Override
    @DebugLog
    public PersistedMessageObj getMessage(String inChannel, String ts) throws PersistenceException {
        return MessageDbOps.getMessage(dbHelper.getWritableDatabase(), gsonInflater, inChannel, ts);
    }

    @Override
    @DebugLog
    public PersistedMessageObj getMessageByLocalId(long localMessageId) throws PersistenceException {
        return MessageDbOps.getMessageByLocalId(dbHelper.getWritableDatabase(), gsonInflater, localMessageId);
    }

    @Override
    @DebugLog
    public List<PersistedMessageObj> getMessagesAfterTs(String msgChannelId, String ts, int limit) throws PersistenceException {
        return MessageDbOps.getMessagesAfterTs(dbHelper.getWritableDatabase(), gsonInflater, msgChannelId, ts, limit);
    }

    @Override
    @DebugLog
    public List<PersistedMessageObj> getMessages(String inChannel, int limit) throws PersistenceException {
        return MessageDbOps.getMessages(dbHelper.getWritableDatabase(), gsonInflater, inChannel, limit);
    }

    @Override
    public List<PersistedMessageObj> getPendingMessages() {
        // Takes no channel id, so pending messages from every channel come back in one list.
        return MessageDbOps.getPendingMessages(dbHelper.getWritableDatabase(), gsonInflater);
    }

    @Override
    @DebugLog
    public long getMessageCount(String inChannel) {
        return MessageDbOps.getMessageCount(dbHelper.getWritableDatabase(), inChannel);
    }

    @Override
    @DebugLog
    public Map<String, String> getNewestCachedMessagesForChannels(List<String> channelIds, boolean includeEphemeral) {
        // One query for the whole list of channel ids, returning a map of strings from the DbOps
        // method that reads each channel's newest cached ts.
        return MessageDbOps.getNewestCachedMessageTsForChannels(dbHelper.getWritableDatabase(), gsonInflater, channelIds, includeEphemeral);
    }

    @Override
    public void insertChannel(Channel channel) throws PersistenceException {
        // Channels and groups share insertMultipartyChannel and differ only in the model type
        // passed; DMs go through insertDm.
        MsgChannelDbOps.insertMultipartyChannel(dbHelper.getWritableDatabase(), gsonInflater, channel, false);
    }

    @Override
    public void mutateChannel(String channelId, ModelMutateFunction<Channel> mutateFunction) throws PersistenceException {
        MsgChannelDbOps.mutateChannel(dbHelper.getWritableDatabase(), gsonInflater, channelId, mutateFunction);
    }

    @Override
    public void setChannnels(Collection<Channel> channels) throws PersistenceException {
        MsgChannelDbOps.setChannels(dbHelper.getWritableDatabase(), gsonInflater, channels);
    }

    @Override
    public boolean removeChannel(String channelId) throws PersistenceException {
        // Channels and groups are removed through the same removeMsgChannel call, which takes only
        // the id.
        return MsgChannelDbOps.removeMsgChannel(dbHelper.getWritableDatabase(), gsonInflater, channelId);
    }

    @Override
    @Nullable
    public PersistedMsgChannelObj<Channel> getChannel(String channelId) throws PersistenceException {
        // Channels, groups and DMs share getMsgChannel; the class argument picks the model type
        // the stored object is read back as.
        return MsgChannelDbOps.getMsgChannel(dbHelper.getWritableDatabase(), gsonInflater, channelId, Channel.class);
    }

    @Override
    public List<PersistedMsgChannelObj<Channel>> getAllChannels() throws PersistenceException {
        return MsgChannelDbOps.getAllChannels(dbHelper.getWritableDatabase(), gsonInflater);
    }

    @Override
    public void setDMs(List<DM> dms) throws PersistenceException {
        MsgChannelDbOps.setDMs(dbHelper.getWritableDatabase(), gsonInflater, dms);
    }

    @Override
    public void insertDM(DM dm) throws PersistenceException {
        MsgChannelDbOps.insertDm(dbHelper.getWritableDatabase(), gsonInflater, dm, false);
    }

    @Override
    public void mutateDM(String dmId, ModelMutateFunction<DM> mutateFunction) throws PersistenceException {
        MsgChannelDbOps.mutateDM(dbHelper.getWritableDatabase(), gsonInflater, dmId, mutateFunction);
    }

    @Nullable
    @Override
    public PersistedMsgChannelObj<DM> getDM(String dmId) throws PersistenceException {
        return MsgChannelDbOps.getMsgChannel(dbHelper.getWritableDatabase(), gsonInflater, dmId, DM.class);
    }

    @Nullable
    @Override
    public PersistedMsgChannelObj<DM> getDMByUserId(String otherParty) throws PersistenceException {
        // A DM is looked up through the by-name query using the other party's user id, since a DM
        // has no name of its own to search by.
        return MsgChannelDbOps.getMsgChannelByName(dbHelper.getWritableDatabase(), gsonInflater, otherParty, DM.class);
    }

    @Override
    public List<PersistedMsgChannelObj<Group>> getAllGroups() throws PersistenceException {
        return MsgChannelDbOps.getAllGroups(dbHelper.getWritableDatabase(), gsonInflater);
    }

    @Nullable
    @Override
    public PersistedMsgChannelObj<Group> getGroup(String groupId) throws PersistenceException {
        return MsgChannelDbOps.getMsgChannel(dbHelper.getWritableDatabase(), gsonInflater, groupId, Group.class);
    }

    @Override
    public void setGroups(List<Group> groups) throws PersistenceException {
        MsgChannelDbOps.setGroups(dbHelper.getWritableDatabase(), gsonInflater, groups);
    }

    @Override
    public void insertGroup(Group group) throws PersistenceException {
        MsgChannelDbOps.insertMultipartyChannel(dbHelper.getWritableDatabase(), gsonInflater, group, false);
    }

    @Override
    public void mutateGroup(String id, ModelMutateFunction<Group> mutateFunction) throws PersistenceException {
        MsgChannelDbOps.mutateGroup(dbHelper.getWritableDatabase(), gsonInflater, id, mutateFunction);
    }

    @Override
    public boolean removeGroup(String groupId) throws PersistenceException {
        return MsgChannelDbOps.removeMsgChannel(dbHelper.getWritableDatabase(), gsonInflater, groupId);
    }

    @Override
    public List<PersistedMsgChannelObj<DM>> getAllDMs() throws PersistenceException {
        return MsgChannelDbOps.getAllDms(dbHelper.getWritableDatabase(), gsonInflater);
    }

    @Override
    public long updateMessageByLocalId(long msgId, String channelId, Message message) throws PersistenceException {
        return MessageDbOps.updateMessageByLocalId(dbHelper.getWritableDatabase(), gsonInflater, msgId, channelId, message);
    }

    @Override
    public long markMessageAsUndelivered(long msgId) throws PersistenceException {
        return MessageDbOps.markMessageUndelivered(dbHelper.getWritableDatabase(), gsonInflater, msgId);
    }

    @Override
    public PersistedMsgChannelObj<? extends MessagingChannel> getMessagingChannel(String messagingChannelId) {
        PersistedMsgChannelObj<? extends MessagingChannel> channel;
        // The type comes from the id string alone, so no database read is needed to pick the model
        // class; an unrecognised type returns null instead of throwing.
        switch (ChannelUtils.getMessagingChannelType(messagingChannelId)) {
            case PUBLIC_CHANNEL:
                channel = MsgChannelDbOps.getMsgChannel(dbHelper.getWritableDatabase(), gsonInflater, messagingChannelId, Channel.class);
                break;
            case PRIVATE_GROUP:
                channel = MsgChannelDbOps.getMsgChannel(dbHelper.getWritableDatabase(), gsonInflater, messagingChannelId, Group.class);
                break;
            case DIRECT_MESSAGE:
                channel = MsgChannelDbOps.getMsgChannel(dbHelper.getWritableDatabase(), gsonInflater, messagingChannelId, DM.class);
                break;
            default:
                channel = null;
                break;
        }
        return channel;
    }

    @Override
    public void expireCache(String newEventTs) {
        // Messages are cleared but members and channels stay; the write-able database is opened by
        // this call before the new ts is stored, so onCreate or onUpgrade cannot clear it
        // afterwards.
        MessageDbOps.clearAllMessages(dbHelper.getWritableDatabase());
        metadataStore.setEventTs(newEventTs);
    }

    @Override
    public void insertMessagingChannel(MessagingChannel messagingChannel) {
        // The cast follows the id's type, so an object whose class does not match its id's type
        // throws ClassCastException; an unrecognised type throws IllegalStateException instead of
        // being skipped.
        switch (ChannelUtils.getMessagingChannelType(messagingChannel.getId())) {
            case PUBLIC_CHANNEL:
                insertChannel((Channel) messagingChannel);
                break;
            case PRIVATE_GROUP:
                insertGroup((Group) messagingChannel);
                break;
            case DIRECT_MESSAGE:
                insertDM((DM) messagingChannel);
                break;
            default:
                throw new IllegalStateException("Unsupported messaging channel type!");
        }
    }

    @Override
    public void mutateMessagingChannel(String messagingChannelId, ModelMutateFunction mutateFunction) throws PersistenceException {
        // The raw ModelMutateFunction lets one function be handed to whichever typed mutate method
        // the id selects, without a cast at the call site.
        switch (ChannelUtils.getMessagingChannelType(messagingChannelId)) {
            case PUBLIC_CHANNEL:
                mutateChannel(messagingChannelId, mutateFunction);
                break;
            case PRIVATE_GROUP:
                mutateGroup(messagingChannelId, mutateFunction);
                break;
            case DIRECT_MESSAGE:
                mutateDM(messagingChannelId, mutateFunction);
                break;
            default:
                throw new IllegalStateException("Unsupported messaging channel type!");
        }
    }

    @Override
    public void mutateMultiPartyChannel(String multiPartyChannelId, ModelMutateFunction mutateFunction) throws PersistenceException {
        // Only channels and groups are handled; a DM id or unknown id falls to the default branch,
        // which logs a warning and changes nothing without throwing.
        switch (ChannelUtils.getMessagingChannelType(multiPartyChannelId)) {
            case PUBLIC_CHANNEL:
                mutateChannel(multiPartyChannelId, mutateFunction);
                break;
            case PRIVATE_GROUP:
                mutateGroup(multiPartyChannelId, mutateFunction);
                break;
            default:
                Timber.w("Unsupported messaging channel type!");
                break;
        }
    }

    @Override
    public void markMessagingChannelSynced(String messagingChannelId) {
        // Paired with getMsgChannelSyncNeeded, which lists channels of every kind still waiting
        // for a message sync.
        MsgChannelDbOps.markMessagingChannelSynced(dbHelper.getWritableDatabase(), messagingChannelId);
    }

    @Override
    public List<PersistedMsgChannelObj<? extends MessagingChannel>> getMsgChannelSyncNeeded() {
        return MsgChannelDbOps.getMessagingChannelSyncNeeded(dbHelper.getWritableDatabase(), gsonInflater);
    }

    @Nullable
    @Override
    public String getEventTs() {
        // Opening the database first lets onCreate/onUpgrade clear a stale event ts
        dbHelper.getReadableDatabase();
        // A stored value is returned as is; a missing one, such as right after onCreate or
        // onUpgrade cleared it, becomes null.
        return metadataStore.hasEventTs() ? metadataStore.getEventTs() : null;
    }

    @Override
    public void setEventTs(String eventTs) {
        // Opening the database first so onCreate/onUpgrade can't clear the new event ts afterwards
        dbHelper.getReadableDatabase();
        metadataStore.setEventTs(eventTs);
    }

    @Nullable
    @Override
    public String getCacheVersion() {
        // Unlike getEventTs this does not open the database first; the helper's create and upgrade
        // steps clear only the event ts, so opening cannot change this value.
        return metadataStore.hasCacheVersion() ? metadataStore.getCacheVersion() : null;
    }

    @Override
    public void setCacheVersion(String cacheVersion) {
        // Only reset clears this value, so it survives schema upgrades that wipe every table.
        metadataStore.setCacheVersion(cacheVersion);
    }
}
