/*
 * Adds a needsSync flag, fixed at construction, to a channel wrapper created through
 * PersistedModelObj.from.
 */
package com.Slack.model;

public class PersistedMsgChannelObj<T extends MessagingChannel> extends PersistedModelObj<T> {

  private final boolean needsSync;

  PersistedMsgChannelObj(T obj, long id, boolean needsSync) {
    super(obj, id);
    this.needsSync = needsSync;
  }

  public boolean needsSync() {
    return needsSync;
  }
}
