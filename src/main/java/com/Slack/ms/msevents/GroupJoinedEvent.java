/*
 * Holds the joined Group; getGroup reads the field named channel.
 */
package com.Slack.ms.msevents;

import com.Slack.model.Group;

public class GroupJoinedEvent {
  private Group channel;

  public Group getGroup() {
    return channel;
  }
}
