/*
 * Holds the ping id a pong answers; getReplyTo is 0 if never set.
 */
package com.Slack.ms.msevents;

public class PongEvent {

  // {"type":"pong", "reply_to":1}

  private String type;
  private long reply_to;

  public long getReplyTo() {
    return reply_to;
  }
}
