/*
 * Abstract base that gives subclasses one channel id, read through getChannelId.
 */
package com.Slack.ms.msevents;

public abstract class MessagingChannelIdEvent {
  private String channel;

  public String getChannelId() {
    return channel;
  }
}
