/*
 * Common message event fields: timestamp, type, subtype, hidden flag and channel id.
 */
package com.Slack.ms.msevents;

import com.Slack.model.EventSubType;
import com.Slack.model.EventType;

public class MessageEvent {
  private String ts;
  private EventType type;
  private EventSubType subtype;
  /**
   * As a primitive boolean, it stays false unless something sets it.
   */
  private boolean hidden;
  private String channel;

  public String getTs() {
    return ts;
  }

  public EventType getType() {
    return type;
  }

  public EventSubType getSubtype() {
    return subtype;
  }

  public boolean isHidden() {
    return hidden;
  }

  public String getChannel() {
    return channel;
  }
}
