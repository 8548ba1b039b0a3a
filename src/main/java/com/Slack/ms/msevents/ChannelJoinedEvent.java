/*
 * Read-only holder of the Channel carried by a channel-joined event.
 */
package com.Slack.ms.msevents;

import com.Slack.model.Channel;

public class ChannelJoinedEvent {
  private Channel channel;

  public Channel getChannel() {
    return channel;
  }
}
