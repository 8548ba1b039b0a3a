/*
 * Holds the renamed channel's name and id as a ChannelInfo.
 */
package com.Slack.ms.msevents;

public class MultipartyChannelRenameEvent {
  private ChannelInfo channel;

  public ChannelInfo getChannelInfo() {
    return channel;
  }
}
