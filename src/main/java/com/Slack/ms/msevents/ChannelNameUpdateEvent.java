/*
 * Read-only holder for a channel's id, its old and new names, topic and purpose.
 */
package com.Slack.ms.msevents;

import android.support.annotation.Nullable;

public class ChannelNameUpdateEvent {

  private String topic;
  private String purpose;
  private String channel;
  private String old_name;
  private String name;

  @Nullable public String getTopic() {
    return topic;
  }

  @Nullable public String getPurpose() {
    return purpose;
  }

  @Nullable public String getChannel() {
    return channel;
  }

  @Nullable public String getOldName() {
    return old_name;
  }

  @Nullable public String getName() {
    return name;
  }
}
