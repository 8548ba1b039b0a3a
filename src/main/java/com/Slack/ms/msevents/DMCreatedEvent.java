/*
 * Pairs a user id string with a DM; getDM reads the field named channel.
 */
package com.Slack.ms.msevents;

import com.Slack.model.DM;

public class DMCreatedEvent {
  private String user;
  private DM channel;

  public String getUser() {
    return user;
  }

  public DM getDM() {
    return channel;
  }
}
