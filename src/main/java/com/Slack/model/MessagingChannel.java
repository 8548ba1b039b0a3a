/*
 * Base for every conversation kind, holding id, creation time, read position, unread count, latest
 * message and starred flag. Whether an instance counts as a group, channel or DM is worked out
 * from its id by ChannelUtils, not from its subclass, so these checks behave the same on any
 * instance.
 */
package com.Slack.model;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.Slack.utils.ChannelUtils;

public abstract class MessagingChannel {

  /**
   * Returned by getLastRead when last_read is null, so callers never get null for the read
   * position.
   */
  public static final String LAST_READ_NONE = "0000000000.000000";

  String id;
  long created;
  int unread_count;
  int unread_count_display;
  String last_read;
  Message latest;
  boolean is_starred;

  @NonNull
  public String getId() {
    return id;
  }

  /**
   * Autoboxes the primitive created, so it never returns null.
   */
  public Long getCreated() {
    return created;
  }

  public String getLastRead() {
    return last_read == null ? LAST_READ_NONE : last_read;
  }

  @Nullable
  public Message getLatest() {
    return latest;
  }

  public boolean isChannelOrGroup() {
    return isGroup() || isChannel();
  }

  public boolean isGroup() {
    return ChannelUtils.getMessagingChannelType(getId()) == ChannelUtils.MessagingChannelIdType.PRIVATE_GROUP;
  }

  public boolean isChannel() {
    return ChannelUtils.getMessagingChannelType(getId()) == ChannelUtils.MessagingChannelIdType.PUBLIC_CHANNEL;
  }

  public boolean isDM() {
    return ChannelUtils.getMessagingChannelType(getId()) == ChannelUtils.MessagingChannelIdType.DIRECT_MESSAGE;
  }

  public boolean isStarred() {
    return is_starred;
  }

  public void setIsStarred(boolean isStarred) {
    is_starred = isStarred;
  }

  public void setLastRead(String ts) {
    last_read = ts;
  }

  /**
   * Returns unread_count_display as parsed; setLastRead does not update it.
   */
  public int getInitialUnreadCount() {
    return unread_count_display;
  }

}
