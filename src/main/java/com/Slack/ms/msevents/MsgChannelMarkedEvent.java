/*
 * Holds type, channel and ts as plain strings; type here is not an EventType.
 */
package com.Slack.ms.msevents;

public class MsgChannelMarkedEvent {
  private String type;
  private String channel;
  private String ts;

  public String getType() {
    return type;
  }

  public String getChannel() {
    return channel;
  }

  public String getTs() {
    return ts;
  }
}
