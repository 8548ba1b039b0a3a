/*
 * Outgoing ping carrying a caller-chosen id.
 */
package com.Slack.ms.msevents;

import com.Slack.model.EventType;

public class PingMessage {

  private long id;
  private EventType type;

  private PingMessage(long id) {
    this.id = id;
    // The type is fixed to ping; getPingMessage is the only way to create one.
    this.type = EventType.ping;
  }

  public static PingMessage getPingMessage(long id) {
    return new PingMessage(id);
  }

}
