/*
 * Read-only holder of the Channel carried by a channel-created event.
 */
package com.Slack.ms.msevents;

import com.Slack.model.Channel;

public class ChannelCreatedEvent {
  private Channel channel;

  public Channel getChannel() {
    return channel;
  }
}
