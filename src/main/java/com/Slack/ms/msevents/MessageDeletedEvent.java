/*
 * Adds the deleted message's timestamp string to the MessageEvent fields.
 */
package com.Slack.ms.msevents;

public class MessageDeletedEvent extends MessageEvent {
  private String deleted_ts;

  public String getDeletedTs() {
    return deleted_ts;
  }
}
