/*
 * Adds the changed Message to the fields inherited from MessageEvent.
 */
package com.Slack.ms.msevents;

import com.Slack.model.Message;

public class MessageChangedEvent extends MessageEvent {

  private Message message;

  public Message getMessage() {
    return message;
  }

}
