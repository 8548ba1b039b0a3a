/*
 * Pairs a user id with that user's presence string.
 */
package com.Slack.ms.msevents;

public class PresenceChangeEvent {
  private String user;
  private String presence;

  public String getUser() {
    return user;
  }

  public String getPresence() {
    return presence;
  }
}
